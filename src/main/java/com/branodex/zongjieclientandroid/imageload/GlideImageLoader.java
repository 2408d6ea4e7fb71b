/*
 * Wraps one ImageView so callers can load a web address or a local file into it through Glide.
 * Loads can add a placeholder, a circle crop or rounded corners. Each call starts a new request
 * bound to the view's context, and a shared helper builds the request options.
 */
package com.branodex.zongjieclientandroid.imageload;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 绑定一个ImageView的Glide加载器
 */
public class GlideImageLoader {

    /**
     * Target of every load, fixed when create is called.
     */
    private ImageView imageView;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    public void load(String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void loadImage(String url, int placeholder) {
        // A placeholder of 0 means no placeholder at all.
        Glide.with(imageView.getContext()).load(url).apply(placeholder(placeholder)).into(imageView);
    }

    public void loadLocalImage(String path, int placeholder) {
        Glide.with(imageView.getContext()).load(new File(path)).apply(placeholder(placeholder)).into(imageView);
    }

    public void loadCircleImage(String url, int placeholder) {
        Glide.with(imageView.getContext()).load(url).apply(placeholder(placeholder).circleCrop()).into(imageView);
    }

    public void loadRoundImage(String url, int placeholder, int radiusDp) {
        // Converts dp to pixels. For example, 8 dp at density 2.75 gives 22 pixels after
        // truncation.
        int radius = (int) (radiusDp * imageView.getResources().getDisplayMetrics().density);
        Glide.with(imageView.getContext()).load(url)
                .apply(placeholder(placeholder).transform(new RoundedCorners(Math.max(radius, 1)))).into(imageView);
    }

    private static RequestOptions placeholder(int placeholder) {
        RequestOptions options = new RequestOptions();
        // Resource id 0 leaves the options empty. Any other id is used both while loading and when
        // loading fails.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }
}
