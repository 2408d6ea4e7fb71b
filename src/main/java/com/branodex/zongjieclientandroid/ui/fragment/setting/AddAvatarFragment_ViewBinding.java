/*
 * Connects AddAvatarFragment's four view fields to views in its inflated layout and clears them
 * again in unbind.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class AddAvatarFragment_ViewBinding implements Unbinder {
  private AddAvatarFragment target;

  @UiThread
  public AddAvatarFragment_ViewBinding(AddAvatarFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or if the view has another
    // type, so the layout must hold all four views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.show_avatar_image_view, "field 'headView'", ImageView.class);
    target.cameraBtn = Utils.findRequiredViewAsType(source, R.id.btn_take_photo_camera, "field 'cameraBtn'", TextView.class);
    target.libraryBtn = Utils.findRequiredViewAsType(source, R.id.btn_take_photo_library, "field 'libraryBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAvatarFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.headView = null;
    target.cameraBtn = null;
    target.libraryBtn = null;
  }
}
