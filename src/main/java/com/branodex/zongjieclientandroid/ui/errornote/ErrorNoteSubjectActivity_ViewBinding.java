/*
 * Fills ErrorNoteSubjectActivity's view fields from a root view and routes taps on four ids to its
 * onViewClicked. The one-argument constructor uses the activity window's decor view as the root,
 * so it must run after the layout is set. Each click view is kept so that unbind can detach its
 * listener. unbind nulls the activity's view fields and those listeners, and may run only once per
 * binding.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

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

public class ErrorNoteSubjectActivity_ViewBinding implements Unbinder {
  private ErrorNoteSubjectActivity target;

  /**
   * Held only so unbind can remove the listeners; the activity itself has no fields for these
   * buttons.
   */
  private View btnShareView;
  private View btnGuideView;
  private View guideKnowButtonView;
  private View guideBottomTextView;

  @UiThread
  public ErrorNoteSubjectActivity_ViewBinding(ErrorNoteSubjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorNoteSubjectActivity_ViewBinding(final ErrorNoteSubjectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.rlShare = Utils.findRequiredView(source, R.id.rl_share, "field 'rlShare'");
    target.mGuideView = Utils.findRequiredView(source, R.id.cc_error_guide, "field 'mGuideView'");
    // btn_share is only a click target, so it is found without a type check and is not stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
    btnShareView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open the share sheet or video twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_guide, "method 'onViewClicked'");
    btnGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_know_button, "method 'onViewClicked'");
    guideKnowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_bottom_text, "method 'onViewClicked'");
    guideBottomTextView = view;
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
    ErrorNoteSubjectActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that this binding no longer refers to the activity, even if a
    // later step throws.
    this.target = null;

    target.toolbar = null;
    target.rightTv = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.rlProgress = null;
    target.rlShare = null;
    target.mGuideView = null;

    // Removing the listeners drops the anonymous classes that capture target.
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnGuideView.setOnClickListener(null);
    btnGuideView = null;
    guideKnowButtonView.setOnClickListener(null);
    guideKnowButtonView = null;
    guideBottomTextView.setOnClickListener(null);
    guideBottomTextView = null;
  }
}
