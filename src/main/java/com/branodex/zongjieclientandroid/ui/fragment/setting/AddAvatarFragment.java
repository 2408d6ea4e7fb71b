/*
 * Lets the user replace their avatar: a photo is taken with the camera or picked from the gallery,
 * cropped with UCrop, previewed, and uploaded only when the toolbar save button is tapped. All
 * three launched activities report back through onActivityResult, keyed by request code. That
 * method sends a capture or pick on to gotoCrop and the crop result on to sendPicByUri.
 * sendPicByUri stores the chosen file path in imagePath; the save button reads it, and sendImage
 * clears it once the server accepts the new avatar. isUpLoading is shared between sendImage and
 * its callbacks so a second upload is refused while one is running.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.branodex.branodex_base.permission.PermissionUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.StorageUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.branodex_base.util.ToastUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.UpdateUserInfoEvent;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.UploadModel;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ucrop.UCrop;
import com.branodex.branodex_base.util.EventBusUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddAvatarFragment extends AbsBaseBackFragment {

    /**
     * Parsed from the "user_info" JSON argument in onCreate and may be null, so initView checks it
     * before loading the current avatar.
     */
    private UserInfo mUserInfo;
    private int mMode;

    //选择本地照片
    protected static final int REQUEST_CODE_LOCAL = 3;
    //拍摄照片
    protected static final int REQUEST_CODE_CAMERA = 2;
    //裁剪
    protected static final int REQUEST_CODE_CROP = 5;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.show_avatar_image_view)
    ImageView headView;
    @BindView(R.id.btn_take_photo_camera)
    TextView cameraBtn;
    @BindView(R.id.btn_take_photo_library)
    TextView libraryBtn;
    /**
     * The camera app is told to write the photo into this file rather than return it in the result
     * Intent, so onActivityResult crops the file itself after checking it exists.
     */
    protected File cameraFile;

    /**
     * Local path of the cropped image waiting to be saved. While it is null the save button only
     * shows a toast; it is set again after a successful avatar update.
     */
    String imagePath;
    /**
     * True while the file upload or the following avatar update request is in flight; sendImage
     * shows a toast and returns early while it is set.
     */
    boolean isUpLoading = false;

    /**
     * Callers must pass a bundle, because onCreate reads getArguments() without a null check.
     */
    public static AddAvatarFragment newInstance(Bundle bundle) {
        AddAvatarFragment fragment = new AddAvatarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String str = bundle.getString("user_info");
        // Gson returns null when the "user_info" string is missing, leaving mUserInfo null.
        mUserInfo = new Gson().fromJson(str,UserInfo.class);
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_avatar_setting;
    }

    public void selectPicFromCamera() {
        if (!EaseCommonUtils.isSdcardExist()) {
            ToastManager.getInstance(getActivity()).showResource(R.string.sd_card_does_not_exist);
            return;
        }

        // The name joins the current chat user name with the current time in milliseconds, so user
        // "u1" at time 1000 gives "u11000.jpg" and each capture gets its own file.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        // Creates the image directory if needed so the camera app can write to this path.
        cameraFile.getParentFile().mkdirs();
        // On Android 6.0 and later the camera permission is checked at run time. If it is missing,
        // only the permission request is made and the capture is not started in this call, so the
        // user has to tap the camera button again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.CAMERA});
            } else {
                startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                        REQUEST_CODE_CAMERA);
            }
        } else {
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                    REQUEST_CODE_CAMERA);
        }


    }

    /**
     * select local image
     */
    public void selectPicFromLocal() {
        // Before KitKat a generic content chooser filtered to images is used; from KitKat on, the
        // gallery is opened directly on external image storage. Either way the chosen image
        // arrives as the result Intent's data.
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code, so backing out of the
        // camera, gallery or crop screen leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (cameraFile != null && cameraFile.exists())
                    gotoCrop(Uri.fromFile(cameraFile));
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        gotoCrop(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                // UCrop.getOutput reads the saved crop file URI from the result Intent; null means
                // no cropped image is available.
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    if (resultUri != null) {
                        sendPicByUri(resultUri);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.crop_pic_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Resolves a URI to a file path, previews it in headView and stores it in imagePath for the
     * save button. Nothing is uploaded here; uploading waits for sendImage.
     */
    protected void sendPicByUri(Uri selectedImage) {
        // The media store DATA column holds the file system path of an image.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);

        //有的时候，无法从ContentProvider中通过selectedImage获取到对应的cursor，此时cursor为空
        //这时直接使用uri中的文件路径
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // Both a real null and the text "null" are treated as no path.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            headView.setImageURI(Uri.parse(picturePath));
            imagePath = picturePath;

        } else {
            // When the content resolver gives no cursor, as for a plain file URI such as the crop
            // output, getPath already is the file path.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            headView.setImageURI(Uri.parse(file.getAbsolutePath()));
            imagePath = file.getAbsolutePath();
        }
    }

    /**
     * Uploads the file through UploadModel to get a URL, then sends the first returned URL to the
     * user service as the new avatar. Only after both steps succeed is imagePath cleared and an
     * UpdateUserInfoEvent posted so that user info is refreshed elsewhere.
     */
    public void sendImage(final String imagePath) {

        if (isUpLoading) {
            Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The flag is set before the asynchronous upload starts, so another tap on save during the
        // upload is refused.
        isUpLoading = true;
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(imagePath);
        UploadModel.getInstance().uploadFile(fileList, new UploadModel.UploadListener() {
            @Override
            public void onComplete(List<String> url) {

                // If the fragment was destroyed during the upload, the URL is dropped and no
                // avatar update is sent.
                if (isDestroy)
                    return;

                // An empty URL list is treated as a failed upload: the flag is released and a
                // toast is shown.
                if (url.size() > 0) {
                    final String avatarUrl = url.get(0);
                    NetworkManager.getInstance().getUserService().userUploadAvatar(avatarUrl).enqueue(new MyCallback<BaseResponse>() {
                        @Override
                        public void onSucc(BaseResponse data) {
                            // The page may have left while the avatar was saved.
                            if (!isDestroy) {
                                Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            //头像上传成功
                            AddAvatarFragment.this.imagePath = null;
                            EventBusUtils.post(new UpdateUserInfoEvent());
                            EventBusUtils.post(new UpdateUserInfoEvent());
                            isUpLoading = false;
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Releasing the flag lets the user retry saving the same imagePath.
                            isUpLoading = false;
                        }
                    });
                }else {
                    isUpLoading = false;
                    Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onUploading(int progress) {

            }

            @Override
            public void onFailed() {
                isUpLoading = false;
            }
        });
    }

    /**
     * Launches UCrop on the given source and writes a full-quality JPEG into the crop directory,
     * named by the current milliseconds. The result comes back to this fragment's onActivityResult
     * with REQUEST_CODE_CROP. The crop frame starts at a 1:1 ratio, free-style cropping lets the
     * user resize it, and the bottom controls are hidden.
     */
    public void gotoCrop(Uri orgUri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.color_ff6d41));
        options.setStatusBarColor(getResources().getColor(R.color.color_ff6d41));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap. CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);

        String cropDir = StorageUtils.getCropDir(getContext());
        UCrop.of(orgUri, Uri.fromFile(new File(cropDir, System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(getContext(),this,REQUEST_CODE_CROP);

    }

    @Override
    protected void initView(@org.jetbrains.annotations.Nullable View rootView) {

        //设置Toolbar
        setTitle(toolbar, R.string.manage_avatar);
        initToolbarNav(toolbar);
        setRightTv(toolbar, R.string.save_avatar_btn);
        setRightClick(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only proceeds after a crop has set imagePath.
                if (imagePath != null) {
                    sendImage(imagePath);
                } else {
                    ToastUtils.showToast(getActivity(), "");
                }
            }
        });

        // Shows the user's current avatar until a new one is picked.
        if (mUserInfo != null && mUserInfo.getAvatarUrl() != null) {
            GlideImageLoader.create(headView).load(mUserInfo.getAvatarOriginUrl());
        }

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicFromCamera();
            }
        });

        libraryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicFromLocal();
            }
        });
    }

}
