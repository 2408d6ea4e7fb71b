/*
 * Fills ErrorPrintSetActivity's toolbar and four option TextViews from a root view and routes taps
 * on five ids to its onViewClicked. The four options are both fields and click targets, so each is
 * found once, cast to TextView and given a listener. The save button is only a click target. The
 * one-argument constructor uses the window's decor view as the root. unbind clears the fields and
 * listeners and may run only once per binding.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ErrorPrintSetActivity_ViewBinding implements Unbinder {
  private ErrorPrintSetActivity target;

  /**
   * Kept as plain views, separate from the activity's typed fields, so unbind can detach listeners
   * after those fields are nulled.
   */
  private View tvAnswerView;
  private View tvTagView;
  private View tvOrderAscView;
  private View tvOrderDescView;
  private View btnSaveView;

  @UiThread
  public ErrorPrintSetActivity_ViewBinding(ErrorPrintSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorPrintSetActivity_ViewBinding(final ErrorPrintSetActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view is looked up once for both roles; the message text names both the field and the
    // method in case the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_answer, "field 'mTvAnswer' and method 'onViewClicked'");
    // castView throws if the view found for tv_answer is not a TextView, so a layout change to
    // another widget type fails at bind time.
    target.mTvAnswer = Utils.castView(view, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
    tvAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag, "field 'mTvTag' and method 'onViewClicked'");
    target.mTvTag = Utils.castView(view, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    tvTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_asc, "field 'mTvOrderAsc' and method 'onViewClicked'");
    target.mTvOrderAsc = Utils.castView(view, R.id.tv_order_asc, "field 'mTvOrderAsc'", TextView.class);
    tvOrderAscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_desc, "field 'mTvOrderDesc' and method 'onViewClicked'");
    target.mTvOrderDesc = Utils.castView(view, R.id.tv_order_desc, "field 'mTvOrderDesc'", TextView.class);
    tvOrderDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_save has no activity field, so it is found without a cast and kept only here.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    btnSaveView = view;
    // Debouncing drops a click that arrives before the previous one is handled, so a fast double
    // tap on an option does not toggle it twice.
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
    ErrorPrintSetActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the views already nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTvAnswer = null;
    target.mTvTag = null;
    target.mTvOrderAsc = null;
    target.mTvOrderDesc = null;

    // Listeners are removed after the activity fields are nulled; they capture target, so clearing
    // them drops the last references this binding makes to the activity.
    tvAnswerView.setOnClickListener(null);
    tvAnswerView = null;
    tvTagView.setOnClickListener(null);
    tvTagView = null;
    tvOrderAscView.setOnClickListener(null);
    tvOrderAscView = null;
    tvOrderDescView.setOnClickListener(null);
    tvOrderDescView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
