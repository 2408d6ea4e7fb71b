/*
 * Receives progress as a percent, with done flag and any Glide error.
 */
package com.branodex.branodex_base.image;

import com.bumptech.glide.load.engine.GlideException;

public interface PercentListener {
    void onPercentChanged(int percent, boolean done, GlideException glideException);
}
