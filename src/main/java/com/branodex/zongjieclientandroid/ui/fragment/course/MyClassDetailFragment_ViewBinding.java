/*
 * Connects a MyClassDetailFragment to its layout. The constructor finds nine views under source by
 * ID, casting each typed one to its expected class, and stores them in the fragment's fields.
 * unbind sets all nine fields back to null. The fragment's null checks on tvTitle and rlProgress,
 * which guard late network replies, depend on those nulls.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.branodex.zongjieclientandroid.R;

public class MyClassDetailFragment_ViewBinding implements Unbinder {
  private MyClassDetailFragment target;

  @UiThread
  public MyClassDetailFragment_ViewBinding(MyClassDetailFragment target, View source) {
    this.target = target;

    // Each lookup fails when the ID is missing from source, and the quoted text names the field in
    // that failure.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.common_tablayout, "field 'tabLayout'", CommonTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    // qrcodeView and rlProgress are stored as plain View, with no cast.
    target.qrcodeView = Utils.findRequiredView(source, R.id.ll_qrcode, "field 'qrcodeView'");
    target.ivTeacherQrcode = Utils.findRequiredViewAsType(source, R.id.iv_teacher_qrcode, "field 'ivTeacherQrcode'", ImageView.class);
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassDetailFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvTeacher = null;
    target.qrcodeView = null;
    target.ivTeacherQrcode = null;
    target.rlProgress = null;
  }
}
