/*
 * Checks a server for a newer app build, asks the user through a dialog, then downloads and
 * installs the APK in resumable steps. The static checkAndNotify path compares version codes and
 * shows either an optional or a non-cancelable dialog, or asks AzjService to clear the cache; the
 * dialogs start AzjService with ACTION_SHOW_DOWNLOAD plus version and URL extras. onHandleIntent
 * dispatches on those action strings, checks them against the version, URL and expected length
 * kept in SharedPreferences, and drives showDownloading, download and install. Progress,
 * completion and failure share one notification ID, so each replaces the last, and the partial
 * file upgrade.apk is appended to across runs through an HTTP Range request.
 */
package com.branodex.zongjieclientandroid.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fileprovider.intent.compat.FileIntentCompat;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.UpgradeInfoEvent;
import com.branodex.zongjieclientandroid.model.UpgradeInfo;
import com.branodex.zongjieclientandroid.model.response.UpgradeInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.service.impl.AzjService;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.branodex.zongjieclientandroid.util.UIThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级功能管理类
 * 负责处理升级的所有逻辑
 */
public class UpgradeManager {

    /**
     * Lock object for getInstance; string literals are interned, so every caller synchronizes on
     * the same instance.
     */
    private static final String SYNC_GET_INSTANCE_KEY = "SYNC_GET_INSTANCE_KEY";
    private static UpgradeManager instance;

    /**
     * Returns the one shared manager, created on the first call; the context passed first is kept
     * for the manager's whole life and later arguments are ignored.
     */
    public static UpgradeManager getInstance(Context context) {
        synchronized (SYNC_GET_INSTANCE_KEY) {
            if (instance == null) {
                instance = new UpgradeManager(context);
            }
            return instance;
        }
    }

    /**
     * Action strings that onHandleIntent dispatches on: ACTION_SHOW_NOTIFY resumes a recorded
     * download or calls showHasNew, and the others start a download, open the installer or wipe
     * the cached APK and stored state.
     */
    public static final String ACTION_HEADER = "com.branodex.android.UpgradeManager";
    public static final String ACTION_SHOW_NOTIFY = ACTION_HEADER + ".ACTION_SHOW_NOTIFY";
    public static final String ACTION_SHOW_DOWNLOAD = ACTION_HEADER + ".ACTION_SHOW_DOWNLOAD";
    public static final String ACTION_SHOW_INSTALL = ACTION_HEADER + ".ACTION_SHOW_INSTALL";
    public static final String ACTION_CLEAR_CACHE = ACTION_HEADER + ".ACTION_CLEAR_CACHE";

    /**
     * Extra keys for the server version code and APK URL; onHandleIntent compares them with the
     * stored values to decide whether the partial file still belongs to the same release.
     */
    public static final String INTENT_KEY_NEW_VERSION = "newVersion";
    public static final String INTENT_KEY_DOWNLOAD_URL = "downloadUrl";

