/*
 * Base for swipe-back pages whose subclasses supply a layout id and a view setup step.
 * onCreateView inflates the layout, binds views with ButterKnife, then runs initView. It wraps the
 * result for swipe-to-go-back unless isSwipeBack is overridden to return false. onDestroyView
 * unbinds the views and raises isDestroy.
 */
package com.branodex.zongjieclientandroid.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class AbsBaseBackFragment extends BaseBackFragment {
    protected Unbinder unbinder;
    /**
     * False after each onCreateView and true after onDestroyView, so it tells whether the current
     * view still exists.
     */
    protected boolean isDestroy;

    protected abstract int initRootLayout();

    protected abstract void initView(View view);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initRootLayout(), container, false);
        // A pager page gets a new view after its old one was destroyed.
        isDestroy = false;
        // Binding comes before initView so the bound fields are already filled when initView runs.
        unbinder = ButterKnife.bind(this, view);

        initView(view);

        if (isSwipeBack()) {
            return attachToSwipeBack(view);
        }

        return view;
    }

    protected boolean isSwipeBack() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isDestroy = true;
    }

    public boolean isDestroy() {
        return isDestroy;
    }
}
