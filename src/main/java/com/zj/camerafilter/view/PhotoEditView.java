/*
 * Shows a bitmap fitted inside the padding and lets the user draw on it with one finger, while two
 * fingers pan and zoom. Three matrices cooperate: baseMatrix fits the image into the padded area,
 * userMatrix holds the gesture pan and zoom, and displayMatrix, their product, draws the image.
 * Strokes are stored in view coordinates before userMatrix, so onDraw maps them through userMatrix
 * and getOutputBitmap maps them back through the padding and baseMatrix into image pixels. undo
 * drops the newest committed stroke.
 */
package com.zj.camerafilter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.branodex.branodex_base.util.DisplayUtils;
import com.zj.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditView extends View {

    /**
     * 0 when a touch starts, 1 once a one-finger stroke has lasted over 128 ms and is previewed, 2
     * while two fingers pan or zoom.
     */
    private int touchState = 0;
    private long downTime;

    /**
     * startDistance is the finger spacing when the second finger landed and decides pan versus
     * zoom; lastDistance is the spacing at the previous zoom step, used for the step's scale
     * factor.
     */
    private float startDistance = 1, lastDistance = 1;
    private PointF lastTouch = new PointF();
    private PointF midPoint = new PointF();

    /**
     * Stroke widths in dp for levels 1 to 3; the first entry halved also sets the rectangle
     * outline width.
     */
    private int[] strokeWidthLevels = {10, 15, 20};
    private float paintWidth;
    /**
     * Levels 1 to 3 draw freehand lines; 4 draws rectangles.
     */
    private int brushMode;
    private float touchSlop;

    private Stroke currentStroke;
    /**
     * Points are added to the stroke only while this pointer is still present in the move event.
     */
    private int pointerId;
    private Path currentPath;

    /**
     * Reused on every event to map touch points into stroke coordinates without allocating.
     */
    private Matrix inverseMatrix = new Matrix();
    private float[] touchPoint = new float[2];

    private Matrix displayMatrix;
    private Matrix baseMatrix;
    private Matrix userMatrix;

    /**
     * Scratch array for matrix values; index 0 is the zoom because userMatrix only receives
     * translations and uniform scales.
     */
    private float[] matrixValues = new float[9];

    private RectF imageBounds;
    private List<Stroke> strokes;
    private Paint paint;

    private BitmapDrawable drawable;
    /**
     * Kept because getOutputBitmap draws strokes onto a copy at the image's own size, unlike the
     * display drawable.
     */
    private Bitmap sourceBitmap;

    public PhotoEditView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PhotoEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PhotoEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet
            attrs, int defStyle) {

        strokes = new ArrayList<>();
        // Width starts from a dimension resource until setPaintWidth picks a level.
        paintWidth = getResources().getDimension(
                R.dimen.edit_path_width1);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintWidth);

        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
    }

    /**
     * Returns null before setBitmap's posted setup has created the drawable, the source itself
     * when there are no strokes, and otherwise a new ARGB_8888 copy with strokes drawn at image
     * resolution.
     */
    public Bitmap getOutputBitmap() {
        if (drawable == null) {
            return null;
        }

        if (strokes.size() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            Matrix matrix = new Matrix();
            // Undoing the padding and then the fit maps stroke points from view coordinates into
            // image pixels.
            baseMatrix.invert(matrix);
            matrix.preTranslate(-getPaddingLeft(), -getPaddingTop());
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float originalWidth = paint.getStrokeWidth();
            Paint.Style originalStyle = paint.getStyle();
            // Transforms into tempPath so the stored paths keep their coordinates for the screen.
            Path tempPath = new Path();
            for (Stroke stroke : strokes) {
                stroke.path.transform(matrix, tempPath);
                // Example: an image 2000 pixels wide fitted into 1000 gives an inverse scale of 2,
                // so a stroke of relative width 15 is drawn 30 pixels wide.
                paint.setStrokeWidth(stroke.getRelativeWidth() * matrixValues[0]);
                paint.setStyle(originalStyle);
                // mode 4 strokes are rectangles and get filled
                if (stroke.mode == 4) {
                    paint.setStrokeWidth(strokeWidthLevels[0] / 2 * this.matrixValues[0]);
                    paint.setStyle(Paint.Style.FILL);
                }
                canvas.drawPath(tempPath, paint);
            }
            // Restores the shared paint because onDraw reuses it.
            paint.setStrokeWidth(originalWidth);
            paint.setStyle(originalStyle);
            return bitmap;
        } else {
            return sourceBitmap;
        }
    }

    /**
     * Midpoint of the first two pointers, used as the zoom pivot; callers need two pointers down.
     */
    private void computeMidPoint(PointF result, MotionEvent ev) {
        float x1 = ev.getX(0);
        float y1 = ev.getY(0);
        float x2 = ev.getX(1);
        float y2 = ev.getY(1);
        result.set((x1 + x2) / 2, (y1 + y2) / 2);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Every event is consumed. All branches use userMatrix, so touches are ignored until
     * setBitmap's posted setup has run, and after setBitmap(null).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (userMatrix == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Every touch starts a stroke; if a second finger follows, ACTION_POINTER_DOWN
                // discards it.
                currentPath = new Path();
                // Undoing the current pan and zoom stores the point in unzoomed view coordinates,
                // so the stroke stays on the same image spot as the zoom changes.
                userMatrix.invert(inverseMatrix);
                touchPoint[0] = event.getX();
                touchPoint[1] = event.getY();
                inverseMatrix.mapPoints(touchPoint);
                currentPath.moveTo(touchPoint[0], touchPoint[1]);

                // Records the zoom at stroke start for getRelativeWidth. Example: width 30 at zoom
                // 2 gives relative width 15, shown 30 wide at zoom 2 and 15 at zoom 1.
                userMatrix.getValues(matrixValues);
                currentStroke = new Stroke(currentPath, paintWidth, matrixValues[0],
                        brushMode);
                touchState = 0;
                pointerId = event.getPointerId(0);
                downTime = event.getEventTime();
                // In screen coordinates; it is the rectangle's first corner in brush mode 4 and
                // the pan reference for two-finger moves.
                lastTouch.set(event.getX(), event.getY());

                return true;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // Only the first extra finger switches to gesture mode; later fingers do not reset
                // the reference spacing or midpoint.
                if (touchState == 0) {
                    touchState = 2;
                    currentPath = null;
                    currentStroke = null;
                    startDistance = spacing(event);
                    lastDistance = startDistance;
                    computeMidPoint(midPoint, event);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (event.getPointerCount() >= 2) {
                    startDistance = spacing(event);
                    lastDistance = startDistance;
                    computeMidPoint(midPoint, event);
                }
                // A stroke is kept only if no second finger cancelled it.
                if (currentStroke != null) {
                    strokes.add(currentStroke);

                    currentPath = null;
                    currentStroke = null;

                }
                touchState = 0;
                userMatrix.getValues(matrixValues);
                // Zoom below 1 is undone on release, snapping back to the fitted image.
                if (matrixValues[0] < 1) {
                    userMatrix.reset();
                    displayMatrix.set(baseMatrix);
                }
                invalidate();
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (currentStroke != null) {
                    int index = event.findPointerIndex(pointerId);
                    if (index != -1) {
                        userMatrix.invert(inverseMatrix);
                        touchPoint[0] = event.getX();
                        touchPoint[1] = event.getY();
                        inverseMatrix.mapPoints(touchPoint);

                        float eventX = touchPoint[0];
                        float eventY = touchPoint[1];
                        if (brushMode != 4) {
                            //计算两点， 起始点和结束点
                            //结束点做为起始点，和下一个目标点做为区域进行绘画
                            currentPath.lineTo(eventX, eventY);
                        } else {
                            // The down point goes through the same inverse so both rectangle
                            // corners share coordinates; the path is rebuilt on each move so only
                            // one rectangle remains.
                            inverseMatrix.mapPoints(touchPoint, new float[]{lastTouch.x, lastTouch.y});
                            currentPath.reset();
                            currentPath.addRect(touchPoint[0], touchPoint[1], eventX, eventY, Path.Direction.CW);
                        }
                    }

                    // After 128 ms the stroke is previewed by onDraw; a quick touch turned into a
                    // pinch shows nothing.
                    if (event.getEventTime() - downTime > 128) {
                        touchState = 1;
                    }
                    invalidate();
                } else {
                    if (event.getPointerCount() >= 2) {
                        float distance = spacing(event);
                        // A spacing change up to 64 px from the start pans by the first pointer's
                        // travel; larger changes zoom around the midpoint by the ratio to the
                        // previous spacing. Example: start 200, previous 300, now 330 gives a
                        // change of 130, so it scales by 330 / 300 = 1.1.
                        if (Math.abs(distance - startDistance) <= 64) {
                            userMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                            lastTouch.set(event.getX(), event.getY());
                            computeMidPoint(midPoint, event);
                        } else {
                            float scale = distance / lastDistance;
                            userMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            lastTouch.set(event.getX(), event.getY());
                            lastDistance = distance;
                        }
                        // Rebuilt as base then user, so the image follows the same pan and zoom as
                        // the strokes.
                        displayMatrix.set(baseMatrix);
                        displayMatrix.postConcat(userMatrix);

                        invalidate();
                    }
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Levels 1 to 3 pick 10, 15 or 20 dp; any other level, such as 4 for rectangles, keeps the
     * last width but still becomes the brush mode.
     */
    public void setPaintWidth(int level) {
        if (level > 0 && level < 4) {
            paintWidth = DisplayUtils.dipToPx(getContext(), strokeWidthLevels[level - 1]);
            paint.setStrokeWidth(paintWidth);
        }
        brushMode = level;
    }

    /**
     * Draws in two passes: the image through the padding and displayMatrix, then the strokes
     * through userMatrix alone, since their coordinates already include the padding and base fit.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // With no matrix and no padding the drawable is drawn as is.
        if (!(displayMatrix == null && left == 0 && top == 0)) {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            canvas.translate(left, top);
            if (displayMatrix != null) {
                canvas.concat(displayMatrix);
            }
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);

            float originalStrokeWidth = paint.getStrokeWidth();
            Path tempPath = new Path();
            userMatrix.getValues(matrixValues);
            Paint.Style originalStyle = paint.getStyle();

            for (int i = 0; i < strokes.size(); i++) {
                Stroke stroke = strokes.get(i);
                // Example: relative width 15 at zoom 2 is drawn 30 px wide, so lines scale with
                // the image.
                paint.setStrokeWidth(stroke.getRelativeWidth() * matrixValues[0]);
                paint.setStyle(originalStyle);

                stroke.path.transform(userMatrix, tempPath);
                if (stroke.mode == 4) {
                    paint.setStrokeWidth(strokeWidthLevels[0] / 2 * matrixValues[0]);
                    paint.setStyle(Paint.Style.FILL);
                }

                canvas.drawPath(tempPath, paint);
            }
            paint.setStyle(originalStyle);
            // The stroke in progress is previewed in the theme color only after the 128 ms hold;
            // rectangles show as a dashed outline.
            if (currentStroke != null && touchState == 1) {
                int originalColor = paint.getColor();
                paint.setColor(getResources().getColor(R.color.theme_color_alpha));
                float width = currentStroke.getRelativeWidth() * matrixValues[0];
                paint.setStrokeWidth(width);
                if (brushMode == 4) {
                    float dashWidth = strokeWidthLevels[0] / 2;
                    paint.setStrokeWidth(dashWidth * matrixValues[0]);
                    paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth * 2}, 0));
                }
                currentStroke.path.transform(userMatrix, tempPath);
                canvas.drawPath(tempPath, paint);
                // Resets effect, color and width so committed strokes on the next frame use the
                // normal paint.
                paint.setPathEffect(null);
                paint.setColor(originalColor);
                paint.setStrokeWidth(originalStrokeWidth);
            }
        } else {
            drawable.draw(canvas);
        }
    }

    /**
     * Null clears image, matrices and strokes, which also makes touches ignored. Otherwise the
     * source is kept at once, but the drawable and matrices are built in a posted runnable, so the
     * view's width and height are read when it runs rather than now.
     */
    public void setBitmap(Bitmap image) {
        if (image == null) {
            drawable = null;
            baseMatrix = null;
            userMatrix = null;
            displayMatrix = null;
            imageBounds = null;
            strokes.clear();
            sourceBitmap = null;
            invalidate();
            return;
        }

        sourceBitmap = image;
        Log.d("WLTest", "setBitmap width:" + image.getWidth() + ", height:" + image.getHeight());
        final Bitmap bitmap = image;
        post(new Runnable() {
            @Override
            public void run() {
                drawable = new BitmapDrawable(getResources(), bitmap);
                int imageWidth = drawable.getIntrinsicWidth();
                int imageHeight = drawable.getIntrinsicHeight();
                int viewWidth = getWidth();
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int viewHeight = getHeight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();

                drawable.setBounds(0, 0, imageWidth, imageHeight);

                baseMatrix = new Matrix();
                // CENTER keeps the aspect ratio: a 2000 by 1000 image in a 1000 by 1000 padded
                // area scales by 0.5 and is centered vertically at offset 250.
                baseMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                        new RectF(0, 0, viewWidth - paddingLeft - paddingRight, viewHeight - paddingTop - paddingBottom),
                        Matrix.ScaleToFit.CENTER);

                userMatrix = new Matrix();

                displayMatrix = new Matrix(baseMatrix);
                displayMatrix.postConcat(userMatrix);

                imageBounds = new RectF();
                imageBounds.set(0, 0, imageWidth, imageHeight);
                displayMatrix.mapRect(imageBounds);

                // A new image drops strokes drawn on the previous one.
                strokes.clear();

                userMatrix.getValues(matrixValues);
                if (matrixValues[0] < 1) {
                    userMatrix.reset();
                    displayMatrix.set(baseMatrix);
                }
                invalidate();
            }
        });

    }

    /**
     * Removes only committed strokes; a stroke still being drawn is untouched.
     */
    public void undo() {
        if (strokes.size() > 0) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * One drawn shape: its path in unzoomed view coordinates, its brush width, the zoom when it
     * began and its brush mode.
     */
    static class Stroke {
        Path path;
        float width;
        float initialScale;
        int mode;

        public Stroke(Path path, float width, float scale, int mode) {
            this.path = path;
            this.width = width;
            this.initialScale = scale;
            this.mode = mode;
        }

        /**
         * The width at zoom 1; callers multiply it by the current scale.
         */
        public float getRelativeWidth() {
            return width / initialScale;
        }
    }
}
