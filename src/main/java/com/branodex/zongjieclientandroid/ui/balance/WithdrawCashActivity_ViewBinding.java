/*
 * Connects WithdrawCashActivity's five view fields and its two click handlers to views found by
 * id. The withdraw button is both a field and a click source, while tv_withdraw_all is only a
 * click source, so each clicked view is also kept in a field of this class. Clicks go through
 * DebouncingOnClickListener, which drops a click that follows too soon after another, and both
 * forward to onViewClicked, which tells them apart by view id. unbind clears the fields and
 * removes both listeners, and throws if called twice.
 */
package com.branodex.zongjieclientandroid.ui.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class WithdrawCashActivity_ViewBinding implements Unbinder {
  private WithdrawCashActivity target;

  /**
   * Kept only so unbind can detach the listener set in the constructor.
   */
  private View btnWithdrawClickView;

  private View tvWithdrawAllClickView;

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawCashActivity_ViewBinding(final WithdrawCashActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvName'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivAvatar'", ImageView.class);
    target.etWithDraw = Utils.findRequiredViewAsType(source, R.id.et_with_draw_cash, "field 'etWithDraw'", EditText.class);
    // Looked up once as a plain View so the same instance serves as the bound field, after the
    // cast below, and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "field 'btnWithdraw' and method 'onViewClicked'");
    target.btnWithdraw = Utils.castView(view, R.id.btn_withdraw, "field 'btnWithdraw'", TextView.class);
    btnWithdrawClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_all, "method 'onViewClicked'");
    tvWithdrawAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawCashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.ivAvatar = null;
    target.etWithDraw = null;
    target.btnWithdraw = null;

    // Detaching the listeners stops further clicks from reaching an activity whose fields have
    // just been nulled.
    btnWithdrawClickView.setOnClickListener(null);
    btnWithdrawClickView = null;
    tvWithdrawAllClickView.setOnClickListener(null);
    tvWithdrawAllClickView = null;
  }
}
