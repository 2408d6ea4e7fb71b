/*
 * Keeps a process-wide registry of download records keyed by id and runs each record's URLs one
 * after another as a Runnable on a shared thread pool, resuming partial files with HTTP Range
 * requests. download, pause, cancel and the bulk methods change a record's state, submit or remove
 * its Runnable and cancel its Future. The worker reads that state between steps and stops when it
 * sees paused or failed. Progress is written to the database and posted to the main thread through
 * notifyObserver, throttled per id. getInstance must come first; destroy clears everything and
 * drops the singleton.
 */
package com.zalrerex.sdk.offline.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.data.NetworkUtil;
import com.zalrerex.sdk.http.HttpRequestManager;
import com.zalrerex.sdk.offline.DB.DBManager;
import com.zalrerex.sdk.offline.DownloadConfig;
import com.zalrerex.sdk.offline.OfflineFileUtil;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;
import com.zalrerex.utils.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * <p> 管理下载任务的管理类
 */
public class DownLoadManager {
    /**
     * Created lazily by getInstance under a class lock with a second null check; destroy sets it
     * back to null, so the next getInstance builds a fresh manager.
     */
    public static DownLoadManager instance;
    /**
     * These codes live in DownloadInfoMode.state and are written to the database. The worker
     * treats 2 (paused) and 4 (failed) as stop signals and 5 (done) as nothing left to do.
     */
    public static final int STATE_UNDOWNLOAD = 0;//未下载状态
    public static final int STATE_DOWNLOADING = 1;//下载中
    public static final int STATE_PAUSEDOWNLOAD = 2;//下载暂停
    public static final int STATE_WAITINGDOWNLOAD = 3;//等待下载
    public static final int STATE_DOWNLOADFAILED = 4;//下载失败
    public static final int STATE_DOWNLOADED = 5;//下载完成
    /**
     * Static, so records outlive any one manager until removeAllTask clears them. The download and
     * pause methods look ids up here and quietly ignore ids that are missing.
     */
    public static Map<String,DownloadInfoMode> mDownLoadInfoMaps = new ConcurrentHashMap<String,DownloadInfoMode>();
    /**
     * Passed to ThreadPoolManager.getInstance on every submit and remove; initDownLoadThread
     * changes it.
     */
    public int Default_CorePoolSize = 3;//默认下载线程数
    private int minInterval = 500;              //执行操作的最小时间间隔
    /**
     * Per-id time of the last accepted call, read by isExecute. download and pause share this map,
     * so a pause within 500 ms of a download for the same id is dropped.
     */
    private ConcurrentHashMap<String, Long> lastExecuteTimes = new ConcurrentHashMap<String, Long>();
    /**
     * Per-id time of the last progress save and post in the copy loop, so these happen at most
     * about once a second per record.
     */
    private ConcurrentHashMap<String, Long> lastNotifyTimes = new ConcurrentHashMap<String, Long>();
    /**
     * Maps each submitted Runnable to its Future so cancelRunningTask can interrupt it; entries
     * are removed only in cancelRunningTask.
     */
    private ConcurrentHashMap<Runnable, Future<?>> runningFutures = new ConcurrentHashMap<>();
    /**
     * One observer per id; adding again under the same id replaces the previous one.
     */
    Map<String, DownLoadObserver> observers = new ConcurrentHashMap<String, DownLoadObserver>();

