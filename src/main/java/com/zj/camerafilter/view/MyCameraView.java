/*
 * Camera preview view that draws a white rule-of-thirds grid over everything it contains.
 */
package com.zj.camerafilter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.cameraview.CameraView;

public class MyCameraView extends CameraView {
    private Paint paint;
    public MyCameraView(Context context) {
        this(context, null);
    }

    public MyCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the lines on top of the child preview views.
        super.dispatchDraw(canvas);
        // Line positions use integer division: a 1080x1920 view gets horizontal lines at y 640 and
        // 1280 and vertical lines at x 360 and 720.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // rule-of-thirds grid
        canvas.drawLine(0, h/3, w, h/3, paint);
        canvas.drawLine(0,h*2/3, w, h*2/3, paint);
        canvas.drawLine(w/3, 0, w/3,h, paint);
        canvas.drawLine(w*2/3, 0, w*2/3, h, paint);

    }
}
