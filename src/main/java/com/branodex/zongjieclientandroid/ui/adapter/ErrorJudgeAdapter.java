/*
 * Binds each ErrorItem to a row that shows its question images, its answer images when there are
 * any, its right and wrong counts, and a two-choice judgement marker. Each image entry is either a
 * full address, which is loaded as is, or a storage key, which AlyUploadModel turns into an
 * address. Tapping an image opens PreviewActivity with that single image. Taps on the judge-wrong
 * and judge-right areas go out through the adapter's item-child click listener. The markers only
 * reflect item.judgeRet the next time the row is bound.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.imageselector.entry.Image;
import com.branodex.branodex_base.ui.preview.PreviewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.AlyUploadModel;
import com.branodex.zongjieclientandroid.model.ErrorItem;

import java.util.ArrayList;
import java.util.List;

public class ErrorJudgeAdapter extends BaseQuickAdapter<ErrorItem, BaseViewHolder> {
    private Activity mActivity;
    private int screenWidth;
    private int imageItemWH;
    private List<Integer> mJudgeList = new ArrayList<>();

    public ErrorJudgeAdapter(Activity activity, int layoutResId, @Nullable List<ErrorItem> data) {
        super(layoutResId, data);
        mActivity = activity;
        mJudgeList.clear();
        // mData is the base class's list built from data; the loop puts one -1 into mJudgeList for
        // each item present at construction.
        for (int i = 0; i < mData.size(); i++) {
            mJudgeList.add(-1);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ErrorItem item) {
        LinearLayout llQuestionContainer = helper.getView(R.id.ll_question_container);
        // Rows are recycled, so the container is emptied before this item's images are added;
        // otherwise images from an earlier item would pile up.
        llQuestionContainer.removeAllViews();
        // contentPic is a comma-separated list and must be non-null here, unlike answerPic, which
        // is checked below; "a,b" gives two image views.
        String[] questionPics = item.contentPic.split(",");
        for (int i = 0; i < questionPics.length; i++) {
            String s = questionPics[i];
            // The view is inflated with no parent, so the container supplies default layout params
            // when the view is added.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_error_note_img, null);
            ImageView ivImage = view.findViewById(R.id.iv_image);
            ImageView ivDelete = view.findViewById(R.id.iv_delete);
            // The delete badge in the shared image layout is hidden because this row only displays
            // images.
            ivDelete.setVisibility(View.GONE);
            // Entries starting with http are used directly; any other entry is treated as a key
            // and resolved through AlyUploadModel.
            if (s.startsWith("http")) {
                GlideImageLoader.create(ivImage).load(s);
            } else {
                GlideImageLoader.create(ivImage).load(AlyUploadModel.getInstance().getUrlByKey(s));
            }
            // The raw entry is stored as the tag so the click handler can rebuild the preview
            // address from it.
            view.setTag(s);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && (v.getTag() instanceof String)) {
                        ArrayList<Image> list = new ArrayList<>();
                        list.add(new Image(AlyUploadModel.getInstance().getUrlByKey((String) v.getTag()), System.currentTimeMillis(), ""));
                        // The preview opens at index 0 of a one-image list.
                        PreviewActivity.start(mActivity, list, true, 0);
                    }
                }
            });
            llQuestionContainer.addView(view);
        }

        LinearLayout llAnswerContainer = helper.getView(R.id.ll_answer_container);
        llAnswerContainer.removeAllViews();
        // When answerPic is null or empty, the whole answer section is hidden rather than showing
        // an empty container.
        if (!TextUtils.isEmpty(item.answerPic)) {
            String[] answerPics = item.answerPic.split(",");
            for (int i = 0; i < answerPics.length; i++) {
                String s = answerPics[i];
                View view = LayoutInflater.from(mActivity).inflate(R.layout.item_error_note_img, null);
                ImageView ivImage = view.findViewById(R.id.iv_image);
                ImageView ivDelete = view.findViewById(R.id.iv_delete);
                ivDelete.setVisibility(View.GONE);
                if (s.startsWith("http")) {
                    GlideImageLoader.create(ivImage).load(s);
                } else {
                    GlideImageLoader.create(ivImage).load(AlyUploadModel.getInstance().getUrlByKey(s));
                }
                view.setTag(s);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null && (v.getTag() instanceof String)) {
                            ArrayList<Image> list = new ArrayList<>();
                            list.add(new Image(AlyUploadModel.getInstance().getUrlByKey((String) v.getTag()), System.currentTimeMillis(), ""));
                            PreviewActivity.start(mActivity, list, true, 0);
                        }
                    }
                });
                llAnswerContainer.addView(view);
            }
            helper.getView(R.id.ll_answer).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_answer).setVisibility(View.GONE);
        }

        // Each count follows a single character meaning right or wrong; for example, rightTimes 3
        // shows as 对3.
        helper.setText(R.id.tv_question_right, "对" + item.rightTimes);
        helper.setText(R.id.tv_question_wrong, "错" + item.wrongTimes);

        // Taps on these two areas are reported to the adapter's item-child click listener and are
        // not handled here.
        helper.addOnClickListener(R.id.ll_judge_wrong).addOnClickListener(R.id.ll_judge_right);
        // judgeRet 1 selects the right marker, 0 selects the wrong marker, and any other value
        // clears both. Every branch sets both images because a recycled row keeps the previous
        // item's images.
        if (item.judgeRet == 1) {
            helper.setImageResource(R.id.iv_judge_wrong, R.drawable.error_checkbox_normal);
            helper.setImageResource(R.id.iv_judge_right, R.drawable.error_checkbox_select);
        } else if (item.judgeRet == 0) {
            helper.setImageResource(R.id.iv_judge_wrong, R.drawable.error_checkbox_select);
            helper.setImageResource(R.id.iv_judge_right, R.drawable.error_checkbox_normal);
        } else {
            helper.setImageResource(R.id.iv_judge_wrong, R.drawable.error_checkbox_normal);
            helper.setImageResource(R.id.iv_judge_right, R.drawable.error_checkbox_normal);
        }
    }
}
