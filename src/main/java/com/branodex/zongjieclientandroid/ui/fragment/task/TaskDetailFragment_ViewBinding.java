/*
 * Binds TaskDetailFragment's toolbar, list, submit label and bottom bar from the inflated root
 * view and sends debounced taps on the bar to onViewClicked; unbind reverses all of it. It may be
 * unbound only once, and the header views are not handled here.
 */
package com.branodex.zongjieclientandroid.ui.fragment.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class TaskDetailFragment_ViewBinding implements Unbinder {
    private TaskDetailFragment target;

    /**
     * Kept separately so unbind can still detach the listener after the fragment's btnBottom field
     * is cleared.
     */
    private View btnBottomView;

    @UiThread
    public TaskDetailFragment_ViewBinding(final TaskDetailFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
        target.btnSubmitTask = Utils.findRequiredViewAsType(source, R.id.btn_submit_task, "field 'btnSubmitTask'", TextView.class);
        // Throws with this description if the layout lacks ll_bottom, naming both the field and
        // the click method that need it.
        view = Utils.findRequiredView(source, R.id.ll_bottom, "field 'btnBottom' and method 'onViewClicked'");
        target.btnBottom = view;
        btnBottomView = view;
        // Debouncing drops a rapid second tap, so one double tap cannot start two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskDetailFragment target = this.target;
        // A second unbind call fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recy = null;
        target.btnSubmitTask = null;
        target.btnBottom = null;

        btnBottomView.setOnClickListener(null);
        btnBottomView = null;

    }
}
