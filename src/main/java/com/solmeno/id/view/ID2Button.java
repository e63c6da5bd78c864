/*
 * Button that applies a shared typeface, bold or regular, and widens its tap area. The
 * two-argument constructor reads a bold flag from the textAtt styleable and calls init to choose
 * the face. setBold runs init again only when the flag actually changes. After each layout whose
 * bounds differ from the last one, onLayout installs a TouchDelegate on the parent that covers the
 * bounds grown by the four margins.
 */
package com.solmeno.id.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.solmeno.id.help.TypeFaceHelp;
import com.solmeno.id2ui.am.R;

public class ID2Button extends Button {
	private Typeface tf = TypeFaceHelp.typeFace;
	private Typeface tfBlod = TypeFaceHelp.typeFaceBlod;
	private boolean isBold = false;
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = 5;
	private int mTouchAdditionLeft = 5;
	private int mTouchAdditionRight = 5;
	private int mTouchAdditionTop = 5;
	/**
	 * Bounds from the last layout. They start at -1, so the first real layout always differs and
	 * installs the delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public ID2Button(Context context) {
		super(context);
	}

	public ID2Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.textAtt, 0, 0);
		isBold = ta.getBoolean(0, false);
		ta.recycle();
		init();
	}

	private void init() {
		if (isBold) {
			setTypeface(tfBlod);
		} else {
			setTypeface(tf);
		}
	}

	public void setBold(boolean bold) {
		if (bold != isBold) {
			isBold = bold;
			init();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Bounds are in the parent's pixel coordinates. With l,t,r,b = 10,20,110,60 and margins of
		// 5, the delegate covers 5,15,115,65. A parent holds a single delegate, so this replaces
		// any delegate set earlier.
		if (l != mPreviousLeft || t != mPreviousTop || r != mPreviousRight || b != mPreviousBottom) {
			mPreviousLeft = l;
			mPreviousTop = t;
			mPreviousRight = r;
			mPreviousBottom = b;
			((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(l - mTouchAdditionLeft, t - mTouchAdditionTop, r + mTouchAdditionRight, b + mTouchAdditionBottom), this));
		}
	}
}
