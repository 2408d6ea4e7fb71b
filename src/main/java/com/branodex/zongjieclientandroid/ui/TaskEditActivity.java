/*
 * Lets a student write a remark and attach up to nine images for a course period's task, then
 * submits it as a new task or as an update to an existing one. Intent extras pick the mode and
 * identify the period, and in edit mode the passed task's text and comma-separated image URLs
 * prefill the form. mImageList feeds the picture grid and ends with an empty-string entry that
 * acts as the add button, while mImageFromSelector tracks which entries came from the gallery
 * selector so that each new selection can be merged in. Submitting uploads local files first,
 * swaps them for the returned URLs, then calls the add or update service and shows a success or
 * failure panel.
 */
package com.branodex.zongjieclientandroid.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.branodex.branodex_base.permission.PermissionUtils;
import com.branodex.branodex_base.ui.dialog.CommonDialog;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.CloseTaskEvent;
import com.branodex.zongjieclientandroid.event.TaskStatusChangeEvent;
import com.branodex.zongjieclientandroid.model.Task;
import com.branodex.zongjieclientandroid.model.UploadModel;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.adapter.SelectImageAdapter;
import com.branodex.zongjieclientandroid.ui.dialog.AlertDialogFactory;
import com.branodex.zongjieclientandroid.ui.dialog.AlertDialogFragment;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 学员提交作业界面
 */