    /**
     * Asks the upgrade service for the latest release, using the saved login token. enableAlert
     * only controls the no-update toast, so a silent background check and a user-triggered check
     * share this path.
     */
    public static void checkAndNotify(final Context context, final boolean enableAlert) {
        String token = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
        NetworkManager.getInstance().getUpgradeService()
                .getUpgradeInfo(token)
                .enqueue(new MyCallback<UpgradeInfoResponse>() {
                    @Override
                    public void onSucc(UpgradeInfoResponse rsp) {
                        UpgradeInfo upgradeInfo = rsp.getData();
                        int versionCode = AppInfoUtil.getAppVersionCode();
                        // A null data payload ends the callback with no dialog, toast or cache
                        // clearing.
                        if (upgradeInfo != null) {
                            // Only a strictly higher server version counts: with 12 installed,
                            // server 12 takes the no-update branch and server 13 shows a dialog.
                            final boolean hasNew = versionCode < upgradeInfo.getVersionCode();
                            if (hasNew) {
                                UpgradeInfoEvent event = new UpgradeInfoEvent();
                                event.upgradeInfo = upgradeInfo;
                                // The event is posted before the dialog, whether or not a dialog
                                // can be shown, since both dialog methods require a live Activity.
                                EventBusUtils.post(event);
                                if (upgradeInfo.isForcedUpdate()){
                                    notifyForcedUpdate(context, upgradeInfo);
                                } else {
                                    notifyHasNew(context, upgradeInfo);
                                }
                            } else {
                                // Every up-to-date check asks AzjService to clear the cache, so a
                                // leftover APK and its stored state do not outlive the release.
                                notifyNoUpdate(context);
                                if (enableAlert) {
                                    ToastManager.getInstance(context).showResource(R.string.upgrade_no_update);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Failures only log and toast the server message; nothing is cleared or
                        // retried.
                        LogUtils.withTag(getClass().getSimpleName())
                                .warn("onError code:" + errorCode + ". message:" + message);
                        ToastManager.getInstance(context).showText(message);
                    }
                });
    }

    /**
     * The wipe is routed through AzjService with ACTION_CLEAR_CACHE rather than done here.
     */
    private static void notifyNoUpdate(Context context) {
        Intent intent = new Intent(ACTION_CLEAR_CACHE);
        intent.setClass(context, AzjService.class);
        context.startService(intent);
    }

    /**
     * Optional-update dialog. Nothing is shown unless the context is an Activity that isn't
     * finishing, because a dialog needs a live window.
     */
    private static void notifyHasNew(final Context context,
                                                           final UpgradeInfo upgradeInfo) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            MaterialDialog.Builder builer = new MaterialDialog.Builder(context);
            builer.title(R.string.new_app_found_message);
            builer.content(upgradeInfo.getDescription());
            builer.negativeText(R.string.not_update_now);
            builer.positiveText(R.string.common_download);
            builer.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            builer.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                    // Hands the download to AzjService with the target version and URL, so
                    // onHandleIntent can tell whether the saved partial file matches this release.
                    dialog.dismiss();
                    Intent intent = new Intent(context, AzjService.class);
                    intent.setAction(UpgradeManager.ACTION_SHOW_DOWNLOAD);
                    intent.putExtra(UpgradeManager.INTENT_KEY_NEW_VERSION, upgradeInfo.getVersionCode());
                    intent.putExtra(UpgradeManager.INTENT_KEY_DOWNLOAD_URL, upgradeInfo.getReleasePath());
                    context.startService(intent);
                }
            });
            builer.show();
        }
    }

    /**
     * Mandatory-update dialog with only a download button; cancelable(false) keeps back presses
     * and outside touches from dismissing it, so the user must choose download to go on.
     */
    private static void notifyForcedUpdate(final Context context,
                                                           final UpgradeInfo upgradeInfo) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            MaterialDialog.Builder builer = new MaterialDialog.Builder(context);
            builer.content(R.string.new_app_force_update_message);
            builer.positiveText(R.string.common_download);
            builer.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                }
            });
            builer.cancelable(false);
            builer.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                    // Same extras as the optional path, so the service makes the same version and
                    // URL comparison before downloading.
                    Intent intent = new Intent(UpgradeManager.ACTION_SHOW_DOWNLOAD);
                    intent.putExtra(UpgradeManager.INTENT_KEY_NEW_VERSION, upgradeInfo.getVersionCode());
                    intent.putExtra(UpgradeManager.INTENT_KEY_DOWNLOAD_URL, upgradeInfo.getReleasePath());
                    intent.setClass(context, AzjService.class);
                    context.startService(intent);

                    // The calling Activity is finished right after the download starts, leaving
                    // the app to the download and install notifications.
                    if(context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            builer.show();
        }
    }


    /**
     * SharedPreferences file name, also the prefix for its keys; the keys hold the target version,
     * the expected full APK size, the URL and whether a download was started.
     */
    private static final String PRE_KEY_UPGRADE_MANAGER = "branodex.PRE_KEY_UPGRADE_MANAGER";
    private static final String PRE_CURRENT_VERSION = PRE_KEY_UPGRADE_MANAGER
            + ".PRE_CURRENT_VERSION";
    private static final String PRE_FILE_LENGTH = PRE_KEY_UPGRADE_MANAGER
            + ".PRE_FILE_LENGTH";
    private static final String PRE_DOWNLOAD_URL = PRE_KEY_UPGRADE_MANAGER
            + ".PRE_DOWNLOAD_URL";
    private static final String PRE_HAS_DOWNLOADING = PRE_KEY_UPGRADE_MANAGER
            + ".PRE_HAS_DOWNLOADING";
    /**
     * One notification ID shared by the progress, completion and failure notices, so each replaces
     * the previous one instead of stacking; the int value of a string resource serves as that ID.
     */
    private static final int UPGRADE_NOTIFICATION_ID = R.string.app_name;
    private static final String SYNC_DOWNLOADING_KEY = "SYNC_DOWNLOADING_KEY";

    /**
     * In-memory guard against parallel downloads, read and written under SYNC_DOWNLOADING_KEY in
     * beginDownload and in download's finally block.
     */
    private boolean downloading = false;

    private Context context;
    private SharedPreferences preferences;
    private int currentVersion;
    /**
     * Full APK size expected for the current URL, 0 when unknown. It is set from Content-Length
     * only when a download starts from an empty file, and a file of exactly this length counts as
     * complete.
     */
    private long fileLength;
    private String downloadUrl;
    /**
     * Whether the installer opens when the download finishes; set by showDownloading and read
     * again by the network receiver.
     */
    private boolean autoInstall = false;

    private NotificationManager notifiManager;
    private Notification updateProcessNotification;
    RemoteViews updateView;

    private boolean receiverRegistered = false;
    private BroadcastReceiver networkStatusReceiver;

    /**
     * Fallback version when none is stored or the intent lacks the extra; clearData resets to it.
     */
    private int defaultVersion = 1;
    /**
     * Streams of the running transfer, kept as fields so release can close them from the
     * download's finally block or from the network receiver.
     */
    private BufferedInputStream inputStream = null;
    private BufferedOutputStream outputStream = null;
    private File file;

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    /**
     * Order matters: preferences must exist before initParams reads them, and initFile must set
     * file before any method calls file.exists().
     */
    private UpgradeManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(
                PRE_KEY_UPGRADE_MANAGER, Context.MODE_PRIVATE);
        initParams();
        initFile();

        notifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Restores the target version, expected size and URL, so a download can resume after a process
     * restart.
     */
    private void initParams() {
        currentVersion = preferences.getInt(PRE_CURRENT_VERSION, defaultVersion);
        fileLength = preferences.getLong(PRE_FILE_LENGTH, 0);
        downloadUrl = preferences.getString(PRE_DOWNLOAD_URL, "");
    }

    /**
     * Makes sure azj/upgrade.apk exists under the app's base data directory by creating the
     * directory and an empty file; a failed create is only printed, so later steps check exists()
     * again.
     */
    private void initFile() {
        if (file == null){
            file = new File(FileUtil.getBaseDataDir(context), "azj");
            if (!file.exists())
                file.mkdirs();
            file = new File(file, "upgrade.apk");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for the action intents. ACTION_CLEAR_CACHE returns right after the wipe; any
     * other action first checks the extras against the stored state, then dispatches.
     */
    public void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        // 清除缓存数据
        if (ACTION_CLEAR_CACHE.equals(action)) {
            clearData();
            return;
        }

        // A missing version extra falls back to defaultVersion, so an intent without extras is
        // treated as version 1.
        int newVersion = intent.getIntExtra(INTENT_KEY_NEW_VERSION, defaultVersion);
        String newDownloadUrl = intent.getStringExtra(INTENT_KEY_DOWNLOAD_URL);

        // A new version, or a non-null URL that differs from the stored one, means the partial
        // file belongs to another release: it is wiped and the new target stored with length 0.
        // With version 5 stored and half a file on disk, intent 6 empties the file and saves 6;
        // intent 5 with the same URL keeps the file and resumes.
        if (currentVersion != newVersion
                || (newDownloadUrl != null && !newDownloadUrl
                .equals(downloadUrl))) {
            azjLogger.debug("!currentVersion.equals(newVersion) ");
            clearData();
            setParams(newVersion, 0, newDownloadUrl);
        }

        if (ACTION_SHOW_DOWNLOAD.equals(action)) {
            showDownloading(true);
        } else if (ACTION_SHOW_NOTIFY.equals(action)) {
            // The persisted flag survives process death, so a notify request after a restart
            // resumes an interrupted download instead of announcing the release.
            boolean flag = getHasDownloadingFlag();
            if (flag) {
                showDownloading(false);
            } else {
                showHasNew();
            }
        } else if (ACTION_SHOW_INSTALL.equals(action)) {
            install();
        }
    }

    private void showHasNew() {
    }

    /**
     * flag is true for explicit download requests and means install on completion. If the file
     * length already equals the stored non-zero size, no network call is made: the installer opens
     * when flag is set and the completed notice is shown.
     */
    private void showDownloading(boolean flag) {
        autoInstall = flag;
        // 当前下载完成
        if (getDownloadedLength() == fileLength && fileLength != 0) {
            if (flag) {
                install();
            }
            showCompleted();
            return;
        }
        // The progress notification and its RemoteViews are built once and reused; updateProgress
        // only changes their text and bar.
        if (updateProcessNotification == null) {
            updateProcessNotification = new Notification();
            updateProcessNotification.icon = R.drawable.push_small;
            updateProcessNotification.tickerText = context.getString(R.string.update_title);
            updateProcessNotification.defaults = Notification.DEFAULT_LIGHTS;
            updateView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_download);
            String process = String.format(context.getString(R.string.download_process), 0);
            updateView.setTextViewText(R.id.update_id_tvProcess, process);
            updateView.setProgressBar(R.id.update_id_pbDownload, 100, 0, false);
            updateProcessNotification.contentView = updateView;
            // Tapping the progress notice starts AzjService with a plain intent that carries no
            // action; the request code comes from the clock.
            PendingIntent contentIntent = PendingIntent.getService(context,
                    (int) System.currentTimeMillis(), new Intent(context,
                            AzjService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateProcessNotification.contentIntent = contentIntent;
        }
        notifiManager.notify(UPGRADE_NOTIFICATION_ID,
                updateProcessNotification);
        // The notice is posted before beginDownload, so the user sees 0% while the connection
        // opens.
        beginDownload(flag);
    }

    /**
     * Posts a fresh 100% notice with sound. Tapping it sends ACTION_SHOW_INSTALL with the current
     * version and URL, so onHandleIntent's comparison matches the stored values and keeps the file
     * instead of wiping it before install.
     */
    private void showCompleted() {
        Notification notification = new Notification();
        notification.icon = R.drawable.push_small;
        notification.tickerText = context.getString(R.string.update_title);
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.notification_download);
        String process = String.format(context.getString(R.string.download_process), 100);
        view.setTextViewText(R.id.update_id_tvProcess, process);
        view.setTextViewText(R.id.update_id_tvDescription, context.getString(R.string.download_completed));
        view.setProgressBar(R.id.update_id_pbDownload, 100, 100, false);
        notification.contentView = view;
        Intent intent = new Intent(context, AzjService.class);
        intent.setAction(ACTION_SHOW_INSTALL);
        intent.putExtra(INTENT_KEY_NEW_VERSION, currentVersion);
        intent.putExtra(INTENT_KEY_DOWNLOAD_URL, downloadUrl);
        // FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent, so the install
        // request carries the latest version and URL.
        PendingIntent contentIntent = PendingIntent.getService(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notifiManager.notify(UPGRADE_NOTIFICATION_ID, notification);
    }

    /**
     * The failure notice reuses the shared ID and replaces the progress bar; DEFAULT_ALL adds
     * sound, vibration and lights, and the notice has no tap action.
     */
    private void showFailed() {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.push_small);
        builder.setTicker(context.getString(R.string.download_fail));
        builder.setContentTitle(context.getString(R.string.download_fail));
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.getNotification();
        notifiManager.notify(UPGRADE_NOTIFICATION_ID, notification);
    }

    /**
     * process is a 0 to 100 percentage. This reuses updateView and updateProcessNotification, so
     * it needs showDownloading to have built them first.
     */
    private void updateProgress(int process) {
        String processString = String.format(context.getString(R.string.download_process), process);
        updateView.setTextViewText(R.id.update_id_tvProcess, processString);
        updateView.setProgressBar(R.id.update_id_pbDownload, 100, process, false);
        updateProcessNotification.contentView = updateView;
        updateProcessNotification.defaults = Notification.DEFAULT_LIGHTS;
        notifiManager.notify(UPGRADE_NOTIFICATION_ID,
                updateProcessNotification);
    }

    /**
     * The check-and-set is atomic under the lock, so a second call while a transfer runs returns
     * at once. The transfer then runs on the caller's thread, and download's finally block clears
     * the flag.
     */
    private void beginDownload(boolean autoInstall) {
        synchronized (SYNC_DOWNLOADING_KEY){
            if (downloading) {
                return;
            }
            downloading = true;
        }
        registerReceiver();
        // Set before the transfer so a later ACTION_SHOW_NOTIFY resumes instead of announcing the
        // release; only clearData sets it back to false.
        setHasDownloadingFlag(true);
        download(downloadUrl, autoInstall);
    }

    /**
     * Resumes the download by requesting the bytes after those already in the file and appending
     * them. Any exception shows the failure notice; the finally block clears the downloading flag
     * and closes the streams.
     */
    private void download(final String urlString, final boolean autoInstall) {

         try {
            if (!file.exists())
                file.createNewFile();
            final long downloadedLength = getDownloadedLength();
            azjLogger.debug("UPGRADE, downloadedLength:" + downloadedLength);
            final URL url = new URL(urlString);
            azjLogger.debug("UPGRADE, url:" + urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            // 断点续传, 从已下载的位置开始
            conn.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
            conn.connect();
            inputStream = new BufferedInputStream(conn.getInputStream());
            // Content-Length of the ranged response, which is the remaining bytes rather than the
            // whole file; -1 if the server sends none.
            final long contentLength = conn.getContentLength();
            // Only a download from an empty file records the total size, so a resume keeps the
            // size saved by the first request.
            if (downloadedLength == 0) {
                setParams(currentVersion, contentLength, downloadUrl);
            }
            long totalLength = fileLength;
            // The saved total must equal the bytes on disk plus the bytes remaining. With a total
            // of 1000, 400 on disk and 600 sent, the bytes are appended. If the server ignores
            // Range and sends 1000, 400+1000≠1000, so the file is deleted and the method retries
            // from zero, where it stores the new length.
            if (totalLength == contentLength + downloadedLength) {
                // true opens the file in append mode, so new bytes land after those already saved.
                outputStream = new BufferedOutputStream(new FileOutputStream(
                        file, true));
                // 设定读取流的字节数
                final byte[] bt = new byte[1024];
                // 始读取字节数
                int len = 0;
                // 更新通知进度
                final int currentProcess = (int) (((double) downloadedLength)
                        / fileLength * 100);
                int lastProcess = currentProcess;
                // 本次下载的长度
                long tempDownloadedLength = 0;
                while ((len = inputStream.read(bt)) > 0) {
                    outputStream.write(bt, 0, len);
                    tempDownloadedLength += len;
                    // 下载进度
                    final int process = (int) (((double) tempDownloadedLength)
                            / contentLength * 100);
                    // Progress is posted only when the percentage rises by at least one point, so
                    // the 1024-byte loop does not flood the notification manager; starting from an
                    // empty 1000-byte file, the first update goes out once 10 bytes are read.
                    if (process - lastProcess >= 1) {
                        lastProcess = process;
                        // Notification updates are posted through UIThreadUtil instead of running
                        // on the transfer thread.
                        UIThreadUtil.run(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(process);
                            }
                        });
                    }
                }
                // 清空缓存内的流并写入
                outputStream.flush();
                // 通知更新
                UIThreadUtil.run(new Runnable() {
                    @Override
                    public void run() {
                        // On the UI thread the receiver is dropped, the installer opens only if
                        // requested, and the completed notice replaces the progress.
                        unregisterReceiver();
                        if (autoInstall) {
                            install();
                        }
                        showCompleted();
                    }
                });
            } else {
                // 文件长度不一致, 删除后重新下载
                release();
                if (file.exists())
                    file.delete();
                download(urlString, autoInstall);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFailed();
        } finally {
            // Also runs at the end of each nested retry call, so the flag is cleared and the
            // streams are closed as each call returns.
            synchronized (SYNC_DOWNLOADING_KEY){
                downloading = false;
            }
            release();
        }
    }

    /**
     * Registers the connectivity receiver once per download; receiverRegistered keeps a second
     * call from registering it twice.
     */
    private void registerReceiver() {
        if (receiverRegistered)
            return;
        receiverRegistered = true;
        if (networkStatusReceiver == null) {
            networkStatusReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // EXTRA_NO_CONNECTIVITY is true when the device has lost every network; it
                    // defaults to false.
                    boolean noConnectivity = intent.getBooleanExtra(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    if (downloading) {
                        // Losing the network while the downloading flag is set closes the streams
                        // and shows the failure notice.
                        if (noConnectivity) {
                            release();
                            showFailed();
                        } else {
                            beginDownload(autoInstall);
                        }
                    }
                }
            };
        }
        IntentFilter i = new IntentFilter();
        i.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        i.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(networkStatusReceiver, i);
    }

    /**
     * Unregisters only when registered, since Context.unregisterReceiver throws for a receiver it
     * does not know.
     */
    private void unregisterReceiver() {
        if (!receiverRegistered)
            return;
        receiverRegistered = false;
        if (networkStatusReceiver != null)
            context.unregisterReceiver(networkStatusReceiver);
    }

    /**
     * Each stream is closed in its own try block, so a failed close of one still closes the other;
     * nulling them lets later calls from finally, the retry or the receiver skip streams already
     * closed.
     */
    private void release() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the fields and persists them; a null URL is stored as "", so downloadUrl is not null
     * after this call. commit writes synchronously, so the values are saved before the download
     * goes on.
     */
    private void setParams(int currentVersion, long fileLength, String downloadUrl) {
        this.currentVersion = currentVersion;
        this.fileLength = fileLength;
        this.downloadUrl = downloadUrl == null ? "" : downloadUrl;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PRE_CURRENT_VERSION, this.currentVersion);
        editor.putString(PRE_DOWNLOAD_URL, this.downloadUrl);
        editor.putLong(PRE_FILE_LENGTH, fileLength);
        editor.commit();
    }

    private boolean getHasDownloadingFlag() {
        return preferences.getBoolean(PRE_HAS_DOWNLOADING, false);
    }

    private void setHasDownloadingFlag(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PRE_HAS_DOWNLOADING, value);
        editor.commit();
    }

    /**
     * The APK is deleted and recreated empty (only if it existed), the stored version, size and
     * URL are reset to their defaults, and the resume flag is cleared.
     */
    private void clearData() {
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setParams(defaultVersion, 0, "");
        setHasDownloadingFlag(false);
    }

    /**
     * The size on disk is the resume offset: 400 bytes means the next request asks for bytes=400-.
     */
    private long getDownloadedLength() {
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 安装
     */
    private void install() {
        // Opens the system package installer for the APK with the package-archive MIME type, with
        // FileIntentCompat setting the data. FLAG_ACTIVITY_NEW_TASK is needed because the context
        // may not be an Activity. If the file is missing, the user is asked to try again and the
        // notice is removed.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileIntentCompat.setDataAndType(context, intent, "application/vnd.android.package-archive", file, true);
            context.startActivity(intent);
        } else {
            ToastManager.getInstance(context).showResource(R.string.please_try_update_again);
            notifiManager.cancel(UPGRADE_NOTIFICATION_ID);
        }
    }


}
