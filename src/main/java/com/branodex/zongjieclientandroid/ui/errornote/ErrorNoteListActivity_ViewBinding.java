/*
 * Fills ErrorNoteListActivity's toolbar, list and refresh fields with views found by id. It also
 * routes clicks on the manage, print and print-settings views to onViewClicked. Each lookup throws
 * when its id is missing or the view has the wrong type. The three clickable views are kept in
 * fields so unbind can detach their listeners, and unbind also nulls the activity's fields and
 * throws if called twice.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ErrorNoteListActivity_ViewBinding implements Unbinder {
  private ErrorNoteListActivity target;

  private View viewLlManage;

  private View viewLlPrint;

  private View viewLlPrintSet;

  @UiThread
  public ErrorNoteListActivity_ViewBinding(ErrorNoteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorNoteListActivity_ViewBinding(final ErrorNoteListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_manage, "method 'onViewClicked'");
    viewLlManage = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click from any bound
    // view is still pending, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_print, "method 'onViewClicked'");
    viewLlPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_print_set, "method 'onViewClicked'");
    viewLlPrintSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorNoteListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRv = null;
    target.refreshLayout = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // activity through the listener objects that capture target.
    viewLlManage.setOnClickListener(null);
    viewLlManage = null;
    viewLlPrint.setOnClickListener(null);
    viewLlPrint = null;
    viewLlPrintSet.setOnClickListener(null);
    viewLlPrintSet = null;
  }
}
