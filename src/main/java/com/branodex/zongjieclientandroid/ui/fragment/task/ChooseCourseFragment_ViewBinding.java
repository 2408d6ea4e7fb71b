/*
 * Fills ChooseCourseFragment's toolbar, list and refresh-layout fields from its view, throwing if
 * any id is absent or has an unexpected type. unbind nulls the same three fields and nothing more,
 * since no listeners are attached.
 */
package com.branodex.zongjieclientandroid.ui.fragment.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

/**
 * Binds ChooseCourseFragment's views. unbind() may run only once.
 */
public class ChooseCourseFragment_ViewBinding implements Unbinder {
  private ChooseCourseFragment target;

  @UiThread
  public ChooseCourseFragment_ViewBinding(ChooseCourseFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    // Looked up by refresh_layout, with an underscore.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so calling unbind again hits the exception above.
    this.target = null;

    target.toolbar = null;
    target.recy = null;
    target.refreshLayout = null;
  }
}
