/*
 * Draws a colour bubble: a circle outlined in the stroke colour and filled with the bubble colour,
 * with a downward triangle in the stroke colour beneath it. init sets a 240 px default size and
 * provisional geometry; the layout constructor reads colour and stroke width from attributes
 * before calling it. The first onDraw with a zero centre derives the centre, radius and triangle
 * from the real width and caches them, and later draws reuse them. The setters change only colours
 * or stroke width and redraw only when the value differs.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;

import com.solmeno.curtain.control.R;

/**
 * 该视图可以展示颜色泡泡，需要先传入颜色信息。
 * @hide
 */
public class ColorBubble extends BaseView {


	/**
	 * 该控件被视为圆的宽度
	 */
	private int roundWidth;
	/**
	 * 该控件的三角的高度
	 */
	private int trigonHeight;
	/**
	 * 该控件的三角的宽度
	 */
	private int trigonWidth;

	/**
	 * One Paint serves every shape, so colour, width and style are set before each shape and their
	 * order in onDraw matters.
	 */
	private Paint mPaint;
	/**
	 * Cached centre; a zero value means the geometry has not yet been computed from the real size.
	 */
	private int cX;
	private int cY;
	/**
	 * 颜色泡泡的颜色
	 */
	private int mColor = Color.RED;
	/**
	 * 颜色泡泡的描边颜色
	 */
	private int mStrokeColor = Color.BLACK;
	/**
	 * 颜色描边的宽度
	 */
	private int strokeWidth = 15;

	/**
	 * 颜色泡泡的半径
	 */
	private int mBubbleRadius = 80;
	private Path trigonPath;


	public ColorBubble(Context context) {
		super(context);
		init();
	}

	public ColorBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 通过TypeArray控制自定义绘制的部分样式实现
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.colorBubble);
		mColor = ta.getColor(R.styleable.colorBubble_color, mColor);
		mStrokeColor = ta.getColor(R.styleable.colorBubble_strokeColor, mStrokeColor);
		strokeWidth = ta.getDimensionPixelSize(R.styleable.colorBubble_strokeWidth, strokeWidth);
		ta.recycle();
		init();
	}
	
	private void init() {
		// The defaults for both sides live in BaseView fields, and the bubble is sized as if it
		// were 240 px wide.
		DEFAULT_HEIGHT_ON_HORIZONTAL = DEFAULT_WIDTH_ON_HORIZONTAL = 240;
		// Initialize the view
		roundWidth = DEFAULT_WIDTH_ON_HORIZONTAL;
		// The triangle height is a seventh of the width, and the circle fills the other six
		// sevenths. At 240 px the height is 34 and the equilateral width is 34 / sin 60° ≈ 39. The
		// radius is 240·6/7/2 ≈ 102, minus the 15 px stroke, giving 87.
		trigonHeight = (int) (roundWidth * 1d / 7);
		trigonWidth = (int) (trigonHeight / Math.sin(Math.PI / 3));
		mBubbleRadius = (int) ((roundWidth * 6d / 7) / 2) - strokeWidth;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		trigonPath = new Path();
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Sides that are not EXACTLY are replaced by the 240 px defaults from init.
		widthMeasureSpec = widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(
						DEFAULT_WIDTH_ON_HORIZONTAL,
						MeasureSpec.EXACTLY);

		heightMeasureSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec
						.makeMeasureSpec(
								DEFAULT_HEIGHT_ON_HORIZONTAL,
								MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs on the first draw after layout and uses the width less horizontal padding. The
		// centre is raised so the circle, stroke and triangle all fit vertically.
		if (cX == 0 || cY == 0) {
			roundWidth = getWidth() -getPaddingLeft()-getPaddingRight();
			trigonHeight = (int) (roundWidth * 1d / 7);
			trigonWidth = (int) (trigonHeight / Math.sin(Math.PI / 3));
			cX = getWidth() / 2;
			cY = (getHeight() - strokeWidth - trigonHeight) / 2;
			mBubbleRadius = (int) ((roundWidth * 6d / 7) / 2) - strokeWidth;
		}
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Style.STROKE);
		// Outer ring in the stroke colour, then a filled circle one stroke width smaller in the
		// bubble colour on top of it.
		canvas.drawCircle(cX, cY, mBubbleRadius, mPaint);
		mPaint.setColor(mColor);
		mPaint.setStyle(Style.FILL_AND_STROKE);
		canvas.drawCircle(cX, cY, mBubbleRadius-strokeWidth, mPaint);

		// 画倒三角形
		mPaint.setColor(mStrokeColor);
		trigonPath.reset();
		// The triangle's base sits on the bottom of the circle and its tip lies trigonHeight
		// below. It comes out filled because the paint style is still FILL_AND_STROKE.
		trigonPath.moveTo(cX - trigonWidth / 2, cY + mBubbleRadius);
		trigonPath.lineTo(cX + trigonWidth / 2, cY + mBubbleRadius);
		trigonPath.lineTo(cX, cY + mBubbleRadius + trigonHeight);
		trigonPath.close();
		canvas.drawPath(trigonPath, mPaint);
	}
	
	public int getColor() {
		return mColor;
	}
	/**
	 * 设置泡泡的颜色
	 * @param color
	 */
	public void setColor(int color) {
		// Redraws only when the colour actually changes.
		if (mColor != color) {
			mColor = color;
			invalidate();
		}
	}
	
	public int getStrokeColor() {
		return mStrokeColor;
	}
	/**
	 * 设置泡泡描边的颜色
	 * @hide
	 * @param color
	 */
	public void setStrokeColor(int color) {
		if (mStrokeColor != color) {
			mStrokeColor = color;
			invalidate();
		}
	}
	
	public int getStrokeWidth() {
		return strokeWidth;
	}
	
	/**
	 * 设置泡泡描边的宽度
	 * @hide
	 * @param width
	 */
	public void setStrokeWidth(int width) {
		// The radius and centre cached by the first onDraw are kept, so only the ring thickness
		// and the inner circle, drawn at radius minus stroke width, change.
		if (strokeWidth != width) {
			strokeWidth = width;
			invalidate();
		}
	}


}
