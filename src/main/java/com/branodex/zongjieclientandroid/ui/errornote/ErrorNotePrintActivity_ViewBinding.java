/*
 * Looks up each of the activity's bound fields by id under a root view and wires the delete
 * button's click to onViewClicked; unbind undoes both. The one-argument constructor uses the
 * window's decor view as the root. Every lookup is required, so a missing id or a wrong view type
 * fails at construction with a message naming the field. The button is kept in view7f09005f so
 * that unbind can remove its listener.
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

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.branodex.zongjieclientandroid.R;

public class ErrorNotePrintActivity_ViewBinding implements Unbinder {
  private ErrorNotePrintActivity target;

  private View view7f09005f;

  @UiThread
  public ErrorNotePrintActivity_ViewBinding(ErrorNotePrintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorNotePrintActivity_ViewBinding(final ErrorNotePrintActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'cbSelectAll'", CheckBox.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    // Looked up once as a plain View, so the same instance serves both the field and the debounced
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    view7f09005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.pbLoading = Utils.findRequiredView(source, R.id.pb_submit, "field 'pbLoading'");
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pb_upload, "field 'pbDownload'", NumberProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorNotePrintActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, the activity's null checks in showLoading, hideLoading and
    // showWordProgress skip the views.
    target.toolbar = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.cbSelectAll = null;
    target.tvSelectNum = null;
    target.btnDelete = null;
    target.rightTv = null;
    target.rlProgress = null;
    target.pbLoading = null;
    target.pbDownload = null;
    target.tvProgress = null;

    view7f09005f.setOnClickListener(null);
    view7f09005f = null;
  }
}
