/*
 * Connects ErrorEditNoteActivity's fields to views found under a root view, checking each one's
 * type by class where a type is given. The tag row, the question add button and the answer add
 * button all share one click method, onViewClicked. That method has to tell them apart by view id.
 * Each of these three views is also stored locally so unbind can detach its listener. unbind nulls
 * every field on the activity and then the local references, and throws if called twice.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.branodex.zongjieclientandroid.R;

public class ErrorEditNoteActivity_ViewBinding implements Unbinder {
    private ErrorEditNoteActivity target;

    /**
     * Local copies of the three clickable views; the activity's own fields are nulled first in
     * unbind, so these are what is left to clear listeners from.
     */
    private View viewLlTag;
    private View viewAnswerAddBtn;
    private View viewQuestionAddBtn;

    @UiThread
    public ErrorEditNoteActivity_ViewBinding(ErrorEditNoteActivity target) {
        // Searches from the window's decor view, so every id must exist somewhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ErrorEditNoteActivity_ViewBinding(final ErrorEditNoteActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        View view;
        // The description string names both the field and the method; it only labels the view in
        // the failure message when the id is missing.
        view = Utils.findRequiredView(source, R.id.ll_tag, "field 'btnTag' and method 'onViewClicked'");
        target.btnTag = view;
        viewLlTag = view;
        // Debounced, so fast repeated taps on the tag row reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTagSelect = Utils.findRequiredViewAsType(source, R.id.tv_tag_select, "field 'tvTagSelect'", TextView.class);
        target.tvTagAdd = Utils.findRequiredViewAsType(source, R.id.tv_tag_add, "field 'tvTagAdd'", TextView.class);
        target.questionContainer = Utils.findRequiredViewAsType(source, R.id.ll_question_container, "field 'questionContainer'", LinearLayout.class);
        target.answerContainer = Utils.findRequiredViewAsType(source, R.id.ll_answer_container, "field 'answerContainer'", LinearLayout.class);
        // The question add button is bound in the same pattern as the tag row and shares
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.question_add_btn, "field 'questionAddBtn' and method 'onViewClicked'");
        target.questionAddBtn = view;
        viewQuestionAddBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvAddQues = Utils.findRequiredViewAsType(source, R.id.tv_add_ques, "field 'tvAddQues'", TextView.class);
        // The answer add button is bound the same way, again sharing onViewClicked.
        view = Utils.findRequiredView(source, R.id.answer_add_btn, "field 'answerAddBtn' and method 'onViewClicked'");
        target.answerAddBtn = view;
        viewAnswerAddBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'etNote'", EditText.class);
        // rlProgress and submitStatusView are bound as plain View, with no type check, because
        // only their visibility is needed.
        target.rlProgress = Utils.findRequiredView(source, R.id.rl_progress, "field 'rlProgress'");
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.pbUpload = Utils.findRequiredViewAsType(source, R.id.pb_upload, "field 'pbUpload'", NumberProgressBar.class);
        target.submitStatusView = Utils.findRequiredView(source, R.id.submit_status_view, "field 'submitStatusView'");
        target.ivStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'ivStatusIcon'", ImageView.class);
        target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'tvStatusText'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
        target.btnSecond = Utils.findRequiredViewAsType(source, R.id.btn_second, "field 'btnSecond'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ErrorEditNoteActivity target = this.target;
        // Reading target into a local first lets the method clear this.target before nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rightTv = null;
        target.btnTag = null;
        target.tvTagSelect = null;
        target.tvTagAdd = null;
        target.questionContainer = null;
        target.answerContainer = null;
        target.questionAddBtn = null;
        target.tvAddQues = null;
        target.answerAddBtn = null;
        target.etNote = null;
        target.rlProgress = null;
        target.tvProgress = null;
        target.pbUpload = null;
        target.submitStatusView = null;
        target.ivStatusIcon = null;
        target.tvStatusText = null;
        target.btnBack = null;
        target.btnSecond = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // activity through the anonymous listeners.
        viewLlTag.setOnClickListener(null);
        viewLlTag = null;
        viewQuestionAddBtn.setOnClickListener(null);
        viewQuestionAddBtn = null;
        viewAnswerAddBtn.setOnClickListener(null);
        viewAnswerAddBtn = null;
    }
}
