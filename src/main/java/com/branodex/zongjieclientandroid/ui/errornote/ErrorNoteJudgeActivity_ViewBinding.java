/*
 * Connects ErrorNoteJudgeActivity's toolbar, list, refresh layout and progress view to views found
 * under a root view. No click listeners are bound here, because the activity registers its own on
 * the adapter and footer. unbind nulls the four fields and throws if called a second time.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ErrorNoteJudgeActivity_ViewBinding implements Unbinder {
  private ErrorNoteJudgeActivity target;

  @UiThread
  public ErrorNoteJudgeActivity_ViewBinding(ErrorNoteJudgeActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorNoteJudgeActivity_ViewBinding(ErrorNoteJudgeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorNoteJudgeActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.rlProgress = null;
  }
}
