/*
 * Keeps a cached startup background image in step with a URL supplied by the server. The lazily
 * created singleton must be given a Context through init first, because that sets the download
 * directory all other paths are built from. The cached file is named by the MD5 of its URL. Its
 * name is stored in SpUtil under SP_START_BG only after a download finishes, so getLocalStartBg
 * returns a path only when both that record and the file exist. checkAndDownloadStartBg asks the
 * server for the URL and downloads on a background thread when the hashed name differs from the
 * record. It deletes the file and the record when the response is empty or fails.
 */
package com.branodex.zongjieclientandroid.manager;

import android.content.Context;
import android.text.TextUtils;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.model.response.StartPicResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.util.DownloadUtils;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StartImageManager {

    /**
     * Log output is tagged with the simple name of DownloadUtils, not of this class.
     */
    private static LogUtils logger = LogUtils.withTag(DownloadUtils.class.getSimpleName());

    private static StartImageManager instance;

    private Context mContext;
    private File parentDir;

    private StartImageManager() {

    }

    /**
     * Returns an existing instance without taking a lock. Otherwise it creates one under the class
     * lock, re-checking first so that two racing callers still create only one instance.
     */
    public static StartImageManager getInstance() {
        if (null != instance)
            return instance;
        synchronized (StartImageManager.class) {
            if (null == instance) {
                instance = new StartImageManager();
            }
        }
        return instance;
    }

    /**
     * Needs to run before the other methods build paths from parentDir. The directory is created
     * when absent, and the result of mkdirs is not checked.
     */
    public void init(Context context) {
        this.mContext = context;

        // The root path is joined to "download" directly, with no separator added in between.
        parentDir = new File(FileUtil.getAzjRootDir(mContext) + "download" + File.separator);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    /**
     * 获取本地图片
     *
     * @return 本地图片路径，不存在时返回 null
     */
    public String getLocalStartBg() {
        // A missing or empty record means there is no image. A record whose file is gone is
        // erased, so later calls stop checking for that file.
        String filename = SpUtil.getString(SpUtil.SP_START_BG);
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(parentDir.getAbsolutePath() + File.separator + filename);
            if (file.exists()) {
                return file.getAbsolutePath();
            } else {
                //如果本地没有找到图片，清空本地信息
                SpUtil.removeString(SpUtil.SP_START_BG);
            }
        }
        return null;
    }

    public void checkAndDownloadStartBg() {
        //请求服务器获取启动图地址，与本地记录比较，不同则下载，失败或为空则删除本地图片
        NetworkManager.getInstance().getUpgradeService().getStartPic("").enqueue(new MyCallback<StartPicResponse>() {
            @Override
            public void onSucc(StartPicResponse response) {
                if (response == null || TextUtils.isEmpty(response.data)) {
                    //如果信息为null 删除文件，清楚信息
                    logger.info("start image resp null");
                    deleteLocalBg();
                } else {
                    // Hashing the URL gives a stable name, so an unchanged URL matches the stored
                    // name and nothing is downloaded, while a new URL produces a new name.
                    String filename = MD5Utils.getMD5String(response.data);
                    String localFilename = SpUtil.getString(SpUtil.SP_START_BG);
                    logger.info("url:" + response.data + ", filename:" + filename + ", localFilename:" + localFilename);

                    if (!filename.equals(localFilename)) {
                        //不相等或者本地没有缓存 下载
                        download(filename, response.data);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                logger.info("start image resp code:" + code + ", message:" + message);
                // Any error response clears the cached image as well, so getLocalStartBg returns
                // null afterwards.
                deleteLocalBg();
            }
        });

    }

    /**
     * Removes the file named by the record, if there is one, then removes the record itself; the
     * result of delete is ignored.
     */
    private void deleteLocalBg() {
        String filename = SpUtil.getString(SpUtil.SP_START_BG);
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(parentDir.getAbsolutePath() + File.separator + filename);
            if (file.exists())
                file.delete();
        }
        //删除本地缓存
        SpUtil.removeString(SpUtil.SP_START_BG);
    }

    /**
     * Streams the URL into parentDir/filename on a new thread. The record changes only when the
     * stream ends without an exception, so after a failure getLocalStartBg keeps returning the
     * previous image.
     */
    private void download(final String filename, final String urlPath) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(parentDir.getAbsolutePath() + File.separator + filename);
                logger.info("download local path:" + file.getAbsolutePath());

                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    URL imgUrl = new URL(urlPath);
                    logger.debug("download start bg, url:" + urlPath);
                    // 打开连接
                    HttpURLConnection urlConnection = (HttpURLConnection) imgUrl.openConnection();
                    //设置连接超时为10秒
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.connect();
                    bis = new BufferedInputStream(urlConnection.getInputStream());
                    // 覆盖写入，避免上次未完成的下载残留
                    bos = new BufferedOutputStream(new FileOutputStream(file, false));

                    long curPos = 0;
                    byte[] buf = new byte[1024];
                    int i;
                    // read returns -1 at end of stream, and the loop stops on any count that is
                    // not positive. For example, a 2500-byte image might arrive as 1024, 1024 and
                    // 452 bytes, leaving curPos at 2500.
                    while ((i = bis.read(buf)) > 0) {
                        bos.write(buf, 0, i);
                        curPos += i;
                        logger.info("downloading curlen:" + curPos);
                    };
                    // Flushing before saving the record makes sure the buffered tail reaches the
                    // file before its name is published.
                    bos.flush();

                    //下载完成后，保存本地
                    SpUtil.saveString(SpUtil.SP_START_BG, filename);

                }catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    try {
                        if (bos != null)
                            bos.close();
                        if (bis != null)
                            bis.close();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
