/*
 * Binds the group-list fragment's RecyclerView, toolbar and empty-state view by ID, and clears
 * them again on unbind. unbind may run only once; a second call throws.
 */
package com.branodex.zongjieclientandroid.ui.fragment.answer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class AnswerGroupListFragment_ViewBinding implements Unbinder {
  private AnswerGroupListFragment target;

  @UiThread
  public AnswerGroupListFragment_ViewBinding(AnswerGroupListFragment target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Bound as a plain View with no cast, because the fragment declares the field as View.
    target.emptyView = Utils.findRequiredView(source, R.id.rl_empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerGroupListFragment target = this.target;
    // The reference is nulled before the fields, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
    target.toolbar = null;
    target.emptyView = null;
  }
}
