/*
 * Draws an arc-shaped slider as an Android view: a background arc, a progress arc over it,
 * optional short tick lines at both ends, and a thumb drawable placed along the arc by the current
 * progress. Each onDraw derives the centre (cX, cY) and roundRadius from the current size, then
 * caculateThumbRectangleByProgress turns progress into thumbBounds. onTouchEvent reads thumbBounds
 * to decide whether a press landed on the thumb, so presses only match the thumb's position once a
 * draw has run. Dragging turns straight finger travel into an arc length, then into a progress
 * change clamped to the min/max range. Drags and setters report changes through
 * OnProgressChangedListener, with the boolean true only for drags.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.solmeno.curtain.control.R;

/**
 * 半圆形的 数值调节控件
 */
public class AmSemiCircleSeekBar extends BaseView {
	/**
	 * Default measured sizes in raw pixels, not scaled by screen density; onMeasure uses them when
	 * a dimension is not given EXACTLY.
	 */
	protected static float DEFAULT_HEIGHT_ON_HORIZONTAL = 200f;
	protected static float DEFAULT_HEIGHT_ON_VERTICAL = 400f;
	protected float DEFAULT_WIDTH_ON_VERTICAL = 200f;
	protected static float DEFAULT_WIDTH_ON_HORIZONTAL = 400f;
	/**
	 * Vertical puts the arc's centre near the right edge so the curve bows left; Horizontal puts
	 * it near the top so the curve bows downward.
	 */
	private Oritention oritention = Oritention.Vertical;
	private int progressBackgroundColor;
	private int progressColor;
	/**
	 * Stroke width of both arcs and a layout margin; the paint takes it only inside initPaint.
	 */
	private int progressDimen;
	private int endLineColor;
	/**
	 * Length of each end tick, centred on the arc's end point.
	 */
	private int endLineDimen;
	private boolean showEndLine;
	/**
	 * Drags and the min/max setters keep progress between minProgerss and maxProgress; setProgress
	 * stores its argument as given.
	 */
	private float maxProgress;
	private float minProgerss;
	private float progress;
	private boolean showBlade;
	private int bladeColor;
	private int bladeCount;
	private int bladeWidth;
	private int bladeHeight;
	private int bladeCellDimen;
	/**
	 * Drawn at thumbBounds on every frame; the seek_bar_round resource is used when none is
	 * supplied.
	 */
	private Drawable thumbBarDrawable;
	
	private RectF roundRectf;
	private Paint mPaint;
	
	private int thumbHeight;
	
	/**
	 * Built once, on the first draw, from the size at that moment; moves outside it are ignored.
	 */
	private Rect viewBounds;
	private int thumbWidth;
	/**
	 * Arc centre and radius in view pixels, recomputed on every draw and read by the thumb
	 * placement.
	 */
	private int cX;
	private int cY;
	private int roundRadius;
	/**
	 * Degrees for Canvas.drawArc, measured clockwise from the positive x axis (3 o'clock).
	 */
	private float startAngle;
	private float sweepAngle;
	//in this project 'mRadian' can not change 
	private int mRadian;
	/**
	 * Set on the canvas before the thumb is drawn so a scaled drawable gets anti-aliasing, bitmap
	 * filtering and dithering.
	 */
	private PaintFlagsDrawFilter drawFilter;
	
	private OnProgressChangedListener onProgressChangedListener;
	
	/**
	 * onStartTrackingTouch fires when a press lands on the thumb, onProgressChanged after each
	 * change (b true for drags, false for setters), onStopTrackingTouch on release.
	 */
	public interface OnProgressChangedListener {
		public void onStartTrackingTouch(AmSemiCircleSeekBar seekBar);

		public void onProgressChanged(AmSemiCircleSeekBar seekBar, float progress, boolean b);

		public void onStopTrackingTouch(AmSemiCircleSeekBar seekBar);
	}

