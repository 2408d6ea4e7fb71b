/*
 * Links ExpressFragment's seven view fields to views found by id under the given root view, and
 * clears them again on unbind. The constructor fills each field through
 * Utils.findRequiredViewAsType, which fails when an id is absent or the view has another type.
 * unbind nulls the same fields, and a second call throws because target is already null.
 */
package com.branodex.zongjieclientandroid.ui.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ExpressFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private ExpressFragment target;

  @UiThread
  public ExpressFragment_ViewBinding(ExpressFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view cannot be found.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class
    );
    target.tvExpressAddress = Utils.findRequiredViewAsType(source, R.id.tv_express_address, "field 'tvExpressAddress'", TextView.class
    );
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class
    );
    target.tvExpressId = Utils.findRequiredViewAsType(source, R.id.tv_express_id, "field 'tvExpressId'", TextView.class
    );
    target.tvExpressPhone = Utils.findRequiredViewAsType(source, R.id.tv_express_phone, "field 'tvExpressPhone'", TextView.class
    );
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressFragment target = this.target;
    // Guards against unbinding twice: target is cleared first, so any repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references leaves the fragment holding nothing from the old view hierarchy.
    target.toolbar = null;
    target.tvProductName = null;
    target.tvExpressAddress = null;
    target.tvBuyTime = null;
    target.tvExpressId = null;
    target.tvExpressPhone = null;
    target.recy = null;
  }
}