public class TaskEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera capture intent, matched in onActivityResult; REQUEST_CODE (17)
     * is used for the gallery selector.
     */
    protected static final int REQUEST_CODE_CAMERA = 18;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_task_remark)
    EditText etTaskRemark;
    @BindView(R.id.rv_select_picture)
    RecyclerView rvSelectPicture;
    @BindView(R.id.pb_submit)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.rl_progress)
    View rlProgress;
    @BindView(R.id.submit_status_view)
    View submitStatusView;
    @BindView(R.id.status_icon)
    ImageView ivStatusIcon;
    @BindView(R.id.status_text)
    TextView tvStatusText;
    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.btn_second)
    TextView btnSecond;
    @BindView(R.id.cc_task_guide)
    View taskGuideView;

    @BindView(R.id.guide_bottom)
    ImageView btnGuide;


    SelectImageAdapter mAdapter;
    /**
     * Grid data in display order: local file paths or http URLs, followed by an empty string that
     * is kept last and renders as the add button; checkAndAddBtn drops that empty entry once the
     * list grows past nine entries.
     */
    ArrayList<String> mImageList = new ArrayList<>();
    /**
     * Paths last returned by the gallery selector, used to work out which grid entries to drop or
     * add when the selector returns again, and passed back to the selector when it is reopened.
     */
    ArrayList<String> mImageFromSelector = new ArrayList<>();

    protected Unbinder unbinder;
    private Dialog mCameraDialog;//相机选择对话框
    /**
     * Output file for the pending camera capture; onRequestPermissionsResult also reads it to
     * launch the camera after the permission is granted.
     */
    private File cameraFile;//调用相机返回时的文件
    private CommonDialog mExitDialog;
    private static final int REQUEST_CODE = 17;

    private static LogUtils logger = LogUtils.withTag(TaskEditActivity.class.getSimpleName());

    private int mTaskPeriodId;
    private int mTaskCourseId;
    private int mTaskProductId;
    private String mTaskPeriodTitle;

    /**
     * MODE_NORMAL adds a new task; MODE_EDIT updates mTask, which is only parsed in that mode.
     */
    private int mMode = MODE_NORMAL;
    private Task mTask;
    public static final String EXTRA_COURSE_ID = "extra_course_id";
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_PERIOD_ID = "extra_period_id";
    public static final String EXTRA_PERIOD_TITLE = "extra_period_title";
    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_TASK = "extra_task";


    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit);
        if (getIntent() != null) {
            // Missing extras default to 0 for the ids and null for the title.
            mTaskPeriodId = getIntent().getIntExtra(EXTRA_PERIOD_ID, 0);
            mTaskCourseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
            mTaskProductId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);
            mTaskPeriodTitle = getIntent().getStringExtra(EXTRA_PERIOD_TITLE);
            mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_NORMAL);
            if (mMode == MODE_EDIT) {
                // EXTRA_TASK carries the task as JSON; it is read only in edit mode, so mTask
                // stays null in normal mode.
                mTask = new Gson().fromJson(getIntent().getStringExtra(EXTRA_TASK), Task.class);
            }
        }

        unbinder = ButterKnife.bind(this);
        initToolbar();
        // Four images per grid row.
        rvSelectPicture.setLayoutManager(new GridLayoutManager(this, 4));
        if (mMode == MODE_EDIT) {
            if (!TextUtils.isEmpty(mTask.contentText)) {
                etTaskRemark.setText(mTask.contentText);
                // Puts the cursor after the prefilled text.
                etTaskRemark.setSelection(mTask.contentText.length());
            }
            if (!TextUtils.isEmpty(mTask.contentPic)) {
                // Stored images are one comma-joined string of URLs, the same format that
                // submitTask sends.
                String[] pics = mTask.contentPic.split(",");
                for (int i = 0; i < pics.length; i++) {
                    mImageList.add(pics[i]);
                }
            }
        }
        // Appends the add-button placeholder unless the grid already holds nine images, for
        // example when nine URLs are prefilled in edit mode.
        if (mImageList.size() < 9) {
            mImageList.add("");
        }
        mAdapter = new SelectImageAdapter(R.layout.image_select_item, mImageList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty entry is the add button and opens the camera/gallery chooser; any other
                // entry opens the preview.
                if (TextUtils.isEmpty((String) adapter.getData().get(position))) {
                    showSelectImageDialog();
                } else {
                    // Builds preview items from the non-empty entries only; because the
                    // placeholder sits last, the clicked position is also that image's index in
                    // this list.
                    ArrayList<com.donkingliang.imageselector.entry.Image> images = new ArrayList<>();
                    if (mImageList.size() > 0) {
                        for (int i = 0; i < mImageList.size(); i++) {
                            if (!TextUtils.isEmpty(mImageList.get(i))) {
                                com.donkingliang.imageselector.entry.Image image = new com.donkingliang.imageselector.entry.Image(mImageList.get(i),
                                        System.currentTimeMillis(), "");
                                images.add(image);
                            }
                        }
                    }

                    com.branodex.branodex_base.ui.preview.PreviewActivity.start(TaskEditActivity.this, images, false, position);
                }
            }
        });

        // A child click on an item asks for confirmation before its image is removed.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getString(R.string.task_image_delete_alert), getString(R.string.delete), getString(R.string.cancel), new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm() {
                        removeImage(position);
                    }
                });
            }
        });
        rvSelectPicture.setAdapter(mAdapter);
        // The guide overlay appears only on the first visit; the "1" flag saved here hides it
        // afterwards.
        if (!"1".equals(SpUtil.getString(SpUtil.SP_TASK_GUIDE))) {
            taskGuideView.setVisibility(View.VISIBLE);
            SpUtil.saveString(SpUtil.SP_TASK_GUIDE, "1");
        } else {
            taskGuideView.setVisibility(View.GONE);
        }
        btnGuide.setOnClickListener(this);
    }

    /**
     * Removes the entry and also drops it from mImageFromSelector so the next selector round no
     * longer treats it as selected. It then restores the placeholder if the list had been full.
     */
    private void removeImage(int position) {
        String path = mImageList.remove(position);
        mImageFromSelector.remove(path);
        checkAndAddBtn();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The back arrow asks before leaving, as the hardware back key does in onKeyDown, and the
     * right toolbar text becomes the submit button handled in onClick.
     */
    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        setTitle(toolbar, R.string.task_edit);
        TextView tvRight = toolbar.findViewById(R.id.right_tv);
        tvRight.setTextColor(getResources().getColor(R.color.color_ff6d41));
        tvRight.setText(R.string.submit);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or selector results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera wrote into cameraFile. Its path goes just before the placeholder, so
                // nothing is inserted when the grid is full and has no placeholder last.
                if (cameraFile != null && cameraFile.exists()) {
                    if (mImageList.size() > 0) {
                        if (mImageList.get(mImageList.size() - 1).equals("")) {
                            mImageList.add(mImageList.size() - 1, cameraFile.getAbsolutePath());
                        }
                    }
                    checkAndAddBtn();
                    mAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE) {
                if (data != null) {

                    // The selector returns its whole current selection, which is diffed against
                    // mImageFromSelector rather than appended. Example: tracked [a, b], grid [u,
                    // a, b, ""], result [b, c]; a is removed and c is inserted before the
                    // placeholder, giving [u, b, c, ""], and the tracked list becomes [b, c].
                    ArrayList<String> selectImages = data.getStringArrayListExtra("select_result");

                    //先移除之前有现在未选的
                    for (int i = 0; i < mImageFromSelector.size(); i++) {
                        boolean isHavePath = false;
                        String path = mImageFromSelector.get(i);
                        for (int j = 0; j < selectImages.size(); j++) {
                            if (path.equals(selectImages.get(j))) {
                                isHavePath = true;
                                break;
                            }
                        }
                        if (!isHavePath) {
                            // remove(Object) drops the first grid entry equal to the path.
                            mImageList.remove(path);
                        }
                    }

                    //在新增选中的图片
                    for (int i = 0; i < selectImages.size(); i++) {
                        String path = selectImages.get(i);
                        boolean isHavePath = false;
                        for (int j = 0; j < mImageFromSelector.size(); j++) {
                            if (path.equals(mImageFromSelector.get(j))) {
                                isHavePath = true;
                                break;
                            }
                        }
                        if (!isHavePath) {
                            // New paths go before the placeholder so it stays last.
                            if (mImageList.get(mImageList.size() - 1).equals("")) {
                                mImageList.add(mImageList.size() - 1, path);
                            }
                        }
                    }
                    // The tracked list is replaced so the next diff runs against this selection.
                    mImageFromSelector.clear();
                    mImageFromSelector.addAll(selectImages);
                    checkAndAddBtn();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The bottom dialog is built once and reused; its three buttons route to this activity's
     * onClick.
     */
    private void showSelectImageDialog() {
        if (mCameraDialog == null) {
            mCameraDialog = new Dialog(this, R.style.BottomDialog);
            LinearLayout root = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.picture_select_bottom_dialog, null);

            root.findViewById(R.id.btn_choose_img).setOnClickListener(this);
            root.findViewById(R.id.btn_open_camera).setOnClickListener(this);
            root.findViewById(R.id.btn_cancel).setOnClickListener(this);

            mCameraDialog.setContentView(root);
            Window dialogWindow = mCameraDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // Spans the full screen width at the bottom, with its height taken from measuring the
            // inflated layout unconstrained.
            lp.width = getResources().getDisplayMetrics().widthPixels;
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f;
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super sets every bound view field to null, so callbacks that arrive
        // later see null views, which is why several of them null-check views.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv: {
                submit();
            }
            break;
            case R.id.btn_cancel: {
                mCameraDialog.dismiss();
            }
            break;
            case R.id.btn_open_camera: {
                selectPicFromCamera();
                mCameraDialog.dismiss();
            }
            break;
            case R.id.btn_choose_img: {
                // sub counts grid entries that did not come from the selector, placeholder
                // included, and the + 1 cancels that placeholder. Example: grid [u, a, ""] with
                // selector [a]: sub = 2 and the limit is 8, so u plus 8 selected images makes 9.
                int sub = mImageList.size() - mImageFromSelector.size();
                ImageSelectorUtils.openPhoto(this, REQUEST_CODE, false, 9 - sub + 1, mImageFromSelector);
                mCameraDialog.dismiss();
            }
            break;
            case R.id.guide_bottom:
                taskGuideView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Entries starting with "http" are already uploaded (prefilled in edit mode), so only local
     * paths are collected for upload.
     */
    private void submit() {
        String remark = "";
        if (etTaskRemark.getText() != null) {
            remark = etTaskRemark.getText().toString();
        }


        List<String> uploadSrcs = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {

            if (!mImageList.get(i).equals("") && !mImageList.get(i).startsWith("http")) {
                uploadSrcs.add(mImageList.get(i));
            }
        }

        // In edit mode with no new local images, the upload is skipped and the existing URLs are
        // resubmitted; normal mode needs at least one local image.
        if (mMode == MODE_EDIT) {
            if (uploadSrcs.size() == 0) {
                List<String> commitImages = new ArrayList<>();
                for (int i = 0; i < mImageList.size(); i++) {
                    if (!"".equals(mImageList.get(i))) {
                        commitImages.add(mImageList.get(i));
                    }
                }
                submitTask(commitImages, remark);
                return;
            }
        } else {
            if (uploadSrcs.size() == 0) {
                ToastManager.getInstance(this).showResource(R.string.task_no_image_alert);
                return;
            }
        }

        if (tvProgress != null) {
            tvProgress.setText(R.string.task_image_uploading);
        }
        rlProgress.setVisibility(View.VISIBLE);
        // Copied into a local because the anonymous listener can only capture effectively final
        // variables.
        String finalRemark = remark;
        UploadModel.getInstance().uploadFile(uploadSrcs, new UploadModel.UploadListener() {
            @Override
            public void onUploading(int percent) {

            }

            @Override
            public void onComplete(List<String> uploadUrls) {
                if (tvProgress != null) {
                    tvProgress.setText(R.string.task_submit_doing);
                }

                // Rebuilds the images in grid order, swapping each uploaded local path for the URL
                // at the same index in uploadUrls. Example: grid [u, p1, p2, ""], uploadSrcs [p1,
                // p2], uploadUrls [r1, r2] gives [u, r1, r2].
                List<String> commitImages = new ArrayList<>();
                for (int i = 0; i < mImageList.size(); i++) {
                    String path = null;
                    String img = mImageList.get(i);
                    for (int j = 0; j < uploadSrcs.size(); j++) {//先从上传的资源里寻找对应的已经上传成功的url
                        if (uploadSrcs.get(j).equals(img)) {
                            path = uploadUrls.get(j);
                            break;
                        }
                    }
                    // The placeholder is skipped; entries that were not uploaded are kept as they
                    // are.
                    if (!img.equals("")) {
                        if (path != null) {
                            commitImages.add(path);
                        } else {
                            commitImages.add(img);
                        }
                    }
                }
                submitTask(commitImages, finalRemark);
            }

            @Override
            public void onFailed() {
                // The upload can fail after the activity is gone, so nothing is touched then.
                if (isDestroy()) {
                    return;
                }
                forceHideInputKeyboard(TaskEditActivity.this, etTaskRemark);
                showStatusView(false);
                rlProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins the images with commas and no trailing comma, so [a, b] becomes "a,b" and an empty
     * list becomes "". Edit mode updates mTask by id; otherwise a task is added for the period,
     * course, product and title, with the last argument fixed at 1.
     */
    private void submitTask(List<String> imageList, String taskContent) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < imageList.size(); i++) {
            stringBuilder.append(imageList.get(i));
            if (i != imageList.size() - 1) {
                stringBuilder.append(",");
            }
        }

        (mMode == MODE_EDIT
                ? NetworkManager.getInstance().getUserNoteService().update(mTask.id, stringBuilder.toString(), taskContent)
                : NetworkManager.getInstance().getUserNoteService().add(mTaskPeriodId,
                        mTaskCourseId,
                        mTaskProductId,
                        mTaskPeriodTitle,
                        stringBuilder.toString(),
                        taskContent,
                        1))
                .enqueue(new MyCallback<BaseResponse>(this) {
            @Override
            public void onSucc(BaseResponse result) {
                // Notifies event-bus subscribers of the change before showing the success panel.
                EventBusUtils.post(new TaskStatusChangeEvent());
                EventBusUtils.post(new CloseTaskEvent());

                forceHideInputKeyboard(TaskEditActivity.this, etTaskRemark);
                showStatusView(true);
                if (rlProgress != null) {
                    rlProgress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                forceHideInputKeyboard(TaskEditActivity.this, etTaskRemark);
                showStatusView(false);
                // Shows the failure panel, then hands the code and message to the default error
                // handling.
                handleDefaultRquestError(errorCode, errorMsg);
                if (rlProgress != null) {
                    rlProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 照相获取图片
     */
    protected void selectPicFromCamera() {
        // Stops with a toast when no external storage is present.
        if (!EaseCommonUtils.isSdcardExist()) {
            ToastManager.getInstance(this).showResource(R.string.sd_card_does_not_exist);
            return;
        }
        String userId = String.valueOf(UserModel.getInstance().getUserInfo().getId());
        // File named <userId>_<millis>.jpg in the task directory; the parent directory is created
        // first so the camera app can write into it.
        cameraFile = new File(FileUtil.getAzjTaskDir(this), userId + "_" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        boolean isGranted = false;
        // Below Android M no runtime check is made. On M and later without CAMERA, the permission
        // is requested and the camera is started from onRequestPermissionsResult instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                String[] requestPermissions = new String[1];
                // 将需要申请的权限放到数组中
                requestPermissions[0] = Manifest.permission.CAMERA;
                PermissionUtils.checkPermissions(this, requestPermissions);
            } else {
                isGranted = true;
            }
        } else {
            isGranted = true;
        }
        if (isGranted) {
            try {
                // EXTRA_OUTPUT makes the camera app write the photo into cameraFile, which
                // onActivityResult then checks for existence.
                startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                        REQUEST_CODE_CAMERA);
            } catch (ActivityNotFoundException e) {
                // 没有可用的相机应用，忽略
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only request code 0 is handled here; any other code goes to the superclass.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An interrupted request delivers empty arrays.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions.length > 0) {
                // Starts the capture only when the first granted permission is CAMERA, reusing the
                // cameraFile prepared in selectPicFromCamera.
                if (Manifest.permission.CAMERA.equals(permissions[0])) {
                    //申请到了相机权限，则去照相
                    startActivityForResult(
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                    MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                            REQUEST_CODE_CAMERA);
                }
            }
        } else { // 没有权限，给出权限申请失败的提醒。
            ToastManager.getInstance(this).showText("");
        }
    }


    /**
     * Restores the placeholder rule after a change. More than nine entries means nine images plus
     * one trailing entry, so the last entry is removed; otherwise an empty entry is appended when
     * the last is not already empty. Example: 9 images plus "" is 10, so "" goes; deleting one of
     * 9 images leaves 8 and "" is appended.
     */
    private void checkAndAddBtn() {
        if (mImageList.size() > 9) {
            mImageList.remove(mImageList.size() - 1);
        } else {
            if (!mImageList.get(mImageList.size() - 1).equals("")) {
                mImageList.add("");
            }
        }
    }

    /**
     * Fills the result panel and rebinds both buttons on each call: success offers leaving or
     * opening MyTaskActivity, and failure offers leaving or retrying.
     */
    private void showStatusView(boolean isSucc) {
        if (isSucc) {
            if (ivStatusIcon != null) {
                ivStatusIcon.setImageResource(R.drawable.submit_task_succ);
            }
            tvStatusText.setText(R.string.submit_succ);
            submitStatusView.setVisibility(View.VISIBLE);
            btnSecond.setText(R.string.look_my_task);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开我的作业界面
                    Intent intent = new Intent(TaskEditActivity.this, MyTaskActivity.class);
                    // Forwards the same period, course, product and title extras this screen
                    // received, then closes it.
                    intent.putExtra(EXTRA_PERIOD_ID, mTaskPeriodId);
                    intent.putExtra(EXTRA_COURSE_ID, mTaskCourseId);
                    intent.putExtra(EXTRA_PRODUCT_ID, mTaskProductId);
                    intent.putExtra(EXTRA_PERIOD_TITLE, mTaskPeriodTitle);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            if (ivStatusIcon != null) {
                ivStatusIcon.setImageResource(R.drawable.submit_task_fail);
            }
            tvStatusText.setText(R.string.submit_fail);
            btnSecond.setText(R.string.submit_once);
            submitStatusView.setVisibility(View.VISIBLE);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel and reruns submit, which uploads local files again because
                    // mImageList still holds local paths.
                    submitStatusView.setVisibility(View.GONE);
                    submit();
                }
            });
        }
    }

    /**
     * A new dialog is built on each call, and only confirming finishes the activity.
     */
    private void showExitDialog() {
        mExitDialog = new CommonDialog(this, getString(R.string.task_cancel_alert),
                new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean ok) {
                        if (ok) {
                            finish();
                        }
                    }
                });
        mExitDialog.setSubmitText(getString(R.string.confirm));
        mExitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit confirmation as the toolbar arrow and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears focus, then hides the keyboard; a null field is skipped, which matters once unbind
     * has set etTaskRemark to null.
     */
    public static void forceHideInputKeyboard(Context context, EditText editText) {
        if (editText != null) {
            editText.clearFocus();
            hideInputKeyboard(context, editText);
        }
    }

    public static void hideInputKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token; this method itself does not check for null.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