	private Rect thumbBounds;
	/**
	 * Press position and the progress at that moment; each move measures travel from this point
	 * and adds it to that saved progress rather than to the current value.
	 */
	private float mTouchDownX;
	private float mTouchDownY;
	private float mTouchDownMoveProgress;

	/**
	 * Travel from the press point on each axis, and half of the straight-line distance, capped at
	 * roundRadius.
	 */
	private float mMoveDistanceX;
	private float mMoveDistanceY;
	private float mMoveDistance;

	public AmSemiCircleSeekBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Reads AmSeekBarStyle attributes; an orientation value of 0 selects Horizontal and any other
	 * value Vertical. progressDimen defaults to 5 raw pixels, while end lines and blades default
	 * to density-scaled sizes, e.g. 14 dp end lines are 42 px at density 3.
	 */
	public AmSemiCircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPadding(0, 0, 0, 0);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float d = displayMetrics.density;
		TypedArray arrs = context.obtainStyledAttributes(attrs, R.styleable.AmSeekBarStyle);
		progressBackgroundColor = arrs.getColor(R.styleable.AmSeekBarStyle_progressBackgroundColor, 0xff0000ff);
		progressColor = arrs.getColor(R.styleable.AmSeekBarStyle_progressColor, 0xffffff00);
		endLineColor = arrs.getColor(R.styleable.AmSeekBarStyle_endLineColor, 0xff0000ff);
		showEndLine = arrs.getBoolean(R.styleable.AmSeekBarStyle_showEndLine, true);
		endLineDimen = (int) arrs.getDimension(R.styleable.AmSeekBarStyle_endLineDimen, (int) (14f * d));
		progressDimen = (int) arrs.getDimension(R.styleable.AmSeekBarStyle_progressDimen, 5f);
		int ori = arrs.getInt(R.styleable.AmSeekBarStyle_orientation, 0);
		if (ori == 0) {
			oritention = Oritention.Horizontal;
		} else {
			oritention = Oritention.Vertical;
		}
		maxProgress = arrs.getInteger(R.styleable.AmSeekBarStyle_maxProgress, 100);
		minProgerss = arrs.getInteger(R.styleable.AmSeekBarStyle_minProgress, 0);
		progress = arrs.getInteger(R.styleable.AmSeekBarStyle_progress, 0);
		showBlade = arrs.getBoolean(R.styleable.AmSeekBarStyle_showPlade, false);
		bladeColor = arrs.getColor(R.styleable.AmSeekBarStyle_pladeColor, 0xff0000ff);
		bladeCount = arrs.getInteger(R.styleable.AmSeekBarStyle_pladeCount, 5);
		// Blade defaults swap with orientation: 31 x 73 dp when vertical, 73 x 31 dp when
		// horizontal.
		bladeHeight = (int) arrs.getDimension(R.styleable.AmSeekBarStyle_pladeHeight,
				((oritention == Oritention.Vertical ? (int) (73 * d) : 31 * d)));
		bladeWidth = (int) arrs.getDimension(R.styleable.AmSeekBarStyle_pladeWidth,
				((oritention == Oritention.Vertical ? (int) (31 * d) : 73 * d)));
		thumbBarDrawable = arrs.getDrawable(R.styleable.AmSeekBarStyle_thumbBarDrawable);
		// Arc span in degrees for the vertical layout; read before initPaint so the angles there
		// can use it.
		mRadian = arrs.getInteger(R.styleable.AmSeekBarStyle_radian, 180);
		if (thumbBarDrawable == null) {
			thumbBarDrawable = getResources().getDrawable(R.drawable.seek_bar_round);
		}
		arrs.recycle();
		initPaint();
	}

	public AmSemiCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Defaults for views made in code: vertical, range -100 to 0, starting at -50. Orientation is
	 * fixed to Vertical just above the branch, so only the vertical blade size is taken.
	 */
	private void init() {
		this.setPadding(0, 0, 0, 0);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float d = displayMetrics.density;
		oritention = Oritention.Vertical;
		progressBackgroundColor = 0xff0000ff;
		progressColor = 0xffffff00;
		endLineColor = 0xff0000ff;
		showEndLine = true;
		endLineDimen = (int) (14f * d);
		progressDimen = 8;
		maxProgress = 0;
		minProgerss = -100;
		progress = -50;
		showBlade = true;
		bladeColor = 0xff0000ff;
		bladeCount = 5;
		bladeCellDimen = (int) (4 * d);
		if (oritention == Oritention.Vertical) {
			bladeWidth = (int) (31 * d);
			bladeHeight = (int) (73 * d);
		} else if (oritention == Oritention.Horizontal) {
			bladeWidth = (int) (73 * d);
			bladeHeight = (int) (31 * d);
		}
		thumbBarDrawable = getResources().getDrawable(R.drawable.seek_bar_round);
		initPaint();
	}

	/**
	 * Rebuilds the paint, arc angles, thumb rectangle and arc oval, so it must run after
	 * orientation, mRadian and progressDimen hold their final values; setOritention calls it again
	 * for this reason.
	 */
	private void initPaint() {

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);// 设置防抖动
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(progressDimen);

		if (oritention == Oritention.Horizontal) {
			// 0 to 180 clockwise is the lower half: from the right end through the bottom to the
			// left end.
			startAngle = 0;
			sweepAngle = 180;
		} else if (oritention == Oritention.Vertical) {
			// With mRadian 180 this gives start 90 (bottom) and sweep 180, running clockwise
			// through 180 (left) to 270 (top); mRadian 120 gives start 120 and sweep 120, trimming
			// both ends equally. The halving is integer division, so an odd difference drops half
			// a degree.
			startAngle = (180 - mRadian) / 2 + 90;
			sweepAngle = mRadian;
		}

		// thumb Image bound
		float d = getResources().getDisplayMetrics().density;
		thumbBounds = new Rect();
		// The thumb is a 47 dp square, kept at the top-left corner until the first draw moves it.
		thumbHeight = thumbWidth = (int) (d * 47);
		thumbBounds.left = 0;
		thumbBounds.right = thumbWidth;
		thumbBounds.top = 0;
		thumbBounds.bottom = thumbHeight;
		roundRectf = new RectF();
		// 设置缩放生效
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode returns the mode, not a size. resolveSize returns a plain pixel size that is
		// stored back into the spec variable; MeasureSpec.getSize below returns it unchanged
		// because it carries no mode bits.
		int widthSpecSize = MeasureSpec.getMode(widthMeasureSpec);
		if (widthSpecSize != MeasureSpec.EXACTLY) {
			// When width is not EXACTLY, the default size for the orientation is used, within the
			// parent's limit.
			int mesuareSize = (int) (oritention == Oritention.Vertical ? (DEFAULT_WIDTH_ON_VERTICAL)
					: DEFAULT_WIDTH_ON_HORIZONTAL);
			// Under AT_MOST the default is cut to the parent's limit, e.g. a 400 px default with a
			// 300 px limit gives 300; under UNSPECIFIED the default is used as is.
			widthMeasureSpec = resolveSize(mesuareSize, widthMeasureSpec);
		}

		heightSpecSize: {
			int heightSpecSize = MeasureSpec.getMode(heightMeasureSpec);
			if (heightSpecSize != MeasureSpec.EXACTLY) {
				int mesuareSize = (int) (oritention == Oritention.Vertical ? (DEFAULT_HEIGHT_ON_VERTICAL)
						: DEFAULT_HEIGHT_ON_HORIZONTAL);
				heightMeasureSpec = resolveSize(mesuareSize, heightMeasureSpec);
				break heightSpecSize;
			}
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false on ACTION_DOWN tells the framework this view does not take the gesture;
		// a move outside viewBounds returns false for that event alone and leaves progress as it
		// was.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mTouchDownX = event.getX();
			mTouchDownY = event.getY();

			// 如果没有按在滑动按钮上，什么也不做
			if (!thumbBounds.contains((int) mTouchDownX, (int) mTouchDownY)) {
				return false;
			}
			// Saved so each move adds its delta to the progress held at the press.
			mTouchDownMoveProgress = progress;

			if (onProgressChangedListener != null) {
				onProgressChangedListener.onStartTrackingTouch(this);
			}
		}
			break;
		case MotionEvent.ACTION_UP: {

			if (onProgressChangedListener != null) {
				onProgressChangedListener.onStopTrackingTouch(this);
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!viewBounds.contains((int) event.getX(), (int) event.getY())) {
				return false;
			}
			mMoveDistanceX = event.getX() - mTouchDownX;
			mMoveDistanceY = event.getY() - mTouchDownY;
			// Half the straight displacement is half of a chord: a chord of 2d on a circle of
			// radius r spans the angle 2*asin(d/r). The cap keeps asin's argument at most 1.
			mMoveDistance = (float) (Math.sqrt(mMoveDistanceX * mMoveDistanceX + mMoveDistanceY * mMoveDistanceY) / 2f);
			if (mMoveDistance > roundRadius) {
				mMoveDistance = roundRadius;
			}

			// Arc length 2*asin(d/r)*r, divided by the half circumference r*PI, scales to the
			// progress range. Example: r 100 and a 100 px drag give d 50 and asin(0.5) = PI/6, so
			// the arc is a third of the half circle and a range of 100 moves about 33.3. A drag of
			// 2r or more covers the whole range.
			float f1 = (float) ((maxProgress - minProgerss) / (roundRadius * Math.PI)
					* (2 * Math.asin(mMoveDistance / (roundRadius)) * roundRadius));

			// One axis alone sets the sign: vertically, moving down lowers progress because it
			// grows from the bottom end upward; horizontally, moving left lowers it.
			switch (oritention) {
			case Vertical:
				f1 = mMoveDistanceY > 0 ? -f1 : f1;
				break;
			case Horizontal:
				f1 = mMoveDistanceX < 0 ? -f1 : f1;
				break;
			default:
				break;
			}

			progress = mTouchDownMoveProgress + f1;

			if (progress < minProgerss) {
				progress = minProgerss;
			}
			if (progress > maxProgress) {
				progress = maxProgress;
			}

			// Redraw so the arc and thumb follow the new value, then report it with b true.
			invalidate();

			if (onProgressChangedListener != null) {
				onProgressChangedListener.onProgressChanged(this, progress, true);
			}
		}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState() {

		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		super.onRestoreInstanceState(state);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// view bounds, used to limit touch moves
		if (viewBounds == null) {
			// Left and top come from padding, which the constructors set to 0.
			viewBounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth(), getHeight());
		}
		if (oritention == Oritention.Vertical) {

			if (showBlade) {
				// The centre is inset from the right edge by the largest half-extent drawn there
				// (thumb, blade, or stroke when end lines show), so the thumb at the arc's ends
				// stays inside the view.
				cX = getWidth() - Math.max(thumbWidth / 2, Math.max(bladeWidth / 2, showEndLine ? progressDimen : 0));
				// The radius fills the height after reserving the taller of thumb and end line.
				// Example at density 1 with a 47 px thumb, 14 px end lines, 5 px stroke, no blade
				// and height 400: (400 - 47 + 5) / 2 - 5 = 174.
				roundRadius = (getHeight() - (showEndLine ? Math.max(thumbHeight, endLineDimen) : thumbHeight)
						+ progressDimen - bladeWidth / 2) / 2 - progressDimen;
			} else {
				int w = getWidth();
				int h = getHeight();
				cX = getWidth() - Math.max(thumbWidth / 2, showEndLine ? progressDimen : 0);
				roundRadius = (getHeight() - (showEndLine ? Math.max(thumbHeight, endLineDimen) : thumbHeight)
						+ progressDimen) / 2 - progressDimen;

			}
			cY = getHeight() / 2;

			// If the leftmost point of the arc comes within a thumb half-width of the left edge,
			// the radius is taken from the width instead. Continuing the example with width 200:
			// cX = 200 - 23 = 177, and 177 - 174 = 3 < 23, so the radius becomes 200 - 47 - 5 =
			// 148.
			if ((cX - roundRadius < Math.max(thumbWidth / 2, progressDimen)))
				roundRadius = getWidth()
						- Math.max(showBlade ? bladeWidth / 2 : 0, Math.max(thumbWidth, showEndLine ? progressDimen : 0))
						- progressDimen;
		} else if (oritention == Oritention.Horizontal) {
			cX = getWidth() / 2;
			if (showBlade) {
				// The centre sits below the top edge by the largest half-extent, since the arc's
				// ends lie on the line y = cY and the thumb must fit there.
				cY = Math.max(Math.max((showEndLine ? progressDimen : 0), thumbHeight / 2), bladeHeight / 2);
				roundRadius = (getWidth() - (showEndLine ? Math.max(thumbWidth, endLineDimen) : thumbWidth)
						+ progressDimen - bladeHeight / 2) / 2 - progressDimen;
			} else {
				cY = Math.max((showEndLine ? progressDimen : 0), thumbHeight / 2);
				roundRadius = (getWidth() - (showEndLine ? Math.max(thumbWidth, endLineDimen) : thumbWidth)
						+ progressDimen) / 2 - progressDimen;
			}
			// If the lowest point of the arc plus a thumb half-width passes the bottom edge (less
			// half a blade), the radius is taken from the height instead.
			if (cY + roundRadius + Math.max(thumbWidth / 2, progressDimen) > getHeight() - (showBlade ? bladeHeight / 2 : 0))
				roundRadius = getHeight()
						- Math.max(showBlade ? bladeHeight / 2 : 0, Math.max(thumbHeight, showEndLine ? progressDimen : 0))
						- progressDimen;

		}

		// The oval bounds the whole circle; drawArc takes the visible part from the angles.
		roundRectf.top = cY - roundRadius;
		roundRectf.left = cX - roundRadius;
		roundRectf.right = cX + roundRadius;
		roundRectf.bottom = cY + roundRadius;

		canvas.save();
		mPaint.setColor(progressBackgroundColor);

		canvas.drawArc(roundRectf, startAngle, sweepAngle, false, mPaint);

		mPaint.setColor(progressColor);
		switch (oritention) {
		case Vertical:
			// Vertical progress starts at the bottom end and sweeps clockwise by its share of
			// sweepAngle; e.g. range 0 to 100 at 50 with a 180 sweep gives 90 degrees, ending at
			// the leftmost point.
			canvas.drawArc(roundRectf, startAngle, (sweepAngle / (maxProgress - minProgerss)) * (progress - minProgerss),
					false, mPaint);
			break;
		case Horizontal:
			// Horizontal progress starts at 180 degrees (the left end) with a negative sweep, so
			// it fills counter-clockwise from the left through the bottom toward the right.
			canvas.drawArc(roundRectf, sweepAngle, -(sweepAngle / (maxProgress - minProgerss)) * (progress - minProgerss),
					false, mPaint);
		default:
			break;
		}

		mPaint.setColor(endLineColor);
		// Vertical ticks sit at cY plus and minus roundRadius on x = cX, which are the arc's ends
		// when it spans 180 degrees; horizontal ticks sit at cX plus and minus roundRadius on y =
		// cY.
		if (showEndLine) {
			if (oritention == Oritention.Vertical) {
				canvas.drawLine(cX, cY + roundRadius + endLineDimen / 2, cX, cY + roundRadius - endLineDimen / 2, mPaint); // bottom
				canvas.drawLine(cX, cY - roundRadius - endLineDimen / 2, cX, cY - roundRadius + endLineDimen / 2, mPaint);// top
			} else if (oritention == Oritention.Horizontal) {
				canvas.drawLine(cX - roundRadius - endLineDimen / 2, cY, cX - roundRadius + endLineDimen / 2, cY, mPaint); // left
				canvas.drawLine(cX + roundRadius - endLineDimen / 2, cY, cX + roundRadius + endLineDimen / 2, cY, mPaint);// right
			}
		}

		canvas.restore();
		// The filter stays set after restore, so it applies to the thumb drawn below.
		canvas.setDrawFilter(drawFilter);

		// draw the thumb image;
		caculateThumbRectangleByProgress();
		thumbBarDrawable.setBounds(thumbBounds);
		thumbBarDrawable.draw(canvas);

	}

	private void caculateThumbRectangleByProgress() {
		// The roundRadius*PI factors cancel, leaving the fraction (progress - min) / (max - min),
		// which is used directly as an angle in radians; e.g. range 0 to 100 at 50 gives 0.5.
		double radian = roundRadius * Math.PI / (maxProgress - minProgerss) * (progress - minProgerss)
				/ (roundRadius * Math.PI); // radians
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		switch (oritention) {
		case Vertical:
			// Angle 0 puts the thumb centre at the vertical arc's bottom end: x is the width less
			// the same margin used for cX, and y = 2r + (h - 2r) / 2 = h / 2 + r. Larger angles
			// move it left by r*sin and up as r*cos falls.
			int centerX = (int) Math.round(getWidth() - roundRadius * Math.sin(radian)
					- Math.max(thumbWidth / 2, Math.max(showBlade ? bladeWidth / 2 : 0, showEndLine ? progressDimen : 0)));
			int centerY = (int) Math.round(roundRadius + roundRadius * Math.cos(radian) + ((getHeight() - 2 * roundRadius) / 2));

			// Integer halves make an odd thumb size one pixel smaller, e.g. 47 gives a 46 px box.
			left = (int) (centerX - thumbWidth / 2);
			right = (int) (centerX + thumbWidth / 2);
			top = (int) (centerY - thumbHeight / 2);
			bottom = (int) (centerY + thumbHeight / 2);

			thumbBounds.left = left;
			thumbBounds.right = right;
			thumbBounds.top = top;
			thumbBounds.bottom = bottom;
			break;
		case Horizontal:
			// Angle 0 puts the centre at the left end, x = (w - 2r) / 2 = w / 2 - r, with y equal
			// to the margin that also sets cY; larger angles move it right by r*(1 - cos) and down
			// by r*sin.
			left = (int) Math.round(roundRadius - roundRadius * Math.cos(radian) + ((getWidth() - 2 * roundRadius) / 2));

			top = (int) Math.round(roundRadius * Math.sin(radian)
					+ Math.max(thumbHeight / 2, Math.max(showBlade ? bladeHeight / 2 : 0, showEndLine ? progressDimen : 0)));

			// convert the center point into the thumb drawable bounds
			thumbBounds.left = left - thumbWidth / 2;
			thumbBounds.right = left + thumbWidth / 2;
			thumbBounds.top = top - thumbHeight / 2;
			thumbBounds.bottom = top + thumbHeight / 2;
		default:
			break;
		}

	}

	public Oritention getOritention() {
		return oritention;
	}

	/**
	 * Recreates paint and thumb rectangle through initPaint, so a stroke width set by
	 * setProgressDimen reaches the paint here.
	 */
	public void setOritention(Oritention oritention) {
		this.oritention = oritention;
		// The arc's start and sweep angles follow the orientation.
		initPaint();
		invalidate();
	}

	public int getProgressBackgroundColor() {
		return progressBackgroundColor;
	}

	/**
	 * Color and dimension setters without invalidate take effect on the next draw.
	 */
	public void setProgressBackgroundColor(int progressBackgroundColor) {
		this.progressBackgroundColor = progressBackgroundColor;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public int getProgressDimen() {
		return progressDimen;
	}

	/**
	 * The new value feeds layout on the next draw, but the paint's stroke width is read from it
	 * only in initPaint.
	 */
	public void setProgressDimen(int progressDimen) {
		this.progressDimen = progressDimen;
	}

	public Drawable getThumbBarDrawable() {
		return thumbBarDrawable;
	}

	public void setThumbBarDrawable(Drawable thumbBarDrawable) {
		this.thumbBarDrawable = thumbBarDrawable;
	}

	public boolean isShowBlade() {
		return showBlade;
	}

	public void setShowBlade(boolean showBlade) {
		this.showBlade = showBlade;
	}

	public boolean isShowEndLine() {
		return showEndLine;
	}

	public void setShowEndLine(boolean showEndLine) {
		this.showEndLine = showEndLine;
	}

	public int getEndLineDimen() {
		return endLineDimen;
	}

	public void setEndLineDimen(int endLineDimen) {
		this.endLineDimen = endLineDimen;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	/**
	 * Lowering the maximum below the current progress pulls progress down to it and reports this
	 * with b false; otherwise nothing is reported.
	 */
	public void setMaxProgress(float maxProgress) {
		if (this.maxProgress != maxProgress) {
			this.maxProgress = maxProgress;
			if (progress > maxProgress) {
				progress = maxProgress;
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(this, progress, false);
				}
			}
			invalidate();
		}
	}

	public float getMinProgerss() {
		return minProgerss;
	}

	/**
	 * Raising the minimum above the current progress pulls progress up to it and reports this with
	 * b false.
	 */
	public void setMinProgerss(float minProgerss) {
		if (this.minProgerss != minProgerss) {
			this.minProgerss = minProgerss;
			if (progress < minProgerss) {
				progress = minProgerss;
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(this, progress, false);
				}
			}
			invalidate();
		}
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Stores the value without clamping, redraws and reports it with b false; setting the same
	 * value does nothing.
	 */
	public void setProgress(float progress) {
		if (this.progress != progress) {
			this.progress = progress;
			invalidate();
			if (onProgressChangedListener != null) {
				onProgressChangedListener.onProgressChanged(this, progress, false);
			}
		}
	}

	public int getBladeColor() {
		return bladeColor;
	}

	/**
	 * Compares first and redraws only on a change.
	 */
	public void setBladeColor(int bladeColor) {
		if (this.bladeColor != bladeColor) {
			this.bladeColor = bladeColor;
			invalidate();
		}
	}

	public int getBladeCount() {
		return bladeCount;
	}

	public void setBladeCount(int bladeCount) {
		if (this.bladeCount != bladeCount) {
			this.bladeCount = bladeCount;
			invalidate();
		}
	}

	public int getEndLineColor() {
		return endLineColor;
	}

	public void setEndLineColor(int endLineColor) {
		if (this.endLineColor != endLineColor) {
			this.endLineColor = endLineColor;
			invalidate();
		}
	}

	public int getBladeWidth() {
		return bladeWidth;
	}

	public void setBladeWidth(int bladeWidth) {
		if (this.bladeWidth != bladeWidth) {
			this.bladeWidth = bladeWidth;
			invalidate();
		}
	}

	public int getBladeHeight() {
		return bladeHeight;
	}

	public void setBladeHeight(int bladeHeight) {
		if (this.bladeHeight != bladeHeight) {
			this.bladeHeight = bladeHeight;
			invalidate();
		}
	}

	public int getBladeCellHeight() {
		return bladeCellDimen;
	}

	public void setBladeCellHeight(int bladeCellHeight) {
		if (bladeCellHeight != this.bladeCellDimen) {
			this.bladeCellDimen = bladeCellHeight;
			invalidate();
		}
	}

	public OnProgressChangedListener getOnProgressChangedListener() {
		return onProgressChangedListener;
	}

	/**
	 * Replaces any earlier listener; null stops all callbacks, since each call site checks for
	 * null.
	 */
	public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
		this.onProgressChangedListener = onProgressChangedListener;
	}
}
