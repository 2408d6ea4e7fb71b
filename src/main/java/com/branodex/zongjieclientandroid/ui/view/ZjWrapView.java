/*
 * Arranges child views left to right in rows that wrap once the next child would pass the
 * available width, with an optional cap on the row count. onMeasure sets each child's padding,
 * measures it and derives the view's height from the row count. onLayout then repeats a similar
 * wrapping walk over the measured sizes to place the children. Each row's vertical position is
 * computed from the current child's own measured height.
 */
package com.branodex.zongjieclientandroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ZjWrapView extends ViewGroup {
	private static final String TAG = "ZjWrapView";

	protected int PADDING_HOR = 10;

	protected int PADDING_VERTICAL = 5;

	/**
	 * Static, so setMargin changes the spacing for every instance, not just this one.
	 */
	protected static  int TEXT_MARGIN ;//子项之间的间距

	protected static final int SIDE_MARGIN = 0;

	protected int mChildWidth = 0;
	protected int line = 0;

	/**
	 * Copied once at construction, so a later setPaddingVer call does not change it.
	 */
	protected int mPaddingTop = PADDING_VERTICAL;

	public ZjWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ZjWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZjWrapView(Context context) {
		super(context);
	}

	public void setMargin(int Margin){
		TEXT_MARGIN = Margin ;
	}

	public void setPaddingHor(int paddingHor) {
		PADDING_HOR = paddingHor;
	}

	public void setPaddingVer(int paddingVer) {
		PADDING_VERTICAL = paddingVer;
	}

	public void setPaddingTop(int paddingTop) {
		mPaddingTop = paddingTop;
	}

	/**
	 * A value of zero or less means there is no row limit.
	 */
	public void setMaxLine(int l){
		this.line = l;
	}

	public void setChildWidth(int width) {
		mChildWidth = width;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int actualWidth = r-l;
		int x = 0;
		int y = 0;
		int row = 1;

		for (int index=0; index < childCount; ++index) {
			final View child = getChildAt(index);

			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			if (x == 0) {
				x += width;
			} else {
				x += TEXT_MARGIN + width;
			}

			// With width 300, children 100 wide and margin 10, x goes 100, 210, then 320, so the
			// third child starts row 2 with x reset to 100.
			if (x > actualWidth) {
				x = SIDE_MARGIN + width;
				row+=1;
			}
			if (line > 0 && row > line) {
				break;
			}
			// y is the bottom edge of the row: row 1 with height 40 and margin 10 spans 10 to 50.
			y = row*(height+TEXT_MARGIN);

			child.layout(x-width, y-height, x, y);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int actualWidth  = MeasureSpec.getSize(widthMeasureSpec);
		actualWidth = actualWidth - SIDE_MARGIN;
		int childCount = getChildCount();
		int x = 0;
		int row = 1;
		int actualHeight = 0;
		for (int index=0; index < childCount; ++index) {
			final View child = getChildAt(index);
			// Overwrites any padding the child had with this view's settings.
			child.setPadding(PADDING_HOR, mPaddingTop, PADDING_HOR, PADDING_VERTICAL);
			if (mChildWidth > 0){
				final int spec = MeasureSpec.makeMeasureSpec(mChildWidth,
						MeasureSpec.EXACTLY);
				// Forces each child to exactly mChildWidth and leaves its height unconstrained.
				child.measure(spec, MeasureSpec.UNSPECIFIED);
			} else {
				child.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
			}

			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			 Log.v(TAG,"child width:"+width+"actialWidth :"+actualWidth);
			x += width + TEXT_MARGIN;

			if (x > actualWidth) {
				x = width;
				row+=1;
			}

			if (line > 0 && row > line) {
				break;
			}
			actualHeight = row*(height+TEXT_MARGIN);
		}
		// Width is the full offered size whatever the children need, and height is 0 when there
		// are no children.
		setMeasuredDimension(actualWidth, actualHeight);
	}
}
