/*
 * Decides where the app goes after launch: to the welcome guide, to the main screen or to the
 * login page. onCreate first reads a per-version guide flag, and only when that flag is set does
 * it draw the splash image and request write-storage access. Routing starts in handleLogic,
 * reached either straight from onCreate or from the permission callback. handleLogic waits
 * briefly, then picks main or login from the saved login values. Each exit starts one activity and
 * finishes this one.
 */
package com.branodex.zongjieclientandroid.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.branodex.branodex_base.permission.PermissionUtils;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.manager.StartImageManager;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.branodex.zongjieclientandroid.util.ZJMineManager;

public class SplashActivity extends BaseActivity {
    private static LogUtils logger = LogUtils.withTag(SplashActivity.class.getSimpleName());
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    /**
     * Delay in milliseconds between handleLogic being called and the routing decision.
     */
    private static final int WAIT_MILLINS = 1500;

    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZJMineManager.getInstance().loadMineConfig();
        //检查是否显示过引导页面
        boolean openWelcomeGuide = SpUtil.getBoolean(SpUtil.SP_WELCOME_GUIDE_OPEN_PREFIX + AppInfoUtil.getAppVersionCode(), false);
        // The flag key ends with the app version code, so a new version code reads a fresh key and
        // shows the guide again; for example, version 12 reads prefix + "12".
        if (!openWelcomeGuide) {
            startActivity(new Intent(this, WelcomeGuideActivity.class));
            finish();
            // Returning here skips the layout, the banner and the permission check, so no delayed
            // routing is posted for this instance.
            return;
        }
        setContentView(R.layout.activity_splash);
        setSwipeBackEnable(false);
        ImageView bannerView = findViewById(R.id.top_banner);
        int swidth = DisplayUtils.getScreenWidth(this);
        int sheight = DisplayUtils.getScreenHeight(this);
        logger.info("screen width:" + swidth + ", sheight:" + sheight);
        String startPic = StartImageManager.getInstance().getLocalStartBg();
        // A downloaded start image path takes priority; an empty path falls back to the bundled
        // default drawable.
        if (!TextUtils.isEmpty(startPic)) {
            GlideImageLoader.create(bannerView).loadLocalImage(startPic, 0);
        } else {
            bannerView.setImageResource(R.drawable.start_banner_default);
        }

        // When this is false, routing waits for onRequestPermissionsResult.
        if (checkPermission()) {
            handleLogic();
        }
    }

    private void startMainActivityAndFinishSelf() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Returns true below API 23 or when write access is already granted; otherwise it asks
     * PermissionUtils to request it and returns false.
     */
    private boolean checkPermission() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        boolean allow = false;
        if (currentapiVersion >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            allow = true;
        }
        return allow;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 0 is handled here; any other code falls through to the superclass.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //拒绝后的提示信息
                    ToastManager.getInstance(this).showText("");
                    // A denied or cancelled request still goes on to routing, so the app starts
                    // without the permission.
                    handleLogic();
                } else if (permissions.length > 0) {
                    // When granted, routing starts only if the first permission in the result is
                    // write storage.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        handleLogic();
                    }
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the start-image check first so a new image can be fetched before the next launch,
     * then schedules the routing step after WAIT_MILLINS.
     */
    private void handleLogic() {
        // 检查下是否要更新开机启动页
        StartImageManager.getInstance().checkAndDownloadStartBg();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing HX uid means no usable session, so the cached user model is reset
                // before the login page opens.
                if (TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_HX_UID))) {
                    UserModel.getInstance().reset();
                }
                // Both the HX uid and the token must be non-empty to skip login; either one
                // missing leads to LoginActivity.
                if (!TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_HX_UID)) && !TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN))) {
                    startMainActivityAndFinishSelf();
                } else {
                    startLoginPage();
                }
            }
        }, WAIT_MILLINS);
    }
}
