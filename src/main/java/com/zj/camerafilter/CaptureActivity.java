/*
 * An Android screen that takes a photo or a gallery image, lets the user crop it under one of five
 * filters, paint over it, and then returns a saved JPEG path to the caller. A picture from the
 * camera or the gallery is decoded and scaled on one background HandlerThread and then shown in
 * the cropper on the UI thread. Confirming the crop passes the cropped bitmap to the editor.
 * Confirming the edit writes the file and finishes with RESULT_OK. The fields stage,
 * currentBitmap, currentFilter and flashMode are shared across these steps, and each step switches
 * which container is visible.
 */
package com.zj.camerafilter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.cameraview.CameraView;
import com.zj.camerafilter.helper.BitmapUtils2;
import com.zj.camerafilter.helper.OpenCvHelper;
import com.zj.camerafilter.helper.PermissionUtils;
import com.zj.camerafilter.helper.ProgressDialogHelper;
import com.zj.camerafilter.view.MyCropImageView;
import com.zj.camerafilter.view.PhotoEditView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义相机 activity
 */
public class CaptureActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * One container per screen (camera, cropper, editor) plus the corner buttons; onClick and the
     * decode callbacks switch between screens by setting these visible, invisible or gone.
     */
    RelativeLayout cameraContainer;
    RelativeLayout cropperContainer;
    RelativeLayout editContainer;
    RelativeLayout sidebarContainer;

    // 相机
    CameraView cameraView;
    // 裁剪
    MyCropImageView cropImageView;
    // 画笔
    PhotoEditView photoEditView;

    ImageView flashButton;
    ImageView rotateButton;
    ImageView takePictureButton;
    TextView filterTab0;
    TextView filterTab1;
    TextView filterTab2;
    TextView filterTab3;
    TextView filterTab4;

    /**
     * Scaled source image for the cropper. It is written on the background thread after decoding
     * and read on the UI thread, and the rotate button replaces it with a rotated copy.
     */
    Bitmap currentBitmap;
    /**
     * Which of the four brush icons is currently selected. Each width click deselects this view
     * before selecting the clicked one, so only one icon is highlighted at a time.
     */
    View selectedWidthView;
    ImageView widthIcon1;
    ImageView widthIcon2;
    ImageView widthIcon3;
    ImageView rectIcon;

    /**
     * First-run overlay shown over the cropper; the guide_know_button click hides it.
     */
    View cropperGuideView;

    // 用于保存最大的屏幕边长
    private int maxSide;
    // 保存屏幕宽高
    private int screenWidth;
    private int screenHeight;
    // 保存当前滤镜
    private int currentFilter = 1;
    // 保存当前闪光灯模式
    private int flashMode = CameraView.FLASH_OFF;
    /**
     * 0: 初始状态=> 拍照状态
     * 1: 剪裁状态
     */
    private int stage = 0;

    // 保存剪裁引导是否已显示
    private SharedPreferences prefs = null;
    /**
     * A stored value of exactly "1" marks the cropper guide as already seen. A missing key or any
     * other value shows it again.
     */
    public static String cropperGuideKey = "sp_error_cropper_guide";
    private static String prefsName = "AZJ_COMMON_SP";

    /**
     * Builds the UI and wires every clickable view to onClick. The orientation listener is created
     * here but only enabled in onResume, and the camera is also started there rather than here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        // 用于恢复引导页面
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Start time for the setup-duration log written at the end of onCreate.
        long before = System.currentTimeMillis();

        // 得到手机分辨率
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // maxSide takes the larger screen side; on a 1080x1920 display it is 1920. It is passed to
        // BitmapUtils2.scaleBitmap for both camera and gallery images.
        screenWidth = size.x;
        screenHeight = size.y;
        Log.d("WLTest", "screen width:" + screenWidth + ", height:" + screenHeight);
        // 选择最大的屏幕边长
        maxSide = Math.max(screenHeight, screenWidth);

        // 加载 opencv
        OpenCvHelper.createLoaderCallback(this);
        OpenCvHelper.loadOpenCv(this);

        // 相机界面
        cameraContainer = findViewById(R.id.rl_camera);
        // 剪裁界面
        cropperContainer = findViewById(R.id.rl_cropper);
        // 涂抹界面
        editContainer = findViewById(R.id.rl_edit);

        // 定义界面四角闪光灯、旋转等按钮
        sidebarContainer = findViewById(R.id.rl_sidebar);
        // 闪光灯按钮
        flashButton = findViewById(R.id.iv_falsh);
        flashButton.setOnClickListener(this);

        // 获得编辑图片控件
        cropImageView = findViewById(R.id.cropper);
        // 获得画笔控件
        photoEditView = findViewById(R.id.editor);
        // 旋转按钮：只在从相册选图后显示
        rotateButton = findViewById(R.id.iv_rotate);
        rotateButton.setOnClickListener(this);

        //定义拍照按钮
        takePictureButton = findViewById(R.id.iv_take_picture);
        takePictureButton.setOnClickListener(this);
        //定义滤镜子界面五个按钮
        filterTab0 = findViewById(R.id.tv_filter0);
        filterTab1 = findViewById(R.id.tv_filter1);
        filterTab2 = findViewById(R.id.tv_filter2);
        filterTab3 = findViewById(R.id.tv_filter3);
        filterTab4 = findViewById(R.id.tv_filter4);

        filterTab0.setOnClickListener(this);
        filterTab1.setOnClickListener(this);
        filterTab2.setOnClickListener(this);
        filterTab3.setOnClickListener(this);
        filterTab4.setOnClickListener(this);

        findViewById(R.id.iv_confirm).setOnClickListener(this);

        cameraView = findViewById(R.id.camera);
        // The callback must be registered before the camera starts, because captured pictures
        // reach this activity only through cameraCallback.onPictureTaken.
        cameraView.addCallback(cameraCallback);
        // Flash starts off, in line with flashMode starting at FLASH_OFF in the toggle below.
        cameraView.setFlash(CameraView.FLASH_OFF);
        // Width 2 matches the second width icon, which is preselected below as selectedWidthView.
        photoEditView.setPaintWidth(2);

        findViewById(R.id.iv_close_camera).setOnClickListener(this);

        findViewById(R.id.tv_cropper_back).setOnClickListener(this);
        findViewById(R.id.iv_close_cropper).setOnClickListener(this);
        findViewById(R.id.iv_close_editor).setOnClickListener(this);
        findViewById(R.id.iv_album).setOnClickListener(this);

        findViewById(R.id.guide_know_button).setOnClickListener(this);

        widthIcon1 = findViewById(R.id.iv_edit_width1);
        widthIcon2 = findViewById(R.id.iv_edit_width2);
        widthIcon3 = findViewById(R.id.iv_edit_width3);
        rectIcon = findViewById(R.id.iv_edit_rect);
        findViewById(R.id.tv_edit_undo).setOnClickListener(this);
        findViewById(R.id.iv_edit_confirm).setOnClickListener(this);
        findViewById(R.id.tv_edit_back).setOnClickListener(this);
        cropperGuideView = findViewById(R.id.cc_cropper_guide);

        widthIcon1.setOnClickListener(this);
        widthIcon2.setOnClickListener(this);
        widthIcon3.setOnClickListener(this);
        rectIcon.setOnClickListener(this);
        // The initial selection must match setPaintWidth(2), or the highlighted icon and the
        // actual brush would disagree until the first width click.
        selectedWidthView = editContainer.findViewById(R.id.iv_edit_width2);
        selectedWidthView.setSelected(true);

        photoEditView.setPaintWidth(2);

        // Shows the iv_orientation hint only on the camera screen in stage 0, and only when
        // orientation is 0–45, above 315, or 136–225 degrees, i.e. near the natural orientation or
        // its reverse. For example, 180 shows it and 90 hides it. An unknown orientation of -1
        // fails every range and hides it.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (cameraContainer.getVisibility() == View.VISIBLE && stage == 0) {
                    if ((orientation >= 0 && orientation <= 45) || orientation > 315
                            || (orientation <= 225 && orientation > 135)) {
                        cameraContainer.findViewById(R.id.iv_orientation).setVisibility(View.VISIBLE);
                    } else {
                        cameraContainer.findViewById(R.id.iv_orientation).setVisibility(View.GONE);
                    }
                } else {
                    cameraContainer.findViewById(R.id.iv_orientation).setVisibility(View.GONE);
                }
            }
        };

        // Elapsed milliseconds for the whole of onCreate, logged for timing.
        long prep = System.currentTimeMillis() - before;
        Log.d("WLTest", "CaptureActivity " + " :" + prep);
    }

    /**
     * 每当相机界面出现时
     */
    @Override
    protected void onResume() {
        // The orientation listener runs only between onResume and onPause, because it is enabled
        // here and disabled in onPause.
        super.onResume();

        // 开启检测手机方向的监听器
        orientationListener.enable();

        // 如果系统安卓版本不低于6.0，判断相机使用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, the camera is not started in this pass; the user's
            // answer is handled in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA});
            } else {
                try {
                    // Starting the camera can throw. A toast is shown instead of letting the
                    // activity crash. Only the camera screen (stage 0) runs it: behind the cropper
                    // or editor it stays stopped until their close buttons start it again.
                    if (stage == 0) {
                        cameraView.start();
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, "启动相机失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Below Android 6.0 permissions are granted at install, so the camera is started
            // directly, again only in stage 0.
            try {
                if (stage == 0) {
                    cameraView.start();
                }
            } catch (Exception ex) {
                Toast.makeText(this, "启动相机失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the camera in every stage; onResume restarts it only if stage is still 0.
        super.onPause();
        // 停止相机
        cameraView.stop();
        // 关闭检测手机方向的监听器
        orientationListener.disable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled here. A denial or an empty result asks the user to enable
        // the permission, and a grant for CAMERA asks them to re-enter. Neither branch starts the
        // camera, and both return without calling super.
        if (requestCode == 0) {
            if 	(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请打开相机权限", Toast.LENGTH_SHORT).show();
            } else {
                if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
                    Toast.makeText(this, "请退出重新进入拍照界面", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 定义摄像头回调方法
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        // Runs after takePicture. The JPEG bytes are decoded and scaled off the UI thread, and the
        // view changes are then posted back to it.
        @Override
        public void onPictureTaken(CameraView view, final byte[] data) {
            super.onPictureTaken(view, data);
            // Stage is set to 1 before decoding starts, so an onResume during the decode will not
            // restart the camera.
            stage = 1;
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 对 bitmap 进行缩放
                        currentBitmap = BitmapUtils2.scaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), maxSide);
                    } catch (OutOfMemoryError error) {
                        // On OutOfMemoryError the task returns early: currentBitmap keeps its old
                        // value and the cropper is not shown.
                        System.gc();
                        return;
                    }
                    // View changes must run on the UI thread, so the cropper is only shown after
                    // currentBitmap holds the new scaled image.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraView.stop();
                            highlightFilter(1);
                            // 设置隐藏顶部按钮
                            sidebarContainer.setVisibility(View.INVISIBLE);
                            flashButton.setVisibility(View.INVISIBLE);
                            // 剪裁界面
                            cropperContainer.setVisibility(View.VISIBLE);
                            // 剪裁引导页面：仅首次显示
                            if (prefs != null) {
                                // The guide is shown only when the stored value is not "1".
                                // commit() writes the flag synchronously before the guide is
                                // displayed, so it appears once per install of these preferences.
                                boolean notFirstTime = "1".equals(prefs.getString(cropperGuideKey, ""));
                                if (!notFirstTime) {
                                    cropperGuideView.setVisibility(View.VISIBLE);
                                    prefs.edit().putString(cropperGuideKey,"1").commit();
                                } else  {
                                    cropperGuideView.setVisibility(View.GONE);
                                }
                            }
                            // Resets the filter to 1 to match highlightFilter(1) above. The rotate
                            // button stays hidden for camera shots; only the gallery path shows
                            // it.
                            currentFilter = 1;

                            cropImageView.setImageBitmap(currentBitmap);
                        }
                    });
                }
            });
        }
    };

    /**
     * 对控件进行统一的点击函数
     */
    @Override
    public void onClick(View view) {
        // One handler for all clicks, dispatched by view id; ids not listed here are ignored.
        if (view.getId() == R.id.iv_close_camera) {
            // 关闭相机界面
            finish();
        } else if (view.getId() == R.id.iv_take_picture) {
            // 点击拍照：相机已打开时可点
            if (cameraView != null && cameraView.isCameraOpened()) {
                cameraView.takePicture();
            }
        } else if (view.getId() == R.id.tv_cropper_back) {
            // 退出
            finish();
        } else if (view.getId() == R.id.iv_album) {
            // Request code 1 is the one onActivityResult checks for a gallery pick.
            openAlbum(this, 1);
        } else if (view.getId() == R.id.iv_close_cropper) {
            // 关闭图像剪裁界面，返回相机
            cropperContainer.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            sidebarContainer.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            cropImageView.setImageBitmap(null);
            orientationListener.enable();
            stage = 0;
            cameraView.start();
        } else if (view.getId() == R.id.tv_filter0) {
            // Each filter tab does nothing when its index is already current. Otherwise it
            // highlights the tab, shows the progress dialog and hands the index 0–4 to the
            // cropper.
            if (currentFilter != 0) {
                highlightFilter(0);
                startLoading();
                currentFilter = 0;
                cropImageView.setThreshFilter(currentFilter);
            }
        } else if (view.getId() == R.id.tv_filter1) {
            if (currentFilter != 1) {
                highlightFilter(1);
                startLoading();
                currentFilter = 1;
                cropImageView.setThreshFilter(currentFilter);
            }
        } else if (view.getId() == R.id.tv_filter2) {
            if (currentFilter != 2) {
                highlightFilter(2);
                startLoading();
                currentFilter = 2;
                cropImageView.setThreshFilter(currentFilter);
            }

        } else if (view.getId() == R.id.tv_filter3) {
            if (currentFilter != 3) {
                highlightFilter(3);
                startLoading();
                currentFilter = 3;
                cropImageView.setThreshFilter(currentFilter);
            }
        } else if (view.getId() == R.id.tv_filter4) {
            if (currentFilter != 4) {
                highlightFilter(4);
                startLoading();
                currentFilter = 4;
                cropImageView.setThreshFilter(currentFilter);
            }
        } else if (view.getId() == R.id.iv_rotate) {
            // Rotates the current image by 270 degrees and reloads it with the current filter, so
            // the filtered preview matches the new orientation. The button is only visible after a
            // gallery pick.
            currentBitmap = BitmapUtils2.rotateBitmap(currentBitmap, 270);
            startLoading();
            cropImageView.setImageBitmapWithFilter(currentBitmap, currentFilter);
        } else if (view.getId() == R.id.iv_confirm) {
            sidebarContainer.setVisibility(View.INVISIBLE);
            flashButton.setVisibility(View.INVISIBLE);
            // Takes the crop result from the cropper and hands it to the editor, switching from
            // the cropper screen to the editor screen.
            Bitmap croppedBitmap = cropImageView.getBitmapToCrop(false);
            cropperContainer.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);
            photoEditView.setBitmap(croppedBitmap);
        } else if (view.getId() == R.id.iv_close_editor) {
            // Returns from the editor straight to the camera, clearing the images in both the
            // cropper and the editor and resetting stage to 0 before starting the camera.
            editContainer.setVisibility(View.GONE);
            cropperContainer.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            sidebarContainer.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            cropImageView.setImageBitmap(null);
            photoEditView.setBitmap(null);
            stage = 0;
            cameraView.start();
        } else if (view.getId() == R.id.iv_edit_width1) {
            // The first three icons set paint widths 1–3; the rect icon passes 4. Each click moves
            // the selection highlight from the previously selected icon to the clicked one.
            selectedWidthView.setSelected(false);
            view.setSelected(true);
            selectedWidthView = view;
            photoEditView.setPaintWidth(1);
        } else if (view.getId() == R.id.iv_edit_width2) {
            selectedWidthView.setSelected(false);
            view.setSelected(true);
            selectedWidthView = view;
            photoEditView.setPaintWidth(2);
        } else if (view.getId() == R.id.iv_edit_width3) {
            selectedWidthView.setSelected(false);
            view.setSelected(true);
            selectedWidthView = view;
            photoEditView.setPaintWidth(3);
        } else if (view.getId() == R.id.iv_edit_rect) {
            selectedWidthView.setSelected(false);
            view.setSelected(true);
            selectedWidthView = view;
            photoEditView.setPaintWidth(4);
        } else if (view.getId() == R.id.iv_edit_confirm) {
            // 确定完成编辑
            Bitmap editedBitmap = photoEditView.getOutputBitmap();
            Intent intent = new Intent();
            if (editedBitmap != null) {
                String path = BitmapUtils2.getStorageDir(this) + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils2.saveBitmapToFile(new File(path), editedBitmap);
                intent.putExtra("img_path", path);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.tv_edit_undo) {
            photoEditView.undo();
        } else if (view.getId() == R.id.tv_edit_back) {
            finish();
        } else if (view.getId() == R.id.iv_falsh) {
            // The flash toggles only between OFF and TORCH, and the icon swaps between coloured
            // and grey to match. flashMode mirrors the camera setting because the camera is not
            // queried for its current mode.
            if (flashMode == CameraView.FLASH_OFF) {
                cameraView.setFlash(CameraView.FLASH_TORCH);
                flashButton.setImageResource(R.drawable.cg_flash);
                flashMode = CameraView.FLASH_TORCH;
            } else {
                cameraView.setFlash(CameraView.FLASH_OFF);
                flashButton.setImageResource(R.drawable.cg_flash_grey);
                flashMode = CameraView.FLASH_OFF;
            }
        } else if (view.getId() == R.id.guide_know_button) {
            // Only hides the overlay; the seen flag was already stored when the guide was shown.
            cropperGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * 图片回传结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful gallery pick (request code 1). The stream is opened here on
        // the UI thread, then decoded and closed on the background thread.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // 从相册选择完信息返回
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    final InputStream inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        // The dialog is dismissed by stopLoading in the UI runnable below, whether
                        // the decode succeeds or not.
                        startLoading();
                        getBackgroundHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // 对图片缩放
                                boolean outOfMemory = false;
                                try {
                                    currentBitmap = BitmapUtils2.scaleBitmap(BitmapFactory.decodeStream(inputStream), maxSide);
                                } catch (OutOfMemoryError error) {
                                    // As for a shot too large to decode, the cropper is not shown;
                                    // the stream is still closed and the loading dialog dismissed.
                                    System.gc();
                                    outOfMemory = true;
                                }
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The outcome is copied into a final local so the inner UI
                                // runnable can read it.
                                final boolean decoded = !outOfMemory;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopLoading();
                                        if (!decoded) {
                                            return;
                                        }
                                        Log.d("WLTest", "onActivityResult isCameraOpened():"+cameraView.isCameraOpened());

                                        Log.d("WLTest", "onActivityResult start camera");
                                        // The camera is stopped only when open; stage 1 then keeps
                                        // onResume from restarting it while the cropper is shown.
                                        if (cameraView.isCameraOpened()) {
                                            cameraView.stop();
                                        }
                                        stage = 1;
                                        sidebarContainer.setVisibility(View.INVISIBLE);
                                        flashButton.setVisibility(View.INVISIBLE);
                                        currentFilter = 1;
                                        highlightFilter(1);
                                        cropImageView.setImageBitmap(currentBitmap);
                                        // Unlike the camera path, the gallery path shows the
                                        // rotate button, since a picked image may arrive in any
                                        // orientation.
                                        rotateButton.setVisibility(View.VISIBLE);
                                        cropperContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // super is called for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 实现滤镜子界面，按钮文字高亮显示
     */
    private void highlightFilter(int index) {
        filterTab0.setTextColor(getResources().getColor(R.color.white));
        filterTab1.setTextColor(getResources().getColor(R.color.white));
        filterTab2.setTextColor(getResources().getColor(R.color.white));
        filterTab3.setTextColor(getResources().getColor(R.color.white));
        filterTab4.setTextColor(getResources().getColor(R.color.white));
        if (index == 0) {
            filterTab0.setTextColor(getResources().getColor(R.color.color_ff6d41));
        } else if (index == 1) {
            filterTab1.setTextColor(getResources().getColor(R.color.color_ff6d41));
        }  else if (index == 2) {
            filterTab2.setTextColor(getResources().getColor(R.color.color_ff6d41));
        }  else if (index == 3) {
            filterTab3.setTextColor(getResources().getColor(R.color.color_ff6d41));
        } else if (index == 4) {
            filterTab4.setTextColor(getResources().getColor(R.color.color_ff6d41));
        }
    }

    // 从相册选择
    public void openAlbum(Activity activity, int requestCode) {
        // Requires mounted external storage; otherwise it only shows a toast. The picker is a
        // GET_CONTENT intent for image types, and its result returns to the given activity's
        // onActivityResult under requestCode.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                intent.putExtra("return-data", true);
                intent.setType("image/*");
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "没有可用的相册软件", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "请插入sdcard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created lazily on first use. A single HandlerThread means camera and gallery decodes run one
     * at a time in posting order.
     */
    private Handler backgroundHandler;
    private OrientationEventListener orientationListener;
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            // The Handler is bound to the new thread's Looper, so posted Runnables run on that
            // thread rather than the UI thread.
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * Thin wrappers over ProgressDialogHelper, which is called with this activity to show the
     * dialog and with no arguments to dismiss it.
     */
    public void startLoading() {
        ProgressDialogHelper.showProgressDialog(this);
    }

    public void stopLoading() {
        ProgressDialogHelper.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Stops the background thread. quitSafely (API 18+) first finishes messages already due,
        // while older versions only have quit, which drops pending ones. The field is cleared so
        // that a later getBackgroundHandler call creates a new thread instead of posting to a dead
        // one.
        super.onDestroy();
        if (backgroundHandler != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quit();
            } else {
                backgroundHandler.getLooper().quitSafely();
            }
            backgroundHandler = null;
        }
    }
}
