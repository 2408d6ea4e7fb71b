/*
 * Connects an AddAddressFragment to its layout's views by id, casting each one to its field's type
 * and throwing if a view is missing or of the wrong class. The save button and the area text share
 * the fragment's onViewClicked through debouncing listeners, so a second tap that comes before the
 * first is handled is dropped. unbind may run once: it nulls the fields and detaches both
 * listeners, and a second call throws.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class AddAddressFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private AddAddressFragment target;

  /**
   * Kept so unbind can remove the click listeners after the fragment's fields are nulled.
   */
  private View btnSaveView;
  private View tvAreaValView;

  @UiThread
  public AddAddressFragment_ViewBinding(final AddAddressFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvAddressDetail'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // The area value is both a field and a click target, so one lookup serves both and its
    // description names the method as well.
    view = Utils.findRequiredView(source, R.id.tv_area_val, "field 'tvAreaVal' and method 'onViewClicked'");
    target.tvAreaVal = Utils.castView(view, R.id.tv_area_val, "field 'tvAreaVal'", TextView.class);
    tvAreaValView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'etAddressDetail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAddressFragment target = this.target;
    // A null target means unbind already ran, so it throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvArea = null;
    target.tvAddressDetail = null;
    target.flContainer = null;
    target.btnSave = null;
    target.etName = null;
    target.etPhone = null;
    target.tvAreaVal = null;
    target.etAddressDetail = null;

    // Listeners are detached through the kept views because the fragment's matching fields are
    // already null.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    tvAreaValView.setOnClickListener(null);
    tvAreaValView = null;
  }
}
