/*
 * Grade picker dialog that sorts a list of Grade objects from the caller into two button groups:
 * ids 7 to 9 go in the junior container and ids 10 and up go in the super container, while lower
 * ids are dropped. setGradeList must be called before the content view is built, because
 * initContentView reads the list only then. Each button carries its Grade as its tag. Clicks pass
 * that Grade to the OnGradeClickListener, and setCurrentGrade restyles the existing buttons
 * without rebuilding them. Cancel events are passed on to an optional listener.
 */
package com.branodex.zongjieclientandroid.ui.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.Grade;
import com.branodex.zongjieclientandroid.ui.view.ZjWrapView;

import java.util.List;

public class ZJGradeDialog extends ZJBaseDialog implements View.OnClickListener {
    private ZjWrapView juniorContainer;
    private ZjWrapView superContainer;
    private TextView juniorTitle;
    private TextView superTitle;
    private List<Grade> mGradeList;
    /**
     * Id of the highlighted grade. The default 0 matches no button, since only ids 7 and above get
     * one.
     */
    private int mGid = 0;
    private OnGradeClickListener mGradeClickListener;
    /** dialog被取消时的监听 **/
    private OnCancelListener mOnCancelListener;

    @Override
    protected void initContentView(View v) {
        juniorContainer = v.findViewById(R.id.grade_junior_container);
        superContainer = v.findViewById(R.id.grade_super_container);
        juniorTitle = v.findViewById(R.id.junior_title);
        superTitle = v.findViewById(R.id.super_title);

        // Both containers are cleared before filling, so they hold only the buttons built here.
        juniorContainer.removeAllViews();
        superContainer.removeAllViews();
        int width = DisplayUtils.dipToPx(getContext(), 90.0F);
        int height = DisplayUtils.dipToPx(getContext(), 32.0F);
        // A null list leaves both containers empty, so both titles are hidden below.
        if (mGradeList != null) {
            for (int i = 0, size = mGradeList.size(); i < size; i++) {
                Grade grade = mGradeList.get(i);
                // 初中，grade 7----9
                if (grade.id >= 7 && grade.id <= 9) {
                    TextView childView = new TextView(getContext());
                    childView.setText(grade.name);
                    childView.setTag(grade);
                    childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    childView.setGravity(Gravity.CENTER);
                    // A grade whose id equals mGid starts out selected; for example, mGid 8
                    // highlights the button for grade id 8.
                    setGradeStatus(childView, grade.id == mGid);
                    childView.setOnClickListener(this);
                    juniorContainer.addView(childView, width, height);
                }
                // 高中，grade 10 以上
                else if (grade.id >= 10) {
                    TextView childView = new TextView(getContext());
                    childView.setText(grade.name);
                    childView.setTag(grade);
                    childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    childView.setGravity(Gravity.CENTER);
                    setGradeStatus(childView, grade.id == mGid);
                    childView.setOnClickListener(this);
                    superContainer.addView(childView, width, height);
                }
            }
        }

        //标题的显示与隐藏
        juniorTitle.setVisibility(juniorContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // A group with no buttons hides its title with GONE so it takes no space; for example, a
        // list holding only ids 10 to 12 hides the junior title.
        superTitle.setVisibility(superContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** 记录年级数据 **/
    public void setGradeList(List<Grade> gradeList) {
        mGradeList = gradeList;
    }

    /**
     * Safe to call before or after the view exists. Before, the id is applied when the buttons are
     * built. After, notifyDataChanged restyles them in place.
     */
    public void setCurrentGrade(int gradeId) {
        mGid = gradeId;
        notifyDataChanged();
    }

    /**
     * Compares each button's tagged Grade id with mGid and restyles the button to match. The null
     * checks make this do nothing before initContentView has run, and children that are not
     * TextViews are skipped.
     */
    public void notifyDataChanged() {
        if (juniorContainer != null) {
            int size = juniorContainer.getChildCount();
            for (int i = 0; i < size; i++) {
                View childView = juniorContainer.getChildAt(i);
                if (!(childView instanceof TextView)) {
                    continue;
                }
                TextView gradeView = (TextView) childView;
                Grade grade = (Grade) gradeView.getTag();
                setGradeStatus(gradeView, grade.id == mGid);
            }
        }
        if (superContainer != null) {
            int size = superContainer.getChildCount();
            for (int i = 0; i < size; i++) {
                View childView = superContainer.getChildAt(i);
                if (!(childView instanceof TextView)) {
                    continue;
                }
                TextView gradeView = (TextView) childView;
                Grade grade = (Grade) gradeView.getTag();
                setGradeStatus(gradeView, grade.id == mGid);
            }
        }
    }

    /**
     * A selected button gets white text on the selected drawable; any other button gets the c666
     * color on the normal drawable.
     */
    private void setGradeStatus(TextView gradeView, boolean selected) {
        if (selected) {
            gradeView.setTextColor(gradeView.getResources().getColor(R.color.white));
            gradeView.setBackgroundResource(R.drawable.grade_select_selected);
        } else {
            gradeView.setTextColor(gradeView.getResources().getColor(R.color.c666));
            gradeView.setBackgroundResource(R.drawable.grade_select_normal);
        }
    }

    public void setOnGradeClickListener(OnGradeClickListener mGradeClickListener) {
        this.mGradeClickListener = mGradeClickListener;
    }

    public void setOnCancelListener(OnCancelListener mOnCancelListener){
        this.mOnCancelListener = mOnCancelListener;
    }

    /**
     * The Grade comes from the tag set when the button was built. A click does not change mGid or
     * any styling by itself; callers must call setCurrentGrade to move the highlight. With no
     * listener, a click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mGradeClickListener != null) {
            Grade grade = (Grade) v.getTag();
            mGradeClickListener.onClick(grade);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mOnCancelListener != null){
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    protected int addContentLayout() {
        // Supplies the grade list layout that the base class inflates into ll_content.
        return R.layout.dialog_grade_list;
    }

    public interface OnGradeClickListener {
        void onClick(Grade grade);
    }
}
