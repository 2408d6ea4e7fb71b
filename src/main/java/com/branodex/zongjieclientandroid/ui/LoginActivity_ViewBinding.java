/*
 * Connects LoginActivity's view fields to views looked up by id under a source view, and sends
 * clicks on five of them to the activity's onClick. Each lookup throws if the id is missing or the
 * view has the wrong type, and the error names the field. unbind undoes the binding once: it nulls
 * the activity's fields and detaches the click listeners, and a second call throws
 * IllegalStateException.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and the null value marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * The clickable views are kept here so that unbind can still detach their listeners after the
   * activity's fields are nulled.
   */
  private View viewBtnLogin;

  private View viewBtnVerifyCode;

  private View viewBtnChangeMode;

  private View viewBtnChangePassword;

  private View viewBtnVoiceVcode;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etUserId = Utils.findRequiredViewAsType(source, R.id.et_userId, "field 'etUserId'", ClearEditText.class);
    target.llVcodeLabel = Utils.findRequiredViewAsType(source, R.id.ll_vcode_label, "field 'llVcodeLabel'", LinearLayout.class);
    target.llUserId = Utils.findRequiredViewAsType(source, R.id.ll_userId, "field 'llUserId'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    // Each clickable view is looked up once, type-checked by castView into its field, and given a
    // listener that calls onClick. onClick tells the buttons apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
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
    view = Utils.findRequiredView(source, R.id.btn_change_mode, "field 'btnChangeMode' and method 'onClick'");
    target.btnChangeMode = Utils.castView(view, R.id.btn_change_mode, "field 'btnChangeMode'", TextView.class);
    viewBtnChangeMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no cast, so any view type in the layout fits.
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    view = Utils.findRequiredView(source, R.id.btn_change_password, "field 'registPasswordBtn' and method 'onClick'");
    target.registPasswordBtn = Utils.castView(view, R.id.btn_change_password, "field 'registPasswordBtn'", TextView.class);
    viewBtnChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_vcode, "field 'btnVoiceVcode' and method 'onClick'");
    target.btnVoiceVcode = Utils.castView(view, R.id.btn_voice_vcode, "field 'btnVoiceVcode'", TextView.class);
    viewBtnVoiceVcode = view;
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
    LoginActivity target = this.target;
    // A repeated unbind fails loudly instead of silently nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserId = null;
    target.llVcodeLabel = null;
    target.llUserId = null;
    target.etPassword = null;
    target.llPassword = null;
    target.btnLogin = null;
    target.btnVerifyCode = null;
    target.btnChangeMode = null;
    target.rlProgress = null;
    target.registPasswordBtn = null;
    target.btnVoiceVcode = null;

    // Removing the listeners means later clicks no longer reach the released activity.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnVerifyCode.setOnClickListener(null);
    viewBtnVerifyCode = null;
    viewBtnChangeMode.setOnClickListener(null);
    viewBtnChangeMode = null;
    viewBtnChangePassword.setOnClickListener(null);
    viewBtnChangePassword = null;
    viewBtnVoiceVcode.setOnClickListener(null);
    viewBtnVoiceVcode = null;
  }
}
