/*
 * Fills WithdrawResultActivity's four view fields by id from a root view, and clears them again on
 * unbind. The one-argument constructor uses the activity's decor view as that root. Each lookup
 * throws, naming the field, if the id is absent or the view has the wrong type.
 */
package com.branodex.zongjieclientandroid.ui.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class WithdrawResultActivity_ViewBinding implements Unbinder {
  private WithdrawResultActivity target;

  @UiThread
  public WithdrawResultActivity_ViewBinding(WithdrawResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawResultActivity_ViewBinding(WithdrawResultActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'tvStatus'", TextView.class);
    target.tvSubStatus = Utils.findRequiredViewAsType(source, R.id.status_sub_text, "field 'tvSubStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawResultActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call. The fields are then
    // nulled so the activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivStatus = null;
    target.tvStatus = null;
    target.tvSubStatus = null;
  }
}
