/*
 * Links MyOrderListFragment's four view fields, including the refresh layout and list the fragment
 * drives, to views found by id under the given root view. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when the id is absent or the type differs. unbind
 * nulls the fields and throws IllegalStateException if called a second time.
 */
package com.branodex.zongjieclientandroid.ui.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class MyOrderListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null before clearing the fields.
   */
  private MyOrderListFragment target;

  @UiThread
  public MyOrderListFragment_ViewBinding(MyOrderListFragment target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", LinearLayout.class
    );
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class
    );
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these leaves the fragment with no references into the old view hierarchy.
    target.flContainer = null;
    target.refreshLayout = null;
    target.toolbar = null;
    target.recy = null;
  }
}
