/*
 * Receives byte progress for a URL, with done flag and any Glide failure.
 */
package com.branodex.branodex_base.image;

import com.bumptech.glide.load.engine.GlideException;

public interface ProgressListener {

    void onProgress(String url, long bytesRead, long totalBytes, boolean done, GlideException glideException);
}
