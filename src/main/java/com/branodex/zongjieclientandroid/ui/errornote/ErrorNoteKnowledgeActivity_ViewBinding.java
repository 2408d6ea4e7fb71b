/*
 * Connects ErrorNoteKnowledgeActivity's four view fields to views found by id, and clears them
 * again on unbind. The one-argument constructor searches the activity's whole window, so it needs
 * the content view to be set first. Each lookup throws when its id is missing or the view has the
 * wrong type.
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

public class ErrorNoteKnowledgeActivity_ViewBinding implements Unbinder {
  private ErrorNoteKnowledgeActivity target;

  @UiThread
  public ErrorNoteKnowledgeActivity_ViewBinding(ErrorNoteKnowledgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorNoteKnowledgeActivity_ViewBinding(ErrorNoteKnowledgeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorNoteKnowledgeActivity target = this.target;
    // A second unbind throws, because the first one set target to null. After unbind, the
    // activity's view fields are all null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.rlProgress = null;
  }
}
