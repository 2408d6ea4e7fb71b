/*
 * Connects an OrderDetailFragment to the views of its inflated layout and wires up its three
 * action buttons. The constructor looks up each view by id in source, casts it to the field's type
 * and stores it on the fragment. A view that is missing or of the wrong class throws, and the
 * quoted description names the field. Clicks on the express, pay and cancel-order buttons all go
 * to the fragment's single onViewClicked, which has to tell them apart by view id. unbind may run
 * once, on teardown: it nulls every field and detaches the click listeners.
 */
package com.branodex.zongjieclientandroid.ui.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private OrderDetailFragment target;

  /**
   * The three clickable views are kept here, apart from the fragment's fields, so unbind can still
   * reach them to remove their listeners after those fields are nulled.
   */
  private View btnExpressView;
  private View btnPayView;
  private View btnCancelOrderView;

  @UiThread
  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a view absent from source, or not of the given class, fails
    // the whole binding instead of leaving a null field behind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_status_tips, "field 'tvStatusTips'", TextView.class);
    target.rlExpress = Utils.findRequiredViewAsType(source, R.id.rl_express, "field 'rlExpress'", RelativeLayout.class);
    target.tvExpressName = Utils.findRequiredViewAsType(source, R.id.tv_express_name, "field 'tvExpressName'", TextView.class);
    target.tvExpressPhone = Utils.findRequiredViewAsType(source, R.id.tv_express_phone, "field 'tvExpressPhone'", TextView.class);
    target.tvExpressAddress = Utils.findRequiredViewAsType(source, R.id.tv_express_address, "field 'tvExpressAddress'", TextView.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.llCourseContainer = Utils.findRequiredViewAsType(source, R.id.ll_course_container, "field 'llCourseContainer'", LinearLayout.class);
    target.tvOrderOPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_o_price_title, "field 'tvOrderOPriceTitle'", TextView.class);
    target.tvOrderOPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_o_price, "field 'tvOrderOPrice'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvOrderPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_price_title, "field 'tvOrderPriceTitle'", TextView.class);
    // Bound as a plain View with no cast, so any view type carrying this id is accepted.
    target.llRefundContainer = Utils.findRequiredView(source, R.id.ll_refund_container, "field 'llRefundContainer'");
    target.tvRefundToTitle = Utils.findRequiredViewAsType(source, R.id.tv_refund_to_title, "field 'tvRefundToTitle'", TextView.class);
    target.tvRefundToContent = Utils.findRequiredViewAsType(source, R.id.tv_refund_to_content, "field 'tvRefundToContent'", TextView.class);
    target.tvRefundToTimeContent = Utils.findRequiredViewAsType(source, R.id.tv_refund_to_time_content, "field 'tvRefundToTimeContent'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvOrderCtime = Utils.findRequiredViewAsType(source, R.id.tv_order_ctime, "field 'tvOrderCtime'", TextView.class);
    target.tvOrderPtime = Utils.findRequiredViewAsType(source, R.id.tv_order_ptime, "field 'tvOrderPtime'", TextView.class);
    target.tvOrderCstyle = Utils.findRequiredViewAsType(source, R.id.tv_order_cstyle, "field 'tvOrderCstyle'", TextView.class);
    target.llLookExpress = Utils.findRequiredViewAsType(source, R.id.ll_look_express, "field 'llLookExpress'", LinearLayout.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_express, "field 'btnExpress' and method 'onViewClicked'");
    target.btnExpress = Utils.castView(view, R.id.btn_express, "field 'btnExpress'", TextView.class);
    btnExpressView = view;
    // The debouncing listener drops a further click that arrives before the current one has been
    // handled, across all such listeners, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Pay and cancel-order follow the same find, cast, keep and listen steps; all three route to
    // the one handler.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", TextView.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_order, "field 'btnCancelOrder' and method 'onViewClicked'");
    target.btnCancelOrder = Utils.castView(view, R.id.btn_cancel_order, "field 'btnCancelOrder'", TextView.class);
    btnCancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as an untyped View under the id sv_order_main, which differs from the field name.
    target.orderMainContainer = Utils.findRequiredView(source, R.id.sv_order_main, "field 'orderMainContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally so this.target can be nulled first; a second call to unbind
    // then finds null and throws instead of clearing twice.
    OrderDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every bound field on the fragment is null, so the fragment must not
    // touch them until it is bound again.
    target.toolbar = null;
    target.rlStatus = null;
    target.ivStatus = null;
    target.tvStatus = null;
    target.tvStatusTips = null;
    target.rlExpress = null;
    target.tvExpressName = null;
    target.tvExpressPhone = null;
    target.tvExpressAddress = null;
    target.tvOrderTitle = null;
    target.llCourseContainer = null;
    target.tvOrderOPriceTitle = null;
    target.tvOrderOPrice = null;
    target.tvOrderPrice = null;
    target.tvOrderPriceTitle = null;
    target.llRefundContainer = null;
    target.tvRefundToTitle = null;
    target.tvRefundToContent = null;
    target.tvRefundToTimeContent = null;
    target.tvOrderId = null;
    target.tvOrderCtime = null;
    target.tvOrderPtime = null;
    target.tvOrderCstyle = null;
    target.llLookExpress = null;
    target.btnExpress = null;
    target.btnPay = null;
    target.btnCancelOrder = null;
    target.orderMainContainer = null;

    // Listeners are removed through the kept views, because the fragment's button fields are
    // already null at this point.
    btnExpressView.setOnClickListener(null);
    btnExpressView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    btnCancelOrderView.setOnClickListener(null);
    btnCancelOrderView = null;
  }
}
