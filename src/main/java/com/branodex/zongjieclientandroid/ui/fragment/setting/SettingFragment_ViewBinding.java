/*
 * Binds the settings screen's views onto a SettingFragment's fields and sends clicks on twelve row
 * containers to the fragment's single onViewClicked handler; unbind undoes all of it. The
 * constructor looks up each view by id inside the given source view, stores it in the fragment,
 * and for clickable rows also keeps its own reference and attaches a listener. Two of those rows,
 * my order and my coupon, have no fragment field and are reached only through this object. The
 * constructor must run before unbind, and unbind may run only once, because it clears target and a
 * second call throws.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how unbind detects a repeated
   * call.
   */
  private SettingFragment target;

  /**
   * Each clickable row is kept here, separate from the fragment's fields, so unbind can still
   * detach its listener after nulling those fields.
   */
  private View clHeaderView;
  private View clTaskView;
  private View clNotificationView;
  private View clStudyLevelView;
  private View clPassportView;
  private View clFeedbackView;
  private View clUpgradeView;
  private View clLogoutView;
  private View clPlayDownloadView;
  private View clV5chatView;
  /**
   * These two rows are bound only for clicks, so these references are the sole handle on them for
   * later listener removal.
   */
  private View clMyOrderView;
  private View clMyCouponView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Reused for every clickable row: one lookup feeds both the typed fragment field and the
    // listener registration.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", LinearLayout.class);
    // The description string names both the field and the method, so a failed lookup reports both
    // uses of the id.
    view = Utils.findRequiredView(source, R.id.cl_header, "field 'clHeader' and method 'onViewClicked'");
    target.clHeader = Utils.castView(view, R.id.cl_header, "field 'clHeader'", ConstraintLayout.class);
    clHeaderView = view;
    // All rows share one handler, so onViewClicked must tell rows apart by clickedView's id; the
    // debouncing base class filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_my_task, "field 'clTask' and method 'onViewClicked'");
    target.clTask = Utils.castView(view, R.id.cl_my_task, "field 'clTask'", ConstraintLayout.class);
    clTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_notification, "field 'clNotification' and method 'onViewClicked'");
    target.clNotification = Utils.castView(view, R.id.cl_notification, "field 'clNotification'", ConstraintLayout.class);
    clNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_study_level, "field 'clStudyLevel' and method 'onViewClicked'");
    target.clStudyLevel = Utils.castView(view, R.id.cl_study_level, "field 'clStudyLevel'", ConstraintLayout.class);
    clStudyLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_passport, "field 'clPassport' and method 'onViewClicked'");
    target.clPassport = Utils.castView(view, R.id.cl_passport, "field 'clPassport'", ConstraintLayout.class);
    clPassportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_feedback, "field 'clFeedback' and method 'onViewClicked'");
    target.clFeedback = Utils.castView(view, R.id.cl_feedback, "field 'clFeedback'", ConstraintLayout.class);
    clFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The icons and labels are only bound as typed fields and get no click handling; taps on them
    // reach the enclosing row container.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.ivNotification = Utils.findRequiredViewAsType(source, R.id.iv_notification, "field 'ivNotification'", ImageView.class);
    target.ivStudyLevel = Utils.findRequiredViewAsType(source, R.id.iv_study_level, "field 'ivStudyLevel'", ImageView.class);
    target.ivPassport = Utils.findRequiredViewAsType(source, R.id.iv_passport, "field 'ivPassport'", ImageView.class);
    target.ivFeedback = Utils.findRequiredViewAsType(source, R.id.iv_feedback, "field 'ivFeedback'", ImageView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.ivUpgrade = Utils.findRequiredViewAsType(source, R.id.iv_upgrade, "field 'ivUpgrade'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cl_upgrade, "field 'clUpgrade' and method 'onViewClicked'");
    target.clUpgrade = Utils.castView(view, R.id.cl_upgrade, "field 'clUpgrade'", ConstraintLayout.class);
    clUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivLogout = Utils.findRequiredViewAsType(source, R.id.iv_logout, "field 'ivLogout'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cl_logout, "field 'clLogout' and method 'onViewClicked'");
    target.clLogout = Utils.castView(view, R.id.cl_logout, "field 'clLogout'", ConstraintLayout.class);
    clLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'tvUpgrade'", TextView.class);
    target.ivPlayDownload = Utils.findRequiredViewAsType(source, R.id.iv_play_download, "field 'ivPlayDownload'", ImageView.class);
    target.tvPlayDownload = Utils.findRequiredViewAsType(source, R.id.tv_play_download, "field 'tvPlayDownload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_play_download, "field 'clPlayDownload' and method 'onViewClicked'");
    target.clPlayDownload = Utils.castView(view, R.id.cl_play_download, "field 'clPlayDownload'", ConstraintLayout.class);
    clPlayDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivV5chat = Utils.findRequiredViewAsType(source, R.id.iv_v5chat, "field 'ivV5chat'", ImageView.class);
    target.tvV5chat = Utils.findRequiredViewAsType(source, R.id.tv_v5chat, "field 'tvV5chat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_v5chat, "field 'clV5chat' and method 'onViewClicked'");
    target.clV5chat = Utils.castView(view, R.id.cl_v5chat, "field 'clV5chat'", ConstraintLayout.class);
    clV5chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound for the click only: there is no castView and no fragment field, so the fragment can't
    // reach this row directly.
    view = Utils.findRequiredView(source, R.id.cl_my_order, "method 'onViewClicked'");
    clMyOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_my_coupon, "method 'onViewClicked'");
    clMyCouponView = view;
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
    // The target is copied to a local and the field cleared before any other work, so a second
    // unbind call fails at the null check instead of running the clearing again.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view hierarchy, so
    // those views can be released while the fragment itself lives on.
    target.toolbar = null;
    target.flContainer = null;
    target.clHeader = null;
    target.clTask = null;
    target.clNotification = null;
    target.clStudyLevel = null;
    target.clPassport = null;
    target.clFeedback = null;
    target.ivHeader = null;
    target.ivNotification = null;
    target.ivStudyLevel = null;
    target.ivPassport = null;
    target.ivFeedback = null;
    target.tvHeader = null;
    target.ivUpgrade = null;
    target.clUpgrade = null;
    target.ivLogout = null;
    target.clLogout = null;
    target.tvUpgrade = null;
    target.ivPlayDownload = null;
    target.tvPlayDownload = null;
    target.clPlayDownload = null;
    target.ivV5chat = null;
    target.tvV5chat = null;
    target.clV5chat = null;

    // The anonymous listeners capture the fragment, so each row's listener is removed to stop the
    // views from keeping the fragment reachable; the row reference is then cleared too.
    clHeaderView.setOnClickListener(null);
    clHeaderView = null;
    clTaskView.setOnClickListener(null);
    clTaskView = null;
    clNotificationView.setOnClickListener(null);
    clNotificationView = null;
    clStudyLevelView.setOnClickListener(null);
    clStudyLevelView = null;
    clPassportView.setOnClickListener(null);
    clPassportView = null;
    clFeedbackView.setOnClickListener(null);
    clFeedbackView = null;
    clUpgradeView.setOnClickListener(null);
    clUpgradeView = null;
    clLogoutView.setOnClickListener(null);
    clLogoutView = null;
    clPlayDownloadView.setOnClickListener(null);
    clPlayDownloadView = null;
    clV5chatView.setOnClickListener(null);
    clV5chatView = null;
    // These two rows are cleared like the rest even though the fragment never held them, because
    // their listeners capture the fragment all the same.
    clMyOrderView.setOnClickListener(null);
    clMyOrderView = null;
    clMyCouponView.setOnClickListener(null);
    clMyCouponView = null;
  }
}
