/*
 * TextView that applies a shared typeface, bold or regular, and widens its tap area. Both
 * constructors call init, but only the two-argument one first reads the bold flag from index 0 of
 * the textAtt styleable, so views created in code get the regular face. Whenever the bounds
 * change, onLayout installs a TouchDelegate on the parent.
 */
package com.solmeno.id.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.solmeno.id.help.TypeFaceHelp;
import com.solmeno.id2ui.am.R;

public class ID2TextView extends TextView {
	private Typeface tf = TypeFaceHelp.typeFace;
	private Typeface tfBlod = TypeFaceHelp.typeFaceBlod;
	private boolean isBlod = false;
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = 5;
	private int mTouchAdditionLeft = 5;
	private int mTouchAdditionRight = 5;
	private int mTouchAdditionTop = 5;
	/**
	 * Last laid-out bounds. They start at -1 so that the first layout installs the delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public ID2TextView(Context context) {
		super(context);
		init(context);
	}

	public ID2TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.textAtt, 0, 0);
		isBlod = ta.getBoolean(0, false);
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		if (isBlod) {
			setTypeface(tfBlod);
		} else {
			setTypeface(tf);
		}
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The margins stay at 5 pixels. With bounds 0,0,100,40 the delegate covers -5,-5,105,45 in
		// the parent's coordinates.
		if (l != mPreviousLeft || t != mPreviousTop || r != mPreviousRight || b != mPreviousBottom) {
			mPreviousLeft = l;
			mPreviousTop = t;
			mPreviousRight = r;
			mPreviousBottom = b;
			((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(l - mTouchAdditionLeft, t - mTouchAdditionTop, r + mTouchAdditionRight, b + mTouchAdditionBottom), this));
		}
	}
}
