/*
 * Lets a user create or edit an error note for a course: a tag label, question images, answer
 * images and free text. The launch intent supplies a course id, an optional note id, a mode and a
 * label as JSON. In edit mode the note detail is loaded from the server, and the screen stays
 * read-only until the toolbar button sets mIsEdit. Images come back from a capture screen as local
 * paths and are kept in lists alongside size strings. On submit, local paths are uploaded first;
 * then each image list and size list is joined with commas and sent to a create or update call,
 * and a status panel offers to continue, retry or leave.
 */
package com.branodex.zongjieclientandroid.ui.errornote;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.Gson;
import com.zj.camerafilter.CaptureActivity;
import com.zj.camerafilter.helper.PermissionUtils;
import com.branodex.branodex_base.ui.preview.PreviewActivity;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.AlyUploadModel;
import com.branodex.zongjieclientandroid.model.ErrorItem;
import com.branodex.zongjieclientandroid.model.ErrorLabel;
import com.branodex.zongjieclientandroid.model.UploadEntity;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteDetailResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorEditNoteActivity extends AbsBindViewActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.right_tv)
    protected TextView rightTv;
    @BindView(R.id.ll_tag)
    protected View btnTag;
    @BindView(R.id.tv_tag_add)
    protected TextView tvTagAdd;
    @BindView(R.id.tv_tag_select)
    protected TextView tvTagSelect;
    @BindView(R.id.ll_question_container)
    protected LinearLayout questionContainer;
    @BindView(R.id.question_add_btn)
    protected View questionAddBtn;
    @BindView(R.id.tv_add_ques)
    protected TextView tvAddQues;
    @BindView(R.id.ll_answer_container)
    protected LinearLayout answerContainer;
    @BindView(R.id.answer_add_btn)
    protected View answerAddBtn;
    @BindView(R.id.et_note)
    EditText etNote;
    /**
     * Progress overlay shown while images upload; it is hidden when the upload fails or its
     * results do not line up, and when a create or update call returns.
     */
    @BindView(R.id.rl_progress)
    View rlProgress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    /**
     * Upload percentage bar, made visible by the first progress callback and hidden again once the
     * upload completes.
     */
    @BindView(R.id.pb_upload)
    NumberProgressBar pbUpload;

    @BindView(R.id.status_icon)
    ImageView ivStatusIcon;
    @BindView(R.id.status_text)
    TextView tvStatusText;
    @BindView(R.id.btn_second)
    TextView btnSecond;
    @BindView(R.id.btn_back)
    TextView btnBack;
    /**
     * Result panel shown after a submit attempt; showStatusView rewires its two buttons each time
     * it is shown, so earlier listeners are replaced.
     */
    @BindView(R.id.submit_status_view)
    View submitStatusView;

    private LogUtils logger = LogUtils.withTag(ErrorEditNoteActivity.class.getSimpleName());

    /**
     * Intent extra keys read in onCreate; EXTRA_LABEL carries an ErrorLabel serialized by Gson, in
     * the form the continue button in showStatusView builds.
     */
    public static String EXTRA_COURSE_ID = "extra_course_id";
    public static String EXTRA_NOTE_ID = "extra_note_id";
    public static String EXTRA_MODE = "extra_mode";
    public static String EXTRA_LABEL = "extra_label";

    /**
     * Request codes keep the results apart in onActivityResult; REQ_QUESTION and REQ_ANSWER also
     * pass through gotoCameraFilter, so each captured path lands in the matching list.
     */
    private static final int REQ_LABEL = 101;
    protected static final int REQ_QUESTION = 102;
    protected static final int REQ_ANSWER = 103;

    /**
     * Zero means the extra was absent; a zero course id closes the screen, and the note id is used
     * for loading details and for updates.
     */
    private int mCourseId;
    private int mNoteId;

    private ErrorLabel mLabel;
    /**
     * Each image entry is either a local file path (contains "/") or an uploaded key; the size
     * list at the same index holds a "width||height" string from the upload or server, or a single
     * space for a fresh capture.
     */
    private ArrayList<String> mQuestionList = new ArrayList<>();
    private ArrayList<String> mQuestionSizeList = new ArrayList<>();
    private ArrayList<String> mAnswerList = new ArrayList<>();
    private ArrayList<String> mAnswerSizeList = new ArrayList<>();

    /**
     * MODE_NORMAL creates a new note, and MODE_EDIT loads and updates the note named by mNoteId.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    private int mMode = MODE_NORMAL;

    /**
     * Meaningful only in MODE_EDIT: the toolbar button sets it to true, and a successful update
     * sets it back to false, returning the screen to read-only.
     */
    private boolean mIsEdit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_edit_note;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to 0 for the ids and to MODE_NORMAL for the mode.
        if(getIntent() != null){
            mCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
            mNoteId = getIntent().getIntExtra(EXTRA_NOTE_ID, 0);
            mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_NORMAL);

            String label = getIntent().getStringExtra(EXTRA_LABEL);

            // The label JSON is parsed only when it is non-empty, so mLabel stays null otherwise.
            if(!TextUtils.isEmpty(label)){
                mLabel = new Gson().fromJson(label, ErrorLabel.class);
            }
        }

        // A missing course id closes the screen in either mode; the return stops any setup or
        // network call from running on a finishing activity.
        if(mCourseId == 0){
            logger.error("course id is 0 , so finish.");
            finish();
            return;
        }

        initTitle();
        // With a null label this shows the add prompt instead of a selected tag.
        setLabel(mLabel);

        // Only edit mode fetches existing content, and getData itself skips the call when the note
        // id is zero.
        if(mMode == MODE_EDIT){
            getData();
        }
    }

    private void initTitle() {
        setTitle(toolbar, R.string.error_note);

        toolbar.setNavigationIcon(R.drawable.global_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The toolbar text is edit only for an edit-mode screen that is not yet editing; for
        // example, a new note or an edit-mode screen already editing shows save.
        rightTv.setText(!mIsEdit && mMode == MODE_EDIT ? R.string.edit : R.string.save);
        rightTv.setVisibility(View.VISIBLE);

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the first tap only unlocks editing and refreshes the views; a later
                // tap submits. Normal mode submits on every tap.
                if(mMode == MODE_EDIT){
                    if(mIsEdit){
                        submitData();
                    } else{
                        mIsEdit = true;
                        refreshEditUI();
                    }
                } else{
                    submitData();
                }
            }
        });
    }

    @OnClick({
            R.id.ll_tag,
            R.id.question_add_btn,
            R.id.answer_add_btn
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_tag:
                // The tag picker opens only when the note may be changed, and it receives the
                // current label id when a label is set.
                if(mMode == MODE_NORMAL || (mMode == MODE_EDIT && mIsEdit)) {
                    Intent intent = new Intent(ErrorEditNoteActivity.this, ErrorEditLabelActivity.class);
                    if (mLabel != null){
                        intent.putExtra("extra_label_id", mLabel.labelId);
                    }
                    startActivityForResult(intent, REQ_LABEL);
                }
                break;
            case R.id.question_add_btn:
                // Both add buttons share the camera flow, and the request code decides which list
                // the captured image joins.
                gotoCameraFilter(REQ_QUESTION);
                break;
            case R.id.answer_add_btn:
                gotoCameraFilter(REQ_ANSWER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked on its own, and an empty or missing extra leaves the
        // current state untouched.
        if(requestCode == REQ_LABEL && resultCode == Activity.RESULT_OK && data != null){
            String labelStr = data.getStringExtra("label");
            if(!TextUtils.isEmpty(labelStr)){
                ErrorLabel label = new Gson().fromJson(labelStr, ErrorLabel.class);
                setLabel(label);
            }
        }

        if(requestCode == REQ_QUESTION && resultCode == Activity.RESULT_OK && data != null){
            String imgPath = data.getStringExtra("img_path");

            if(!TextUtils.isEmpty(imgPath)){
                mQuestionList.add(imgPath);
                // A single-space placeholder keeps the size list the same length as the image
                // list; on submit, the upload's width||height replaces it for this local path.
                mQuestionSizeList.add(" ");
                refreshQuestionUI();
            }
        }

        if(requestCode == REQ_ANSWER && resultCode == Activity.RESULT_OK && data != null){
            String imgPath = data.getStringExtra("img_path");

            if(!TextUtils.isEmpty(imgPath)){
                mAnswerList.add(imgPath);
                mAnswerSizeList.add(" ");
                // Each accepted answer capture triggers a full rebuild of the answer views.
                refreshAnswerUI();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates the tag views and stores the label that submitData requires and that submitNote
     * sends as labelId.
     */
    private void setLabel(ErrorLabel label){
        if(label == null){
            tvTagSelect.setVisibility(View.GONE);
            tvTagAdd.setVisibility(View.VISIBLE);
        } else {
            tvTagSelect.setVisibility(View.VISIBLE);
            tvTagSelect.setText(label.content);
            tvTagAdd.setVisibility(View.GONE);
        }

        mLabel = label;
    }

    /**
     * 跳转至相机界面。需要读写sd卡和camera权限。先检测然后再跳转
     */
    protected void gotoCameraFilter(int requestCode) {
        // From API 23 on, permissions are checked at runtime, one per tap: camera first, then
        // storage. After a request the method returns without launching, and the capture screen
        // opens on a later tap once both are granted. Older versions launch directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA});
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestMissingPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, requestCode);
            }
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    private void refreshQuestionUI(){
        // Rebuilds every image view from mQuestionList, so it must run after each change to that
        // list.
        questionContainer.removeAllViews();

        for(int i = 0; i < mQuestionList.size(); i++) {
            final String question = mQuestionList.get(i);

            View questionView = LayoutInflater.from(ErrorEditNoteActivity.this).inflate(R.layout.item_error_note_img, null, false);

            ImageView ivImg = questionView.findViewById(R.id.iv_image);

            ImageView ivDelete = questionView.findViewById(R.id.iv_delete);

            // The tag holds the path, so the delete handler finds the entry by value and removes
            // the first matching path.
            ivDelete.setTag(question);

            // Delete icons show only while an edit-mode screen is editing; in normal mode they
            // stay hidden.
            if(mMode == MODE_EDIT && mIsEdit){
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getTag() != null && view.getTag() instanceof String){
                        for(int i = 0; i < mQuestionList.size(); i++){
                            String s = mQuestionList.get(i);

                            if(s.equals(view.getTag())){
                                // The size entry at the same index, when there is one, is
                                // removed so both question lists stay aligned.
                                mQuestionList.remove(i);
                                if(i < mQuestionSizeList.size()){
                                    mQuestionSizeList.remove(i);
                                }
                                break;
                            }
                        }

                        // Rebuilding after removal also updates the add button for the new count.
                        refreshQuestionUI();
                    }
                }
            });

            // Uploaded keys are resolved to a URL through AlyUploadModel, while local paths load
            // from disk with a default placeholder drawable.
            if(isNetUrl(question)){
                GlideImageLoader.create(ivImg).load(AlyUploadModel.getInstance().getUrlByKey(question));
            } else {
                GlideImageLoader.create(ivImg).loadLocalImage(question, R.drawable.ease_default_image);
            }

            questionView.setTag(question);

            questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getTag() != null && view.getTag() instanceof String){
                        ArrayList<Image> images = new ArrayList<>();

                        String path = (String) view.getTag();

                        // The preview gets a single image with the resolved URL or the local path,
                        // and the current time as its timestamp.
                        String url = isNetUrl(path) ? AlyUploadModel.getInstance().getUrlByKey(path) : path;

                        images.add(new Image(url, System.currentTimeMillis(), ""));

                        PreviewActivity.start(ErrorEditNoteActivity.this, images, true, 0);
                    }

                }
            });

            questionContainer.addView(questionView);
        }

        // The add button caps the list at three images; for example, 0 images shows add_question,
        // 1 or 2 show the "more" text, and 3 hide the button. An edit-mode screen that is not
        // editing hides it regardless of count.
        if(mMode == MODE_EDIT){
            if(mIsEdit){
                if(mQuestionList.size() < 3){
                    if(mQuestionList.size() < 1) {
                        tvAddQues.setText(R.string.add_question);
                    } else {
                        tvAddQues.setText(R.string.error_note_ques_btn_more_one);
                    }
                    questionAddBtn.setVisibility(View.VISIBLE);
                } else {
                    questionAddBtn.setVisibility(View.GONE);
                }
            } else {
                questionAddBtn.setVisibility(View.GONE);
            }
        } else {
            if(mQuestionList.size() < 3){
                if(mQuestionList.size() < 1) {
                    tvAddQues.setText(R.string.add_question);
                } else {
                    tvAddQues.setText(R.string.error_note_ques_btn_more_one);
                }
                questionAddBtn.setVisibility(View.VISIBLE);
            } else {
                questionAddBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Mirrors refreshQuestionUI for answer images, with the same delete and preview wiring and a
     * cap of three, but without changing the button text.
     */
    private void refreshAnswerUI(){
        answerContainer.removeAllViews();

        for(int i = 0; i < mAnswerList.size(); i++) {
            final String answer = mAnswerList.get(i);

            View answerView = LayoutInflater.from(ErrorEditNoteActivity.this).inflate(R.layout.item_error_note_img, null, false);

            ImageView ivImg = answerView.findViewById(R.id.iv_image);

            ImageView ivDelete = answerView.findViewById(R.id.iv_delete);

            ivDelete.setTag(answer);

            if(mMode == MODE_EDIT && mIsEdit){
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getTag() != null && view.getTag() instanceof String){
                        for(int i = 0; i < mAnswerList.size(); i++){
                            String s = mAnswerList.get(i);

                            if(s.equals(view.getTag())){
                                // The size entry is removed only when both answer lists are the
                                // same length, so index i is known to be valid for the size list
                                // too.
                                if(mAnswerList.size() == mAnswerSizeList.size()){
                                    mAnswerSizeList.remove(i);
                                }
                                mAnswerList.remove(i);
                                break;
                            }
                        }

                        refreshAnswerUI();
                    }
                }
            });

            if(isNetUrl(answer)){
                GlideImageLoader.create(ivImg).load(AlyUploadModel.getInstance().getUrlByKey(answer));
            } else {
                GlideImageLoader.create(ivImg).loadLocalImage(answer, R.drawable.ease_default_image);
            }

            answerView.setTag(answer);

            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getTag() != null && view.getTag() instanceof String){
                        ArrayList<Image> images = new ArrayList<>();

                        String path = (String) view.getTag();

                        String url = isNetUrl(path) ? AlyUploadModel.getInstance().getUrlByKey(path) : path;

                        images.add(new Image(url, System.currentTimeMillis(), ""));
                        PreviewActivity.start(ErrorEditNoteActivity.this, images, true, 0);
                    }
                }
            });

            answerContainer.addView(answerView);
        }

        // Shows the answer add button only while fewer than three answers exist and the note is
        // editable.
        if(mMode == MODE_EDIT){
            if(mIsEdit){
                if(mAnswerList.size() < 3) {
                    answerAddBtn.setVisibility(View.VISIBLE);
                } else {
                    answerAddBtn.setVisibility(View.GONE);
                }
            } else {
                answerAddBtn.setVisibility(View.GONE);
            }
        } else {
            if(mAnswerList.size() < 3) {
                answerAddBtn.setVisibility(View.VISIBLE);
            } else {
                answerAddBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks run in order, label first and then at least one question image, each showing a toast
     * and returning before anything is uploaded.
     */
    private void submitData(){
        if(mLabel == null){
            ToastManager.getInstance(ErrorEditNoteActivity.this).showText("请选择标签");
            return;
        }

        if(mQuestionList.isEmpty()){
            ToastManager.getInstance(ErrorEditNoteActivity.this).showText("题目不能为空");
            return;
        }

        // The text is captured once as a final value, so the asynchronous upload callbacks send
        // what was typed at the moment of the tap.
        final String content = etNote.getText().toString();

        List<String> needUploadFileList = new ArrayList<>();

        // Questions are collected before answers; this order matters because upload results are
        // later matched back to paths by position.
        for(String path : mQuestionList){
            if(!isNetUrl(path)){
                needUploadFileList.add(path);
            }
        }

        for(String path : mAnswerList){
            if(!isNetUrl(path)){
                needUploadFileList.add(path);
            }
        }

        // When every entry is already an uploaded key, the stored keys and sizes are joined with
        // commas and sent without uploading.
        if(needUploadFileList.size() == 0){
            StringBuilder contentPic = new StringBuilder();
            StringBuilder answerPic = new StringBuilder();
            StringBuilder contentSize = new StringBuilder();
            StringBuilder answerSize = new StringBuilder();

            for(int i = 0; i < mQuestionList.size(); i++){
                contentPic.append(mQuestionList.get(i));

                if(i != mQuestionList.size() -1){
                    contentPic.append(",");
                }
            }

            for(int i = 0; i < mAnswerList.size(); i++){
                answerPic.append(mAnswerList.get(i));

                if(i != mAnswerList.size() - 1){
                    answerPic.append(",");
                }
            }

            // Size strings are joined as stored, so placeholders and server values pass through
            // unchanged.
            for(int i = 0; i < mQuestionSizeList.size(); i++){
                contentSize.append(mQuestionSizeList.get(i));

                if(i != mQuestionList.size() - 1){
                    contentSize.append(",");
                }
            }

            for(int i = 0; i < mAnswerSizeList.size(); i++){
                answerSize.append(mAnswerSizeList.get(i));

                if(i != mAnswerList.size() - 1){
                    answerSize.append(",");
                }
            }

            if(tvProgress != null){
                tvProgress.setText(R.string.task_submit_doing);
            }

            submitNote(content, contentPic.toString(), answerPic.toString(), contentSize.toString(), answerSize.toString());
        } else {
            if(tvProgress != null){
                tvProgress.setText(R.string.task_image_uploading);
            }
            rlProgress.setVisibility(View.VISIBLE);

            // The upload runs on the local paths only; its callbacks rebuild the comma-joined
            // strings with the new keys before submitting.
            AlyUploadModel.getInstance().uploadFile(needUploadFileList, new AlyUploadModel.UploadListener() {
                @Override
                public void onUploading(int id) {
                    // The upload callbacks may arrive off the main thread, so each one posts its
                    // view work with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tvProgress != null) {
                                tvProgress.setText("正在上传图片");
                            }
                        }
                    });
                }

                @Override
                public void onComplete(final List<UploadEntity> uploadedUrl) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips all view work if the activity was destroyed while the upload
                            // ran.
                            if (!isDestroy()) {

                                if (tvProgress != null) {
                                    tvProgress.setText(R.string.task_submit_doing);
                                }
                                if (pbUpload != null) {
                                    pbUpload.setVisibility(View.GONE);
                                }

                                StringBuilder contentPic = new StringBuilder();
                                StringBuilder answerPic = new StringBuilder();
                                StringBuilder contentSize = new StringBuilder();
                                StringBuilder answerSize = new StringBuilder();

                                Map<String, UploadEntity> map = new HashMap<>();

                                // Results are paired with paths by index, assuming the upload
                                // returns them in the same order; if the counts differ, the
                                // failure panel is shown instead of submitting. If the same local
                                // path appears twice, the later result wins in the map.
                                if(needUploadFileList.size() == uploadedUrl.size()) {
                                    for (int i = 0; i < needUploadFileList.size(); i++) {
                                        map.put(needUploadFileList.get(i), uploadedUrl.get(i));
                                    }

                                    for (int i = 0; i < mQuestionList.size(); i++) {
                                        String s = mQuestionList.get(i);

                                        // Example: questions ["k1", "/sdcard/q.jpg"] with sizes
                                        // ["640||480", " "], where the upload returns url "k2"
                                        // with width 800 and height 600. This yields contentPic
                                        // "k1,k2" and contentSize "640||480,800||600".
                                        if (!isNetUrl(s)) {
                                            UploadEntity entity = map.get(s);

                                            contentPic.append(entity.url);
                                            contentSize.append(entity.width + "||" + entity.height);
                                        } else {
                                            contentPic.append(s);
                                            // A stored size is copied only when the size list
                                            // lines up with the image list; otherwise nothing is
                                            // written for this entry, though the comma still
                                            // follows.
                                            if(mQuestionSizeList.size() == mQuestionList.size()) {
                                                String size = mQuestionSizeList.get(i);
                                                contentSize.append(size);
                                            }
                                        }

                                        if (i != mQuestionList.size() - 1) {
                                            contentPic.append(",");
                                            contentSize.append(",");
                                        }
                                    }

                                    for (int i = 0; i < mAnswerList.size(); i++) {
                                        String s = mAnswerList.get(i);
                                        if (!isNetUrl(s)) {
                                            UploadEntity entity = map.get(s);
                                            answerPic.append(entity.url);
                                            answerSize.append(entity.width + "||" + entity.height);
                                        } else {
                                            answerPic.append(s);
                                            if(mAnswerList.size() == mAnswerSizeList.size()) {
                                                String size = mAnswerSizeList.get(i);
                                                answerSize.append(size);
                                            }
                                        }


                                        if (i != mAnswerList.size() - 1) {
                                            answerPic.append(",");
                                            answerSize.append(",");
                                        }
                                    }

                                    if (tvProgress != null) {
                                        tvProgress.setText(R.string.task_submit_doing);
                                    }

                                    submitNote(content, contentPic.toString(), answerPic.toString(), contentSize.toString(), answerSize.toString());
                                } else {
                                    showStatusView(false);
                                    rlProgress.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onProgress(final long current, final long total) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pbUpload != null) {
                                // Example: current 512 and total 2048 give 0.25 * 100 = 25
                                // percent.
                                int p = (int) (current * 1.0f / total * 100);
                                pbUpload.setProgress(p);
                                pbUpload.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On upload failure the retry panel appears and the overlay is hidden,
                            // and nothing is sent to the server.
                            if (!isDestroy()) {
                                showStatusView(false);
                                rlProgress.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The mode picks the call: update by note id in edit mode, or create under the course id
     * otherwise; both send the label id, joined keys, text and joined sizes.
     */
    private void submitNote(final String content, final String contentPic, final String answerPic, final String contentSize, final String answerSize){

        logger.info("contentPic:"+contentPic + "  answerPic:" +answerPic + ", contentSize:"+contentSize + ", answerSize:" + answerSize);

        if(mMode == MODE_EDIT) {
            NetworkManager.getInstance().getQuestionNoteService().updateNote(
                    mNoteId,
                    mLabel.labelId,
                    contentPic,
                    content,
                    answerPic,
                    contentSize,
                    answerSize)
                            .enqueue(new MyCallback<BaseResponse>(ErrorEditNoteActivity.this) {
                @Override
                public void onSucc(BaseResponse result) {
                    rlProgress.setVisibility(View.GONE);
                    forceHideInputKeyboard(ErrorEditNoteActivity.this, etNote);

                    ToastManager.getInstance(ErrorEditNoteActivity.this).showText("保存成功");

                    // After a successful update the screen returns to read-only and the toolbar
                    // shows edit again.
                    mIsEdit = false;

                    refreshEditUI();
                }

                @Override
                public void onError(int code, String msg) {
                    rlProgress.setVisibility(View.GONE);
                    forceHideInputKeyboard(ErrorEditNoteActivity.this, etNote);
                    // A failed update shows the retry panel, hands the code to the shared error
                    // handler and shows a toast.
                    showStatusView(false);
                    handleDefaultRquestError(code, msg);

                    ToastManager.getInstance(ErrorEditNoteActivity.this).showText("保存失败");
                }
            });
        } else {
            NetworkManager.getInstance().getQuestionNoteService().createNote(
                    mCourseId,
                    mLabel.labelId,
                    contentPic,
                    content,
                    answerPic,
                    contentSize,
                    answerSize)
                            .enqueue(new MyCallback<BaseResponse>(ErrorEditNoteActivity.this) {
                @Override
                public void onSucc(BaseResponse result) {
                    rlProgress.setVisibility(View.GONE);
                    forceHideInputKeyboard(ErrorEditNoteActivity.this, etNote);

                    // Only a successful create opens the success panel; a successful update stays
                    // on the screen.
                    showStatusView(true);
                }

                @Override
                public void onError(int code, String msg) {
                    rlProgress.setVisibility(View.GONE);
                    forceHideInputKeyboard(ErrorEditNoteActivity.this, etNote);
                    showStatusView(false);
                    handleDefaultRquestError(code, msg);
                }
            });
        }
    }

    private void getData(){
        // With no note id there is nothing to load, and the screen remains empty.
        if(mNoteId != 0) {
            NetworkManager.getInstance().getQuestionNoteService().getNoteDetail(mNoteId)
                    .enqueue(new MyCallback<ErrorNoteDetailResponse>(ErrorEditNoteActivity.this) {
                        @Override
                        public void onSucc(ErrorNoteDetailResponse result) {
                            setDetailUI(result.data);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            handleDefaultRquestError(code, msg);
                        }
                    });
        }
    }

    private void setDetailUI(ErrorItem item) {
        if(item != null){
            // The label is rebuilt from the note's tag id and tag text, so the tag views and later
            // submits use the stored tag.
            ErrorLabel label = new ErrorLabel();
            label.labelId = item.tagId;
            label.content = item.tagContent;

            setLabel(label);

            // The lists are replaced only when the server string is non-empty; for example,
            // "k1,k2" becomes two keys, and an empty value leaves the list as it was.
            if(!TextUtils.isEmpty(item.contentPic)){
                String[] split = item.contentPic.split(",");

                mQuestionList.clear();
                for(int i = 0; i < split.length; i++){
                    mQuestionList.add(split[i]);
                }
            }

            refreshQuestionUI();

            if(!TextUtils.isEmpty(item.answerPic)){
                String[] split = item.answerPic.split(",");

                mAnswerList.clear();
                for(int i = 0; i < split.length; i++){
                    mAnswerList.add(split[i]);
                }
            }

            refreshAnswerUI();

            if(!TextUtils.isEmpty(item.contentText)){
                etNote.setText(item.contentText);
                etNote.setSelection(item.contentText.length());
            }

            // Text input is enabled only when the note may be changed, matching refreshEditUI.
            if(mMode == MODE_NORMAL || (mMode == MODE_EDIT && mIsEdit)){
                etNote.setEnabled(true);
            } else {
                etNote.setEnabled(false);
            }

            // Sizes are parsed after the views are built because they do not affect rendering.
            // String.split drops trailing empty pieces, but a single-space placeholder counts as
            // non-empty and is kept.
            if(!TextUtils.isEmpty(item.contentSize)){
                String[] split = item.contentSize.split(",");

                mQuestionSizeList.clear();
                for(int i = 0; i < split.length; i++){
                    mQuestionSizeList.add(split[i]);
                }
            }

            if(!TextUtils.isEmpty(item.answerSize)){
                String[] split = item.answerSize.split(",");

                mAnswerSizeList.clear();
                for(int i = 0; i < split.length; i++){
                    mAnswerSizeList.add(split[i]);
                }
            }
        }
    }

    /**
     * Shows the result panel: success offers to continue or finish, and failure offers to retry or
     * exit.
     */
    private void showStatusView(boolean isSucc){
        if(isSucc){
            if(ivStatusIcon != null){
                ivStatusIcon.setImageResource(R.drawable.error_note_submit_succ);
            }
            tvStatusText.setText(R.string.submit_ques_succ);
            submitStatusView.setVisibility(View.VISIBLE);

            btnSecond.setText(R.string.over);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue restarts this screen with the same course and label but without a
                    // note id or mode, so the next note is created in normal mode with its tag
                    // already chosen.
                    Intent intent = new Intent(ErrorEditNoteActivity.this, ErrorEditNoteActivity.class);
                    intent.putExtra(ErrorEditNoteActivity.EXTRA_COURSE_ID, mCourseId);
                    intent.putExtra(ErrorEditNoteActivity.EXTRA_LABEL, new Gson().toJson(mLabel));
                    startActivity(intent);
                    finish();
                }
            });
            btnBack.setText(R.string.common_continue);
            btnSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            if(ivStatusIcon != null){
                ivStatusIcon.setImageResource(R.drawable.error_note_submit_fail);
            }
            tvStatusText.setText(R.string.submit_ques_fail);
            btnBack.setText(R.string.submit_once);
            submitStatusView.setVisibility(View.VISIBLE);

            btnSecond.setText(R.string.common_exit);
            btnSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry hides the panel and runs the whole submit again, including
                    // re-uploading any paths that are still local.
                    submitStatusView.setVisibility(View.GONE);

                    submitData();
                }
            });
        }
    }

    /**
     * Syncs the toolbar text, rebuilds both image lists so delete icons and add buttons match the
     * state, and locks or unlocks the text field.
     */
    private void refreshEditUI(){
        if(mIsEdit){
            rightTv.setText(R.string.save);
        } else{
            if(mMode == MODE_EDIT){
                rightTv.setText(R.string.edit);
            }
        }

        refreshQuestionUI();
        refreshAnswerUI();

        if(mMode == MODE_EDIT) {
            if (mIsEdit) {
                etNote.setEnabled(true);
            } else {
                etNote.setEnabled(false);
            }
        } else {
            etNote.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clearing focus first drops the cursor from the field before the keyboard is hidden through
     * its window token.
     */
    public static void forceHideInputKeyboard(Context mContext, EditText mEditText) {
        if (mEditText != null) {
            mEditText.clearFocus();
            hideInputKeyboard(mContext, mEditText);
        }
    }

    public static void hideInputKeyboard(Context mContext, EditText mEditText) {
        // HIDE_NOT_ALWAYS hides the soft keyboard unless the user forced it open explicitly.
        InputMethodManager mInputManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // Uploaded images are stored as keys without a path separator; local files carry a path
    private boolean isNetUrl(String s) {
        // Example: "/storage/q.jpg" contains "/" and so counts as local and is uploaded on submit,
        // while a key with no slash counts as already uploaded.
        return !s.contains("/");
    }
}
