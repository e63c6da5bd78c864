/*
 * ImageView that widens its tap area through a TouchDelegate set on its parent. On each layout it
 * reads the view_touch_addtion dimension and uses it as the margin on all four sides. When the
 * bounds have changed since the last layout, it installs a rectangle of those bounds grown by that
 * margin.
 */
package com.solmeno.id.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.solmeno.id2ui.am.R;

public class ID2ImageView extends ImageView {
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = 15;
	private int mTouchAdditionLeft = 15;
	private int mTouchAdditionRight = 15;
	private int mTouchAdditionTop = 15;
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public ID2ImageView(Context context) {
		super(context);
	}

	public ID2ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ID2ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// getDimension returns pixels as a float, and the cast truncates, so 15.75 becomes 15.
		// This value overwrites the field defaults before they are ever used.
		int touchAddition=(int) getResources().getDimension(R.dimen.view_touch_addtion);
		mTouchAdditionBottom=touchAddition;
		mTouchAdditionTop=touchAddition;
		mTouchAdditionRight=touchAddition;
		mTouchAdditionLeft=touchAddition;
		if (l != mPreviousLeft || t != mPreviousTop || r != mPreviousRight || b != mPreviousBottom) {
			mPreviousLeft = l;
			mPreviousTop = t;
			mPreviousRight = r;
			mPreviousBottom = b;
			((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(l - mTouchAdditionLeft, t - mTouchAdditionTop, r + mTouchAdditionRight, b + mTouchAdditionBottom), this));
		}
	}
}