    private Context context;
    private DownLoadManager(Context context){
        this.context = context;
    }
    public static DownLoadManager getInstance(Context context){
        if(instance == null){
            synchronized(DownLoadManager.class){
                if(instance == null){
                    // Only the application context is stored, so the long-lived singleton does not
                    // hold an Activity.
                    instance = new DownLoadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so notifyObserver calls from pool threads hand their work to the
     * UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // ============== 与外部交互的方法:  download =========================

    /**
     * 添加一个下载信息对象
     * @param downLoadInfoMode
     */
    public void addDownLoadInfo(DownloadInfoMode downLoadInfoMode){
        // Replaces any record already registered under the same id; this method does not touch the
        // old record's running task.
        mDownLoadInfoMaps.put(downLoadInfoMode.id,downLoadInfoMode);

    }
    /**
     * 添加DownLoadObserver
     *
     * @param downLoadObserver
     */
    public void addObserver(String id, DownLoadObserver downLoadObserver) {
        if (downLoadObserver == null) {
            throw new NullPointerException("observer == null");
        }
        // Synchronized on this, as deleteObserver is, so adding and deleting do not interleave;
        // removeAllObserver takes no lock.
        synchronized(this) {
            observers.put(id,downLoadObserver);
        }
    }
    /**
     * 下载
     *
     * @param id
     */
    public void download(String id) {
        // Throttled by isExecute: a second call for this id within 500 ms returns without effect.
        if (!isExecute(id)) {
            return;
        }
        DownloadInfoMode mode = mDownLoadInfoMaps.get(id);
        if (null == mode) {
            return;
        }
        // Waiting, running and finished records are left alone; not-downloaded, paused and failed
        // records go on to be queued.
        if (mode.state == STATE_DOWNLOADING || mode.state == STATE_WAITINGDOWNLOAD) {
            return;
        }
        if (mode.state == STATE_DOWNLOADED){
            return;
        }
        // Marking the record waiting before submission makes a repeated call return at the check
        // above.
        mode.state = STATE_WAITINGDOWNLOAD;
        // MainThread
        notifyObserver(mode);
        Runnable task;

        // A record that still holds a task, as after a failure, reuses the same Runnable: it is
        // removed from the pool and its previous Future cancelled first. The reused object keeps
        // its retryCount, which is reset to 0 only on a 200 or 206 answer.
        if (null != mode.task) {
            task = mode.task;
            ThreadPoolManager.getInstance(Default_CorePoolSize).remove(mode.task);
            cancelRunningTask(mode);
        } else {
            task = new DownloadTask(mode);
            mode.task = task;
        }

        // The Future is stored under the Runnable so pause and cancel can find and interrupt it
        // later.
        Future<?> future = ThreadPoolManager.getInstance(Default_CorePoolSize).submit(task);
        runningFutures.put(task, future);
    }

    // ============== 与外部交互的方法: pause  =========================
    public void pause(String id) {
        if (!isExecute(id)) {
            return;
        }
        DownloadInfoMode mode = mDownLoadInfoMaps.get(id);

        if (null == mode) {
            return;
        }
        // cancelRunningTask looks the Future up by mode.task, so mode.task must be cleared only
        // after it. Clearing it makes the next download build a new DownloadTask with a fresh
        // retry count.
        Runnable task = mode.task;
        ThreadPoolManager.getInstance(Default_CorePoolSize).remove(task);
        cancelRunningTask(mode);
        mode.task = null;

        // Only running or waiting records become paused. The worker polls this state at its
        // checkpoints and in its copy loop, and stops there.
        if (mode.state == STATE_DOWNLOADING || mode.state == STATE_WAITINGDOWNLOAD) {
            mode.state = STATE_PAUSEDOWNLOAD;
            LogUtil.debug("DownLoadManager","直播ID"+mode.id+"暂停："+mode.state);
            DBManager.getInstance(context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",mode.state);
            notifyObserver(mode);
            HttpRequestManager.getInstance().release(id);
        }
    }

    //======================暂停所有任务=========================
    public void pauseAllTask(){
        // Every record's counters are saved first, with a failed state written as paused. Running
        // or waiting records then go through pause, which is still subject to the 500 ms throttle
        // per id.
        for (Map.Entry<String, DownloadInfoMode> je : mDownLoadInfoMaps.entrySet()) {
            DownloadInfoMode mode = je.getValue();
            int state = mode.state;
            if (state == STATE_DOWNLOADFAILED){
                state = STATE_PAUSEDOWNLOAD;
            }
            DBManager.getInstance(context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",state);
            if (mode.state == DownLoadManager.STATE_DOWNLOADING || mode.state == DownLoadManager.STATE_WAITINGDOWNLOAD) {
               pause(mode.id);
            }
        }
    }
    //======================开始所有任务=========================
    public void startAllTask(){
        for (Map.Entry<String, DownloadInfoMode> je : mDownLoadInfoMaps.entrySet()) {
            DownloadInfoMode mode = je.getValue();
            if (mode.state == DownLoadManager.STATE_DOWNLOADING && mode.state == DownLoadManager.STATE_PAUSEDOWNLOAD) {
                continue;
            }
            // download applies its own checks, so waiting, running, finished and throttled ids are
            // skipped there.
            download(mode.id);

        }
    }
    /**
     * Unlike pause, there is no throttle, mode.task is kept, the record stays in the map, its
     * database row is deleted and observers are not told. Setting paused first makes a worker that
     * is still running stop at its next state check.
     */
    public void cancel(String id) {
        DownloadInfoMode mode = mDownLoadInfoMaps.get(id);
        if (null == mode) {
            return;
        }
        mode.state = STATE_PAUSEDOWNLOAD;
        ThreadPoolManager.getInstance(Default_CorePoolSize).remove(mode.task);
        cancelRunningTask(mode);
        DBManager.getInstance(context).deleteData(id);
        HttpRequestManager.getInstance().release(id);
    }

    /**
     * 取消当前正在执行的任务
     *
     * @param downloadInfoMode
     */
    public void cancelRunningTask(DownloadInfoMode downloadInfoMode) {
        // Does nothing without a task or a stored Future. cancel(true) interrupts the pool thread
        // if the task is running. A Future that is already finished or cancelled is just dropped
        // from the map; if cancel fails, the entry stays.
        if (downloadInfoMode != null && downloadInfoMode.task != null) {
            Future<?> future = runningFutures.get(downloadInfoMode.task);
            if (future == null) {
                return;
            }
            if (!future.isDone() && !future.isCancelled()) {
                boolean success = future.cancel(true);
                if (success) {
                    LogUtil.debug("DownLoadManager",downloadInfoMode.id + " Running task cancelled.");
                    // The two-argument remove deletes the entry only while it still maps to this
                    // same Future.
                    runningFutures.remove(downloadInfoMode.task, future);
                } else {
                    LogUtil.debug("DownLoadManager",downloadInfoMode.id + " Running task cannot be cancelled.");
                }
            } else {
                runningFutures.remove(downloadInfoMode.task, future);
            }
        }
    }

    /**
     * 移除DownLoadObserver
     *
     * @param id
     */
    public synchronized void deleteObserver(String id) {
        if (observers.containsKey(id)) {
            observers.remove(id);
        }
    }
    public void removeAllObserver() {
        observers.clear();
    }
    // ====================逻辑处理的其他方法===================================
    public void reloadPlaybackRes(String roomId,String filePath){
        // Nothing is queued without a network; the reload runs on the pool obtained without a
        // thread count.
        if (!NetworkUtil.isNetworkAvailable(context)) return;
        ThreadPoolManager.getInstance().execute(new ReloadPlaybackTask(this, roomId, filePath));
    }
    /**
     * 移除所有的任务
     */
    public void removeAllTask() {
        // Pausing first saves every record's counters before the map is emptied and the database
        // is closed.
        pauseAllTask();
        mDownLoadInfoMaps.clear();
        observers.clear();
        DBManager.getInstance(context).closeDatabase();
    }
    public void downloadThumbnailImage( DownloadInfoMode mode){
        String url = mode.thumbnailImageUrl;
        // Records without a thumbnail URL are skipped.
        if (TextUtils.isEmpty(url)) return;

        ThumbnailDownloadTask task = new ThumbnailDownloadTask(this, url, mode);
        ThreadPoolManager.getInstance().execute(task);
    }
    /**
     * 设置并发下载线程数
     */
    public void initDownLoadThread( int corePoolSize) {
        // Takes effect through later ThreadPoolManager.getInstance calls, which receive this
        // value.
        Default_CorePoolSize = corePoolSize;
    }

    /**
     * 防止频繁调用操作
     */
    public boolean isExecute(String id) {
        // An id never seen counts from 0, so its first call passes. Example: if the last accepted
        // call was at 1000 ms, a call at 1400 ms gives 400, which is not over 500, so false is
        // returned and the time is not refreshed. At 1501 ms it returns true and stores 1501.
        long lastExecuteTime = 0;
        if (lastExecuteTimes.containsKey(id)) {
            lastExecuteTime = lastExecuteTimes.get(id).longValue();
        }
        if (System.currentTimeMillis() - lastExecuteTime > minInterval) {
            lastExecuteTimes.put(id, Long.valueOf(System.currentTimeMillis()));
            return true;
        }
        return false;
    }
    /**
     * 在主线程通知观察者下载信息变化
     * @param downloadInfoMode
     */
    public void notifyObserver(DownloadInfoMode downloadInfoMode) {
        // Each call posts a new NotifyObserverTask; workers call this from pool threads.
        NotifyObserverTask task = new NotifyObserverTask(this, downloadInfoMode);
        mainHandler.post(task);
    }

    /**
     * 销毁不用的数据
     */
    public void destroy() {
        // Observers are cleared, tasks paused and maps emptied, the database destroyed, and the
        // singleton dropped so getInstance makes a new manager.
        removeAllObserver();
        removeAllTask();
        DBManager.getInstance(context).destroy();
        instance =null;
    }

    // ===================下载任务实例===========================
    final class DownloadTask implements Runnable {

        private DownLoadManager outer;
        private DownloadInfoMode mode;
        /**
         * Index into the joined URL list where this run starts; it is set from finishNum.
         */
        private int currentIndex;//第几个文件
        private boolean retryFlag = false;
        /**
         * Set inside the try block and acted on in the finally block once the streams are closed.
         * Value 2 calls downloadFromIndex again for the same index, with no delay.
         */
        private int nextAction = 0;//0-继续当前逻辑 1-开始下一个文件下载 2-重试当前请求 3-下载失败
        /**
         * Failures on the current file. Each failure below 20 adds one and retries, and the next
         * failure at 20 marks the record failed. From 0, that allows 20 retries.
         */
        private int retryCount = 0;
        public DownloadTask(DownloadInfoMode mode) {
            outer = DownLoadManager.this;
            this.mode = mode;
        }

        @Override
        public final void run() {
            // These quick checks run outside the lock. Inside the lock on mode, the paused, failed
            // and done states are checked again and the counters saved before leaving, so queued
            // runs for one record do not overlap.
            if (mode.state == DownLoadManager.STATE_DOWNLOADING) return;
            if (mode.state == DownLoadManager.STATE_DOWNLOADED) return;
            synchronized(mode) {
                if (mode.state == STATE_PAUSEDOWNLOAD || mode.state == STATE_DOWNLOADFAILED|| mode.state == STATE_DOWNLOADED) {// 如果下载暂停
                    DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",mode.state);
                    return;
                }
                // 下载准备
                HttpRequestManager.getInstance().onDownloadStart(mode);

                mode.state = STATE_DOWNLOADING;// 当前状态 改为  正在下载

                outer.notifyObserver(mode);
                // finishNum counts completed files and is also the index into urlList, so the list
                // must be simple files first, then MP4s. Example: with finishNum 2 of totalNum 5,
                // the run starts at urlList.get(2).
                if(mode.finishNum < mode.totalNum){//说明下载未完成
                    List<String> urlList = new ArrayList<>();
                    urlList.clear();
                    urlList.addAll(mode.simpleFileUrlList);
                    urlList.addAll(mode.mp4Urllist);
                    currentIndex = mode.finishNum;
                    downloadFromIndex(currentIndex,mode,urlList);
                }else{
                    // With every file counted, downloadNext takes its finished branch, which never
                    // reads the null list.
                    downloadNext(mode,mode.finishNum,null);
                }
            }
        }
        /**
         * Called once a file is complete; it bumps finishNum, saves, and recurses into the next
         * index, so every file deepens the call stack. Example with totalNum 3: finishing index 2
         * makes finishNum 3, and downloadFromIndex(3) sees 3 >= 3 and calls back here, where the
         * else branch marks the record done.
         */
        private void downloadNext(DownloadInfoMode mode,int downLoadIndex,List<String> userFileList){
            if (mode.finishNum < mode.totalNum){

                mode.finishNum++;
                DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",mode.state);
                downloadFromIndex(downLoadIndex+1,mode,userFileList);
            }else{
                // Whatever the byte tally was, the finished record reports totalSize.
                mode.finishSize = mode.totalSize;
                mode.state = STATE_DOWNLOADED;
                DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",STATE_DOWNLOADED);
                outer.notifyObserver(mode);
                HttpRequestManager.getInstance().onDownloadFinished(mode);
                HttpRequestManager.getInstance().release(mode.id);
            }
        }
        /**
         * Reached when retries are spent. The failed state also halts downloadFromIndex and the
         * copy loop at their next check.
         */
        private void markFailed(DownloadInfoMode mode){
            mode.state = STATE_DOWNLOADFAILED;
            DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",mode.state);
            outer.notifyObserver(mode);
        }
        private void downloadFromIndex(int downLoadIndex, DownloadInfoMode mode,List<String> userFileList) {
            if (mode.state == STATE_PAUSEDOWNLOAD) {// 如果下载暂停
                return;
            }
            if (mode.state == STATE_DOWNLOADFAILED){
                return;
            }
            // Without mounted external storage nothing is fetched or reported, and the record
            // stays in the downloading state.
            String sdcardState = Environment.getExternalStorageState();
            if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            // Guards against indexing past the list once every file is counted.
            boolean fileUrlsLengthComparison = mode.finishNum >= mode.totalNum;
            if (fileUrlsLengthComparison){
               downloadNext(mode , downLoadIndex,userFileList);
               return;
            }
            // Reset on every attempt. The finally block acts on nextAction after the streams are
            // closed. With 0, as after the early downloadNext above or a pause, it does nothing,
            // so the same file is never advanced twice.
            nextAction = 0;
            String url = userFileList.get(downLoadIndex);

            LogUtil.debug("DownLoadManager","下载url:"+url);
            InputStream is = null;
            RandomAccessFile saveFile = null;
            HttpURLConnection conn = null;
            try {

                // A separate GET is made only to learn the length. It gives 0 for a non-200 answer
                // and -1 if the header is missing. A network error here throws into the catch
                // below and counts as a failure.
                int contentLength = getContentLength(url);
                LogUtil.debug("DownLoadManager","获取文件长度:"+contentLength);
                File file = OfflineFileUtil.getSaveFile(url,mode.id);
                long fileLastLength = 0;
                // Bytes already on disk from an earlier attempt.
                if(file != null && file.exists()){
                    fileLastLength = file.length();
                }

                // Opening does not connect yet, so the request properties below can still be set.
                conn = (HttpURLConnection) new URL(url).openConnection();
                /* 获取是否支持断点续传 */
                if (contentLength > 0) {
                    // A local file at least as long as the reported length is treated as already
                    // complete, and its download is skipped.
                    if (fileLastLength >= contentLength) {//说明这一个文件已经下载完成
                        downloadNext(mode,downLoadIndex,userFileList);
                        return;
                    }
                    // Example: contentLength 1000 and 400 bytes on disk gives the header
                    // "bytes=400-".
                    if (fileLastLength > 0 && fileLastLength < contentLength) {//说明这一个文件已经下载了一部分
                        LogUtil.debug("DownLoadManager", "断点续传：  contentLength:"+contentLength+"fileLastLength"+fileLastLength);
                        conn.setRequestProperty("range", "bytes=" + fileLastLength + "-");// 设置获取实体数据的范围
                    }
                } else {
                    // With no usable length, a partial file cannot be matched. Its bytes are taken
                    // off finishSize and it is deleted, so the download restarts at 0.
                    if(fileLastLength > 0){//说明这个文件出问题了
                        LogUtil.error("DownLoadManager", "出错了");

                        mode.finishSize -= fileLastLength;
                        file.delete();
                        fileLastLength = 0;
                    }
                }
                LogUtil.debug("DownLoadManager", "开始请求网络");
                conn.setRequestProperty("User-Agent", MtConfig.userAgent);
                // Asking for identity encoding keeps the byte count in line with Content-Length
                // and the file offsets.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // The main request uses DownloadConfig.TIMEOUT, while getContentLength uses a
                // fixed 10 seconds.
                conn.setConnectTimeout(DownloadConfig.TIMEOUT);
                conn.setReadTimeout(DownloadConfig.TIMEOUT);
                conn.setRequestMethod("GET");
                conn.connect();
                // A pause or failure that arrives while connecting ends here, and is saved as
                // paused. nextAction is still 0, so the finally block only closes resources.
                if (mode.state == STATE_PAUSEDOWNLOAD || mode.state == STATE_DOWNLOADFAILED) {// 如果下载暂停
                    DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",STATE_PAUSEDOWNLOAD);
                    return;
                }
                int code = conn.getResponseCode();
                LogUtil.debug("DownLoadManager", "响应 code:" + code+",contentLength:"+contentLength );
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {// 代表请求全部资源成功  ||  代表服务器只返回了部分资源（用于断点续传）
                    retryCount = 0;
                    is = conn.getInputStream();
                    if (code == HttpURLConnection.HTTP_OK && fileLastLength > 0) {// 服务器忽略了range，返回整个文件
                        // The whole body is written from the start of the file, and the bytes
                        // already saved are taken off finishSize so they are not counted twice.
                        mode.finishSize -= fileLastLength;
                        fileLastLength = 0;
                    }
                } else if (code == 416) {// 请求的范围无效
                    // A 416 means the saved file already covers the requested range, so it counts
                    // as finished like any other: downloadNext raises finishNum and moves the index
                    // on together. For example, finishNum 3 becomes 4 and the next URL is fetched.
                    nextAction = 1;
                    return;
                }else{
                    // Any other status spends one retry, or fails the record once 20 are used.
                    if(retryCount >= 20){
                        nextAction = 3;
                        return;
                    }
                    retryCount++;
                    nextAction = 2;
                    return;
                }

                // The response headers are flattened to "key:value," pairs and saved next to the
                // file through OfflineFileUtil.
                StringBuilder headerStringBuilder = new StringBuilder();
                for (String key : conn.getHeaderFields().keySet()) {
                    headerStringBuilder.append(key + ":" + conn.getHeaderField(key) + ",");
                }

                byte[] buffer = new byte[1024];
                int len;
                saveFile = new RandomAccessFile(file, "rw");
                OfflineFileUtil.saveHeaders(file, headerStringBuilder.toString());
                // Writing starts at the old file length so new bytes go after the partial data.
                // This matches the Range header set above; after a 200 answer it is 0.
                saveFile.seek(fileLastLength); // 定位文件
                while ((len = is.read(buffer)) != -1) {
                    // A pause is seen per 1 KB chunk. Returning with nextAction 0 leaves the file
                    // uncounted.
                    if (mode.state == STATE_PAUSEDOWNLOAD || mode.state == STATE_DOWNLOADFAILED) {
                        DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",STATE_PAUSEDOWNLOAD);
                        return;
                    }

                    saveFile.write(buffer, 0, len);

                    // finishSize is a running byte total over all the record's files.
                    mode.finishSize += len;

                    long currentTime = System.currentTimeMillis();
                    long lastNotifyTime = 0;
                    if (lastNotifyTimes.containsKey(mode.id)) {
                        lastNotifyTime = lastNotifyTimes.get(mode.id).longValue();
                    }
                    // Example: last post at 10000 ms, chunk at 10800 ms, so it is skipped; a chunk
                    // at 11001 ms saves, posts and stores 11001.
                    if (currentTime - lastNotifyTime>1000) {
                        mode.state = STATE_DOWNLOADING;
                        DBManager.getInstance(outer.context).updateDownLoadInfo(mode.id,mode.finishNum+"",mode.finishSize+"",mode.state);
                        outer.notifyObserver(mode);
                        lastNotifyTimes.put(mode.id, currentTime);// 最新的提醒 更新时间

                    }
                }

                // The file counts as done only if the stream ended with the state still
                // downloading. Otherwise the next run re-checks it by its length on disk.
                if (mode.state == STATE_DOWNLOADING) {
                    nextAction = 1;
                }

            } catch (Exception e) {
                // Every exception, including one from getContentLength, is treated as a failed
                // attempt and goes through the same retry count.
                e.printStackTrace();
                if(!TextUtils.isEmpty(e.getMessage())){
                    LogUtil.debug("DownLoadManager","异常:"+e.getMessage());
                }
                if(retryCount >= 20){
                    nextAction = 3;
                }else{
                    retryCount++;
                    nextAction = 2;
                }

            } finally {
                // Connection and streams are closed before nextAction runs, so a retry or the next
                // file does not keep the old ones open.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (saveFile != null)
                        saveFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The next step runs from this frame, still under the lock taken in run, so a
                // record's whole sequence of files and retries finishes within one run call.
                switch(nextAction){
                    case 1:
                        downloadNext(mode,downLoadIndex,userFileList);
                    break;
                    case 2:
                        LogUtil.debug("DownLoadManager","重连中,第"+retryCount+"次重连");
                        downloadFromIndex(downLoadIndex,mode,userFileList);
                        break;
                    case 3:
                        markFailed(mode);
                    break;
                }
            }
        }
        /**
         * Opens a GET only to read its headers, and always disconnects. Any failure is rethrown as
         * a plain Exception that carries only the message.
         */
        private int getContentLength(String downloadUrl) throws Exception {
            int contentLength = 0;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", MtConfig.userAgent);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Accept-Encoding", "identity");
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    contentLength = connection.getContentLength();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception(e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return contentLength;
        }
    }

    /**
     * Implemented by callers and registered per id through addObserver.
     */
    public interface DownLoadObserver {
        /**
         * 状态改变的回调
         *
         * @param downLoadInfo
         */
        void onDownLoadInfoChange(DownloadInfoMode downLoadInfo);

    }
}
