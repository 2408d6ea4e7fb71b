/*
 * Base for dialog fragments. It keeps a weak reference to the hosting activity, and shows itself
 * by adding to a transaction that is committed with state loss allowed.
 */
package com.branodex.zongjieclientandroid.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.ref.WeakReference;

/**
 * 对话框Fragment基类
 *
 */
public class BaseDialogFragment extends DialogFragment {

    public WeakReference<Context> mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = new WeakReference<>(getActivity());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing this way does not throw once the host has saved its state, though the dialog
        // may then not survive a restore.
        ft.commitAllowingStateLoss();
    }

}
