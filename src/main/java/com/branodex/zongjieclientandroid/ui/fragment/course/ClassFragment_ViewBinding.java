/*
 * Wires ClassFragment's view fields and clicks. The constructor looks up each required view in the
 * source hierarchy by id and stores it in the fragment's fields. It also attaches click listeners
 * to right_tv, rl_grade and error_view, all forwarding to onViewClicked. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

import wendu.dsbridge.DWebView;

public class ClassFragment_ViewBinding implements Unbinder {
    private ClassFragment target;

    private View viewRightTv;
    private View viewRlGrade;
    private View viewErrorView;

    /**
     * Each lookup throws if the id is absent from the layout; the string passed names the field
     * and method in that error.
     */
    @UiThread
    public ClassFragment_ViewBinding(final ClassFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleBottomLine = Utils.findRequiredView(source, R.id.title_bottom_line, "field 'titleBottomLine'");
        target.classWebView = Utils.findRequiredViewAsType(source, R.id.class_web_view, "field 'classWebView'", DWebView.class);
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        viewRightTv = view;
        // The debouncing listener drops rapid repeat clicks and forwards the clicked view to
        // onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lvGrade = Utils.findRequiredViewAsType(source, R.id.lv_grade, "field 'lvGrade'", ListView.class);
        view = Utils.findRequiredView(source, R.id.rl_grade, "field 'rlGrade' and method 'onViewClicked'");
        target.rlGrade = view;
        viewRlGrade = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'onViewClicked'");
        target.errorView = view;
        viewErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * A second call throws, since target is nulled at the start of the first. The clicked views
     * are kept in their own fields so their listeners can still be detached here.
     */
    @Override
    @CallSuper
    public void unbind() {
        ClassFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.titleBottomLine = null;
        target.classWebView = null;
        target.rightTv = null;
        target.lvGrade = null;
        target.rlGrade = null;
        target.errorView = null;

        viewRightTv.setOnClickListener(null);
        viewRightTv = null;
        viewRlGrade.setOnClickListener(null);
        viewRlGrade = null;
        viewErrorView.setOnClickListener(null);
        viewErrorView = null;
    }
}
