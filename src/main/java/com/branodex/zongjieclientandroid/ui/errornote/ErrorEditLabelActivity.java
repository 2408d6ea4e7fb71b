/*
 * Shows the user's error-note labels as tappable tags, highlights the one whose id arrived in the
 * intent, and hands a newly picked label back to the caller. onCreate reads the id into mLabelId,
 * and getData fetches the list, which resetLabelList draws into the wrap container. The click
 * handler and resetTagStatus later read each tag's label back from its view. Tapping a different
 * tag stores it, restyles the tags, returns the label as JSON under "label" with RESULT_OK and
 * finishes. The add button opens a name dialog: a non-empty name goes to createTag, whose success
 * closes the dialog and reloads the list.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.ErrorLabel;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorLabelResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.dialog.ZJErrorTagDialog;
import com.branodex.zongjieclientandroid.ui.view.ZjWrapView;

import java.util.List;

public class ErrorEditLabelActivity extends AbsBindViewActivity {
    /**
     * Intent extra key for the id of the label to highlight; if it is absent the id stays 0.
     */
    public static final String EXTRA_LABEL_ID = "extra_label_id";
    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.label_container) protected ZjWrapView labelContainer;
    @BindView(R.id.rl_progress) protected View progressView;

    /**
     * Held so createTag's success callback can dismiss the dialog it came from; reset to null
     * afterwards.
     */
    private ZJErrorTagDialog mCreateDialog;

    /**
     * Label whose id equals mLabelId, set while drawing or on a tap; this object is what gets
     * serialized into the result.
     */
    private ErrorLabel mSelectLabel;
    /**
     * Id of the highlighted label. 0 highlights nothing unless a server label really has id 0.
     */
    private int mLabelId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_label;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null) {
            mLabelId = getIntent().getIntExtra(EXTRA_LABEL_ID,0);
        }
        initTitle();
        // The list is drawn from the request callback, so the container is filled only after the
        // response arrives.
        getData();
        labelContainer.setMargin(DisplayUtils.dipToPx(this,10.0F));
    }

    private void initTitle() {
        setTitle(toolbar,R.string.error_label);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.tv_tag_add})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_tag_add) {
            mCreateDialog = new ZJErrorTagDialog();
            mCreateDialog.setOnDoneListener(new ZJErrorTagDialog.OnDoneListener() {
                @Override
                public void onDone(String name) {
                    if (!TextUtils.isEmpty(name)) {
                        createTag(name);
                    }
                }
            });
            mCreateDialog.show(getSupportFragmentManager(),"");
        }
    }


    /**
     * Fetches the full label list and redraws it through resetLabelList. A null response leaves
     * the current tags as they are, and errors go to the shared handler. Called at start and again
     * after every successful createTag, so a new tag shows up in the list.
     */
    private void getData(){
        NetworkManager.getInstance().getQuestionNoteService()
                .getLabelList().enqueue(new MyCallback<ErrorLabelResponse>(ErrorEditLabelActivity.this) {
            @Override
            public void onSucc(ErrorLabelResponse response) {
                if (response != null) {
                    resetLabelList(response.data);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                handleDefaultRquestError(errorCode,msg);
            }
        });
    }

    /**
     * Shows the progress overlay while the create request runs. On success it toasts, dismisses
     * and drops the dialog, hides the overlay and reloads the list. On error only the overlay is
     * hidden, so the dialog stays open with the typed name.
     */
    private void createTag(final String name){
        progressView.setVisibility(View.VISIBLE);
        NetworkManager.getInstance().getQuestionNoteService().createTag(name)
                .enqueue(new MyCallback<BaseResponse>(ErrorEditLabelActivity.this) {
                    @Override
                    public void onSucc(BaseResponse response) {
                        //添加成功
                        ToastManager.getInstance(ErrorEditLabelActivity.this).showText("添加标签成功");
                        mCreateDialog.dismiss();
                        mCreateDialog = null;
                        progressView.setVisibility(View.GONE);
                        getData();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        handleDefaultRquestError(errorCode,msg);
                        progressView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the container and inflates one tag view per label, styling a label as selected when
     * its labelId equals mLabelId. Example: mLabelId 5 with labels 3, 5, 7 highlights only 5 and
     * sets mSelectLabel to it. If no label matches, mSelectLabel keeps whatever it held before.
     * Each view carries its ErrorLabel as its tag, which the click handler and resetTagStatus read
     * back.
     */
    private void resetLabelList(List<ErrorLabel> labelList) {
        labelContainer.removeAllViews();
        for (ErrorLabel label : labelList) {
            View labelView = LayoutInflater.from(this).inflate(R.layout.error_source_tag, null);
            TextView tvTag = labelView.findViewById(R.id.tv_tag);
            if (label.labelId == mLabelId) {
                mSelectLabel = label;
                tvTag.setBackgroundResource(R.drawable.error_tag_select_bg);
                tvTag.setTextColor(getResources().getColor(R.color.color_ff6d41));
            } else {
                tvTag.setBackgroundResource(R.drawable.error_tag_normal_bg);
                tvTag.setTextColor(getResources().getColor(R.color.c666));
            }
            tvTag.setText(label.content);
            labelView.setTag(label);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof ErrorLabel) {
                        ErrorLabel label = (ErrorLabel) v.getTag();
                        // Tapping the already-selected tag does nothing and the screen stays open.
                        // Only a different label produces a result.
                        if (mLabelId != label.labelId) {
                            mLabelId = label.labelId;
                            mSelectLabel = label;
                            resetTagStatus();
                            Intent intent = new Intent();
                            // The caller gets the whole label as Gson JSON under the key "label",
                            // not just its id.
                            intent.putExtra("label",new Gson().toJson(mSelectLabel));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                }
            });
            labelContainer.addView(labelView);
        }
    }

    /**
     * Walks every child of the container and restyles it. The child whose tagged label id equals
     * mSelectLabel's id is highlighted, and every other child gets the normal style. Children
     * without an ErrorLabel tag are set to normal only when they contain a tv_tag view.
     */
    private void resetTagStatus() {
        for (int j=0; j<labelContainer.getChildCount(); j++) {
            View labelView = labelContainer.getChildAt(j);
            TextView tvTag = labelView.findViewById(R.id.tv_tag);
            if (labelView.getTag() != null && labelView.getTag() instanceof ErrorLabel) {
                ErrorLabel label = (ErrorLabel) labelView.getTag();
                if ((mSelectLabel != null && label.labelId == mSelectLabel.labelId)) {
                    tvTag.setBackgroundResource(R.drawable.error_tag_select_bg);
                    tvTag.setTextColor(getResources().getColor(R.color.color_ff6d41));
                } else {
                    tvTag.setBackgroundResource(R.drawable.error_tag_normal_bg);
                    tvTag.setTextColor(getResources().getColor(R.color.c666));
                }
            }else {
                if (tvTag != null) {
                    tvTag.setBackgroundResource(R.drawable.error_tag_normal_bg);
                    tvTag.setTextColor(getResources().getColor(R.color.c666));
                }
            }
        }
    }
}
