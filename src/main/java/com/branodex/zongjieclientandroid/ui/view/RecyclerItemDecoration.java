/*
 * Adds gaps around RecyclerView items: each item gets itemSpace above it, and a left inset chosen
 * by its layout position modulo itemNum.
 */
package com.branodex.zongjieclientandroid.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpace;
    private int itemNum;

    public RecyclerItemDecoration(int itemSpace,int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.top = itemSpace;
        // Only the first column gets the full gap and the others get half; with itemNum 3,
        // positions 0, 3 and 6 get the full gap. itemNum must be nonzero.
        if (parent.getChildLayoutPosition(view) % itemNum == 0) {
            outRect.left = itemSpace;
        } else if (parent.getChildLayoutPosition(view) % itemNum == 1) {
            outRect.left = itemSpace / 2;
        } else {
            outRect.left = itemSpace / 2;

        }
    }
}
