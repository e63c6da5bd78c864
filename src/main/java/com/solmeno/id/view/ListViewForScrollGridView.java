package com.solmeno.id.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ListViewForScrollGridView extends GridView {
	public ListViewForScrollGridView(Context context) {
		super(context);
	}

	public ListViewForScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shift keeps the size within the 30 low bits a MeasureSpec leaves for size. The parent's
	 * height constraint is discarded.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible AT_MOST height so the grid shows all rows inside a scroll view
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
