/*
 * Shows error items as fixed-width cards in a two-column grid, with an optional add card, a
 * thumbnail, a tag label and right/wrong counts, and keeps a selection for edit mode. The
 * selection lives in mSelectList and is matched by noteId rather than object identity, so a fresh
 * copy of an item still shows as selected. Checkbox changes call taggleSelect, which enforces
 * mSelectMax, redraws every row and then notifies onSelectCallback; taggleSelectAll does the same
 * for the whole data set. setEdit only stores the flag, so checkboxes appear or hide on the next
 * redraw.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.AlyUploadModel;
import com.branodex.zongjieclientandroid.model.ErrorItem;

import java.util.ArrayList;
import java.util.List;

public class ErrorListAdapter extends BaseQuickAdapter<ErrorItem, BaseViewHolder> {
    private Activity mActivity;
    private int screenWidth;
    private int imageItemWH;
    private boolean edit = false;
    /**
     * Zero or less means no limit; a positive value caps the selection size in taggleSelect.
     */
    private int mSelectMax = 0;

    public interface OnSelectCallback {
        void onChange();
    }

    private OnSelectCallback onSelectCallback;

    public void setOnSelectCallback(OnSelectCallback callback) {
        this.onSelectCallback = callback;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public void setSelectMax(int mSelectMax) {
        this.mSelectMax = mSelectMax;
    }

    /**
     * This list is returned as is by getSelectList, so a caller holding it sees later toggles and
     * clears.
     */
    private List<ErrorItem> mSelectList = new ArrayList<>();

    public ErrorListAdapter(Activity activity, int layoutResId, @Nullable List<ErrorItem> data) {
        super(layoutResId, data);
        mActivity = activity;
        screenWidth = DisplayUtils.getScreenWidth(mActivity);
        // Two cards per row with three 15dp gaps (left, middle, right): on a 1080px-wide screen at
        // 3x density, 15dp is 45px, so each card side is (1080 - 135) / 2 = 472px.
        imageItemWH = (screenWidth - DisplayUtils.dipToPx(AzjApp.getInstance().getApplicationContext(), 15.0F) * 3) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ErrorItem item) {
        // Items with isAdd set are drawn as the add card, and only its square size is set.
        if (item.isAdd) {
            helper.getView(R.id.ll_add_ques).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_ques_item).setVisibility(View.GONE);
            helper.getView(R.id.ll_add_ques).getLayoutParams().width = imageItemWH;
            helper.getView(R.id.ll_add_ques).getLayoutParams().height = imageItemWH;

        } else {
            helper.getView(R.id.ll_add_ques).setVisibility(View.GONE);
            helper.getView(R.id.ll_ques_item).setVisibility(View.VISIBLE);
            // The card width and the square thumbnail area follow imageItemWH; the card's height
            // is left to its layout.
            helper.getView(R.id.ll_ques_item).getLayoutParams().width = imageItemWH;
            helper.getView(R.id.fl_thumb).getLayoutParams().width = imageItemWH;
            helper.getView(R.id.fl_thumb).getLayoutParams().height = imageItemWH;
            helper.getView(R.id.iv_ques_frame).getLayoutParams().width = imageItemWH;
            helper.getView(R.id.iv_ques_frame).getLayoutParams().height = imageItemWH;

            // Only the first image becomes the thumbnail. A full address gets !twidth400 appended,
            // and a key goes through getThumbUrlByKey with width 400. A missing contentPic leaves
            // thumbUrl empty, and the default image is shown.
            String thumbUrl = "";
            if (!TextUtils.isEmpty(item.contentPic)) {
                String[] contentPic = item.contentPic.split(",");
                // A value made only of commas, such as ",", splits into an empty array, which this
                // check guards against.
                if (contentPic.length > 0) {
                    if (contentPic[0].startsWith("http")) {
                        thumbUrl = contentPic[0] + "!twidth400";
                    } else {
                        thumbUrl = AlyUploadModel.getInstance().getThumbUrlByKey(contentPic[0], 400);
                    }
                }
            }
            if (TextUtils.isEmpty(thumbUrl)) {
                ((ImageView) helper.getView(R.id.iv_ques_thumb)).setImageResource(R.drawable.ease_default_image);
            } else {
                GlideImageLoader.create(((ImageView) helper.getView(R.id.iv_ques_thumb))).load(thumbUrl);
            }

            if (!TextUtils.isEmpty(item.tagContent)) {
                helper.setText(R.id.tv_ques_label, item.tagContent);
                helper.getView(R.id.tv_ques_label).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_ques_label).setVisibility(View.GONE);
            }

            helper.setText(R.id.tv_question_right, "对 " + item.rightTimes);
            helper.setText(R.id.tv_question_wrong, "错 " + item.wrongTimes);


            if (edit) {
                helper.getView(R.id.cb_select).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.cb_select).setVisibility(View.GONE);
            }
            ((CheckBox) helper.getView(R.id.cb_select)).setTag(item);
            ((CheckBox) helper.getView(R.id.cb_select)).setOnCheckedChangeListener(null);

            if (indexInList(mSelectList, item) != -1) {
                ((CheckBox) helper.getView(R.id.cb_select)).setChecked(true);
            } else {
                ((CheckBox) helper.getView(R.id.cb_select)).setChecked(false);
            }

            ((CheckBox) helper.getView(R.id.cb_select)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getTag() != null && (buttonView.getTag() instanceof ErrorItem)) {
                        taggleSelect((ErrorItem) (buttonView.getTag()));
                    }
                }
            });
        }
    }

    /**
     * Linear search by noteId that returns the first match's position or -1; each bind and each
     * toggle runs it once over the selection.
     */
    private int indexInList(List<ErrorItem> list, ErrorItem item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).noteId == item.noteId) {
                return i;
            }
        }
        return -1;
    }

    public void taggleSelectAll(boolean bSelectAll) {
        // Selecting all copies every item in getData() into the selection, without applying
        // mSelectMax; deselecting empties it. In both cases the rows redraw and the callback
        // fires.
        if (bSelectAll) {
            mSelectList.clear();
            mSelectList.addAll(getData());
        } else {
            mSelectList.clear();
        }
        notifyDataSetChanged();

        if (onSelectCallback != null) {
            onSelectCallback.onChange();
        }
    }

    public List<ErrorItem> getSelectList() {
        return mSelectList;
    }

    /**
     * Removes the item if its noteId is already selected. Otherwise it adds the item unless the
     * limit is reached; at the limit a toast states the limit and the selection stays unchanged.
     * With mSelectMax 3 and three items selected, a fourth tap shows the toast, and
     * notifyDataSetChanged rebinds that checkbox back to unchecked.
     */
    public void taggleSelect(ErrorItem item) {
        int i = indexInList(mSelectList, item);
        if (i != -1) {
            mSelectList.remove(i);
        } else {
            if (mSelectMax > 0 && mSelectList.size() >= mSelectMax) {
                ToastManager.getInstance(mActivity).showText("最多选择" + mSelectMax + "道题");
            } else {
                mSelectList.add(item);
            }
        }
        notifyDataSetChanged();

        if (onSelectCallback != null) {
            onSelectCallback.onChange();
        }
    }

    /**
     * Clears the selection without redrawing or calling onSelectCallback, so rows keep showing
     * checks until the next redraw.
     */
    public void resetDeleteList() {
        mSelectList.clear();
    }
}
