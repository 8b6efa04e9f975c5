/*
 * A ListView that measures itself tall enough to show every row at once instead of scrolling
 * within a bounded height.
 */
package com.galrarel.epapers.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NonScrollListView extends ListView {

	public NonScrollListView(Context context) {
		super(context);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measure with a huge AT_MOST height so the list expands to show all rows
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside the 30 bits that MeasureSpec leaves beside its two mode
		// bits.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		// Copying the measured height into the layout params keeps later layout passes at full
		// height. getLayoutParams must not be null here.
		params.height = getMeasuredHeight();
	}
}
