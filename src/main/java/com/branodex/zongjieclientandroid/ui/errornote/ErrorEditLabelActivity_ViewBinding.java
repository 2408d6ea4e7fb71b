/*
 * Connects ErrorEditLabelActivity's toolbar, label container and progress view to the views found
 * under a root view. It also routes clicks on the add-tag button to the activity's onViewClicked
 * through a debouncing listener. unbind reverses this and may be called only once.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.view.ZjWrapView;

public class ErrorEditLabelActivity_ViewBinding implements Unbinder {
  private ErrorEditLabelActivity target;

  /**
   * Kept so unbind can detach the click listener from the add button.
   */
  private View viewTvTagAdd;

  @UiThread
  public ErrorEditLabelActivity_ViewBinding(ErrorEditLabelActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorEditLabelActivity_ViewBinding(final ErrorEditLabelActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.labelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'labelContainer'", ZjWrapView.class);
    target.progressView = Utils.findRequiredView(source, R.id.rl_progress, "field 'progressView'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_tag_add, "method 'onViewClicked'");
    viewTvTagAdd = view;
    // The debouncing listener passes the clicked view on, so onViewClicked can tell buttons apart
    // by id.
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
    ErrorEditLabelActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.labelContainer = null;
    target.progressView = null;

    viewTvTagAdd.setOnClickListener(null);
    viewTvTagAdd = null;
  }
}
