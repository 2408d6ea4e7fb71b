/*
 * Fills and clears the view fields of QuestionAdapter.ViewHolder. The constructor looks up each
 * view by id in the row layout and stores it on the holder, and unbind sets every one of those
 * fields back to null.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branodex.zongjieclientandroid.R;

public class QuestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionAdapter.ViewHolder target;

  @UiThread
  public QuestionAdapter$ViewHolder_ViewBinding(QuestionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of the wrong class for the typed lookups,
    // fails the binding with an exception that names the field.
    target.identityTv = Utils.findRequiredViewAsType(source, R.id.identity, "field 'identityTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTv'", TextView.class);
    target.questionNum = Utils.findRequiredViewAsType(source, R.id.question_num, "field 'questionNum'", TextView.class);
    target.dividLine = Utils.findRequiredView(source, R.id.divider, "field 'dividLine'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.msgMainLayout = Utils.findRequiredView(source, R.id.msg_main_layout, "field 'msgMainLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAdapter.ViewHolder target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.identityTv = null;
    target.nameTv = null;
    target.contentTv = null;
    target.questionNum = null;
    target.dividLine = null;
    target.emptyView = null;
    target.msgMainLayout = null;
  }
}
