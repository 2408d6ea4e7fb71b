/*
 * Shows a swipeable full-screen pager of images from local paths or web addresses. Both static
 * entry points turn their input into a list of strings and launch the page through one intent
 * builder. onCreate reads the list back, clamps the start index, and keeps a "current/total" label
 * in step with page changes. Each page is a new ImageView filled by Glide, and tapping it finishes
 * the page.
 */
package com.branodex.branodex_base.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.branodex.branodex_base.R;
import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.entry.Image;

import java.util.ArrayList;

/**
 * 全屏左右滑动看图（本地路径或网址），点击图片关闭
 */
public class PreviewActivity extends AppCompatActivity {
    private static final String EXTRA_PATHS = "extra_paths";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_SINGLE = "extra_single";

    /**
     * Never null after onCreate. The adapter count and the index label both read its size.
     */
    private ArrayList<String> mPaths;
    private TextView mIndexTv;

    /** single为true时只看图，不显示“第几张/共几张” **/
    public static void start(Activity activity, ArrayList<Image> images, boolean single, int position) {
        // Only each Image's path is kept. A null list yields an empty pager.
        ArrayList<String> paths = new ArrayList<>();
        if (images != null) {
            for (Image image : images) {
                paths.add(image.getPath());
            }
        }
        open(activity, paths, single, position);
    }

    public static void startWithPaths(Activity activity, ArrayList<String> paths, int position) {
        open(activity, paths, false, position);
    }

    /**
     * Builds the intent for both entry points. A null path list is replaced by an empty one, so
     * the receiving side always finds a list.
     */
    private static void open(Activity activity, ArrayList<String> paths, boolean single, int position) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths != null ? paths : new ArrayList<String>());
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SINGLE, single);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        mPaths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (mPaths == null) {
            mPaths = new ArrayList<>();
        }
        mIndexTv = findViewById(R.id.tv_preview_index);
        boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        // Besides single mode, the label is also hidden when there are zero or one images.
        mIndexTv.setVisibility(single || mPaths.size() <= 1 ? View.GONE : View.VISIBLE);

        ViewPager viewPager = findViewById(R.id.vp_preview);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the requested index into range. With 5 images, 7 becomes 4 and -2 becomes 0. With
        // no images, min gives -1 and max lifts it to 0; the label would then read "1/0" but it is
        // hidden.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), mPaths.size() - 1));
        // false jumps to the start page without the scroll animation.
        viewPager.setCurrentItem(position, false);
        // The label is set directly because selecting the page that is already current, such as
        // page 0, raises no page-selected callback.
        showIndex(position);
    }

    private void showIndex(int position) {
        mIndexTv.setText((position + 1) + "/" + mPaths.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added to the container here because the pager expects instantiateItem to
            // place it there.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide is bound to this activity, so its requests follow the activity's lifecycle.
            Glide.with(PreviewActivity.this).load(mPaths.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are not reused. Revisiting a removed page builds a new ImageView and loads the
            // image again.
            container.removeView((View) object);
        }
    }
}
