/*
 * Base for swipe-back fragments. onCreateView inflates the subclass's layout, binds its views with
 * ButterKnife, caches the input method service and then calls initView. Unless isSwipeBack is
 * overridden to return false, the root is wrapped for swipe-back. onDestroyView unbinds and raises
 * the isDestroy flag.
 */
package com.branodex.zongjieclientandroid.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hyphenate.easeui.widget.EaseTitleBar;
import com.branodex.zongjieclientandroid.ui.fragment.base.BaseBackFragment;

public abstract class AbsBaseBackWithEMFragment extends BaseBackFragment {

    protected Unbinder unbinder;
    protected EaseTitleBar titleBar;
    protected InputMethodManager inputMethodManager;
    /**
     * Set in onDestroyView; nothing in this class resets it.
     */
    protected boolean isDestroy;

    protected boolean isSwipeBack() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(initRootLayout(), container, false);
        // Binding must come before initView so that subclasses find their fields already set.
        unbinder = ButterKnife.bind(this, inflate);
        // Requires the fragment to be attached at this point, since getActivity is used without a
        // null check.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(inflate);
        if (isSwipeBack()) {
            return attachToSwipeBack(inflate);
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder comes from onCreateView, so this assumes the view was created.
        unbinder.unbind();
        isDestroy = true;
    }

    protected abstract int initRootLayout();

    protected abstract void initView(View view);

    public boolean isDestroy() {
        return isDestroy;
    }

    // 隐藏键盘
    protected void hideSoftKeyboard() {
        // 隐藏软键盘

        // 先检查软键盘是否打开
        if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // Checks the window's configured soft-input mode rather than the live keyboard state.
            return;
        }
        View focusedView = getActivity().getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focusedView == null) {
            return;
        }
        // 打开 -> 隐藏
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
