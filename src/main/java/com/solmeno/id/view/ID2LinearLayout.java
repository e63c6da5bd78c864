/*
 * LinearLayout that never takes a touch stream away from its children. Interception runs the base
 * logic but always returns false. Children also show their pressed state at once instead of after
 * the tap delay used in scrolling containers.
 */
package com.solmeno.id.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ID2LinearLayout extends LinearLayout {
	public ID2LinearLayout(Context context) {
		super(context);
	}

	public ID2LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ID2LinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		return false;
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
}
