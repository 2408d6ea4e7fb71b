/*
 * Fills the fragment's seven annotated view fields from the inflated layout and clears them again
 * on unbind. The constructor looks up each id in source, and unbind nulls every field and can run
 * only once.
 */
package com.branodex.zongjieclientandroid.ui.fragment.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

import wendu.dsbridge.DWebView;

public class CommonWebFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards means the bindings have already been cleared.
   */
  private CommonWebFragment target;

  @UiThread
  public CommonWebFragment_ViewBinding(CommonWebFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, when the id is missing from source. The
    // AsType variant also checks the view's class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", DWebView.class);
    target.rlShare = Utils.findRequiredView(source, R.id.rl_share, "field 'rlShare'");
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.globalProgress = Utils.findRequiredView(source, R.id.global_rl_progress, "field 'globalProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleBar = null;
    target.webView = null;
    target.rlShare = null;
    target.errorView = null;
    target.rlProgress = null;
    target.globalProgress = null;
  }
}
