/*
 * EditText that uses a shared typeface from TypeFaceHelp, bold or regular, chosen by the first
 * attribute of the textAtt styleable. Only the two-argument constructor reads that attribute and
 * calls init to apply the face.
 */
package com.solmeno.id.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solmeno.id.help.TypeFaceHelp;
import com.solmeno.id2ui.am.R;

public class ID2EditText extends EditText {
	private Typeface tf = TypeFaceHelp.typeFace;
	private Typeface tfBlod = TypeFaceHelp.typeFaceBlod;
	private boolean isBold = false;

	public ID2EditText(Context context) {
		super(context);
	}

	public ID2EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.textAtt, 0, 0);
		// Index 0 is the first attribute in textAtt, and a missing value means the regular face.
		isBold = ta.getBoolean(0, false);
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		if (isBold) {
			setTypeface(tfBlod);
		} else {
			setTypeface(tf);
		}
	}
}
