/*
 * Connects a CoursePagerFragment to its inflated layout. The constructor finds the RecyclerView
 * and the loading view by ID under source and stores them in the fragment's fields. unbind later
 * clears those fields, so the fragment no longer holds the view tree.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class CoursePagerFragment_ViewBinding implements Unbinder {
  private CoursePagerFragment target;

  @UiThread
  public CoursePagerFragment_ViewBinding(CoursePagerFragment target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursePagerFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
    target.loadingView = null;
  }
}
