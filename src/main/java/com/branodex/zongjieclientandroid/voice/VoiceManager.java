/*
 * Caches remote audio files in a local directory, naming each file by the MD5 of its URL.
 * loadAudio checks for a cached file first. If there is none, it runs downloadUrl on an RxJava io
 * thread and delivers the local path to a LoadCallback on the Android main thread. getVoiceUrl and
 * downloadUrl build the same path from a URL, which lets the existence check find files that
 * downloads wrote. The directory is looked up once, when the singleton is created.
 */
package com.branodex.zongjieclientandroid.voice;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class VoiceManager {
    private static final String TAG = "VoiceManager";
    private static VoiceManager instance;
    /**
     * Set once in the constructor from the application context and shared by every path built
     * here.
     */
    private String voiceDir;
    private VoiceManager() {
        voiceDir = FileUtil.getAzjTaskVoiceDir(AzjApp.getInstance().getApplicationContext());
    }

    public static VoiceManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (VoiceManager.class) {
            if (instance == null) {
                instance = new VoiceManager();
            }
        }

        return instance;
    }

    /**
     * The cache file name is the MD5 of the URL, so the same URL always maps to the same file. After
     * a non-200 status or an I/O error, the file is deleted and null is returned.
     */
    private String downloadUrl(String url) {
        // Must match the path expression in getVoiceUrl, or cached files would never be found.
        String filePath = voiceDir + File.separator + MD5Utils.getMD5String(url);
        File file = new File(filePath);

        InputStream is = null;
        OutputStream os = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening the stream without append mode truncates the file, so the write starts from
            // an empty file.
            os = new FileOutputStream(file);
            try {
                URL url1 = new URL(url);
                HttpURLConnection uc = (HttpURLConnection) url1.openConnection();
                int responseCode = uc.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    file.delete();
                    return null;
                }
                try {
                    is = uc.getInputStream();
                    int temp = 0;
                    // Copies the response one byte at a time and flushes after each byte.
                    while ((temp = is.read()) != -1) {
                        os.write(temp);
                        os.flush();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on every exit, including the early null returns, so both streams are
            // closed after a failed download too.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;

    }

    public void loadAudio(final String url, final LoadCallback callback) {
        // The value is a local file path, not a URL.
        String voiceUrl = getVoiceUrl(url);
        File file = new File(voiceUrl);
        // An existing file counts as cached, and the callback then runs immediately on the calling
        // thread. A failed download leaves no file, so the next call downloads again.
        if (file.exists()) {
            if (callback != null) {
                callback.load(voiceUrl);
            }
            return;
        }
        // Emits at most one path. Throwing when the download returns null sends the failure to
        // onError instead of onNext.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                String path = downloadUrl(url);
                if (path == null) {
                    throw new IOException("download failed: " + url);
                }
                emitter.onNext(path);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onSubscribe(Subscription s) {
                // The single item is requested without limit, so the BUFFER strategy never has to
                // hold anything back.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(String s) {
                if (callback != null) {
                    callback.load(s);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Failures are only logged and the callback is not called, so the caller gets no
                // signal that loading failed.
                Log.e(TAG, t.getMessage());
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "onComplete");
            }
        });
    }

    /**
     * Returns the cache path whether or not the file has been downloaded yet.
     */
    public String getVoiceUrl(String url) {
        return voiceDir + File.separator + MD5Utils.getMD5String(url);
    }

    /**
     * load receives the local file path of the audio, not the remote URL.
     */
    public interface LoadCallback {
        void load(String url);
    }
}
