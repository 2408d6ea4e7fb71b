/*
 * Binds the offline-cache play screen's views to fields of PlayOfflineCacheActivity and routes
 * clicks on three views to its edit, tv_delete and back methods. The two-argument constructor
 * looks up each view by id under a root view, stores it on the activity, and keeps the clickable
 * ones in private fields. unbind later nulls the activity's fields and detaches those listeners.
 * Construction must come before unbind, and unbind may run only once.
 */
package com.branodex.zongjieclientandroid.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class PlayOfflineCacheActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which also marks the binding as already cleared.
   */
  private PlayOfflineCacheActivity target;

  private View viewTvEditor;

  private View viewBtnDelete;

  private View viewIvBack;

  @UiThread
  public PlayOfflineCacheActivity_ViewBinding(PlayOfflineCacheActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayOfflineCacheActivity_ViewBinding(final PlayOfflineCacheActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException naming the quoted field if the id is
    // absent, so a layout missing one of these views fails here rather than later with a
    // NullPointerException.
    target.lv_playList = Utils.findRequiredViewAsType(source, R.id.lv_playList, "field 'lv_playList'", ListView.class);
    target.bottom_menu_layout = Utils.findRequiredView(source, R.id.bottom_menu_layout, "field 'bottom_menu_layout'");
    // tv_editor is both a field and a click target: the view is found once, cast to TextView, and
    // also kept in viewTvEditor so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_editor, "field 'tv_editor' and method 'edit'");
    target.tv_editor = Utils.castView(view, R.id.tv_editor, "field 'tv_editor'", TextView.class);
    viewTvEditor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    target.cb_select_all = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'cb_select_all'", CheckBox.class);
    target.rlEditor = Utils.findRequiredViewAsType(source, R.id.rl_editor_s, "field 'rlEditor'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'tv_delete' and method 'tv_delete'");
    target.tv_delete = Utils.castView(view, R.id.btn_delete, "field 'tv_delete'", TextView.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_delete();
      }
    });
    target.pb_delete = Utils.findRequiredViewAsType(source, R.id.pb_delete, "field 'pb_delete'", ProgressBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // iv_back is bound only for its click and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayOfflineCacheActivity target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_playList = null;
    target.bottom_menu_layout = null;
    target.tv_editor = null;
    target.cb_select_all = null;
    target.rlEditor = null;
    target.tv_delete = null;
    target.pb_delete = null;
    target.emptyView = null;

    // The listeners reach the activity through target; clearing them drops that reference from
    // views that may outlive the binding.
    viewTvEditor.setOnClickListener(null);
    viewTvEditor = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
