/*
 * Lets the user choose what a wrong-question printout includes and its order, stored as JSON in
 * shared preferences, such as {"print_content":"1,0,0","print_order":1}. onCreate loads the stored
 * string or builds that default, and parseJsonData turns it into three booleans. setBtnStatus then
 * draws each option from those booleans. Every option tap flips a boolean, redraws its button and
 * writes composeJsonData's output back at once. The save button writes the same string again and
 * shows a toast. In print_content the second and third 0/1 flags are answer analysis and tags; the
 * first is always written as 1 and never read.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorPrintSetActivity extends AbsBindViewActivity {

    private static LogUtils logger = LogUtils.withTag(ErrorPrintSetActivity.class.getSimpleName());

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.tv_answer)
    protected TextView mTvAnswer;
    @BindView(R.id.tv_tag)
    protected TextView mTvTag;//题目标签
    @BindView(R.id.tv_order_asc)
    protected TextView mTvOrderAsc;//正序
    @BindView(R.id.tv_order_desc)
    protected TextView mTvOrderDesc;//倒序

    /**
     * These defaults (no answer, no tag, ascending) stay in force whenever the stored setting
     * can't be parsed.
     */
    private boolean mPrintAnswer = false;//打印答案解析
    private boolean mPrintTag = false;//打印标签
    private boolean mIsAsc = true;//正序 或 倒序
    //{"print_content":"1,0,0","print_order":1}
    private JSONObject mSettingJson;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_print_set;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        String data = SpUtil.getString(SpUtil.SP_ERROR_PRINT_SETTING);
        // An empty or missing preference value gets the default object, which parseJsonData then
        // reads like a stored one.
        if (TextUtils.isEmpty(data)) {//默认数据 {"print_content":"1,0,0","print_order":1} 表示 打印题目，不打印答案解析、标签，正序打印
            mSettingJson = new JSONObject();
            try {
                mSettingJson.put("print_content", "1,0,0");
                mSettingJson.put("print_order", 1);
                parseJsonData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A malformed stored string throws before assignment, so mSettingJson stays null,
                // parseJsonData is skipped and the field defaults are shown.
                mSettingJson = new JSONObject(data);
                parseJsonData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //设置按钮状态
        setBtnStatus(mTvAnswer, mPrintAnswer);
        setBtnStatus(mTvTag, mPrintTag);
        setBtnStatus(mTvOrderAsc, mIsAsc);
        // Ascending and descending are drawn as opposites of one boolean, so exactly one of the
        // two appears selected.
        setBtnStatus(mTvOrderDesc, !mIsAsc);

    }

    private void initTitle() {
        setTitle(toolbar, R.string.print_set);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tv_answer, R.id.tv_tag,
            R.id.tv_order_asc, R.id.tv_order_desc, R.id.btn_save})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_answer:
                // Toggles rather than sets, so repeated taps alternate the option; each change is
                // saved immediately, without waiting for the save button.
                mPrintAnswer = !mPrintAnswer;
                setBtnStatus(mTvAnswer, mPrintAnswer);
                SpUtil.saveString(SpUtil.SP_ERROR_PRINT_SETTING, composeJsonData().toString());
                //save data
                break;
            case R.id.tv_tag:
                //save data
                mPrintTag = !mPrintTag;
                setBtnStatus(mTvTag, mPrintTag);
                SpUtil.saveString(SpUtil.SP_ERROR_PRINT_SETTING, composeJsonData().toString());
                break;
            case R.id.tv_order_asc:
                //save data
                mIsAsc = true;
                setBtnStatus(mTvOrderAsc, true);
                setBtnStatus(mTvOrderDesc, false);
                SpUtil.saveString(SpUtil.SP_ERROR_PRINT_SETTING, composeJsonData().toString());
                break;
            case R.id.tv_order_desc:
                //save data
                mIsAsc = false;
                setBtnStatus(mTvOrderAsc, false);
                setBtnStatus(mTvOrderDesc, true);
                SpUtil.saveString(SpUtil.SP_ERROR_PRINT_SETTING, composeJsonData().toString());
                break;
            case R.id.btn_save:
                // Save writes the same string the option taps already wrote; its visible effect is
                // the log line and the toast.
                String msg = composeJsonData().toString();
                logger.info("save string:" + msg);
                SpUtil.saveString(SpUtil.SP_ERROR_PRINT_SETTING, msg);
                ToastManager.getInstance(this).showText("保存成功");
                break;
            default:
                break;
        }
    }

    private void parseJsonData() {
        if (mSettingJson == null) {
            return;
        }
        // optString yields an empty string for a missing key, which skips the flag parsing and
        // leaves the two content booleans unchanged.
        String print_content = mSettingJson.optString("print_content");
        if (!TextUtils.isEmpty(print_content)) {
            String[] str = print_content.split(",");
            // Fewer than three parts also leaves them unchanged; for "1,1,0", answer becomes true
            // and tag false, and the first part is ignored.
            if (str.length >= 3) {
                mPrintAnswer = str[1].equals("1");
                mPrintTag = str[2].equals("1");
            }
        }
        // optInt gives 0 when the key is missing, so only an explicit 1 means ascending; for
        // example, print_order 0 or absent means descending.
        mIsAsc = mSettingJson.optInt("print_order") == 1;
    }

    private JSONObject composeJsonData() {
        StringBuilder sb = new StringBuilder();
        // For example, answer on, tag off and ascending give print_content "1,1,0" and print_order
        // 1.
        sb.append("1").append(",").append(mPrintAnswer ? 1 : 0).append(",").append(mPrintTag ? 1 : 0);
        int order = mIsAsc ? 1 : 0;
        JSONObject json = new JSONObject();
        try {
            json.put("print_content", sb.toString());
            json.put("print_order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * The selected and normal states differ in text color and background drawable; the view's own
     * selected state is not touched.
     */
    private void setBtnStatus(TextView tv, boolean selected) {
        if (selected) {
            tv.setTextColor(getResources().getColor(R.color.color_ff6d41));
            tv.setBackgroundResource(R.drawable.error_tag_select_bg);
        } else {
            tv.setTextColor(getResources().getColor(R.color.c666));
            tv.setBackgroundResource(R.drawable.error_tag_normal_bg);
        }
    }

}
