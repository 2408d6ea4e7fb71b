/*
 * Connects a ModifyDetailFragment to its inflated layout. The constructor finds the toolbar, title
 * field and modify button by id, stores them in the fragment's fields, and sends button clicks to
 * onViewClicked. unbind undoes this and may run only once.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class ModifyDetailFragment_ViewBinding implements Unbinder {
  private ModifyDetailFragment target;

  private View viewBtnModify;

  @UiThread
  public ModifyDetailFragment_ViewBinding(final ModifyDetailFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etModifyTitle = Utils.findRequiredViewAsType(source, R.id.et_modify_title, "field 'etModifyTitle'", EditText.class);
    // The button is fetched as a plain View so the same reference can be cast into the field and
    // also kept in viewBtnModify, where unbind later removes its listener.
    view = Utils.findRequiredView(source, R.id.btn_modify, "field 'btnModify' and method 'onViewClicked'");
    target.btnModify = Utils.castView(view, R.id.btn_modify, "field 'btnModify'", Button.class);
    viewBtnModify = view;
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
    ModifyDetailFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etModifyTitle = null;
    target.btnModify = null;

    viewBtnModify.setOnClickListener(null);
    viewBtnModify = null;
  }
}
