/*
 * Binds the activity's annotated fields to their views under a root view and routes clicks on the
 * delete button to onViewClicked. unbind reverses this by clearing every field and the click
 * listener, and it may run only once.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ErrorNoteManageActivity_ViewBinding implements Unbinder {
  private ErrorNoteManageActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's field has been cleared.
   */
  private View btnDeleteView;

  @UiThread
  public ErrorNoteManageActivity_ViewBinding(ErrorNoteManageActivity target) {
    // With no root given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorNoteManageActivity_ViewBinding(final ErrorNoteManageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name if the view is missing or has the
    // wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'",
        SwipeRefreshLayout.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'cbSelectAll'", CheckBox.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    // Found first as a plain View and cast afterwards, because the same view also receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    btnDeleteView = view;
    // The debouncing listener lets quick repeated taps through as a single call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorNoteManageActivity target = this.target;
    // A second call throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.cbSelectAll = null;
    target.tvSelectNum = null;
    target.btnDelete = null;

    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
