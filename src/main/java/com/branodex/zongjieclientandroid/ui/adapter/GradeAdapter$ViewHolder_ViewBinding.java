/*
 * Connects GradeAdapter.ViewHolder's tvGradeName to the tv_grade_name view inside the row and
 * fails if that view is missing or is not a TextView. unbind clears the field and may run only
 * once; a second call throws IllegalStateException because target is already null.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class GradeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GradeAdapter.ViewHolder target;

    @UiThread
    public GradeAdapter$ViewHolder_ViewBinding(GradeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvGradeName = Utils.findRequiredViewAsType(source, R.id.tv_grade_name, "field 'tvGradeName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GradeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGradeName = null;
    }
}
