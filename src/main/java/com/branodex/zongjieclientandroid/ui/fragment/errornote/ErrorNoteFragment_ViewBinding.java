/*
 * Connects ErrorNoteFragment's annotated view fields and its click handler to views in the
 * inflated layout. The constructor looks up each id in source, assigns views to the target's
 * fields, and puts click listeners that forward to onViewClicked on three views. Those three views
 * are kept so unbind can detach their listeners later; unbind also clears the target's fields.
 */
package com.branodex.zongjieclientandroid.ui.fragment.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ErrorNoteFragment_ViewBinding implements Unbinder {
  private ErrorNoteFragment target;

  /**
   * Kept only so unbind can remove the listener; the three view fields follow the same rule.
   */
  private View viewBtnShare;

  private View viewGuideKnowButton;

  private View viewGuideBottomText;

  @UiThread
  public ErrorNoteFragment_ViewBinding(final ErrorNoteFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.rlShare = Utils.findRequiredView(source, R.id.rl_share, "field 'rlShare'");
    target.mGuideView = Utils.findRequiredView(source, R.id.cc_error_guide, "field 'mGuideView'");
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
    viewBtnShare = view;
    // The debouncing listener lets through only one of several rapid taps before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_know_button, "method 'onViewClicked'");
    viewGuideKnowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_bottom_text, "method 'onViewClicked'");
    viewGuideBottomText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorNoteFragment target = this.target;
    // Bindings can be cleared only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rightTv = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.rlProgress = null;
    target.rlShare = null;
    target.mGuideView = null;

    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewGuideKnowButton.setOnClickListener(null);
    viewGuideKnowButton = null;
    viewGuideBottomText.setOnClickListener(null);
    viewGuideBottomText = null;
  }
}
