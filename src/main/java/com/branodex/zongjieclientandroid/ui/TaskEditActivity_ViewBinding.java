/*
 * Connects TaskEditActivity's view fields to the views in its layout and later clears them. The
 * constructor looks up each id under the source view, by default the window's decor view, and
 * stores the typed view in the matching field. unbind sets every field back to null and forgets
 * the target, so a second call fails.
 */
package com.branodex.zongjieclientandroid.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class TaskEditActivity_ViewBinding implements Unbinder {
  private TaskEditActivity target;

  @UiThread
  public TaskEditActivity_ViewBinding(TaskEditActivity target) {
    // Searches the whole window, so the content view must already be set; onCreate binds after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskEditActivity_ViewBinding(TaskEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name appears in the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etTaskRemark = Utils.findRequiredViewAsType(source, R.id.et_task_remark, "field 'etTaskRemark'", EditText.class);
    target.rvSelectPicture = Utils.findRequiredViewAsType(source, R.id.rv_select_picture, "field 'rvSelectPicture'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_submit, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    // Fields typed as plain View need no cast.
    target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
    target.submitStatusView = Utils.findRequiredView(source, R.id.submit_status_view, "field 'submitStatusView'");
    target.ivStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'ivStatusIcon'", ImageView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'tvStatusText'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
    target.btnSecond = Utils.findRequiredViewAsType(source, R.id.btn_second, "field 'btnSecond'", TextView.class);
    target.taskGuideView = Utils.findRequiredView(source, R.id.cc_task_guide, "field 'taskGuideView'");
    target.btnGuide = Utils.findRequiredViewAsType(source, R.id.guide_bottom, "field 'btnGuide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskEditActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etTaskRemark = null;
    target.rvSelectPicture = null;
    target.progressBar = null;
    target.tvProgress = null;
    target.rlProgress = null;
    target.submitStatusView = null;
    target.ivStatusIcon = null;
    target.tvStatusText = null;
    target.btnBack = null;
    target.btnSecond = null;
    target.taskGuideView = null;
    target.btnGuide = null;
  }
}
