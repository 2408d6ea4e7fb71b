/*
 * Binds RangeListFragment's toolbar, title bottom line, DWebView and error view to views in the
 * given root by id. Each Utils.findRequired lookup fails at once if its view is missing or of the
 * wrong type. unbind nulls all four fields so the fragment no longer holds the views. A second
 * call to unbind throws IllegalStateException.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

import wendu.dsbridge.DWebView;

public class RangeListFragment_ViewBinding implements Unbinder {
  private RangeListFragment target;

  @UiThread
  public RangeListFragment_ViewBinding(RangeListFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleBottomLine = Utils.findRequiredView(source, R.id.title_bottom_line, "field 'titleBottomLine'");
    target.classWebView = Utils.findRequiredViewAsType(source, R.id.class_web_view, "field 'classWebView'", DWebView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RangeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.titleBottomLine = null;
    target.classWebView = null;
    target.errorView = null;
  }
}
