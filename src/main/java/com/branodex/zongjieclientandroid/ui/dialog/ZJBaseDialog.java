/*
 * Dialog fragment base that wraps a layout supplied by a subclass inside a shared frame layout.
 * onCreateView inflates the frame, makes the window background transparent, then initView inflates
 * the layout id from addContentLayout, hands it to initContentView and adds it to the ll_content
 * container. show removes this instance before showing it and swallows any failure.
 */
package com.branodex.zongjieclientandroid.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branodex.zongjieclientandroid.R;

import java.lang.ref.WeakReference;

abstract public class ZJBaseDialog extends DialogFragment {
    protected WeakReference<Context> mContext;
    protected View layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = new WeakReference<Context>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_zj_base_dialog, container);

        // A fully transparent ColorDrawable replaces the window's default background, so only the
        // inflated frame is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        initView();
        return layout;
    }

    protected void initView() {
        View contentView = View.inflate(getActivity(), addContentLayout(), null);
        LinearLayout containerLayout = layout.findViewById(R.id.ll_content);

        // Subclasses set up the content view before it is attached to the container.
        initContentView(contentView);

        containerLayout.addView(contentView);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // This instance is removed in its own transaction before being shown again; any
            // exception from either step is printed and swallowed, so callers get no signal that
            // show failed.
            fragmentTransaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract int addContentLayout();
    protected abstract void initContentView(View v);
}
