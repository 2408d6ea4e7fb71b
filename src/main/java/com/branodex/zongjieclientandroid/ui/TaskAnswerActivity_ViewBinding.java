/*
 * Butter Knife view binding for TaskAnswerActivity. The constructor looks up the toolbar and the
 * RecyclerView by id in a source view and assigns them to the activity's fields. unbind clears
 * those fields and drops the target, so calling it a second time throws.
 */
package com.branodex.zongjieclientandroid.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class TaskAnswerActivity_ViewBinding implements Unbinder {
    private TaskAnswerActivity target;

    @UiThread
    public TaskAnswerActivity_ViewBinding(TaskAnswerActivity target) {
        // With no source view given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskAnswerActivity_ViewBinding(TaskAnswerActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent, naming the field in its message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskAnswerActivity target = this.target;
        // A cleared target marks an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recy = null;
    }
}
