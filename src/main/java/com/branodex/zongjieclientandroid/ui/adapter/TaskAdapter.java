/*
 * Binds each Task to a feed row whose layout depends on item.status: 0 shows the signed-in user's
 * pending submission with modify and delete buttons, 1 shows the teacher's review (avatar,
 * comment, voice clip, score digits), and any other value shows the user's submission without
 * buttons. displayTaskPic lays out up to nine thumbnails in three rows of three, sized from the
 * screen width measured once in the constructor. setTaskScore turns the mark into up to three
 * digit images chosen through getNumberResId.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.Task;
import com.branodex.zongjieclientandroid.model.TeacherInfo;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.voice.VoiceManager;
import com.branodex.zongjieclientandroid.voice.VoicePlayer;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Kept only to reach the application context for VoicePlayer; when it is null the voice button
     * icon is left as it was.
     */
    private Activity mActivity;
    private int screenWidth;
    /**
     * Side length in pixels of each square thumbnail, fixed at construction and applied to all
     * nine image views on every bind.
     */
    private int imageItemWH;

    public TaskAdapter(Activity activity, int layoutResId, @Nullable List<Task> data) {
        super(layoutResId, data);

        this.mActivity = activity;
        this.screenWidth = DisplayUtils.getScreenWidth(activity);
        // Screen width minus four 15dp gaps (both edges and the two gaps between columns), split
        // across three columns; for example, a 1080px screen where 15dp is 45px gives (1080 - 180)
        // / 3 = 300px.
        this.imageItemWH = (this.screenWidth - (DisplayUtils.dipToPx(AzjApp.getInstance().getApplicationContext(), 15.0F) * 4)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, Task item) {

        // Every branch sets the visibility of the status label, judge block, mark row, note and
        // button bar, because a recycled row keeps whatever the previous item left on screen.
        if (item.status == 0) {
            UserInfo mUserInfo = UserModel.getInstance().getUserInfo();
            // The avatar is drawn rounded, with the small round avatar as placeholder; the last
            // argument is passed straight to loadRoundImage.
            GlideImageLoader.create((ImageView) helper.getView(R.id.info_icon)).loadRoundImage(mUserInfo.getAvatarUrl(), R.drawable.global_round_avatar_small, 3);

            helper.setText(R.id.info_name, mUserInfo.getNickname());
            helper.setText(R.id.task_time, item.submitTime);

            helper.setText(R.id.task_status, R.string.waiting_judge);
            helper.setVisible(R.id.task_status, true);
            helper.getView(R.id.cl_teacher_judge).setVisibility(View.GONE);
            helper.getView(R.id.ll_task_mark).setVisibility(View.GONE);

            helper.getView(R.id.cl_task_content).setBackgroundColor(AzjApp.getInstance().getResources().getColor(R.color.white));

            TextView textView = helper.getView(R.id.tv_task_note);
            // An empty note hides the text view rather than showing a blank line.
            if (TextUtils.isEmpty(item.contentText)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(item.contentText);
                textView.setVisibility(View.VISIBLE);
            }
            displayTaskPic(item.contentPic, helper);
            helper.getView(R.id.cl_operate_btn).setVisibility(View.VISIBLE);
            // Clicks on modify and delete are reported through the adapter's child-click listener,
            // and they are registered only for pending tasks.
            helper.addOnClickListener(R.id.btn_modify).addOnClickListener(R.id.btn_delete);

        } else if (item.status == 1) {
            TeacherInfo teacherInfo = item.teacherInfo;
            // A missing teacher falls back to an empty avatar URL and name, so the placeholder
            // image and a blank name are shown.
            String avatar = teacherInfo == null ? "" : teacherInfo.getAvatar();
            String name = teacherInfo == null ? "" : teacherInfo.getName();
            GlideImageLoader.create((ImageView) helper.getView(R.id.info_icon)).loadRoundImage(avatar, R.drawable.global_round_avatar_small, 3);

            helper.setText(R.id.info_name, name);
            helper.setText(R.id.task_time, item.submitTime);

            helper.setVisible(R.id.task_status, false);
            helper.getView(R.id.cl_teacher_judge).setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(item.commentText)) {
                helper.setText(R.id.tv_teacher_comment, "");
            } else {
                helper.setText(R.id.tv_teacher_comment, item.commentText);
            }
            // The voice row appears only when a voice reference is present; its length is followed
            // by a double-quote mark, so 12 displays as 12".
            if (!TextUtils.isEmpty(item.commentVoice)) {
                helper.setText(R.id.tv_radio_time_length, item.commentVoiceLength + "\"");
                helper.getView(R.id.rl_play_radio).setVisibility(View.VISIBLE);
                if (mActivity != null) {
                    // The button shows pause only when the player is running and its current clip
                    // is this item's voice URL as resolved by VoiceManager; otherwise it shows
                    // play.
                    if (VoicePlayer.getInstance(mActivity.getApplicationContext()).isPlaying() && VoicePlayer.getInstance(mActivity.getApplicationContext()).isCurrentPlay(VoiceManager.getInstance().getVoiceUrl(item.commentVoice))) {
                        helper.setImageResource(R.id.btn_voice, R.drawable.task_voice_pause);
                    } else {
                        helper.setImageResource(R.id.btn_voice, R.drawable.task_voice_play);
                    }
                }
            } else {
                helper.getView(R.id.rl_play_radio).setVisibility(View.GONE);
            }
            // The score digits are set before the mark row is made visible.
            setTaskScore((ImageView) helper.getView(R.id.task_score_bai), (ImageView) helper.getView(R.id.task_score_shi), (ImageView) helper.getView(R.id.task_score_ge), item.mark);
            helper.getView(R.id.ll_task_mark).setVisibility(View.VISIBLE);
            // Reviewed tasks use the global background colour instead of white, setting them apart
            // from unreviewed ones.
            helper.getView(R.id.cl_task_content).setBackgroundColor(AzjApp.getInstance().getResources().getColor(R.color.global_bg_color));

            UserInfo mUserInfo = UserModel.getInstance().getUserInfo();

            TextView textView = helper.getView(R.id.tv_task_note);
            if (TextUtils.isEmpty(item.contentText)) {
                // In the reviewed state the note stays visible even when it is empty, showing just
                // the nickname and a colon.
                textView.setText(mUserInfo.getNickname() + ":");
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText(mUserInfo.getNickname() + ":" + item.contentText);
                textView.setVisibility(View.VISIBLE);
            }
            // The teacher's comment pictures take the place of the user's pictures whenever there
            // are any.
            if (TextUtils.isEmpty(item.commentPic)) {
                displayTaskPic(item.contentPic, helper);
            } else {
                displayTaskPic(item.commentPic, helper);
            }
            helper.getView(R.id.cl_operate_btn).setVisibility(View.GONE);
            // Only the voice row is clickable here; the operate buttons are hidden.
            helper.addOnClickListener(R.id.rl_play_radio);

        } else {
            UserInfo mUserInfo = UserModel.getInstance().getUserInfo();
            GlideImageLoader.create((ImageView) helper.getView(R.id.info_icon)).loadRoundImage(mUserInfo.getAvatarUrl(), R.drawable.global_round_avatar_small, 3);

            helper.setText(R.id.info_name, mUserInfo.getNickname());
            helper.setText(R.id.task_time, item.submitTime);

            helper.setVisible(R.id.task_status, false);
            helper.getView(R.id.cl_teacher_judge).setVisibility(View.GONE);
            helper.getView(R.id.ll_task_mark).setVisibility(View.GONE);

            helper.getView(R.id.cl_task_content).setBackgroundColor(AzjApp.getInstance().getResources().getColor(R.color.white));

            TextView textView = helper.getView(R.id.tv_task_note);
            if (TextUtils.isEmpty(item.contentText)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(item.contentText);
                textView.setVisibility(View.VISIBLE);
            }
            displayTaskPic(item.contentPic, helper);
            helper.getView(R.id.cl_operate_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Hides all thumbnails and rows, then reveals one image per comma-separated URL in pic and the
     * row holding it; a null or empty pic leaves the grid fully hidden.
     */
    private void displayTaskPic(String pic, BaseViewHolder helper) {
        ImageView[] imageViews = new ImageView[]{
                helper.getView(R.id.img1),
                helper.getView(R.id.img2),
                helper.getView(R.id.img3),
                helper.getView(R.id.img4),
                helper.getView(R.id.img5),
                helper.getView(R.id.img6),
                helper.getView(R.id.img7),
                helper.getView(R.id.img8),
                helper.getView(R.id.img9)};
        helper.getView(R.id.ll_pic_first).setVisibility(View.GONE);
        helper.getView(R.id.ll_pic_second).setVisibility(View.GONE);
        helper.getView(R.id.ll_pic_third).setVisibility(View.GONE);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);

            // The size is reapplied on each bind, before any image is loaded.
            imageViews[i].getLayoutParams().width = this.imageItemWH;
            imageViews[i].getLayoutParams().height = this.imageItemWH;
        }
        if (!TextUtils.isEmpty(pic)) {
            String[] temp = pic.split(",");
            // Rows open at indices 0, 3 and 6; for example, four URLs fill img1 to img4 and show
            // the first and second rows.
            for (int i = 0; i < temp.length; i++) {
                // Each URL gets a fixed suffix appended before loading.
                GlideImageLoader.create(imageViews[i]).load(temp[i] + "!twidth100");
                imageViews[i].setVisibility(View.VISIBLE);
                if (i == 0) {
                    helper.getView(R.id.ll_pic_first).setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    helper.getView(R.id.ll_pic_second).setVisibility(View.VISIBLE);
                }
                if (i == 6) {
                    helper.getView(R.id.ll_pic_third).setVisibility(View.VISIBLE);
                }
            }
        }
        // All nine image listeners are registered, whether or not the image is visible.
        helper.addOnClickListener(R.id.img1)
                .addOnClickListener(R.id.img2)
                .addOnClickListener(R.id.img3)
                .addOnClickListener(R.id.img4)
                .addOnClickListener(R.id.img5)
                .addOnClickListener(R.id.img6)
                .addOnClickListener(R.id.img7)
                .addOnClickListener(R.id.img8)
                .addOnClickListener(R.id.img9);
    }

    /**
     * Clamps the mark to 0..100 and fills the hundreds, tens and ones digit views.
     */
    private void setTaskScore(ImageView task_score_bai, ImageView task_score_shi, ImageView task_score_ge, int mark) {
        if (mark > 100) {
            mark = 100;
        }
        if (mark < 0) {
            mark = 0;
        }
        // For 85 this gives g=5, s=8, b=0, so tens and ones are shown and hundreds is hidden; for
        // 100 all three show 1, 0, 0.
        int g = mark % 10;
        int s = mark / 10 % 10;
        int b = mark / 100;
        if (mark > 99) {//bai
            task_score_bai.setImageResource(getNumberResId(b));
            task_score_bai.setVisibility(View.VISIBLE);
        } else {
            task_score_bai.setVisibility(View.GONE);
        }
        if (mark > 9) {//shi
            task_score_shi.setImageResource(getNumberResId(s));
            task_score_shi.setVisibility(View.VISIBLE);
        } else {
            // Here the mark is below 10, so b is 0 and the tens view is hidden, leaving a single
            // digit.
            task_score_shi.setVisibility((b > 0) ? View.VISIBLE : View.GONE);
        }

        // The ones digit is always shown, so a mark of 0 displays as 0.
        task_score_ge.setImageResource(getNumberResId(g));
        task_score_ge.setVisibility(View.VISIBLE);

    }

    /**
     * Maps a digit 0..9 to its score image; any other value returns 0.
     */
    private int getNumberResId(int number) {
        int rl = 0;
        switch (number) {
            case 0:
                rl = R.drawable.score_diy_0;
                break;
            case 1:
                rl = R.drawable.score_diy_1;
                break;
            case 2:
                rl = R.drawable.score_diy_2;
                break;
            case 3:
                rl = R.drawable.score_diy_3;
                break;
            case 4:
                rl = R.drawable.score_diy_4;
                break;
            case 5:
                rl = R.drawable.score_diy_5;
                break;
            case 6:
                rl = R.drawable.score_diy_6;
                break;
            case 7:
                rl = R.drawable.score_diy_7;
                break;
            case 8:
                rl = R.drawable.score_diy_8;
                break;
            case 9:
                rl = R.drawable.score_diy_9;
                break;
        }
        return rl;
    }
}
