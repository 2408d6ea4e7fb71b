// Stand-in for Edmodo cropper's CropImageView as an ImageView (the served 1.0.1 one is a FrameLayout without getDrawable/
// getImageMatrix): shows the image fitted to the view with a crop window whose edges and body can be dragged; the window
// is kept in Edge and reset to the whole image whenever the image's place on screen changes.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.edmodo.cropper.cropwindow.edge.Edge;

/**
 * Unlike the library's CropImageView, which is a FrameLayout holding its own image view and
 * overlay, this class is the ImageView itself, so getDrawable and getImageMatrix give the shown
 * image. It has no getCroppedImage, aspect-ratio lock or guidelines, and draws only a shade
 * outside the crop window and a border around it.
 */
public class CropImageView extends ImageView {
    private final RectF imageRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float touchRadius;
    private final float minSize;
    private boolean dragLeft;
    private boolean dragTop;
    private boolean dragRight;
    private boolean dragBottom;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFFFFFFFF);
        shadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        syncCropWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        syncCropWindow();
    }

    private void syncCropWindow() {
        if (imageRect == null) {
            return; // called by ImageView's constructor for android:src, before the fields are set
        }
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
        }
        if (!rect.equals(imageRect)) {
            imageRect.set(rect);
            Edge.LEFT.setCoordinate(rect.left);
            Edge.TOP.setCoordinate(rect.top);
            Edge.RIGHT.setCoordinate(rect.right);
            Edge.BOTTOM.setCoordinate(rect.bottom);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect.isEmpty()) {
            return;
        }
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, shadePaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, imageRect.right, b, shadePaint);
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean inY = y > t - touchRadius && y < b + touchRadius;
                boolean inX = x > l - touchRadius && x < r + touchRadius;
                dragLeft = inY && Math.abs(x - l) < touchRadius;
                dragRight = inY && !dragLeft && Math.abs(x - r) < touchRadius;
                dragTop = inX && Math.abs(y - t) < touchRadius;
                dragBottom = inX && !dragTop && Math.abs(y - b) < touchRadius;
                moving = !(dragLeft || dragRight || dragTop || dragBottom) && x > l && x < r && y > t && y < b;
                if (!(moving || dragLeft || dragRight || dragTop || dragBottom)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                float minW = Math.min(minSize, imageRect.width());
                float minH = Math.min(minSize, imageRect.height());
                if (moving) {
                    dx = Math.max(imageRect.left - l, Math.min(imageRect.right - r, dx));
                    dy = Math.max(imageRect.top - t, Math.min(imageRect.bottom - b, dy));
                    l += dx;
                    r += dx;
                    t += dy;
                    b += dy;
                } else {
                    if (dragLeft) {
                        l = Math.max(imageRect.left, Math.min(r - minW, l + dx));
                    }
                    if (dragRight) {
                        r = Math.min(imageRect.right, Math.max(l + minW, r + dx));
                    }
                    if (dragTop) {
                        t = Math.max(imageRect.top, Math.min(b - minH, t + dy));
                    }
                    if (dragBottom) {
                        b = Math.min(imageRect.bottom, Math.max(t + minH, b + dy));
                    }
                }
                Edge.LEFT.setCoordinate(l);
                Edge.TOP.setCoordinate(t);
                Edge.RIGHT.setCoordinate(r);
                Edge.BOTTOM.setCoordinate(b);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragLeft = dragTop = dragRight = dragBottom = moving = false;
                return true;
            default:
                return true;
        }
    }
}
