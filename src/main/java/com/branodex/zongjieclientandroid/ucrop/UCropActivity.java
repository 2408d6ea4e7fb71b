/*
 * Shows the decoded source in a CropImageView. On done, it maps the on-screen crop window to
 * bitmap pixels, fits the area to the requested ratio and writes the cut-out to the destination
 * URI. onCreate reads the extras packed by UCrop, and decode fills mBitmap with a downsampled,
 * upright image. saveCropped relies on mBitmap and mOutputUri both being set. fail is the one
 * error exit, used by both onCreate and saveCropped.
 */
package com.branodex.zongjieclientandroid.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.zj.camerafilter.helper.BitmapUtils2;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪界面：拖动裁剪框，点完成把框内的图片按Options的格式和质量写到目标Uri，
 * RESULT_OK带回目标Uri；读写失败时返回UCrop.RESULT_ERROR
 */
public class UCropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Longest side, in pixels, that decode lets the sampled bitmap keep.
     */
    private static final int MAX_SIZE = 2048;

    private CropImageView mCropImageView;
    private Bitmap mBitmap;
    private Uri mOutputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity);
        Intent intent = getIntent();
        // Falls back to a fixed default colour when no Options set a toolbar colour.
        int toolbarColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, 0xFFFF6D41);
        findViewById(R.id.rl_ucrop_bar).setBackgroundColor(toolbarColor);
        // Window.setStatusBarColor exists only from Lollipop on; the status bar defaults to the
        // toolbar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, toolbarColor));
        }
        findViewById(R.id.tv_ucrop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ucrop_done).setOnClickListener(this);
        mCropImageView = findViewById(R.id.ucrop_image);

        mOutputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        mBitmap = decode((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // saveCropped needs both values, so the screen ends at once through fail and no image is
        // shown.
        if (mBitmap == null || mOutputUri == null) {
            fail();
            return;
        }
        mCropImageView.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ucrop_done) {
            saveCropped();
        } else {
            // Any click other than done, which is the cancel view, returns RESULT_CANCELED with no
            // data.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** 按2的幂采样到MAX_SIZE以内，本地文件按EXIF转正 **/
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Worked example: for a 5000x3000 image, 5000 > 2048 and then 2500 > 2048, but 1250 is
            // not, so inSampleSize is 4 and the bitmap is about 1250x750. If the bounds pass could
            // not read the size, outWidth is -1 and the loop does not run.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // The stream is opened again because the first pass used up the previous one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // ExifInterface is built from a file path, so orientation is corrected only for file
            // URIs; content URIs are shown as decoded.
            if (bitmap != null && "file".equals(uri.getScheme())) {
                int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations are handled; mirrored and other orientations
                // count as 0 and stay unrotated.
                int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                if (degree != 0) {
                    bitmap = BitmapUtils2.rotateBitmap(bitmap, degree);
                }
            }
            return bitmap;
        } catch (Exception e) {
            // Any open, decode or EXIF error gives null, which onCreate treats as failure.
            LogUtils.withTag(UCropActivity.class.getSimpleName()).warn("decode failed: " + e.getMessage());
            return null;
        }
    }

    private void saveCropped() {
        Intent intent = getIntent();
        // 裁剪框是view坐标，用图片矩阵的逆矩阵换算成图片坐标
        RectF rect = new RectF(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(),
                Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate());
        // If the image matrix cannot be inverted, the rectangle stays in view coordinates.
        Matrix inverse = new Matrix();
        if (mCropImageView.getImageMatrix().invert(inverse)) {
            inverse.mapRect(rect);
        }
        // Clips the rectangle to the bitmap. If it misses the bitmap or shrinks below one pixel,
        // the whole bitmap is used instead.
        if (!rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()) || rect.width() < 1 || rect.height() < 1) {
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (!intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false) && ratioX > 0 && ratioY > 0) {
            // 固定比例：在框内居中取最大的该比例区域
            float ratio = ratioX / ratioY;
            // Worked example: an 800x600 rectangle with ratio 1 is wider than the ratio, so each
            // side is inset by (800 - 600) / 2 = 100, leaving a centred 600x600 square.
            if (rect.width() / rect.height() > ratio) {
                rect.inset((rect.width() - rect.height() * ratio) / 2, 0);
            } else {
                rect.inset(0, (rect.height() - rect.width() / ratio) / 2);
            }
        }
        // Rounding can push the area past the bitmap edge. Width and height are therefore clamped
        // to what remains from the rounded origin and kept at least 1, as createBitmap needs a
        // positive size.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, Math.round(rect.left), Math.round(rect.top),
                Math.max(1, Math.min(Math.round(rect.width()), mBitmap.getWidth() - Math.round(rect.left))),
                Math.max(1, Math.min(Math.round(rect.height()), mBitmap.getHeight() - Math.round(rect.top))));

        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        // The name comes from CompressFormat.name() in UCrop.Options; without it, JPEG is used.
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        // try-with-resources closes the stream before the result is set, and also on the early
        // return through fail.
        try (OutputStream out = getContentResolver().openOutputStream(mOutputUri)) {
            // A null stream or a false from compress is handled the same way as an exception.
            if (out == null || !cropped.compress(format, quality, out)) {
                fail();
                return;
            }
        } catch (Exception e) {
            LogUtils.withTag(UCropActivity.class.getSimpleName()).warn("save failed: " + e.getMessage());
            fail();
            return;
        }
        // The destination URI goes back under EXTRA_OUTPUT_URI so UCrop.getOutput can read it.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, mOutputUri));
        finish();
    }

    /**
     * The result carries no data intent, so the caller sees only the error code.
     */
    private void fail() {
        Toast.makeText(this, R.string.ucrop_failed, Toast.LENGTH_SHORT).show();
        setResult(UCrop.RESULT_ERROR);
        finish();
    }
}
