/*
 * Binds the group-info fragment's views to its fields and releases them again. The constructor
 * looks up each required view by ID in the given root and stores it, cast, into the fragment.
 * unbind drops the fragment reference and nulls every field so the views can be released; it may
 * run only once.
 */
package com.branodex.zongjieclientandroid.ui.fragment.answer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class AnswerGroupInfoFragment_ViewBinding implements Unbinder {
  private AnswerGroupInfoFragment target;

  @UiThread
  public AnswerGroupInfoFragment_ViewBinding(AnswerGroupInfoFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.group_name_content, "field 'tvGroupName'", TextView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.group_id_content, "field 'tvGroupId'", TextView.class);
    target.tvGroupAnnouncement = Utils.findRequiredViewAsType(source, R.id.group_announcement_value, "field 'tvGroupAnnouncement'", TextView.class);
    target.mUserGridview = Utils.findRequiredViewAsType(source, R.id.member_gridview, "field 'mUserGridview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerGroupInfoFragment target = this.target;
    // A second unbind finds the reference already null and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvGroupName = null;
    target.tvGroupId = null;
    target.tvGroupAnnouncement = null;
    target. mUserGridview = null;
  }
}
