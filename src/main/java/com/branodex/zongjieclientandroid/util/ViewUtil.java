/*
 * Places a view at pixel offsets x and y. It copies the view's current layout params into margin
 * params, sets the left and top margins, and re-wraps them as FrameLayout params.
 */
package com.branodex.zongjieclientandroid.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewUtil {
    public static void setViewXY(View v, int x, int y) {
        final ViewGroup.MarginLayoutParams lp =
                new ViewGroup.MarginLayoutParams(v.getLayoutParams());
        lp.leftMargin = x;
        lp.topMargin = y;
        v.setLayoutParams(new FrameLayout.LayoutParams(lp));
    }
}
