/*
 * Draws a window-blind control: a vertical rod centred in the view, crossed by a row of slats that
 * are all tilted by the current angle. The constructors read sizes, colour, slat count and angle
 * from the BlindStyle attributes, or fall back to fixed defaults. They then build one stroke Paint
 * that onDraw reuses. onDraw recomputes the centre from the current size on every pass, draws the
 * rod and then the slats. Each setter stores its value and calls invalidate so the next draw uses
 * it.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solmeno.curtain.control.R;

public class Blind extends View {

	/**
	 * Fallback rod height and rod stroke width, used when the layout gives no bindLineHeight or
	 * bindLineWidth.
	 */
	private static final int DEFALUT_LINE_HEIGHT = 300;
	private static final int DEFALUT_LINE_WIDTH = 5;

	private Paint mPaint;
	/**
	 * 位帘的条数
	 */
	private int mBlindNum = 10;
	/**
	 * 当前角度
	 */
	private int mProgress;

	/**
	 * 最大角度
	 */
	private int maxProgress;
	/**
	 * 绘制高度
	 */
	private int mLineHeight;
	/**
	 * 绘制宽度
	 */
	private int mLineWidth;
	/**
	 * 中轴线x坐标
	 */
	private float cx;

	/**
	 * 中轴线y坐标
	 */
	private float cy;
	/**
	 * 百叶颜色
	 */
	private int mBlindColor = Color.BLUE;
	/**
	 * 百叶宽度
	 */
	private int mBlindDimen;
	/**
	 * 百叶长度
	 */
	private int mBlindLen;

	/**
	 * Code-only constructor: init sets the angle, slat and colour defaults, but not the rod height
	 * and width, which keep their zero field values.
	 */
	public Blind(Context context) {
		super(context);
		init();
	}

	public Blind(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Blind(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 通过TypeArray控制自定义绘制的部分样式实现
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BlindStyle, defStyle, 0);
		mLineHeight = (int) ta.getDimension(R.styleable.BlindStyle_bindLineHeight,
				DEFALUT_LINE_HEIGHT);
		mLineWidth = (int) ta.getDimension(R.styleable.BlindStyle_bindLineWidth,
				DEFALUT_LINE_WIDTH);

		// Angle in degrees, used by onDraw as it is: 0 draws level slats and 90 draws vertical
		// ones.
		mProgress = ta.getInteger(R.styleable.BlindStyle_bindProgress, 0);
		maxProgress = ta.getInteger(R.styleable.BlindStyle_bindMaxProgress, 60);
		mBlindNum = ta.getInteger(R.styleable.BlindStyle_blindNum, 10);

		mBlindColor = ta.getColor(R.styleable.BlindStyle_blindColor, mBlindColor);
		mBlindDimen = (int) ta.getDimension(R.styleable.BlindStyle_blindDimen, 5);
		mBlindLen = (int) ta.getDimension(R.styleable.BlindStyle_blindLen, 30);
		
		// The TypedArray goes back to the pool here, so every attribute must be read before this
		// line.
		ta.recycle();
		initPaint();
	}

	private void init() {
		mProgress = 0;
		maxProgress = 60;
		mBlindNum = 10;
		mBlindColor = Color.BLUE;
		mBlindDimen = 5;
		mBlindLen = 30;
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Only an EXACTLY spec keeps the parent's size. Otherwise the width falls back to a spec
		// built from the slat length, and the height to one built from the rod height.
		widthSize = widthMode == MeasureSpec.EXACTLY ? widthSize
				: MeasureSpec.makeMeasureSpec(mBlindLen,
						MeasureSpec.AT_MOST);
		heightSize = heightMode == MeasureSpec.EXACTLY ? heightSize
				: MeasureSpec.makeMeasureSpec(mLineHeight,
						MeasureSpec.AT_MOST);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setColor(mBlindColor);
		mPaint.setStrokeWidth(mLineWidth);

		// The centre is recomputed on every draw so the figure follows size changes. Integer
		// division drops the half pixel on odd sizes.
		cx = getWidth() / 2;
		cy = getHeight() / 2;
		// 画竖线
		canvas.drawLine(cx - mLineWidth / 2, cy - mLineHeight / 2, cx
				+ mLineWidth / 2, cy + mLineHeight / 2, mPaint);

		// 画百叶
		mPaint.setStrokeWidth(mBlindDimen);
		// 相邻百叶间隔的间隔长度
		float itemSpace = mLineHeight / (mBlindNum + 1);
		// The rod is split into mBlindNum + 1 gaps by integer division, and slat i sits i + 1 gaps
		// below the rod top. A 300 px rod with 10 slats gives 27 px gaps, so the slats sit 27 to
		// 270 px down and the last gap is 30 px.
		for (int i = 0; i < mBlindNum; i++) {
			float startY = cy - mLineHeight / 2 + (i + 1) * itemSpace;
			double proRad = mProgress * Math.PI / 180;
			// Each slat is a segment mBlindLen long, centred on the rod and turned by the angle.
			// With length 30 at 30 degrees, the half-length of 15 puts the ends about 13 px left
			// and right of the slat centre and 7.5 px above and below it.
			float sx=(float)(cx- (mBlindLen/2) * Math.cos(proRad));
			canvas.drawLine(sx, (float)(startY-(mBlindLen/2) * Math.sin(proRad)),
					(float)(cx+(mBlindLen/2) * Math.cos(proRad)), (float)(startY+(mBlindLen/2) * Math.sin(proRad)), mPaint);
		}
	}

	/**
	 * 获取当前进度
	 */
	public int getmProgress() {
		return mProgress;
	}

	/**
	 * Any int is accepted; the angle is not clamped to maxProgress.
	 */
	public void setmProgress(int mProgress) {
		this.mProgress = mProgress;
		invalidate();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public int getmBlindNum() {
		return mBlindNum;
	}

	public void setmBlindNum(int mBlindNum) {
		this.mBlindNum = mBlindNum;
		invalidate();
	}

	public void setmLineHeight(int mLineHeight) {
		this.mLineHeight = mLineHeight;
		invalidate();
	}

	public void setmLineWidth(int mLineWidth) {
		this.mLineWidth = mLineWidth;
		invalidate();
	}
	
	public void setmBlindColor(int mBlindColor) {
		this.mBlindColor = mBlindColor;
		invalidate();
	}

	public void setmBlindDimen(int mBlindDimen) {
		this.mBlindDimen = mBlindDimen;
		invalidate();
	}

	public void setmBlindLen(int mBlindLen) {
		this.mBlindLen = mBlindLen;
		invalidate();
	}
	
}
