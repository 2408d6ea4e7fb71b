/*
 * Loads images with Glide into an ImageView that it holds only weakly, and reports download
 * progress to a ProgressListener or PercentListener on the main thread. loadModel records the
 * model as source and attaches a Glide RequestListener. When a listener is set, its success and
 * failure callbacks both send a final done report and unregister the progress listener from
 * ProgressDispatcher. loadWithProgress records the URL and listener and, for http URLs, registers
 * a dispatcher listener that copies matching byte counts into the shared bytesRead, totalBytes and
 * done fields. notifyProgress posts each report through mainHandler, so listeners always run on
 * the main looper.
 */
package com.branodex.branodex_base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

public class ImageLoader {
    /**
     * Weak so a pending loader does not keep the view in memory; getTarget and getContext return
     * null once the view is collected.
     */
    private WeakReference<ImageView> target;
    /**
     * Last model given to loadModel or URL given to loadWithProgress; getUrl exposes it only when
     * it is a String.
     */
    private Object source;
    /**
     * Bound to the main looper in the constructor so listener callbacks run on the UI thread.
     */
    private Handler mainHandler;
    private ProgressListener progressListener;
    private PercentListener percentListener;
    /**
     * Latest progress seen for the tracked URL, reused by the final report from the Glide
     * callbacks and compared in the dispatch listener to drop repeated reports.
     */
    private long totalBytes = 0;
    private long bytesRead = 0;
    private boolean done = false;
    /**
     * Kept in a field because ProgressDispatcher holds listeners only through weak references;
     * without this strong reference the listener could be collected and progress reports would
     * stop.
     */
    private ProgressListener dispatchListener;

    private ImageLoader(ImageView imageView) {
        target = new WeakReference<>(imageView);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each call makes a new loader, so listeners and progress counts are never shared between
     * views.
     */
    public static ImageLoader forView(ImageView imageView) {
        return new ImageLoader(imageView);
    }

    public ImageView getTarget() {
        if (target != null) {
            return target.get();
        }
        return null;
    }

    public Context getContext() {
        if (getTarget() != null) {
            return getTarget().getContext();
        }
        return null;
    }

    public String getUrl() {
        // Returns null for a missing or non-String source, so trackProgress skips non-String
        // models.
        if (source == null) {
            return null;
        }
        if (!(source instanceof String)) {
            return null;
        }
        return (String) source;
    }

    public void load(String url) {
        load(url, new RequestOptions());
    }

    public void load(String url, RequestOptions options) {
        // Does nothing for a null URL or once the view is gone, since Glide needs a Context.
        if (url == null || getContext() == null) {
            return;
        }

        loadModel(url, options).into(getTarget());
    }

    /**
     * Returns the builder so callers can add options before calling into; load does so with the
     * target view.
     */
    public RequestBuilder<Drawable> loadModel(Object model, RequestOptions options) {
        source = model;
        return Glide.with(getContext()).load(model)
                .apply(options)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target target, boolean isFirstResource) {
                        // With no listener there is nothing to report; returning false lets Glide
                        // go on to handle the failure on the target as usual.
                        if (progressListener == null && percentListener == null) {
                            return false;
                        }
                        // Reports done with the last known counts and the Glide exception so
                        // listeners can end their progress display.
                        notifyProgress(bytesRead, totalBytes, true, glideException);
                        if (dispatchListener != null) {
                            ProgressDispatcher.unregister(dispatchListener);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressListener == null && percentListener == null) {
                            return false;
                        }
                        // A finished load is reported as done with the last counts; returning
                        // false still lets Glide set the drawable on the view.
                        notifyProgress(bytesRead, totalBytes, true, null);
                        if (dispatchListener != null) {
                            ProgressDispatcher.unregister(dispatchListener);
                        }
                        return false;
                    }
                });
    }


    private void trackProgress() {
        if (getUrl() == null) {
            return;
        }
        final String url = getUrl();
        // Only URLs starting with http are tracked, which covers both http and https.
        if (!url.startsWith("http")) {
            return;
        }
        dispatchListener = new ProgressListener() {
            @Override
            public void onProgress(String ownerUrl, long loadedBytes, long totalBytes, boolean isCompleted, GlideException exception) {
                // Drops reports without a known total and reports for other URLs, since the
                // dispatcher forwards each report to every registered listener.
                if (totalBytes == 0) {
                    return;
                }
                if (!url.equals(ownerUrl)) {
                    return;
                }
                // Skips a report that repeats the last byte count and done flag, so listeners are
                // not posted the same state twice.
                if (bytesRead == loadedBytes && done == isCompleted) {
                    return;
                }

                bytesRead = loadedBytes;
                ImageLoader.this.totalBytes = totalBytes;
                done = isCompleted;

                notifyProgress(loadedBytes, totalBytes, isCompleted, exception);

                // Unregisters after completion so the dispatcher stops calling this loader.
                if (isCompleted) {
                    ProgressDispatcher.unregister(this);
                }
            }
        };
        ProgressDispatcher.register(dispatchListener);
    }

    /**
     * The parameters shadow the fields, so each posted runnable reports the values of its own
     * call. Example: 512 of 2048 bytes gives (512 / 2048) * 100 = 25 percent; the float math keeps
     * a partial load from rounding to 0 as integer division would.
     */
    private void notifyProgress(final long bytesRead, final long totalBytes, final boolean done, final GlideException e) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        int percent = (int) ((bytesRead * 1.0f / totalBytes) * 100);
                        if (progressListener != null) {
                            progressListener.onProgress((String) source, bytesRead, totalBytes, done, e);
                        }
                        if (percentListener != null) {
                            percentListener.onPercentChanged(percent, done, e);
                        }
                    }
                });
    }

    /**
     * Only records the URL and listener and starts tracking; it does not itself start a Glide
     * request.
     */
    public void loadWithProgress(String url, ProgressListener listener) {
        source = url;
        progressListener = listener;
        trackProgress();
    }
}
