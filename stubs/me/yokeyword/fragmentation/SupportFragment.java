// Stand-in for Fragmentation's SupportFragment (library not served): start/pop stacks, results, lazy init, visibility.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private boolean viewReady;
    private boolean paused;
    private boolean visible;
    private boolean lazyDone;
    private Bundle savedState;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        viewReady = true;
        syncVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        syncVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        syncVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        syncVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        syncVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view needs its own lazy init.
        viewReady = false;
        visible = false;
        lazyDone = false;
    }

    // A fragment opened by startForResult reports back to its starter when it leaves the stack.
    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment target = getTargetFragment();
        if (isRemoving() && target instanceof SupportFragment) {
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
        }
    }

    // Visible = view made, resumed, not hidden, current ViewPager page, and the parent visible too.
    private void syncVisible() {
        Fragment p = getParentFragment();
        boolean v = viewReady && !paused && isAdded() && !isHidden() && getUserVisibleHint()
                && !(p instanceof SupportFragment && !((SupportFragment) p).visible);
        if (v == visible) {
            return;
        }
        visible = v;
        if (v) {
            if (!lazyDone) {
                lazyDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).syncVisible();
            }
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    // Adds the page over this one in the same container; back (or pop) brings this one again.
    public void start(ISupportFragment to) {
        Fragment f = (Fragment) to;
        String tag = f.getClass().getName();
        FragmentManager fm = getFragmentManager();
        // No enter or exit animation plays, unlike Fragmentation, which animates start and pop
        // with a FragmentAnimator.
        commit(fm, fm.beginTransaction().add(getId(), f, tag).hide(this).addToBackStack(tag));
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        ((Fragment) to).setTargetFragment(this, requestCode);
        start(to);
    }

    // Replaces this page by the new one: a started page is popped first, a root page is removed.
    public void startWithPop(ISupportFragment to) {
        Fragment f = (Fragment) to;
        String tag = f.getClass().getName();
        FragmentManager fm = getFragmentManager();
        Fragment under = null;
        for (Fragment x : fm.getFragments()) {
            if (x == this) {
                break;
            }
            if (x.getId() == getId()) {
                under = x;
            }
        }
        FragmentTransaction ft = fm.beginTransaction().add(getId(), f, tag);
        if (under != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            ft.hide(under).addToBackStack(tag);
        } else {
            ft.remove(this);
        }
        commit(fm, ft);
    }

    public void pop() {
        pop(getFragmentManager());
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... roots) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment f = (Fragment) roots[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        commit(fm, ft);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null && hide != show) {
            ft.hide((Fragment) hide);
        }
        commit(fm, ft);
    }

    public void post(Runnable runnable) {
        View view = getView();
        if (view != null) {
            view.post(runnable);
        }
    }

    public void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        // Give the window time to take focus, else the keyboard request is ignored.
        view.postDelayed(() -> inputManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT), 200);
    }

    public void hideSoftInput() {
        View view = _mActivity != null ? _mActivity.getCurrentFocus() : null;
        if (view == null) {
            view = getView();
        }
        if (view != null) {
            inputManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager inputManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // The top fragment handles back first through its own children; else an unhandled child stack is popped.
    boolean dispatchBack() {
        FragmentManager fm = getChildFragmentManager();
        SupportFragment child = top(fm);
        if ((child != null && child.dispatchBack()) || onBackPressedSupport()) {
            return true;
        }
        if (fm.getBackStackEntryCount() > 0) {
            pop(fm);
            return true;
        }
        return false;
    }

    static SupportFragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    // Fragments are added with their class name as tag.
    static <T> T find(FragmentManager fm, Class<T> type) {
        return type.cast(fm.findFragmentByTag(type.getName()));
    }

    static void pop(FragmentManager fm) {
        if (fm != null && !fm.isStateSaved()) {
            fm.popBackStack();
            runPending(fm);
        }
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        runPending(fm);
    }

    private static void runPending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // The manager is busy with a transaction already; it runs the queued one when it is done.
        }
    }
}
