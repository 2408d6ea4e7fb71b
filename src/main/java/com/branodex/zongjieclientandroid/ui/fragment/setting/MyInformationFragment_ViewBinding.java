package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class MyInformationFragment_ViewBinding implements Unbinder {
  private MyInformationFragment target;

  private View viewNick;

  private View viewAge;

  private View viewAddress;

  private View viewGrade;

  private View viewSchoolArea;

  private View viewSex;

  private View viewLogout;

  private View viewAvatar;

  @UiThread
  public MyInformationFragment_ViewBinding(final MyInformationFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_head, "field 'headView'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_nick, "field 'clNick' and method 'onViewClicked'");
    target.clNick = Utils.castView(view, R.id.cl_nick, "field 'clNick'", ConstraintLayout.class);
    viewNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_sex, "field 'clSex' and method 'onViewClicked'");
    target.clSex = Utils.castView(view, R.id.cl_sex, "field 'clSex'", ConstraintLayout.class);
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_age, "field 'clAge' and method 'onViewClicked'");
    target.clAge = Utils.castView(view, R.id.cl_age, "field 'clAge'", ConstraintLayout.class);
    viewAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_address, "field 'clAddress' and method 'onViewClicked'");
    target.clAddress = Utils.castView(view, R.id.cl_address, "field 'clAddress'", ConstraintLayout.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_grade, "field 'clGrade' and method 'onViewClicked'");
    target.clGrade = Utils.castView(view, R.id.cl_grade, "field 'clGrade'", ConstraintLayout.class);
    viewGrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSchoolArea = Utils.findRequiredViewAsType(source, R.id.tv_school_area, "field 'tvSchoolArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_school_area, "field 'clSchoolArea' and method 'onViewClicked'");
    target.clSchoolArea = Utils.castView(view, R.id.cl_school_area, "field 'clSchoolArea'", ConstraintLayout.class);
    viewSchoolArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_avatar, "method 'onViewClicked'");
    viewAvatar = view;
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
    MyInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.headView = null;
    target.tvNick = null;
    target.clNick = null;
    target.tvSex = null;
    target.clSex = null;
    target.tvAge = null;
    target.clAge = null;
    target.tvAddress = null;
    target.clAddress = null;
    target.tvGrade = null;
    target.clGrade = null;
    target.tvSchoolArea = null;
    target.clSchoolArea = null;
    target.flContainer = null;
    target.refreshLayout = null;

    viewNick.setOnClickListener(null);
    viewNick = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewAge.setOnClickListener(null);
    viewAge = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewGrade.setOnClickListener(null);
    viewGrade = null;
    viewSchoolArea.setOnClickListener(null);
    viewSchoolArea = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
  }
}
