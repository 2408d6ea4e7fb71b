/*
 * Binds RegisteredActivity's input fields, labels, progress overlay and buttons, and sends clicks
 * on the register, verify-code and back views to its single onClick(View) method, which tells them
 * apart by view id. The constructor finds each view under a root view and assigns it to the
 * activity. The three clickable views are also kept here so that unbind can detach their listeners
 * and null every bound field. unbind may run only once, after construction.
 */
package com.branodex.zongjieclientandroid.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.view.ClearEditText;

public class RegisteredActivity_ViewBinding implements Unbinder {
  private RegisteredActivity target;

  private View viewBackActivity;

  private View viewBtnRegister;

  private View viewBtnVerifyCode;

  @UiThread
  public RegisteredActivity_ViewBinding(RegisteredActivity target) {
    // Searches from the window's decor view, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisteredActivity_ViewBinding(final RegisteredActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing, and throws as well if the view is not of the requested class.
    target.etUserId = Utils.findRequiredViewAsType(source, R.id.et_userId, "field 'etUserId'", ClearEditText.class);
    target.llVcodeLabel = Utils.findRequiredViewAsType(source, R.id.ll_vcode_label, "field 'llVcodeLabel'", LinearLayout.class);
    target.llUserId = Utils.findRequiredViewAsType(source, R.id.ll_userId, "field 'llUserId'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    // Found once and used twice: cast to Button for the field, and kept in viewBtnRegister for its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'registerBtn' and method 'onClick'");
    target.registerBtn = Utils.castView(view, R.id.btn_register, "field 'registerBtn'", Button.class);
    viewBtnRegister = view;
    // The debouncing listener passes the clicked view itself, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'btnVerifyCode' and method 'onClick'");
    target.btnVerifyCode = Utils.castView(view, R.id.btn_verify_code, "field 'btnVerifyCode'", TextView.class);
    viewBtnVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.comfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_comfirm, "field 'comfirmPassword'", ClearEditText.class);
    // back_activity has no field on the activity; it is found only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.back_activity, "method 'onClick'");
    viewBackActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredActivity target = this.target;
    // target doubles as the bound flag; null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserId = null;
    target.llVcodeLabel = null;
    target.llUserId = null;
    target.etPassword = null;
    target.llPassword = null;
    target.registerBtn = null;
    target.btnVerifyCode = null;
    target.rlProgress = null;
    target.comfirmPassword = null;

    // Detaching the listeners removes the views' references to the activity, which they held
    // through target.
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewBtnVerifyCode.setOnClickListener(null);
    viewBtnVerifyCode = null;
    viewBackActivity.setOnClickListener(null);
    viewBackActivity = null;
  }
}
