/*
 * Connects TeacherPagerFragment's recy field to the RecyclerView with id recy inside the given
 * view, and clears that field again on unbind.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class TeacherPagerFragment_ViewBinding implements Unbinder {
  private TeacherPagerFragment target;

  @UiThread
  public TeacherPagerFragment_ViewBinding(TeacherPagerFragment target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherPagerFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call and later calls fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
  }
}
