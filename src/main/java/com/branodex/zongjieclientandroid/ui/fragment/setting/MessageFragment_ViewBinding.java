/*
 * Connects MessageFragment's fields to views in its layout and routes clicks on the delete button
 * and the select-all checkbox to target.onViewClicked. The constructor looks up each required view
 * and installs debouncing click listeners. unbind reverses this by clearing the fields and
 * removing both listeners. The two click views are kept here so unbind can still reach them after
 * the fragment's fields are null.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

/**
 * Binds MessageFragment's views and the delete / select-all clicks. unbind() may run only once.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View viewBtnDelete;

  private View viewSelectAll;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'bottomMenu' and method 'onViewClicked'");
    // bottomMenu holds the btn_delete view itself, the same view that receives the click listener.
    target.bottomMenu = view;
    viewBtnDelete = view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // One handler serves both views; onViewClicked tells them apart by v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_all, "field 'mSelectAllCb' and method 'onViewClicked'");
    target.mSelectAllCb = Utils.castView(view, R.id.select_all, "field 'mSelectAllCb'", CheckBox.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.recy = null;
    target.bottomMenu = null;
    target.mSelectAllCb = null;
    target.flContainer = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the fragment reachable.
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
  }
}
