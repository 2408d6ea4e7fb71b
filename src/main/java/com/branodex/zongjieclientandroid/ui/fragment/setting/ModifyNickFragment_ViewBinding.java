/*
 * Connects a ModifyNickFragment to its layout. The constructor finds the toolbar, container,
 * nickname field and button by id, and assigns them to the fragment's @BindView fields. Button
 * clicks are forwarded to onViewClicked. unbind nulls those fields and detaches the click
 * listener, and may be called only once.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ModifyNickFragment_ViewBinding implements Unbinder {
  private ModifyNickFragment target;

  private View viewBtnModifyNick;

  @UiThread
  public ModifyNickFragment_ViewBinding(final ModifyNickFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", LinearLayout.class);
    target.etModifyNick = Utils.findRequiredViewAsType(source, R.id.et_modify_nick, "field 'etModifyNick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_modify_nick, "field 'btnModifyNick' and method 'onViewClicked'");
    target.btnModifyNick = Utils.castView(view, R.id.btn_modify_nick, "field 'btnModifyNick'", Button.class);
    viewBtnModifyNick = view;
    // The debouncing listener drops rapid repeat clicks. Without it, a double tap could send two
    // nickname uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }

    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNickFragment target = this.target;
    // Clearing target first makes a repeated unbind fail with this exception instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.flContainer = null;
    target.etModifyNick = null;
    target.btnModifyNick = null;

    // Removing the listener stops the button from keeping the fragment reachable through the
    // anonymous class after unbind.
    viewBtnModifyNick.setOnClickListener(null);
    viewBtnModifyNick = null;
  }
}
