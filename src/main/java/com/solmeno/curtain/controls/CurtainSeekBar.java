/*
 * Draws a curtain-shaped seek bar and turns touch drags into a progress value. The constructors
 * fill the configuration fields, either from XML attributes or from the defaults in init(), and
 * then initPaint() reads the drawable sizes and allocates the reusable Rects. On the first onDraw,
 * initCurtainBounds() works out the maximum, head and background areas from the laid-out size.
 * Each draw after that recomputes the curtain, blade, thumb and bubble rectangles from progress,
 * secondProgress and thumbBarprogress, then paints them in layers. onTouchEvent maps finger travel
 * to a progress delta, and the setters clamp, notify listeners and invalidate; setProgress can
 * also animate through a ValueAnimator.
 */
package com.solmeno.curtain.controls;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.solmeno.curtain.control.R;

/**
 * 窗帘拖动条显示控件
 */
public class CurtainSeekBar extends BaseView {
	
	
	/************************************************************   Constants  *********************************************************************/
	private static final int ANIMATION_SPEED_DEFAULT = 10; // 10ms per progress;
	/**
	 * Fallback sizes in pixels, used by onMeasure when a dimension is not EXACTLY: 400 wide by 200
	 * high when horizontal, and 200 wide by 400 high when vertical.
	 */
	protected static float DEFAULT_HEIGHT_ON_HORIZONTAL = 200;
	protected static float DEFAULT_WIDTH_ON_HORIZONTAL = 400;
	protected static float DEFAULT_HEIGHT_ON_VERTICAL = 400;
	protected float DEFAULT_WIDTH_ON_VERTICAL = 200;

	
	/************************************************************   Enums   ***************************************************************************/
	
	/**
	 * 
	 * 窗帘显示模式
	 *
	 */
	public enum CurtainMode {
		/**
		 * Flat fills the curtain area with one rectangle or with the curtain Drawable.
		 */
		Flat, 
		/**
		 * Blade draws alternating slats and gaps whose widths follow secondProgress, unless a
		 * curtain Drawable is set.
		 */
		Blade 
	}


	/**
	 * 
	 * 窗帘头部显示位置
	 *
	 */
	public enum CurtainHeadPosition {
		/**
		 * The Vertical layout code puts the head above the curtain whatever this value is; the
		 * Horizontal layout branches on Left, Right and Top.
		 */
		Top,
		Left, 
		Right,
		Bottom
	};



	/**
	 * 
	 * 当拖动条进度变化时的监听器
	 *
	 */
	public interface OnProgressChangedListener {

		/**
		 * progress is the value after clamping; fromUser is true for touch moves and false for
		 * setter calls. The same interface also serves the thumb-bar listener, which reports
		 * thumbBarprogress.
		 */
		void onProgressChanged(CurtainSeekBar v, float progress, boolean fromUser);

		/**
		 * Called when an ACTION_DOWN passes the hit test, before any move is processed.
		 */
		void onStartTrackingTouch(CurtainSeekBar v);

		/**
		 * Called on ACTION_UP or ACTION_CANCEL of a gesture the view accepted.
		 */
		void onStopTrackingTouch(CurtainSeekBar v);
	}
	
	
	/**
	 * 
	 * 当第二与拖动条进度变化时的监听器
	 *
	 */
	public interface OnSecondProgressChangedListener {
		
		/**
		 * Fired only by setSecondMaxProgress and setSecondMinProgress, when they pull
		 * secondProgress into the new range; fromUser is false in both.
		 */
		void onProgressChanged(CurtainSeekBar v, float progress, boolean fromUser);
		
	}

	
	/**
	 * 
	 * 当进度条动画结束是的监听器
	 *
	 */
	public interface OnProgressAnimationEndListener {

		/**
		 * Called from the animator's end callback, except when the animation was cancelled to
		 * start a new one (autoCancle).
		 */
		void onAnimationEnd();
	}
	
	/************************************************************   Fields  *********************************************************************/
	
	
	/* 配置 - Start */
	private Context context;
	/* * 拖动条外观  */
	private CurtainMode curtainMode; // 外观模式
	/**
	 * Vertical stretches the curtain downward from the head; Horizontal stretches it sideways.
	 */
	private Oritention orientation; // 拖动条方向
	private boolean isShownCurtainHead = true; // 是否显示窗帘头
	private int curtainHeadColor; // 窗帘头颜色
	private Drawable curtainHeadDrawable; // 窗帘头背景Drawable
	/**
	 * Thickness of the head strip in pixels along the stretch direction. initPaint replaces it
	 * with the head Drawable's intrinsic size, and it is held at 0 while the head is hidden.
	 */
	private int curtainHeadDimen; // 窗帘头长
	private int shownCurtainHeadDimen; // head dimension kept while the head is hidden
	/**
	 * Stored as a float, but setMaxProgress and setMinProgress take ints. The pair sets the range
	 * that progress and thumbBarprogress are clamped into.
	 */
	private float maxProgress; // 窗帘球的最大进度值
	private float minProgress; // 窗帘球的最小进度值
	/**
	 * Drives the curtain's length. Setters and touch moves clamp it into [minProgress,
	 * maxProgress], and the animator writes whole numbers.
	 */
	private float progress; // 窗帘球的当前进度值
	/**
	 * Endpoints of the second range; the blade formula maps this range onto 0 to 180 degrees.
	 */
	private float secondMaxProgress; // 窗帘开合角的最大进度值
	private float secondMinProgress; // 窗帘开合角的最小进度值
	/**
	 * setSecondProgress does not clamp this value. The blade width it produces is clamped to
	 * [bladeMinDimen, bladeMaxDimen] instead.
	 */
	private float secondProgress; // 窗帘开合角的当前进度值
	/**
	 * Pixel width of a fully open blade; the gap between blades is bladeMaxDimen + bladeMinDimen
	 * minus the current blade width.
	 */
	private int bladeMaxDimen;  //叶片最大宽度
	private int bladeMinDimen;   //叶片最小宽度
	private int curtainBackgroundColor; // 窗帘背景颜色
	private int curtainColor; // 窗帘颜色
	private Drawable curtainDrawable; // 窗帘正面Drawable
	private Drawable curtainSecondDrawable; // 窗帘正面第二个Drawable
	private Drawable curtainThumbBarDrawable; // 拖动滑块Drawable
	/**
	 * When false, neither thumb is drawn, and touches hit-test against the background instead of
	 * the thumb.
	 */
	private boolean isShownCurtainThumbBar; // 是否显示拖动滑块
	/**
	 * When true, the thumb is placed and dragged by thumbBarprogress on its own, so the curtain
	 * does not follow the finger.
	 */
	private boolean isCurtainThumbBarAsProgress; // 拖动滑块显示进度
	/**
	 * Draws a mirrored second panel from the far end of the background. Each panel uses half the
	 * track. Horizontal only; the XML constructor turns it off for Vertical.
	 */
	private boolean isCurtainSpliteEnable = false; // 拖动条可以像半幅窗帘一样分开


	/* * 拖动条外观 - 2 (以下属性和子拖动条有关) */
	private Drawable curtainSecondThumbBarDrawable; // 拖动拉绳Drawable
	/**
	 * When true and the thumb is shown, a drag must start inside the thumb bounds; otherwise it
	 * may start anywhere in the background.
	 */
	private boolean isCurtainThumbBarAsControl = true;  // 是否将滑块作为控制点显示
	/**
	 * Shares the progress range and drives the thumb position only when
	 * isCurtainThumbBarAsProgress is set.
	 */
	private float thumbBarprogress; // 控制点的当前进度值
	

	/* * 拖动条样式  */
	private int curtainSideOffset; // 窗帘边距
	/**
	 * Used only when there is no head Drawable, as the radius of the rounded head rectangle.
	 */
	private float curtainHeadCorner; // 头部圆角弧度
	private CurtainHeadPosition curtainHeadPosition; // 窗帘头位置。
	/**
	 * In Vertical and head-Top layouts, the two offsets inset the background from left and right.
	 * With the head Left or Right, they inset it from the top and bottom instead.
	 */
	private float curtainLeftOffset; // 窗帘左偏移
	private float curtainRightOffset; // 窗帘右偏移
	private Drawable curtainSpliteLineDrawable; // 拉绳Drawable
	
	
	/* * 窗帘叶片 */
	private int bladeSplitBanColor; // 叶片分割线颜色
	private int bladeColor; // 叶片颜色
	/**
	 * Colour of the second half of each blade when isBladeSpliteMode is on.
	 */
	private int bladeColorForSecond; // 叶片颜色
	/**
	 * When true, each blade is drawn as two halves of currrentBladeDimen / 2, first in bladeColor
	 * and then in bladeColorForSecond.
	 */
	private boolean isBladeSpliteMode = false; // 是否是分割模式
	
	/* * 气泡属性 */
	private BubbleMode bubbleMode;
	private Drawable bubbleBackgroundDrawable;
	/**
	 * Taken from the bubble Drawable's intrinsic size, or 57 by 67 dp without one.
	 */
	private int bubbleWidth;
	private int bubbleHeight;
	private float bubbleTextSize; // 气泡字体大小
	private float bubbleTextValueUnitTextSize; // 气泡进度单位字体大小
	private float bubbleBottomMargin; // 在半圆到进度球Track的纵向边距
	private float bubbleTextPaddingTop; // 在半圆内部进度显示字体距离边框顶部距离
	private float bubbleTextLineSpace; // 进度显示字体距离进度单位字符的距离
	private int bubbleTextColor = Color.BLACK; // 气泡字体颜色
	private String bubbleTextValueUnit = "%"; // 气泡显示的进度单位
	private boolean isBubbleTextSingleLine; // 进度字符和进度单位字符是否单行显示
	/* 配置 - end */

	
	protected OnProgressChangedListener onProgressChangedListener; // 内部事件监听
	/**
	 * Receives start, move and stop callbacks for thumbBarprogress in place of
	 * onProgressChangedListener when the thumb acts as progress.
	 */
	private OnProgressChangedListener onThumbBarProgressChangedListener; // 内部事件监听
	private OnSecondProgressChangedListener onSecondProgressChangedListener; // 内部事件监听

	
	/* 配置参数之外的绘图参数 */
	private Paint mPain; // 画笔
	/**
	 * Float rect because drawRoundRect takes a RectF; the other rects are cast from it.
	 */
	private RectF curtainHeadBoundsF; // 窗帘头的绘图区域
	private Rect curtainHeadBounds; // 窗帘头边界
	private Rect curtainThumbBarBounds; // 第一滑块边界
	private Rect curtainSecondThumbBarBounds; // 第二滑块边界
	/**
	 * Padding box, minus the room kept for half a thumb or bubble at the ends and for the bubble
	 * above the track.
	 */
	private Rect curtainMaxBounds;  // 总窗帘边界
	private Rect curtainBounds; // 第一窗帘边界
	/**
	 * Mirrors curtainBounds' width at the far end of the background.
	 */
	private Rect curtainBoundsSplit; // 分开幕布的时候，第二个幕布的边界
	private Rect bubbleBounds; // 气泡区域
	/**
	 * Cleared by the layout-affecting setters so that the next onDraw recomputes the fixed bounds.
	 */
	private boolean isCurtainBoundsInit = false;
	/**
	 * Source rect shared by both bitmap helpers. Each helper rewrites it just before it is used.
	 */
	private Rect drawableSrcRectF;
	private Rect bladeBounds; // 叶片绘图区域
	/**
	 * Bounds handed to a Drawable when it is rendered into a cache bitmap.
	 */
	private Rect drawableDstRectF;
	/**
	 * Recomputed on every Blade draw; always between bladeMinDimen and bladeMaxDimen.
	 */
	private int currrentBladeDimen; //当前叶片宽度
	private Rect curtainSpliteLineBounds; // 拉绳区域
	private Rect curtainBackgroundBounds; // 窗背景区域
	//bitmaps
	private Bitmap curtainDrawableBitmap; //承载窗帘Drawable的缓存位图
	private Bitmap curtainSecondDrawableBipmap;  // 用于分割模式时，第二个Drawable,适合窗帘
	private Matrix matrix; //位图变换矩阵
	private int fixExtraHeight;
	/**
	 * Applied to the canvas before drawing bitmaps and drawables, so that scaled images are
	 * filtered and smoothed.
	 */
	private PaintFlagsDrawFilter drawFilter; // 开启抗锯齿、位图过滤和抖动
	//pointers
	private float mTouchDownX;
	private float mTouchDownY;
	/**
	 * Value of progress or thumbBarprogress at touch-down; each move adds the delta to it.
	 */
	private float mTouchDownMoveProgress;
	/**
	 * Finger travel with its sign normalised, so a positive value means the curtain grows.
	 */
	private float mMoveDistanceX;
	private float mMoveDistanceY;
	private int curtainThumbBarWidth; // 窗帘拖动条图标宽度
	private int curtainThumbBarHeight; // 窗帘拖动条图标高度
	/**
	 * Centre of the thumb. The bubble and its text are also centred horizontally on
	 * curtainThumbBarCx.
	 */
	private int curtainThumbBarCx; // 窗帘拖动条图标中心点横坐标
	private int curtainThumbBarCy; // 窗帘拖动条图标中心点纵坐标
	private int curtainSecondThumbBarWidth; // 窗帘拖动条图标宽度
	private int curtainSecondThumbBarHeight; // 窗帘拖动条图标高度
	private int curtainSecondThumbBarCx; // 窗帘拖动条图标中心点横坐标
	private int curtainSecondThumbBarCy; // 窗帘拖动条图标中心点纵坐标
	private int curtainSpliteLineWidth; // 拉绳宽度
	private int curtainSpliteLineHeight; // 拉绳高度
	private int curtainSpliteLineCx; // 拉绳中心点横坐标
	private int curtainSpliteLineCy; // 拉绳中心点纵坐标
	//Animation
	private ValueAnimator progressAnimator;
	private int animationSpeed = ANIMATION_SPEED_DEFAULT;
	/**
	 * False while an animated setProgress runs; it blocks touch-down in thumb-as-progress mode.
	 */
	private boolean isAnimationFinished = true; // 动画结束标记
	/**
	 * Set just before an animation is cancelled to make room for a new one, so that the end
	 * listener is skipped.
	 */
	private boolean autoCancle; 
	/**
	 * True from an accepted down until up or cancel; it decides whether an onDrag bubble is drawn.
	 */
	private boolean isDrag = false; // 是否正在拖动
	/**
	 * True when a split-mode drag started in the left half; it keeps the move sign as is instead
	 * of inverting it.
	 */
	private boolean isSpliteModeTouchLeft = false; // 触碰到分割模型的左半幕
	//Text
	private String progressStr; // 先将进度转化为字符串
	private float bubbleTextWidth; // 气泡中的进度数字字符显示宽度
	private float bubbleTextX; // 气泡中的进度数字字符显示横坐标
	private float bubbleTextY; // 气泡中的进度数字字符显示纵坐标
	private float bubbleTextUnitWidth; // 气泡中的进度单位字符显示宽度
	private float bubbleTextUnitX; // 气泡中的进度单位字符显示横坐标
	private float bubbleTextUnitY; // 气泡中的进度单位字符显示纵坐标


	
	
	/************************************************************   Constructor  ******************************************************************/
	
	
	public CurtainSeekBar(Context context) {
		// Uses the fixed defaults from init(), not XML attributes.
		super(context);
		this.context = context;
		init();

	}
	

	public CurtainSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Each attribute falls back to the same default that init() uses, except where noted
		// below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AmCurtainSeekBarStyle);

		// XML integers are matched to enum entries by position: 0 is Flat and 1 is Blade.
		int mode = a.getInt(R.styleable.AmCurtainSeekBarStyle_curtainMode, CurtainMode.Flat.ordinal());
		if (mode == 0) {
			curtainMode = CurtainMode.Flat;
		} else if (mode == 1) {
			curtainMode = CurtainMode.Blade;
		}
		
		// Default orientation is Vertical; 0 maps to Horizontal and 1 to Vertical.
		int orient = a.getInt(R.styleable.AmCurtainSeekBarStyle_curtainOrientation, Oritention.Vertical.ordinal());
		if (orient == 0) {
			orientation = Oritention.Horizontal;
		} else if (orient == 1) {
			orientation = Oritention.Vertical;
		}
		
		curtainBackgroundColor = a.getColor(R.styleable.AmCurtainSeekBarStyle_curtainBackgroundColor, Color.rgb(238, 238, 238));
		curtainHeadColor = a.getColor(R.styleable.AmCurtainSeekBarStyle_curtainHeadColor, Color.rgb(0, 115, 155));
		curtainHeadDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_curtainHeadDrawable);
		curtainColor = a.getColor(R.styleable.AmCurtainSeekBarStyle_curtainColor, Color.rgb(0, 144, 192));
		curtainDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_curtainDrawable);
		curtainSecondDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_curtainSecondDrawable);

		// Falls back to 80 px when the attribute is missing; initPaint overrides it if a head
		// Drawable is set.
		curtainHeadDimen = (int) a.getDimension(R.styleable.AmCurtainSeekBarStyle_curtainHeadDimen, 80);
		curtainSideOffset = (int) a.getDimension(R.styleable.AmCurtainSeekBarStyle_curtainSideOffset, 0);
		// Read as integers even though the fields are floats. The XML progress values are not
		// clamped here.
		maxProgress = a.getInteger(R.styleable.AmCurtainSeekBarStyle_maxCurtainProgress, 100);
		minProgress = a.getInteger(R.styleable.AmCurtainSeekBarStyle_minCurtainProgress, 0);
		progress = a.getInteger(R.styleable.AmCurtainSeekBarStyle_curtainProgress, 0);

		bladeMaxDimen = (int) a.getDimension(R.styleable.AmCurtainSeekBarStyle_bladeMaxDimen, 25);
		bladeMinDimen = (int) a.getDimension(R.styleable.AmCurtainSeekBarStyle_bladeMinDimen, 3);
		secondMaxProgress = a.getInteger(R.styleable.AmCurtainSeekBarStyle_secondMaxCurtainProgress, 180);
		secondMinProgress = a.getInteger(R.styleable.AmCurtainSeekBarStyle_secondMinCurtainProgress, 0);
		secondProgress = a.getInteger(R.styleable.AmCurtainSeekBarStyle_secondCurtainProgress, 0);

		curtainThumbBarDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_curtainThumbBarDrawable);
		curtainSecondThumbBarDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_curtainSecondThumbBarDrawable);
		// The default thumb Drawable is loaded only when the thumb is shown, so a hidden thumb
		// keeps a null Drawable and initPaint uses its 57 dp fallback size.
		isShownCurtainThumbBar = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_showCurtainThumbBar, true);
		isCurtainThumbBarAsControl = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_curtainThumbBarAsControl, isCurtainThumbBarAsControl);
		if (isShownCurtainThumbBar) {
			if (curtainThumbBarDrawable == null) {
				curtainThumbBarDrawable = this.getResources().getDrawable(R.drawable.curtain_seek_bar_vertical);
			}
		}
		isCurtainThumbBarAsProgress = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_curtainThumbBarAsProgress, false);

		isShownCurtainHead = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_showCurtainHead, isShownCurtainHead);
		curtainHeadCorner = a.getDimension(R.styleable.AmCurtainSeekBarStyle_curtainHeadCornerRadius, 0);

		curtainLeftOffset = a.getDimension(R.styleable.AmCurtainSeekBarStyle_curtainLeftOffset, 0);
		curtainRightOffset = a.getDimension(R.styleable.AmCurtainSeekBarStyle_curtainRightOffset, 0);

		// The split flag is read before the orientation check below, which forces it off for
		// Vertical.
		isCurtainSpliteEnable = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_curtainSplitModeEnable, false);
		curtainSpliteLineDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_curtainSplitLineDrawable);
		if (orientation == Oritention.Vertical) {
			isCurtainSpliteEnable = false;
		}
		
		isBladeSpliteMode = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_spliteBlade, false);
		// The blade colours fall back to the background and curtain colours read above, so those
		// reads must come first.
		bladeSplitBanColor = a.getColor(R.styleable.AmCurtainSeekBarStyle_bladeSpliteBanColor, curtainBackgroundColor);
		bladeColor = a.getColor(R.styleable.AmCurtainSeekBarStyle_bladeColor, curtainColor);
		bladeColorForSecond = a.getColor(R.styleable.AmCurtainSeekBarStyle_bladeSecondColor, curtainColor);

		// Default is Gone; 0, 1, 2 and 3 map to onDrag, Always, Invisible and Gone.
		int bubbleMode_ = a.getInt(R.styleable.AmCurtainSeekBarStyle_bubbleShowMode, BubbleMode.Gone.ordinal());
		if (bubbleMode_ == 0) {
			bubbleMode = BubbleMode.onDrag;
		} else if (bubbleMode_ == 1) {
			bubbleMode = BubbleMode.Always;
		} else if (bubbleMode_ == 2) {
			bubbleMode = BubbleMode.Invisible;
		} else if (bubbleMode_ == 3) {
			bubbleMode = BubbleMode.Gone;
		}
		bubbleBackgroundDrawable = a.getDrawable(R.styleable.AmCurtainSeekBarStyle_bubbleBackgroundDrawable);
		// onDraw calls setBounds on the bubble Drawable unconditionally, so a default is always
		// loaded here.
		if (bubbleBackgroundDrawable == null) {
			bubbleBackgroundDrawable = this.getResources().getDrawable(R.drawable.bubble_bg);
		}
		bubbleTextColor = a.getColor(R.styleable.AmCurtainSeekBarStyle_bubbleTextColor, Color.BLACK);
		bubbleTextSize = a.getDimension(R.styleable.AmCurtainSeekBarStyle_bubbleTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, context.getResources().getDisplayMetrics()));
		bubbleTextValueUnit = a.getString(R.styleable.AmCurtainSeekBarStyle_bubbleTextValueUnit);
		// A missing or empty unit becomes "%".
		if (TextUtils.isEmpty(bubbleTextValueUnit)) {
			bubbleTextValueUnit = "%";
		}
		bubbleTextValueUnitTextSize = a.getDimension(R.styleable.AmCurtainSeekBarStyle_bubbleTextValueUnitTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
		bubbleBottomMargin = a.getDimension(R.styleable.AmCurtainSeekBarStyle_bubbleMarginBottom,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
		bubbleTextPaddingTop = a.getDimension(R.styleable.AmCurtainSeekBarStyle_bubbleTextPaddingTop,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources().getDisplayMetrics()));
		bubbleTextLineSpace = a.getDimension(R.styleable.AmCurtainSeekBarStyle_bubbleTextLineSpace,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
		isBubbleTextSingleLine = a.getBoolean(R.styleable.AmCurtainSeekBarStyle_bubbleTextSingleLine, false);
		
		// The default head position depends on the orientation read above: Top for Vertical, Left
		// for Horizontal.
		int defaultPosition = -1;
		if (orientation == Oritention.Vertical) {
			defaultPosition = CurtainHeadPosition.Top.ordinal();
		} else if (orientation == Oritention.Horizontal) {
			defaultPosition = CurtainHeadPosition.Left.ordinal();
		}
		
		final int position = a.getInt(R.styleable.AmCurtainSeekBarStyle_curtainHeadPosition, defaultPosition);
		if (position == 0) {
			curtainHeadPosition = CurtainHeadPosition.Top;
		} else if (position == 1) {
			curtainHeadPosition = CurtainHeadPosition.Left;
		} else if (position == 2) {
			curtainHeadPosition = CurtainHeadPosition.Right;
		}
		else if (position == 3) {
			curtainHeadPosition = CurtainHeadPosition.Bottom;
		}

		// The TypedArray is recycled before initPaint, which only reads fields that have already
		// been set.
		a.recycle();
		
		// initPaint needs the drawables, the head position and the head visibility set above.
		initPaint();

	}
	

	public CurtainSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		// The attributes reach the superclass only; this class's configuration comes from init().
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	
	
	
	/**************************************************************   Methods  ********************************************************************/
	
	
	private void init() {
		
		// Code defaults: Blade mode (the XML default is Flat), Vertical orientation, and the head
		// at the top.
		this.curtainMode = CurtainMode.Blade;
		
		this.curtainHeadColor = Color.rgb(0, 115, 155);
		
		this.curtainColor = Color.rgb(0, 144, 192);
		this.curtainBackgroundColor = Color.rgb(238, 238, 238);
		
		this.orientation = Oritention.Vertical;
		this.curtainHeadDimen = 80;
		
		// orientation was just set to Vertical, so the head position always becomes Top here.
		if (orientation == Oritention.Vertical) {
			this.curtainHeadPosition = CurtainHeadPosition.Top;
		} else if (orientation == Oritention.Horizontal) {
			this.curtainHeadPosition = CurtainHeadPosition.Left;
		}
	
		this.maxProgress = 100;
		this.minProgress = 0;
		
		this.progress = 0;
	
		this.bladeMaxDimen = 25;
		this.bladeMinDimen = 3;
		this.secondMaxProgress = 180;
		this.secondMinProgress = 0;
		this.secondProgress = 0;
		
		this.curtainHeadCorner = 0;
		this.curtainLeftOffset = 0;
		this.curtainRightOffset = 0;
		
		this.isBladeSpliteMode = false;
		this.isBladeSpliteMode = false;
		// The derived colours copy the colours assigned a few lines above.
		this.bladeSplitBanColor = curtainBackgroundColor;
		this.bladeColor = curtainColor;
		this.bladeColorForSecond = curtainColor;

		
		 // Bubble. default mode is Gone.
		this.bubbleMode = BubbleMode.Gone;
		this.bubbleTextColor = Color.BLACK;
		// Sizes given in sp and dp are converted to pixels with the current display metrics.
		this.bubbleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, context.getResources().getDisplayMetrics());
		this.bubbleTextValueUnitTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
		this.bubbleBottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		this.bubbleTextPaddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources().getDisplayMetrics());
		this.bubbleTextLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		
		// isShownCurtainThumbBar keeps its field default of false on this path, so the thumb
		// loaded here is drawn only after setShownCurtainThumbBar(true).
		if (curtainThumbBarDrawable == null) {
			curtainThumbBarDrawable = this.getResources().getDrawable(R.drawable.curtain_seek_bar_vertical);
		}
		
		if (bubbleBackgroundDrawable == null) {
			bubbleBackgroundDrawable = this.getResources().getDrawable(R.drawable.bubble_bg);
		}
		
		
		initPaint();
	}



	private void initPaint() {
		mPain = new Paint();
		mPain.setAntiAlias(true); // 抗锯齿
		mPain.setDither(true);
		// Used only for the fallback sizes below: 57 dp square for the thumb, 57 by 67 dp for the
		// bubble.
		final float density = this.getResources().getDisplayMetrics().density;
		
		
		if (curtainThumbBarDrawable != null) {
			curtainThumbBarHeight = curtainThumbBarDrawable.getIntrinsicHeight();
			curtainThumbBarWidth = curtainThumbBarDrawable.getIntrinsicWidth();
		} else {
			curtainThumbBarWidth = curtainThumbBarHeight = (int) (57.0 * density);
		}
		
		// Without a second thumb Drawable, its size stays 0 by 0.
		if (curtainSecondThumbBarDrawable != null) {
			curtainSecondThumbBarWidth = curtainSecondThumbBarDrawable.getIntrinsicWidth();
			curtainSecondThumbBarHeight = curtainSecondThumbBarDrawable.getIntrinsicHeight();
		}
		
		if (bubbleBackgroundDrawable != null) {
			bubbleWidth = bubbleBackgroundDrawable.getIntrinsicWidth();
			bubbleHeight = bubbleBackgroundDrawable.getIntrinsicHeight();
		} else {
			bubbleWidth = (int) (57.0 * density);
			bubbleHeight = (int) (67.0 * density);
		}
		
		// A head Drawable overrides curtainHeadDimen with its intrinsic size along the head axis:
		// height for Top or Bottom, width for Left or Right.
		if (curtainHeadDrawable != null) {
			switch (curtainHeadPosition) {
			case Top:
			case Bottom:
				curtainHeadDimen = curtainHeadDrawable.getIntrinsicHeight();
				break;
				
			case Left:
			case Right:
				curtainHeadDimen = curtainHeadDrawable.getIntrinsicWidth();
				break;
			}
			
		}
		
		// These Rects are allocated once here; every later method only changes their fields.
		curtainThumbBarBounds = new Rect();
		curtainThumbBarBounds.left = 0;
		curtainThumbBarBounds.right = curtainThumbBarWidth;
		curtainThumbBarBounds.top = 0;
		curtainThumbBarBounds.bottom = curtainThumbBarHeight;
		

		curtainSecondThumbBarBounds = new Rect();
		curtainSecondThumbBarBounds.left = 0;
		curtainSecondThumbBarBounds.right = curtainSecondThumbBarWidth;
		curtainSecondThumbBarBounds.top = 0;
		curtainSecondThumbBarBounds.bottom = curtainSecondThumbBarHeight;

		bubbleBounds = new Rect();
		bubbleBounds.left = 0;
		bubbleBounds.right = bubbleWidth;
		bubbleBounds.top = 0;
		bubbleBounds.bottom = bubbleHeight;

		curtainHeadBounds = new Rect();
		curtainHeadBoundsF = new RectF();

		curtainBounds = new Rect();

		curtainBoundsSplit = new Rect();
		
		curtainMaxBounds = new Rect();

		bladeBounds = new Rect();
		curtainBackgroundBounds = new Rect();
		
		// The split-line bounds are allocated only when a Drawable exists;
		// setCurtainSpliteLineDrawable allocates them later if needed.
		if (curtainSpliteLineDrawable != null) {
			curtainSpliteLineBounds = new Rect();
			curtainSpliteLineWidth = curtainSpliteLineDrawable.getIntrinsicWidth();
			curtainSpliteLineHeight = curtainSpliteLineDrawable.getIntrinsicHeight();
		}
		
		matrix = new Matrix();
		drawableSrcRectF = new Rect();
		drawableDstRectF = new Rect();
		
		// A hidden head keeps its size in shownCurtainHeadDimen for setShownCurtainHead(true), and
		// is zeroed so that the layout gives it no room.
		if (!isShownCurtainHead) {
			shownCurtainHeadDimen = curtainHeadDimen;
			curtainHeadDimen = 0;
		}

		// Clears no flags and sets dither, bitmap filtering and anti-aliasing on whatever canvas
		// it is applied to.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
	
	



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// An EXACTLY spec uses its size. Otherwise resolveSize caps the default: for example, an
		// AT_MOST of 300 with the vertical default width of 200 gives 200, and an AT_MOST of 150
		// gives 150.
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				? resolveSize((int) (orientation == Oritention.Vertical ? DEFAULT_WIDTH_ON_VERTICAL : DEFAULT_WIDTH_ON_HORIZONTAL), widthMeasureSpec) : MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
						? resolveSize((int) (orientation == Oritention.Vertical ? DEFAULT_HEIGHT_ON_VERTICAL : DEFAULT_HEIGHT_ON_HORIZONTAL), heightMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec));

	}
	
	
	
	/**
	 * 计算窗帘拖动条的几个边界，onDraw()里面有几次依赖这个计算出来的边界。
	 */
	private void initCurtainBounds() {
		
		// calc curtain stretch bounds.
		curtainMaxBounds.left = this.getPaddingLeft();
		// Left and top start at the padding; each branch below moves edges inward.
		curtainMaxBounds.top = this.getPaddingTop();
		switch (orientation) {
		case Horizontal:
			// The thumb, and the bubble when it can show, are centred on the curtain's end. Half
			// their width is kept free at the far edge: a 40 px thumb with a 60 px bubble gives a
			// margin of 30.
			final int margin = bubbleMode != BubbleMode.Gone
					? Math.max(curtainThumbBarWidth / 2, bubbleWidth / 2) 
					: curtainThumbBarWidth / 2;
			if (curtainHeadPosition == CurtainHeadPosition.Left || curtainHeadPosition == CurtainHeadPosition.Right) {
				// The right edge is pulled in by the margin, so a thumb at maxProgress stays
				// inside the view.
				curtainMaxBounds.right = this.getWidth() - margin - this.getPaddingRight();
				curtainMaxBounds.bottom = this.getHeight() - this.getPaddingBottom();
				// && binds tighter than ||, so this runs when the bubble needs more than the head
				// provides, or whenever the head is hidden. Left becomes padding + margin - head,
				// which puts the curtain's start exactly margin pixels in: with a hidden head and
				// a margin of 28, left is padding + 28.
				if (bubbleMode != BubbleMode.Gone && margin > curtainHeadDimen || !(isShownCurtainHead)) {
					curtainMaxBounds.left = this.getPaddingLeft() + margin - curtainHeadDimen;
				}
			} else if (curtainHeadPosition == CurtainHeadPosition.Top) {
				// With the head on top, the curtain starts at the left, so both ends keep the
				// margin.
				curtainMaxBounds.left = this.getPaddingLeft() + margin;
				curtainMaxBounds.right = this.getWidth() - margin - this.getPaddingRight();
				curtainMaxBounds.bottom = this.getHeight() - this.getPaddingBottom();
				if (bubbleMode != BubbleMode.Gone) {
		    		// The thumb top sits at (height - head - padding) / 2 - thumb / 2 + head. If
		    		// bubble plus margin is taller, top moves down by the shortfall. With height
		    		// 120, head 40, thumb 40 and no padding, the thumb top is 60; a 67 px bubble
		    		// plus a 4 px margin is 71, so top becomes 11.
		    		if (bubbleBottomMargin + bubbleHeight > (this.getHeight() - curtainHeadDimen - this.getPaddingBottom() - this.getPaddingTop()) / 2 - curtainThumbBarHeight / 2 + curtainHeadDimen) {
		    			curtainMaxBounds.top = (int) (this.getPaddingTop() + (bubbleBottomMargin + bubbleHeight - ((this.getHeight() - curtainHeadDimen - this.getPaddingBottom() - this.getPaddingTop()) / 2 - curtainThumbBarHeight / 2 + curtainHeadDimen)));
		    		}
		    	}
				// Thrown when the bubble shift leaves the area with a negative height.
				if (curtainMaxBounds.height() < 0) {
					throw new IllegalStateException("Maybe the CurtainSeekBar height is very small.");
				}
			}
			break;

		case Vertical:
			curtainMaxBounds.right = this.getWidth() - this.getPaddingRight();
			// Half the thumb height is kept below, so a thumb centred on the curtain end at
			// maxProgress is not clipped.
			curtainMaxBounds.bottom = this.getHeight() - (curtainThumbBarHeight / 2) - this.getPaddingBottom();
			if (bubbleMode != BubbleMode.Gone ) {
				// This places the bubble's top at the padding when progress is minimal. With
				// bubble 67, head 80, thumb 57 and margin 4, top = padding + 67 - (80 - 32) =
				// padding + 19; the thumb top is then padding + 71, and the bubble spans padding
				// to padding + 67.
				curtainMaxBounds.top = (int) (this.getPaddingTop() + bubbleHeight - ((curtainHeadDimen) - (curtainThumbBarHeight / 2 + bubbleBottomMargin)));
			}
			break;
		}
		
		
		// calc curtain head bounds
		curtainHeadBoundsF.top = this.curtainMaxBounds.top;
		curtainHeadBoundsF.left = this.curtainMaxBounds.left;
		switch (orientation) {
		case Horizontal:
			if (curtainHeadPosition == CurtainHeadPosition.Left) {
				curtainHeadBoundsF.right = this.curtainMaxBounds.left + curtainHeadDimen;
				curtainHeadBoundsF.bottom = this.curtainMaxBounds.bottom;
			} else if (curtainHeadPosition == CurtainHeadPosition.Right) {
				// A Right head takes the last curtainHeadDimen pixels of the maximum area.
				curtainHeadBoundsF.left = this.curtainMaxBounds.right - curtainHeadDimen;
				curtainHeadBoundsF.right = this.curtainMaxBounds.right;
				curtainHeadBoundsF.bottom = this.curtainMaxBounds.bottom;
				curtainHeadBoundsF.top = this.curtainMaxBounds.top;
			} else if (curtainHeadPosition == CurtainHeadPosition.Top) {
				curtainHeadBoundsF.right = this.curtainMaxBounds.right;
				curtainHeadBoundsF.bottom = this.curtainMaxBounds.top + curtainHeadDimen;
			}
			break;
			
		case Vertical:
			curtainHeadBoundsF.right = this.curtainMaxBounds.right;
			// In Vertical orientation the head spans the full width, curtainHeadDimen tall.
			curtainHeadBoundsF.bottom = curtainHeadBoundsF.top + curtainHeadDimen;
			break;
		}

		
		// calc backgroud bounds.
		switch (orientation) {
		case Horizontal:
			if (curtainHeadPosition == CurtainHeadPosition.Left || curtainHeadPosition == CurtainHeadPosition.Right) {
				// With a side head, the left and right offsets become top and bottom insets.
				curtainBackgroundBounds.top = (int) (this.curtainMaxBounds.top + curtainLeftOffset);
				
				if (isShownCurtainHead) {
					// The background runs from the head's inner edge to the opposite end of the
					// maximum area.
					curtainBackgroundBounds.left = (curtainHeadPosition == CurtainHeadPosition.Left) ? (int) curtainHeadBoundsF.right : (int) this.curtainMaxBounds.left;
				} else {
					curtainBackgroundBounds.left = (int) this.curtainMaxBounds.left;
				}
				
				if (isShownCurtainHead) {
					curtainBackgroundBounds.right = (curtainHeadPosition == CurtainHeadPosition.Left) ? (int) this.curtainMaxBounds.right : (int) curtainHeadBoundsF.left;
				} else {
					curtainBackgroundBounds.left = (int) this.curtainMaxBounds.left;
					curtainBackgroundBounds.right = (int) this.curtainMaxBounds.right;
				}
				
				curtainBackgroundBounds.bottom = (int) (this.curtainMaxBounds.bottom - curtainRightOffset);
			} else if (curtainHeadPosition == CurtainHeadPosition.Top) {
				// A head on top pushes the background below it; a hidden head leaves it at the top
				// of the maximum area.
				if (isShownCurtainHead) {
					curtainBackgroundBounds.top = (int) curtainHeadBoundsF.bottom;
				} else {
					curtainBackgroundBounds.top = (int) this.curtainMaxBounds.top;
				}
				curtainBackgroundBounds.left = (int) (this.curtainMaxBounds.left + curtainLeftOffset);
				curtainBackgroundBounds.right = (int) (this.curtainMaxBounds.right - curtainRightOffset);
				curtainBackgroundBounds.bottom = this.curtainMaxBounds.bottom;
			}
			break;
			
		case Vertical:
			// The background sits under the head (or at the top when the head is hidden) and takes
			// the side offsets.
			if (isShownCurtainHead) {
				curtainBackgroundBounds.top = (int) curtainHeadBoundsF.bottom;
			} else {
				curtainBackgroundBounds.top = (int) this.curtainMaxBounds.top;
			}
			curtainBackgroundBounds.left = (int) (this.curtainMaxBounds.left + curtainLeftOffset);
			curtainBackgroundBounds.right = (int) (this.curtainMaxBounds.right - curtainRightOffset);
			curtainBackgroundBounds.bottom = this.curtainMaxBounds.bottom;
			break;
		}
		
	
		
		// thumb bars and split line must not be taller than the background.
		if (isShownCurtainHead && curtainHeadPosition == CurtainHeadPosition.Top && orientation == Oritention.Horizontal) {
			if (curtainThumbBarHeight > curtainBackgroundBounds.height()) {
				curtainThumbBarHeight = curtainBackgroundBounds.height();
			}
			if (curtainSecondThumbBarHeight > curtainBackgroundBounds.height()) {
				curtainSecondThumbBarHeight = curtainBackgroundBounds.height();
			}
			if (curtainSpliteLineHeight > curtainBackgroundBounds.height()) {
				curtainSpliteLineHeight = curtainBackgroundBounds.height();
			}
		}
		
	}


	@Override
	protected Parcelable onSaveInstanceState() {
        // Only the superclass state is saved; progress and the other fields are not written into
        // it.
        return super.onSaveInstanceState();
        
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}



	@Override
	protected void onDraw(Canvas canvas) {
		
		// Bounds need the laid-out size, so they are computed on the first draw and reused
		// afterwards. Only setCurtainHeadPosition, setOrientation and setShownCurtainHead clear
		// the flag; the other setters redraw with the bounds computed earlier.
		if (!isCurtainBoundsInit) {
			initCurtainBounds();
			isCurtainBoundsInit = true;
		}
		
		
		/***********************Background*************************/
		canvas.save();

		//Draw curtain head, if isShownCurtainHead
		if (isShownCurtainHead) {
			// A head Drawable takes precedence; without one, a rounded rectangle is filled with
			// curtainHeadColor.
			if (curtainHeadDrawable != null) {
				curtainHeadDrawable.setBounds((int)curtainHeadBoundsF.left, (int)curtainHeadBoundsF.top, (int)curtainHeadBoundsF.right, (int)curtainHeadBoundsF.bottom);
				curtainHeadDrawable.draw(canvas);
			} else {
				mPain.setColor(curtainHeadColor);
				canvas.drawRoundRect(curtainHeadBoundsF, curtainHeadCorner, curtainHeadCorner, mPain);
			}
		}

		// Background
		mPain.setColor(curtainBackgroundColor);
		// The background covers the whole track; the curtain is drawn over it.
		canvas.drawRect(curtainBackgroundBounds, mPain);


		/*************************Curtain**********************************/

		// complete curtain bounds(With Stretch)
		this.caculateCurtainBoundsByProgress();

		/**
		 * Draw Curtain : Flat Or Blade
		 */
		mPain.setColor(curtainColor);
		// curtainColor set above is the fill for Flat rects and the mirrored split rect.
		switch (curtainMode) {
		case Flat:
			// curtain drawable
			if (curtainDrawable != null ) {
				// With a Drawable, part of its cached bitmap is drawn; without one, a plain
				// rectangle in curtainColor.
				drawCurtainDrawableBitmap(canvas);
			
			} else {
				canvas.drawRect(curtainBounds, mPain);
			}

			// Flat split curtain enable
			if (isCurtainSpliteEnable && orientation == Oritention.Horizontal) {
				// The mirrored panel has the curtain's width and sits against the opposite
				// background edge. For a background spanning 100 to 400 and a 120 px curtain with
				// the head Left, it spans 280 to 400.
				curtainBoundsSplit.top = curtainBounds.top;
				curtainBoundsSplit.bottom = curtainBounds.bottom;
				if (curtainHeadPosition == CurtainHeadPosition.Left || curtainHeadPosition == CurtainHeadPosition.Top) {
					curtainBoundsSplit.right =  curtainBackgroundBounds.right;
					curtainBoundsSplit.left = curtainBackgroundBounds.right - curtainBounds.width();
				} else if (curtainHeadPosition == CurtainHeadPosition.Right) {
					curtainBoundsSplit.right = curtainBackgroundBounds.left + curtainBounds.width();
					curtainBoundsSplit.left = curtainBackgroundBounds.left;
				}

				if (curtainSecondDrawable != null) {
					drawCurtainSecondDrawableBitmap(canvas);
				} else {
					canvas.drawRect(curtainBoundsSplit, mPain);
				}
			}
			break;

		// Blade mode draws the Drawable if set; otherwise it tiles blades and gaps along the
		// curtain.
		case Blade:
			
			// Sets currrentBladeDimen and places bladeBounds on the first blade at the curtain's
			// start.
			caculateCurtainBladeBoundsBySecondProgress();
			
			mPain.setColor(bladeColor);
			switch (orientation) {
			case Horizontal:
				// A zero-width curtain draws no blades at all, not even the first one.
				if (curtainBounds.right == curtainBounds.left) {
					break;
				}
				// With a curtain Drawable, the bitmap is shown in place of slats, so
				// secondProgress has no visible effect.
				if (curtainDrawable != null) {
					drawCurtainDrawableBitmap(canvas);
					
					 // 分模式的另一侧
					if (isCurtainSpliteEnable) {
						curtainBoundsSplit.top = curtainBounds.top;
						curtainBoundsSplit.bottom = curtainBounds.bottom;
						if (curtainHeadPosition == CurtainHeadPosition.Left) {
							curtainBoundsSplit.right =  curtainBackgroundBounds.right;
							curtainBoundsSplit.left = curtainBackgroundBounds.right - curtainBounds.width();
						} else if (curtainHeadPosition == CurtainHeadPosition.Right) {
							curtainBoundsSplit.right = curtainBackgroundBounds.left + curtainBounds.width();
							curtainBoundsSplit.left = curtainBackgroundBounds.left;
						}
						if (curtainSecondDrawable != null) {
							drawCurtainSecondDrawableBitmap(canvas);
						} else {
							canvas.drawRect(curtainBoundsSplit, mPain);
						}
					}
				} else {
					// In split-blade mode the first blade is two halves; a 12 px blade gives two 6
					// px halves, and a 13 px blade also gives two 6 px halves because of integer
					// division.
					if (isBladeSpliteMode) {
						//Left
						bladeBounds.right = bladeBounds.left + currrentBladeDimen / 2;
						mPain.setColor(bladeColor);
						canvas.drawRect(bladeBounds, mPain);
						//Right
						bladeBounds.left = bladeBounds.right;
						bladeBounds.right = bladeBounds.right + currrentBladeDimen / 2;
						mPain.setColor(bladeColorForSecond);
						canvas.drawRect(bladeBounds, mPain);
					} else {
						mPain.setColor(bladeColor);
						canvas.drawRect(bladeBounds, mPain);
					}
					
					// Each pass draws a gap of bladeMaxDimen + bladeMinDimen - currrentBladeDimen,
					// then a blade, so blade plus gap always spans bladeMaxDimen + bladeMinDimen.
					// With 25, 3 and 12 that is a 16 px gap and a 12 px blade per 28 px. Every
					// piece is clipped at curtainBounds.right, which ends the loop.
					while (bladeBounds.right < curtainBounds.right) {
						// split line
						bladeBounds.left = bladeBounds.right;
						bladeBounds.right = bladeBounds.left + (bladeMaxDimen + bladeMinDimen - currrentBladeDimen);
						if (bladeBounds.right > curtainBounds.right) {
							bladeBounds.right = curtainBounds.right;
						}
						mPain.setColor(bladeSplitBanColor);
						canvas.drawRect(bladeBounds, mPain);
						
						// blade
						bladeBounds.left = bladeBounds.right;
						bladeBounds.right = bladeBounds.left + currrentBladeDimen;
						if (isBladeSpliteMode) {
							// Left
							bladeBounds.right = bladeBounds.left + currrentBladeDimen / 2;
							if (bladeBounds.right > curtainBounds.right) {
								bladeBounds.right = curtainBounds.right;
							}
							mPain.setColor(bladeColor);
							canvas.drawRect(bladeBounds, mPain);
							// Right
							bladeBounds.left = bladeBounds.right;
							bladeBounds.right = bladeBounds.left + currrentBladeDimen / 2;
							if (bladeBounds.right > curtainBounds.right) {
								bladeBounds.right = curtainBounds.right;
							}
							mPain.setColor(bladeColorForSecond);
							canvas.drawRect(bladeBounds, mPain);
						} else {
							if (bladeBounds.right > curtainBounds.right) {
								bladeBounds.right = curtainBounds.right;
							}
							mPain.setColor(bladeColor);
							canvas.drawRect(bladeBounds, mPain);
						}
					}
					
					// blade split mode.
					if (isCurtainSpliteEnable) {
						// The mirrored pass starts at the background's right edge and walks left.
						// The first piece reuses the width of the last piece drawn above.
						bladeBounds.right = curtainBackgroundBounds.right;
						bladeBounds.left = curtainBackgroundBounds.right - bladeBounds.width();
						if (isBladeSpliteMode) {
							// Left
							bladeBounds.left = curtainBackgroundBounds.right - currrentBladeDimen / 2;
							mPain.setColor(bladeColor);
							canvas.drawRect(bladeBounds, mPain);

							// Right
							bladeBounds.right = bladeBounds.left;
							bladeBounds.left = bladeBounds.left - currrentBladeDimen / 2;
							mPain.setColor(bladeColorForSecond);
							canvas.drawRect(bladeBounds, mPain);				
						} else {
							mPain.setColor(bladeColor);
							canvas.drawRect(bladeBounds, mPain);
						}

						// Stops once the left edge reaches the mirrored panel's start, background
						// right minus the curtain width. Each piece is clipped to that boundary.
						while (bladeBounds.left > curtainBackgroundBounds.right - curtainBounds.width()) {
							// split line
							bladeBounds.right = bladeBounds.left;
							bladeBounds.left = bladeBounds.left - (bladeMaxDimen + bladeMinDimen - currrentBladeDimen);
							if (bladeBounds.left < curtainBackgroundBounds.right - curtainBounds.width()) {
								bladeBounds.left = curtainBackgroundBounds.right - curtainBounds.width();
							}
							mPain.setColor(bladeSplitBanColor);
							canvas.drawRect(bladeBounds, mPain);

							// blade
							bladeBounds.right = bladeBounds.left;
							bladeBounds.left = bladeBounds.left - currrentBladeDimen;
							if (isBladeSpliteMode) {
								// Left
								bladeBounds.left = bladeBounds.right - currrentBladeDimen / 2;
								if (bladeBounds.left < curtainBackgroundBounds.right - curtainBounds.width()) {
									bladeBounds.left = curtainBackgroundBounds.right - curtainBounds.width();
								}
								mPain.setColor(bladeColor);
								canvas.drawRect(bladeBounds, mPain);

								// Right
								bladeBounds.right = bladeBounds.left;
								bladeBounds.left = bladeBounds.left - currrentBladeDimen / 2;
								if (bladeBounds.left < curtainBackgroundBounds.right - curtainBounds.width()) {
									bladeBounds.left = curtainBackgroundBounds.right - curtainBounds.width();
								}
								mPain.setColor(bladeColorForSecond);
								canvas.drawRect(bladeBounds, mPain);				
							} else {
								if (bladeBounds.left < curtainBackgroundBounds.right - curtainBounds.width()) {
									bladeBounds.left = curtainBackgroundBounds.right - curtainBounds.width();
								}
								mPain.setColor(bladeColor);
								canvas.drawRect(bladeBounds, mPain);
							}
						}
					}
				}
				break;

			case Vertical:
				// A zero-height curtain draws nothing in Vertical Blade mode.
				if (curtainBounds.bottom == curtainBounds.top) {
					break;
				}
				if (curtainDrawable != null) {
					drawCurtainDrawableBitmap(canvas);
				} else {
					// Same tiling as the horizontal case, stepping downward: halves are top then
					// bottom, and pieces are clipped at curtainBounds.bottom.
					if (isBladeSpliteMode) {
						// Top
						bladeBounds.bottom = bladeBounds.top + currrentBladeDimen / 2;
						mPain.setColor(bladeColor);
						canvas.drawRect(bladeBounds, mPain);

						// Bottom 
						bladeBounds.top = bladeBounds.bottom;
						bladeBounds.bottom = bladeBounds.bottom + currrentBladeDimen / 2;
						mPain.setColor(bladeColorForSecond);
						canvas.drawRect(bladeBounds, mPain);
					} else {
						mPain.setColor(bladeColor);
						canvas.drawRect(bladeBounds, mPain);
					}
					
					while (bladeBounds.bottom < curtainBounds.bottom) {
						// split line
						bladeBounds.top = bladeBounds.bottom;
						bladeBounds.bottom = bladeBounds.bottom + (bladeMaxDimen + bladeMinDimen - currrentBladeDimen);
						if (bladeBounds.bottom > curtainBounds.bottom) {
							bladeBounds.bottom = curtainBounds.bottom;
						}
						mPain.setColor(bladeSplitBanColor);
						canvas.drawRect(bladeBounds, mPain);
						
						// blade
						bladeBounds.top = bladeBounds.bottom;
						bladeBounds.bottom = bladeBounds.bottom + currrentBladeDimen;
						if (isBladeSpliteMode) {
							// Top
							bladeBounds.bottom = bladeBounds.top + currrentBladeDimen / 2;
							if (bladeBounds.bottom > curtainBounds.bottom) {
								bladeBounds.bottom = curtainBounds.bottom;
							}
							mPain.setColor(bladeColor);
							canvas.drawRect(bladeBounds, mPain);
							
							// Bottom 
							bladeBounds.top = bladeBounds.bottom;
							bladeBounds.bottom = bladeBounds.bottom + currrentBladeDimen / 2;
							if (bladeBounds.bottom > curtainBounds.bottom) {
								bladeBounds.bottom = curtainBounds.bottom;
							}
							mPain.setColor(bladeColorForSecond);
							canvas.drawRect(bladeBounds, mPain);
						} else {
							if (bladeBounds.bottom > curtainBounds.bottom) {
								bladeBounds.bottom = curtainBounds.bottom;
							}

							mPain.setColor(bladeColor);
							canvas.drawRect(bladeBounds, mPain);
						}
					}
				}

				break;
			
			}
			
			break;
		}
	
	
		
		
		/*********************************Curtain Thumb Bar ( Front ) *********************************************/
		this.caculateCurtainThumbbarBoundsByProgress();
		// Thumb bounds are computed even when the thumb is hidden, because the bubble is centred
		// on curtainThumbBarCx.
		if (isShownCurtainThumbBar) {
			canvas.setDrawFilter(drawFilter);
			
			if (curtainThumbBarDrawable != null) {
				curtainThumbBarDrawable.setBounds(curtainThumbBarBounds);
				curtainThumbBarDrawable.draw(canvas);
			}
			
			// The second thumb's bounds are updated only in horizontal split mode; otherwise it
			// keeps the bounds last set.
			if (curtainSecondThumbBarDrawable != null) {
				curtainSecondThumbBarDrawable.setBounds(curtainSecondThumbBarBounds);
				curtainSecondThumbBarDrawable.draw(canvas);
			}
		}
		

		// The split line is positioned in caculateCurtainThumbbarBoundsByProgress and drawn only
		// in horizontal split mode.
		if (orientation == CurtainSeekBar.Oritention.Horizontal && isCurtainSpliteEnable) {
			if (curtainSpliteLineDrawable != null) {
				curtainSpliteLineDrawable.setBounds(curtainSpliteLineBounds);
				curtainSpliteLineDrawable.draw(canvas);
			}		
		}
		
		
		
		/****************************************Bubble*****************************************/
		this.caculateBubbleBounds();
		canvas.setDrawFilter(drawFilter);
		// Both constructors load a default bubble Drawable, so bounds are set on it every frame
		// whether or not it is drawn.
		bubbleBackgroundDrawable.setBounds(bubbleBounds);
		// Invisible and Gone match no case here, so neither draws a bubble.
		switch (bubbleMode) {
		case Always:
			bubbleBackgroundDrawable.draw(canvas);
			drawBubbleText(canvas);
			break;
			
		case onDrag:
			if (this.isDrag) {
				bubbleBackgroundDrawable.draw(canvas);
				drawBubbleText(canvas);
			}
			break;
		}
		
		// Undoes the canvas.save() made at the start of onDraw.
		canvas.restore();
	}
	

	
	/**
	 * 先将Drawable 转换为 bitmap，
	 * 然后按源区域绘制到窗帘区域.
	 * @param canvas
	 */
	private void drawCurtainDrawableBitmap(Canvas canvas) {

		// A mask filter left on the shared Paint would blur the bitmap, so it is cleared first.
		mPain.setMaskFilter(null); 
		canvas.setDrawFilter(drawFilter);

		// The save count before clipping is recorded, so that restoreToCount drops the clip even
		// if more saves happen in between.
		final int clipBeforeSaveCount = canvas.getSaveCount();
		canvas.save();

		// Builds the cache bitmap if needed and sets drawableSrcRectF to the slice that matches
		// curtainBounds.
		initCurtainDrawableBitmap(curtainBounds);

		canvas.clipRect(curtainBounds);
		// The source slice has the same size as curtainBounds in the stretch direction, so the
		// image is copied about 1:1 and revealed rather than squeezed.
		canvas.drawBitmap(curtainDrawableBitmap, drawableSrcRectF, curtainBounds, mPain);

        canvas.restoreToCount(clipBeforeSaveCount);
	
	}
	
	
	/**
	 * Same steps as drawCurtainDrawableBitmap, but for the mirrored split panel and its own cache
	 * bitmap.
	 */
	private void drawCurtainSecondDrawableBitmap(Canvas canvas) {

		mPain.setMaskFilter(null); 
		canvas.setDrawFilter(drawFilter);

		final int clipBeforeSaveCount = canvas.getSaveCount();
		canvas.save();

		initCurtainSecondDrawableBitmap(curtainBoundsSplit);

		canvas.clipRect(curtainBoundsSplit);

		canvas.drawBitmap(curtainSecondDrawableBipmap, drawableSrcRectF, curtainBoundsSplit, mPain);

        canvas.restoreToCount(clipBeforeSaveCount);
		
	
	}
	


	/**
	 * Always shows progress, even when the thumb follows thumbBarprogress. Each text line is
	 * centred on the thumb's x.
	 */
	private void drawBubbleText(Canvas canvas) {
		mPain.setColor(bubbleTextColor);
		mPain.setTextSize(bubbleTextSize);
		mPain.setTextAlign(Paint.Align.LEFT);
		mPain.setFakeBoldText(true);
		
		// The cast truncates: a progress of 42.9 shows as "42".
		progressStr = "" + (int) this.progress;
		// In single-line mode the unit is appended to the number and drawn at the same size.
		if (isBubbleTextSingleLine) {
			progressStr += bubbleTextValueUnit;
		}
		bubbleTextWidth = PaintUtils.getTextWidth(progressStr, mPain);
		bubbleTextX = curtainThumbBarCx - bubbleTextWidth / 2;
		// The baseline sits bubbleTextPaddingTop below the bubble top, plus a third of the text
		// height reported by PaintUtils.
		bubbleTextY = bubbleBounds.top + bubbleTextPaddingTop + PaintUtils.getTextHeight(mPain) / 3;
		canvas.drawText(progressStr, bubbleTextX, bubbleTextY, mPain);

		// In two-line mode the unit is drawn smaller and not bold, below the number, separated by
		// bubbleTextLineSpace plus half its own text height.
		if (!isBubbleTextSingleLine) {
			mPain.setTextSize(bubbleTextValueUnitTextSize);
			mPain.setFakeBoldText(false);
			bubbleTextUnitWidth = PaintUtils.getTextWidth(bubbleTextValueUnit, mPain);
			bubbleTextUnitX = curtainThumbBarCx - bubbleTextUnitWidth / 2;
			bubbleTextUnitY = bubbleTextY + bubbleTextLineSpace + PaintUtils.getTextHeight(mPain) / 2;
			canvas.drawText(bubbleTextValueUnit, bubbleTextUnitX, bubbleTextUnitY, mPain);
		}
	}

	
	/**
	 * Curtain length is curtainSideOffset plus (track - offset) times (progress - min) / (max -
	 * min). Split mode uses half the background width as the track.
	 */
	private void caculateCurtainBoundsByProgress() {
		
		switch (orientation) {
		case Horizontal:
			if (this.curtainHeadPosition == CurtainHeadPosition.Left) {
				curtainBounds.left = (int) (isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left);
				if (isCurtainSpliteEnable) {
					// Example: a 300 px background, offset 20, range 0..100 and progress 50 give
					// (300 - 20) / 100 * 50 + 20 = 160, so right = start + 160. In split mode the
					// track is 150, giving 65 + 20 = 85.
					curtainBounds.right = (int) ((isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left) + (int) ((curtainBackgroundBounds.width() / 2 - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress)) + curtainSideOffset);
				} else {
					curtainBounds.right = (int) ((isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left) + (int) ((curtainBackgroundBounds.width() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress)) + curtainSideOffset);
				}
				curtainBounds.top = curtainBackgroundBounds.top;
				curtainBounds.bottom = curtainBackgroundBounds.bottom;
				
			}  else if (this.curtainHeadPosition == CurtainHeadPosition.Right) {
				// With the head on the right, the curtain grows leftward from the head's left
				// edge, so the length is subtracted.
				curtainBounds.right = (int) (isShownCurtainHead ? curtainHeadBoundsF.left : curtainBackgroundBounds.right);
				if (isCurtainSpliteEnable) {
					curtainBounds.left = (int) ((isShownCurtainHead ? curtainHeadBoundsF.left : curtainBackgroundBounds.right)  - (int) ((curtainBackgroundBounds.width() / 2 - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress)) - curtainSideOffset);
				} else {
					curtainBounds.left = (int) ((isShownCurtainHead ? curtainHeadBoundsF.left : curtainBackgroundBounds.right) - (int) ((curtainBackgroundBounds.width() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress)) - curtainSideOffset);
				}
				curtainBounds.top = curtainBackgroundBounds.top;
				curtainBounds.bottom = curtainBackgroundBounds.bottom;
				
			} else if (this.curtainHeadPosition == CurtainHeadPosition.Top) {
				// With the head on top, the curtain grows rightward from the background's left
				// edge.
				curtainBounds.left = curtainBackgroundBounds.left;
				if (isCurtainSpliteEnable) {
					curtainBounds.right = (int) (curtainBounds.left + (curtainBackgroundBounds.width() / 2 - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress) + curtainSideOffset);
				} else {
					curtainBounds.right = (int) (curtainBounds.left + ((curtainBackgroundBounds.width() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress) + curtainSideOffset));
				}
				curtainBounds.top = curtainBackgroundBounds.top;
				curtainBounds.bottom = curtainBackgroundBounds.bottom;
				
			} 
			
			break;

		case Vertical:
			curtainBounds.left = curtainBackgroundBounds.left;
			curtainBounds.right = curtainBackgroundBounds.right;
			
			curtainBounds.top = (int) (isShownCurtainHead ? curtainHeadBoundsF.bottom : curtainBackgroundBounds.top);

			// Example: a 300 px background, offset 20, range 0..100 and progress 25 give 280 / 100
			// * 25 + 20 = 90, so bottom = top + 90.
			curtainBounds.bottom = (int) (curtainBounds.top + (curtainBackgroundBounds.height() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.progress - this.minProgress) + curtainSideOffset);


			break;
		}
				
	}
	
	
	// 叶片宽度随开合角按正弦变化
	private void caculateCurtainBladeBoundsBySecondProgress() {
		// Width = max - max * sin(angle), where the second range is mapped onto 0 to 180 degrees
		// and converted to radians. With max 25, min 3 and range 0..180, a value of 0 gives 25, 30
		// gives 12, and 90 gives 0, which the clamp below raises to 3.
		currrentBladeDimen = (int) (bladeMaxDimen - bladeMaxDimen * Math.sin(180f / (secondMaxProgress - secondMinProgress) * 0.017453292519943295 * (secondProgress - secondMinProgress)));
		// Keeps the width inside [bladeMinDimen, bladeMaxDimen] whatever secondProgress is, since
		// setSecondProgress does not clamp it.
		if (currrentBladeDimen > bladeMaxDimen) {
			currrentBladeDimen = bladeMaxDimen;
		}
		if (currrentBladeDimen < bladeMinDimen) {
			currrentBladeDimen = bladeMinDimen;
		}
		switch (orientation) {
		case Horizontal:
			// The first blade starts at the curtain's leading edge and spans its full height
			// (horizontal) or full width (vertical).
			bladeBounds.left = curtainBounds.left;
			bladeBounds.right = curtainBounds.left + currrentBladeDimen;
			bladeBounds.top = curtainBounds.top;
			bladeBounds.bottom = curtainBounds.bottom;
			break;

		case Vertical:
			bladeBounds.left = curtainBounds.left;
			bladeBounds.right = curtainBounds.right;
			bladeBounds.top = curtainBounds.top;
			bladeBounds.bottom = curtainBounds.top + currrentBladeDimen;
			break;
		}
	}

	
	private void caculateCurtainThumbbarBoundsByProgress() {
		
		// In this mode the thumb uses the same length formulas as the curtain, applied to
		// thumbBarprogress.
		if (isCurtainThumbBarAsProgress) {
			switch (orientation) {
			case Horizontal:
				if (this.curtainHeadPosition == CurtainHeadPosition.Left) {
					// With a side head, the thumb is centred on the view's height, not on the
					// background's.
					curtainThumbBarCy = this.getHeight() / 2;
					if (isCurtainSpliteEnable) {
						curtainThumbBarCx = (int) ((isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left) + (int) ((curtainBackgroundBounds.width() / 2 - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress)) + curtainSideOffset);
					} else {
						curtainThumbBarCx = (int) ((isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left) + (int) ((curtainBackgroundBounds.width() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress)) + curtainSideOffset);
					} 
				}  else if (this.curtainHeadPosition == CurtainHeadPosition.Right) {
					curtainThumbBarCy = this.getHeight() / 2;
					if (isCurtainSpliteEnable) {
						curtainThumbBarCx = (int) ((isShownCurtainHead ? curtainHeadBoundsF.left : curtainBackgroundBounds.right)  - (int) ((curtainBackgroundBounds.width() / 2 - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress)) - curtainSideOffset);
					} else {
						curtainThumbBarCx = (int) ((isShownCurtainHead ? curtainHeadBoundsF.left : curtainBackgroundBounds.right) - (int) ((curtainBackgroundBounds.width() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress)) - curtainSideOffset);
					}
				} else if (this.curtainHeadPosition == CurtainHeadPosition.Top) {
					// With the head on top, the thumb is centred on the background area below the
					// head.
					curtainThumbBarCy = (int) ((isShownCurtainHead ? curtainHeadBoundsF.bottom : curtainBackgroundBounds.top) + curtainBackgroundBounds.height() / 2);
					if (isCurtainSpliteEnable) {
						curtainThumbBarCx = (int) (curtainBounds.left + (curtainBackgroundBounds.width() / 2 - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress) + curtainSideOffset);
					} else {
						curtainThumbBarCx = (int) (curtainBounds.left + ((curtainBackgroundBounds.width() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress) + curtainSideOffset));
					}
				} 
				break;
				
			case Vertical:
				// In Vertical orientation the thumb is centred on the view's width and moves down
				// by the scaled length.
				curtainThumbBarCx = this.getWidth() / 2;
				curtainThumbBarCy = (int) ((isShownCurtainHead ? curtainHeadBoundsF.bottom : curtainBackgroundBounds.top) + (curtainBackgroundBounds.height() - curtainSideOffset) / (this.maxProgress - this.minProgress) * (this.thumbBarprogress - this.minProgress) + curtainSideOffset);
				break;
			}
		} else {
			// Otherwise the thumb sits on the curtain's moving edge: right for Horizontal and
			// bottom for Vertical.
			switch (orientation) {
			case Horizontal:
				if (this.curtainHeadPosition == CurtainHeadPosition.Left || this.curtainHeadPosition == CurtainHeadPosition.Right) {
					curtainThumbBarCy = this.getHeight() / 2;
				}  else if (this.curtainHeadPosition == CurtainHeadPosition.Top) {
					curtainThumbBarCy = (int) ((isShownCurtainHead ? curtainHeadBoundsF.bottom : curtainBackgroundBounds.top) + curtainBackgroundBounds.height() / 2);
				} 
				// This also holds for a Right head, where curtainBounds.right is the fixed edge at
				// the head.
				curtainThumbBarCx = curtainBounds.right;
				break;

			case Vertical:
				curtainThumbBarCx = this.getWidth() / 2;
				curtainThumbBarCy = curtainBounds.bottom;
				break;
			}
		}
				
		// Bounds extend half the size each way using integer halves, so a 57 px thumb becomes 56
		// px wide.
		curtainThumbBarBounds.left = curtainThumbBarCx - curtainThumbBarWidth / 2;
		curtainThumbBarBounds.right = curtainThumbBarCx + curtainThumbBarWidth / 2;
		curtainThumbBarBounds.top = curtainThumbBarCy - curtainThumbBarHeight / 2;
		curtainThumbBarBounds.bottom = curtainThumbBarCy + curtainThumbBarHeight / 2;
		
		
		// The second thumb mirrors the first: its distance from the background's right edge equals
		// the first thumb's distance from the left. For a background spanning 100 to 400 and a
		// thumb centred at 180, the second centre is about 320.
		if (orientation == Oritention.Horizontal && isCurtainSpliteEnable) {
			if (curtainSecondThumbBarDrawable != null || curtainSpliteLineDrawable != null) {
				if (curtainHeadPosition == CurtainHeadPosition.Left || curtainHeadPosition == CurtainHeadPosition.Top) {
					curtainSecondThumbBarCx = (int) (curtainBackgroundBounds.right - (curtainThumbBarBounds.right - curtainThumbBarWidth / 2.0f - curtainBackgroundBounds.left ));
				} else if (curtainHeadPosition == CurtainHeadPosition.Right) {
					// With the head on the right, the mirror runs the other way: the distance from
					// the right edge is reused from the left edge.
					curtainSecondThumbBarCx = (int) (curtainBackgroundBounds.left + (curtainBackgroundBounds.right  - curtainThumbBarBounds.left - curtainThumbBarWidth / 2.0));
				}
				curtainSecondThumbBarCy = curtainThumbBarCy;
				curtainSecondThumbBarBounds.left = curtainSecondThumbBarCx - curtainSecondThumbBarWidth / 2;
				curtainSecondThumbBarBounds.right = curtainSecondThumbBarCx + curtainSecondThumbBarWidth / 2;
				curtainSecondThumbBarBounds.top = curtainSecondThumbBarCy - curtainSecondThumbBarHeight / 2;
				curtainSecondThumbBarBounds.bottom = curtainSecondThumbBarCy + curtainSecondThumbBarHeight / 2;				
				
				if (curtainSpliteLineDrawable != null) {
					// The split line stays centred on the background and shares the thumb's
					// vertical centre.
					curtainSpliteLineCx = (int) (curtainBackgroundBounds.left + curtainBackgroundBounds.width() / 2.0);
					curtainSpliteLineCy = curtainThumbBarCy;
					curtainSpliteLineBounds.left = curtainSpliteLineCx - curtainSpliteLineWidth / 2;
					curtainSpliteLineBounds.right = curtainSpliteLineCx + curtainSpliteLineWidth / 2;
					curtainSpliteLineBounds.top = curtainSpliteLineCy - curtainSpliteLineHeight / 2;
					curtainSpliteLineBounds.bottom = curtainSpliteLineCy + curtainSpliteLineHeight / 2;	
					
				}
			} 
		}
		
	}
	
	
	

	/**
	 * The bubble's bottom sits bubbleBottomMargin above the thumb's top, and the bubble is centred
	 * horizontally on the thumb.
	 */
	private void caculateBubbleBounds() {
		if (isShownCurtainThumbBar) {
			// Without a visible thumb, the bubble floats above the background's middle
			// (horizontal) or above the curtain's end (vertical).
			bubbleBounds.bottom = (int) (curtainThumbBarBounds.top - bubbleBottomMargin);
		} else {
			switch (orientation) {
			case Horizontal:
				bubbleBounds.bottom = (int) (curtainBackgroundBounds.top + curtainBackgroundBounds.height() / 2 - bubbleBottomMargin);
				break;
				
			case Vertical:
				bubbleBounds.bottom = (int) (curtainBounds.bottom - bubbleBottomMargin);
				break;
			}		
		}
		bubbleBounds.top = bubbleBounds.bottom - bubbleHeight;
		bubbleBounds.left = curtainThumbBarCx - bubbleWidth / 2;
		bubbleBounds.right = curtainThumbBarCx + bubbleWidth / 2;
	}
	



	/**
	 * 将窗帘Drawable绘制到缓存位图，并计算位图的源区域
	 * @param rect
	 */
	private void initCurtainDrawableBitmap(Rect rect) {
		 
		// Without a Drawable or a rect, the cache and source rect are left as they are.
		if (curtainDrawable == null || rect == null) {
			return;
		} 
		
		// The cache matches the background: full width, or half of it in split mode, since each
		// panel covers at most half.
		int viewWidth;
		if (isCurtainSpliteEnable) {
			viewWidth = curtainBackgroundBounds.width() / 2; 
		} else {
			viewWidth = curtainBackgroundBounds.width(); 
		}
		int viewHeight = curtainBackgroundBounds.height();

		
		// Rendered only once. An opaque Drawable uses RGB_565, which needs 2 bytes per pixel
		// instead of 4.
		if (curtainDrawable != null
				&& curtainDrawableBitmap == null) {
			Bitmap bmp = Bitmap.createBitmap(
					viewWidth, 
					viewHeight, 
					curtainDrawable.getOpacity() != PixelFormat.OPAQUE ?
							Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			
			drawableDstRectF.top = 0;
			drawableDstRectF.bottom = curtainBackgroundBounds.height();
			drawableDstRectF.left = 0;
			drawableDstRectF.right = isCurtainSpliteEnable 
					? curtainBackgroundBounds.width() / 2 
							: curtainBackgroundBounds.width();
			Canvas argb_8888 = new Canvas(bmp);
			curtainDrawable.setBounds(drawableDstRectF);
			argb_8888.setDrawFilter(drawFilter);
			curtainDrawable.draw(argb_8888);
			
			curtainDrawableBitmap = bmp;
		} 
		

		// The source slice is taken from the cached bitmap's actual size, not from the current
		// bounds.
		int curtainDrawableWidth = curtainDrawableBitmap.getWidth();
        int curtainDrawableHeight = curtainDrawableBitmap.getHeight();

        // Vertical uses the bottom rect.height() rows, so the image's lower edge follows the
        // curtain's moving edge. A 300 px bitmap and a 90 px curtain use rows 210 to 300.
        if (orientation == Oritention.Vertical) {
        	drawableSrcRectF.top = curtainDrawableHeight - rect.height();
        	drawableSrcRectF.left = 0;
        	drawableSrcRectF.right = viewWidth;
        	drawableSrcRectF.bottom = curtainDrawableHeight;
        } else if (orientation == Oritention.Horizontal) {
        	drawableSrcRectF.top = 0;
        	drawableSrcRectF.left = curtainDrawableWidth - rect.width();
        	drawableSrcRectF.right = curtainDrawableWidth;
        	drawableSrcRectF.bottom = curtainDrawableHeight;
        }		
	
	}
	
	
	
	/**
	 * 将第二个窗帘Drawable绘制到缓存位图，并计算位图的源区域
	 * 在分组模式下使用
	 * @param rect
	 */
	private void initCurtainSecondDrawableBitmap(Rect rect) {
		 
		// Same caching steps as initCurtainDrawableBitmap, for the mirrored split panel's
		// Drawable.
		if (curtainSecondDrawable == null || rect == null) {
			return;
		} 
		
		int viewWidth; 
		if (isCurtainSpliteEnable) {
			viewWidth = curtainBackgroundBounds.width() / 2; 
		} else {
			viewWidth = curtainBackgroundBounds.width(); 
		}
		int viewHeight = curtainBackgroundBounds.height();

		
		if (curtainSecondDrawable != null
				&& curtainSecondDrawableBipmap == null) {
			Bitmap bmp = Bitmap.createBitmap(
					viewWidth, 
					viewHeight, 
					curtainSecondDrawable.getOpacity() != PixelFormat.OPAQUE ?
							Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			
			drawableDstRectF.top = 0;
			drawableDstRectF.bottom = viewHeight;
			drawableDstRectF.left = 0;
			drawableDstRectF.right = viewWidth;
			Canvas argb_8888 = new Canvas(bmp);
			curtainSecondDrawable.setBounds(drawableDstRectF);
			argb_8888.setDrawFilter(drawFilter);
			curtainSecondDrawable.draw(argb_8888);
			
			curtainSecondDrawableBipmap = bmp;
		} 
		

		int curtainDrawableWidth = curtainSecondDrawableBipmap.getWidth();
        int curtainDrawableHeight = curtainSecondDrawableBipmap.getHeight();

        // The mirrored panel uses the leftmost rect.width() columns, the opposite end from the
        // first panel's slice. Outside horizontal split mode the source rect is not changed here.
        if (isCurtainSpliteEnable && orientation == Oritention.Horizontal) {
        	drawableSrcRectF.top = 0;
        	drawableSrcRectF.left = 0;
        	drawableSrcRectF.right = rect.width(); 
        	drawableSrcRectF.bottom = curtainDrawableHeight;
        }		
	
	}

	
	

	
	
	
	
	/*****************************************   Touch Event Methods  *******************************************************************************/
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false on down rejects the gesture, and the view then receives none of its
		// later events.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mTouchDownX = event.getX();
			mTouchDownY = event.getY();
			// In thumb-as-progress mode, a touch is refused while an animated setProgress is still
			// running.
			if (isCurtainThumbBarAsProgress && !isAnimationFinished) {
				return false;
			} else {
				// The hit area is the thumb when it is shown and acts as the control, and the
				// whole background otherwise.
				if (isShownCurtainThumbBar && isCurtainThumbBarAsControl) {// 拖动滑块为控制点
					if (!curtainThumbBarBounds.contains((int) mTouchDownX, (int) mTouchDownY)) {
						return false;
					}
				} else {//拖动滑块只显示不作为控制点
					if (!curtainBackgroundBounds.contains((int) mTouchDownX, (int) mTouchDownY)) {
						return false;
					}
				}
				
				if (isCurtainSpliteEnable) {
					// The left half is tested with strict bounds: for a background spanning 100 to
					// 400, touches with 100 < x < 250 count as left.
					if (mTouchDownX > curtainBackgroundBounds.left && mTouchDownX < curtainBackgroundBounds.right - curtainBackgroundBounds.width() / 2) {
						isSpliteModeTouchLeft = true;
					} else {
						isSpliteModeTouchLeft = false;
					}
				} else {
					isSpliteModeTouchLeft = false;
				}
				
				// Stores the starting value of whichever value this drag moves and notifies the
				// matching listener.
				if (isCurtainThumbBarAsProgress) {
					mTouchDownMoveProgress = this.thumbBarprogress;
					if (onThumbBarProgressChangedListener != null) {
						onThumbBarProgressChangedListener.onStartTrackingTouch(this);
					}
				} else {
					mTouchDownMoveProgress = this.progress;
					if (onProgressChangedListener != null) {
						onProgressChangedListener.onStartTrackingTouch(this);
					}
				}
				isDrag = true;
			}
			break;
		
		// Clears isDrag and redraws, which removes an onDrag bubble.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isCurtainThumbBarAsProgress) {
				if (onThumbBarProgressChangedListener != null) {
					onThumbBarProgressChangedListener.onStopTrackingTouch(this);
				}
			} else {
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onStopTrackingTouch(this);
				}
			}
			isDrag = false;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			 // 进度增长方向与拖动方向相反时，拖动距离取反
			if (isSpliteModeTouchLeft || orientation == Oritention.Vertical || (!isCurtainSpliteEnable && (curtainHeadPosition == CurtainHeadPosition.Left || curtainHeadPosition == CurtainHeadPosition.Top))) {
				mMoveDistanceX = event.getX() - mTouchDownX;
				mMoveDistanceY = event.getY() - mTouchDownY;
			} else {
				mMoveDistanceX = mTouchDownX - event.getX();
				mMoveDistanceY = mTouchDownY - event.getY();
			}

			// Stays -1 only when no branch below matches the head position.
			float diffProgress = -1;
			
			switch (orientation) {
			case Horizontal:
				if (this.curtainHeadPosition == CurtainHeadPosition.Left) {
					if (isCurtainSpliteEnable) {
						// The head's inner edge is used as the start, so the divisor is the track
						// length. For a 300 px background in split mode the divisor is 150, and
						// with a range of 100 a 30 px move gives 20.
						diffProgress = (maxProgress - minProgress) / (curtainBackgroundBounds.right - (isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left) - curtainBackgroundBounds.width() / 2) * mMoveDistanceX;
					} else {
						// With a 300 px track and a range of 0..100, a 60 px drag moves progress
						// by 20.
						diffProgress = (maxProgress - minProgress) / (curtainBackgroundBounds.right - (isShownCurtainHead ? curtainHeadBoundsF.right : curtainBackgroundBounds.left)) * mMoveDistanceX;
					}
				}  else if (this.curtainHeadPosition == CurtainHeadPosition.Right) {
					if (isCurtainSpliteEnable) {
						// The half width is an int division; the float numerator keeps the result
						// fractional.
						diffProgress = (maxProgress - minProgress) / (curtainBackgroundBounds.width() / 2) * mMoveDistanceX;
					} else {
						diffProgress = (maxProgress - minProgress) / ((float) curtainBackgroundBounds.width()) * mMoveDistanceX;
					}
				} else if (this.curtainHeadPosition == CurtainHeadPosition.Top) {
					if (isCurtainSpliteEnable) {
						diffProgress = (maxProgress - minProgress) / (curtainBackgroundBounds.width() / 2) * mMoveDistanceX;
					} else {
						diffProgress = (maxProgress - minProgress) / (curtainBackgroundBounds.right - curtainBackgroundBounds.left) * mMoveDistanceX;
					}
				} 
				break;
				
			case Vertical:
				// The track runs from the head's bottom to the background's bottom. With the head
				// hidden, the head rect has zero height at the background's top.
				diffProgress = (maxProgress - minProgress) / (curtainBackgroundBounds.bottom - curtainHeadBoundsF.bottom) * mMoveDistanceY;
				break;
			}

			// The result is the down value plus the delta, clamped, and reported with fromUser
			// true; it is not snapped to whole numbers.
			if (isCurtainThumbBarAsProgress) {
				thumbBarprogress = mTouchDownMoveProgress + diffProgress;
				if (thumbBarprogress > maxProgress) {
					thumbBarprogress = maxProgress;
				}
				if (thumbBarprogress < minProgress) {
					thumbBarprogress = minProgress;
				}
				if (onThumbBarProgressChangedListener != null) {
					onThumbBarProgressChangedListener.onProgressChanged(this, this.thumbBarprogress, true);
				}
			} else {
				progress = mTouchDownMoveProgress + diffProgress;
				if (progress > maxProgress) {
					progress = maxProgress;
				}
				if (progress < minProgress) {
					progress = minProgress;
				}
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(this, this.progress, true);
				}
			}
			invalidate();
			break;

		}
		// Every accepted gesture is consumed, including actions not handled above.
		return true;
	}

	
	/************************************   Getter & Setter *****************************************************************************/
	
	
	public Oritention getOrientation() {
		return orientation;
	}

	/**
	 * Only the layout flag is reset. Split mode, head position and cached bitmaps keep their
	 * current values.
	 */
	public void setOrientation(Oritention orientation) {
		if (orientation != this.orientation) {
			this.orientation = orientation;
			isCurtainBoundsInit = false;
			invalidate();
		}
	}


	public boolean isShownCurtainHead() {
		return isShownCurtainHead;
	}


	/**
	 * Swaps the head size with its saved copy: hiding an 80 px head saves 80 and sets 0, and
	 * showing it again restores 80.
	 */
	public void setShownCurtainHead(boolean isShownCurtainHead) {
		if (this.isShownCurtainHead != isShownCurtainHead) {
			this.isShownCurtainHead = isShownCurtainHead;
			if (! this.isShownCurtainHead) {
				shownCurtainHeadDimen = curtainHeadDimen;
				curtainHeadDimen = 0;
			} else {
				curtainHeadDimen = shownCurtainHeadDimen;
			}
			isCurtainBoundsInit = false;
			invalidate();
		}
	}


	public int getCurtainHeadColor() {
		return curtainHeadColor;
	}


	public void setCurtainHeadColor(int curtainHeadColor) {
		if (this.curtainHeadColor != curtainHeadColor) {
			this.curtainHeadColor = curtainHeadColor;
			invalidate();
		}
	}
	
	
	/**
	 * The head size is not recalculated from the new Drawable's intrinsic size, and the layout is
	 * not recomputed.
	 */
	public void setCurtainHeadDrawable(Drawable drawable) {
		if (drawable != this.curtainHeadDrawable) {
			this.curtainHeadDrawable = drawable;
			invalidate();
		}
	}


	public int getCurtainHeadDimen() {
		return curtainHeadDimen;
	}


	public void setCurtainHeadDimen(int curtainHeadDimen) {
		if (this.curtainHeadDimen != curtainHeadDimen) {
			this.curtainHeadDimen = curtainHeadDimen;
			invalidate();
		}
	}


	public int getCurtainBackgroundColor() {
		return curtainBackgroundColor;
	}


	public void setCurtainBackgroundColor(int curtainBackgroundColor) {
		if (this.curtainBackgroundColor != curtainBackgroundColor) {
			this.curtainBackgroundColor = curtainBackgroundColor;
			invalidate();
		}
	}
	

	public int getCurtainColor() {
		return curtainColor;
	}


	public void setCurtainColor(int curtainColor) {
		if (this.curtainColor != curtainColor) {
			this.curtainColor = curtainColor;
			invalidate();
		}
	}


	public CurtainMode getCurtainMode() {
		return curtainMode;
	}


	/**
	 * Takes effect on the next draw; the bounds are unchanged because only curtain painting
	 * depends on the mode.
	 */
	public void setCurtainMode(CurtainMode mode) {
		if (this.curtainMode != mode) {
			this.curtainMode = mode;
			invalidate();
		}
	}


	
	public Drawable getCurtainThumbBarDrawable() {
		return curtainThumbBarDrawable;
	}
	

	/**
	 * Reads the size from the new Drawable, which also replaces any height clamp applied in
	 * initCurtainBounds.
	 */
	public void setCurtainThumbBarDrawable(Drawable curtainThumbBarDrawable) {
		if(this.curtainThumbBarDrawable != curtainThumbBarDrawable) {
			this.curtainThumbBarDrawable = curtainThumbBarDrawable;
			curtainThumbBarHeight = this.curtainThumbBarDrawable.getIntrinsicHeight();
			curtainThumbBarWidth = this.curtainThumbBarDrawable.getIntrinsicWidth();
			invalidate();
		}
	}
	
	
	public Drawable getCurtainSecondThumbBarDrawable() {
		return curtainSecondThumbBarDrawable;
	}

	
	public void setCurtainSecondThumbBarDrawable(Drawable curtainSecondThumbBarDrawable) {
		if(this.curtainSecondThumbBarDrawable != curtainSecondThumbBarDrawable) {
			this.curtainSecondThumbBarDrawable = curtainSecondThumbBarDrawable;
			curtainSecondThumbBarWidth = this.curtainSecondThumbBarDrawable.getIntrinsicWidth();
			curtainSecondThumbBarHeight = this.curtainSecondThumbBarDrawable.getIntrinsicHeight();
			invalidate();
		}
	}

	
	public boolean isShownCurtainThumbBar() {
		return isShownCurtainThumbBar;
	}

	/**
	 * Changes only drawing and hit testing; the thumb bounds are recomputed on every draw either
	 * way.
	 */
	public void setShownCurtainThumbBar(boolean isShownCurtainThumbBar) {
		
		if (this.isShownCurtainThumbBar != isShownCurtainThumbBar) {
			this.isShownCurtainThumbBar = isShownCurtainThumbBar;
			invalidate();
		}
	}
	
	
	public boolean isCurtainThumbBarAsControl() {
		return isCurtainThumbBarAsControl;
	}
	
	
	public void setCurtainThumbBarAsControl(boolean isCurtainThumbBarAsControl) {
		if (this.isCurtainThumbBarAsControl != isCurtainThumbBarAsControl) {
			this.isCurtainThumbBarAsControl = isCurtainThumbBarAsControl;
			invalidate();
		}
	}

	

	public float getMaxProgress() {
		return maxProgress;
	}


	/**
	 * Lowering the maximum pulls progress down and reports it: progress 80 with a new max of 50
	 * becomes 50. thumbBarprogress is not clamped here.
	 */
	public void setMaxProgress(int maxProgress) {
		if (this.maxProgress != maxProgress) {
			this.maxProgress = maxProgress;

			if (this.progress > maxProgress) {
				this.progress = maxProgress;
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(this, this.progress, false);
				}
			}

			invalidate();
		}
	}


	public float getMinProgress() {
		return minProgress;
	}


	/**
	 * Raising the minimum pulls progress up to it and reports it with fromUser false.
	 */
	public void setMinProgress(int minProgress) {
		if (this.minProgress != minProgress) {
			this.minProgress = minProgress;

			if (this.progress < minProgress) {
				this.progress = minProgress;
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(this, this.progress, false);
				}
			}
			invalidate();
		}
	}


	public float getProgress() {
		return progress;
	}


	/**
	 * The comparison uses the requested value before clamping. A running animation is cancelled,
	 * which through its callbacks also calls its end listener.
	 */
	public void setProgress(float progress) {
		if (this.progress != progress) {
			if (progress > maxProgress) {
				this.progress = maxProgress;
			} else if (progress < minProgress) {
				this.progress = minProgress;
			} else {
				this.progress = progress;
			}

			if (progressAnimator != null && progressAnimator.isRunning()) {
				progressAnimator.cancel();
			}
			if (onProgressChangedListener != null) {
				onProgressChangedListener.onProgressChanged(this, this.progress, false);
			}
			invalidate();
		}
	}

	
	
	/**
	 * Passes no end listener.
	 */
	public void setProgress(final float progress, boolean animate) {
		
		setProgress(progress, animate, null);
	}


	/**
	 * With animate false this is the plain setter. Otherwise it clamps the target and animates
	 * from the current progress.
	 */
	public void setProgress(float progress__, boolean animate, OnProgressAnimationEndListener animationEndListener) {
		
		final float progress = progress__;

		if (!animate) {
			setProgress(progress);
		} else {
			if (this.progress != progress) {
				float progressAim;
				if (progress > maxProgress) {
					progressAim = maxProgress;
				} else if (progress < minProgress) {
					progressAim = minProgress;
				} else {
					progressAim = progress;
				}
				final OnProgressAnimationEndListener listener = animationEndListener;
				// autoCancle suppresses the old end listener. cancel() fires onAnimationCancel,
				// which nulls progressAnimator, and then onAnimationEnd, which resets autoCancle.
				// That lets the null check below build a fresh animator.
				if (progressAnimator != null && progressAnimator.isRunning()) {
					autoCancle = true;
					progressAnimator.cancel();
				}
				if (progressAnimator == null) {
					// The frame delay is static in ValueAnimator, so 20 ms applies to every
					// animator in the process.
					ValueAnimator.setFrameDelay(20);
					progressAnimator = ValueAnimator.ofFloat(this.progress, progressAim);
					// Duration is the distance times animationSpeed: going from 0 to 50 at 10 ms
					// per unit takes 500 ms.
					progressAnimator.setDuration((long) (Math.abs(progressAim - this.progress) * animationSpeed));
					progressAnimator.setInterpolator(new LinearInterpolator());
					progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Each frame rounds progress to a whole number and redraws. The
							// progress listener is not called during the animation.
							CurtainSeekBar.this.progress = Math.round(((Float) animation.getAnimatedValue()).floatValue());
							invalidate();
						}
					});
					progressAnimator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Cancelling an animator that is already ending has no effect; the
							// field is cleared so that the next call creates a new one.
							if (progressAnimator != null) {
								progressAnimator.cancel();
								progressAnimator = null;
							}
							if (listener != null) {
								if (!CurtainSeekBar.this.autoCancle) {
									listener.onAnimationEnd();
								}
							}
							CurtainSeekBar.this.autoCancle = false;
							CurtainSeekBar.this.isAnimationFinished = true;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							// Runs before onAnimationEnd during a cancel, so the end callback then
							// sees a null field.
							CurtainSeekBar.this.progressAnimator = null;
							CurtainSeekBar.this.isAnimationFinished = true;
						}
					});
					progressAnimator.start();
					// Set after start() so that touch-down in thumb-as-progress mode is refused
					// until an end or cancel callback sets it back.
					isAnimationFinished = false;
				}

				// Reported once, right away, with the value before the animator moves it.
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(this, this.progress, false);
				}
				
			}
		}
	}

	
	/**
	 * Progress stays at the last animated value. Because autoCancle is false, the end listener
	 * passed to setProgress is still called.
	 */
	public void cancelProgressAnimation() {
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.cancel();
		}
	}
	
	
	public float getThumbBarprogress() {
		return thumbBarprogress;
	}


	/**
	 * Clamped into the main progress range and reported to the thumb-bar listener with fromUser
	 * false.
	 */
	public void setThumbBarprogress(float thumbBarprogress) {
		if (this.thumbBarprogress != thumbBarprogress) {
			if (thumbBarprogress > maxProgress) {
				this.thumbBarprogress = maxProgress;
			} else if (thumbBarprogress < minProgress) {
				this.thumbBarprogress = minProgress;
			} else {
				this.thumbBarprogress = thumbBarprogress;
			}

			if (onThumbBarProgressChangedListener != null) {
				onThumbBarProgressChangedListener.onProgressChanged(this, this.thumbBarprogress, false);
			}
			invalidate();
		}
	}



	public int getAnimationSpeed() {
		return animationSpeed;
	}


	/**
	 * Milliseconds per unit of progress; it applies to the next animator created.
	 */
	public void setAnimationSpeed(int speed) {
		this.animationSpeed = speed;
	}



	public float getSecondMaxProgress() {
		return secondMaxProgress;
	}

	
	/**
	 * Only lowers secondProgress when needed, and the listener receives the new maximum.
	 */
	public void setSecondMaxProgress(float secondMaxProgress) {
		if (this.secondMaxProgress != secondMaxProgress) {
			
			this.secondMaxProgress = secondMaxProgress;
			
			if (this.secondProgress > secondMaxProgress) {
				this.secondProgress = secondMaxProgress ;
				if (onSecondProgressChangedListener != null) {
					onSecondProgressChangedListener.onProgressChanged(this, secondMaxProgress, false);
				}
			}
			
			invalidate();
		}
	}

	
	public float getSecondMinProgress() {
		return secondMinProgress;
	}

	
	/**
	 * Only raises secondProgress when needed, and the listener receives the new minimum.
	 */
	public void setSecondMinProgress(float secondMinProgress) {
		
		if (this.secondMinProgress != secondMinProgress) {
			
			this.secondMinProgress = secondMinProgress;
			
			if (this.secondProgress < secondMinProgress) {
				this.secondProgress = secondMinProgress ;
				if (onSecondProgressChangedListener != null) {
					onSecondProgressChangedListener.onProgressChanged(this, secondMinProgress, false);
				}
			}
			
			invalidate();
		}	
		
	}
	
	
	public float getSecondProgress() {
		return secondProgress;
	}
	
	
	/**
	 * Neither clamped nor reported; the blade width derived from it is clamped when drawn.
	 */
	public void setSecondProgress(float secondProgress) {
		if (this.secondProgress != secondProgress) {
			this.secondProgress = secondProgress;
			invalidate();
		}
	}

	


	public int getBladeMaxDimen() {
		return bladeMaxDimen;
	}
	
	
	/**
	 * Also changes the blade-plus-gap period, which is bladeMaxDimen + bladeMinDimen.
	 */
	public void setBladeMaxDimen(int bladeMaxDimen) {
		if (this.bladeMaxDimen != bladeMaxDimen) {
			this.bladeMaxDimen = bladeMaxDimen;
			invalidate();
		}
	}


	public int getBladeMinDimen() {
		return bladeMinDimen;
	}


	public void setBladeMinDimen(int bladeMinDimen) {
		if (this.bladeMinDimen != bladeMinDimen) {
			this.bladeMinDimen = bladeMinDimen;
			invalidate();
		}
	}


	public float getCurtainHeadCorner() {
		return curtainHeadCorner;
	}


	public void setCurtainHeadCorner(float curtainHeadCorner) {
		if (this.curtainHeadCorner != curtainHeadCorner) {
			this.curtainHeadCorner = curtainHeadCorner;
			invalidate();
		}
	}


	public CurtainHeadPosition getCurtainHeadPosition() {
		return curtainHeadPosition;
	}


	/**
	 * The head size is not re-read from a head Drawable for the new axis; only the layout flag is
	 * reset.
	 */
	public void setCurtainHeadPosition(CurtainHeadPosition curtainHeadPosition) {
		if (curtainHeadPosition != this.curtainHeadPosition) {
			this.curtainHeadPosition = curtainHeadPosition;
			isCurtainBoundsInit = false;
			invalidate();
		}
	}


	public int getBladeColor() {
		return bladeColor;
	}


	public void setBladeColor(int bladeColor) {
		if (bladeColor != this.bladeColor) {
			this.bladeColor = bladeColor;
			invalidate();
		}
	}
	
	
	public int getBladeColorForSecond() {
		return bladeColorForSecond;
	}


	public void setBladeColorForSecond(int bladeColorForSecond) {
		if (bladeColorForSecond != this.bladeColorForSecond) {
			this.bladeColorForSecond = bladeColorForSecond;
			invalidate();
		}
	}


	public int getBladeSplitBanColor() {
		return bladeSplitBanColor;
	}


	public void setBladeSplitBanColor(int bladeSplitBanColor) {
		if (bladeSplitBanColor != this.bladeSplitBanColor) {
			this.bladeSplitBanColor = bladeSplitBanColor;
			invalidate();
		}
	}


	public float getCurtainLeftOffset() {
		return curtainLeftOffset;
	}


	public void setCurtainLeftOffset(float curtainLeftOffset) {
		if (curtainLeftOffset != this.curtainLeftOffset) {
			this.curtainLeftOffset = curtainLeftOffset;
			invalidate();
		}
	}


	public float getCurtainRightOffset() {
		return curtainRightOffset;
	}


	public void setCurtainRightOffset(float curtainRightOffset) {
		if (curtainRightOffset != this.curtainRightOffset) {
			this.curtainRightOffset = curtainRightOffset;
			invalidate();
		}
	}



	public boolean isDrag() {
		return isDrag;
	}


	

	public boolean isCurtainSpliteEnable() {
		return isCurtainSpliteEnable;
	}


	/**
	 * Bounds and cached bitmaps keep their values; the new mode changes the curtain length, the
	 * touch mapping and the mirrored drawing from the next draw.
	 */
	public void setCurtainSpliteEnable(boolean isCurtainSpliteEnable) {
		if (this.isCurtainSpliteEnable != isCurtainSpliteEnable) {
			this.isCurtainSpliteEnable = isCurtainSpliteEnable;
			invalidate();
		}
	}



	public Drawable getCurtainDrawable() {
		return curtainDrawable;
	}


	public Drawable getCurtainSpliteLineDrawable() {
		return curtainSpliteLineDrawable;
	}


	/**
	 * initPaint allocates the bounds only when a Drawable was given at construction, so they may
	 * need allocating here.
	 */
	public void setCurtainSpliteLineDrawable(Drawable curtainSpliteLineDrawable) {
		if (this.curtainSpliteLineDrawable != curtainSpliteLineDrawable) {
			this.curtainSpliteLineDrawable = curtainSpliteLineDrawable;
			if (curtainSpliteLineBounds == null) {
				curtainSpliteLineBounds = new Rect();
			}
			curtainSpliteLineWidth = curtainSpliteLineDrawable.getIntrinsicWidth();
			curtainSpliteLineHeight = curtainSpliteLineDrawable.getIntrinsicHeight();
			invalidate();
		}
	}


	/**
	 * Clearing the cache makes the next draw render the new Drawable into a fresh bitmap.
	 */
	public void setCurtainDrawable(Drawable drawable) {
		if (this.curtainDrawable != drawable) { 
			this.curtainDrawable = drawable;	
			curtainDrawableBitmap = null;
			invalidate();
		}
	}
	
	
	public Drawable getCurtainSecondDrawable() {
		return curtainSecondDrawable;
	}


	/**
	 * Clears the mirrored panel's cache so that the next split draw rebuilds it.
	 */
	public void setCurtainSecondDrawable(Drawable drawable) {
		if (this.curtainSecondDrawable != drawable) { 
			this.curtainSecondDrawable = drawable;	
			curtainSecondDrawableBipmap = null;
			invalidate();
		}
	}



	public boolean isBladeSpliteMode() {
		return isBladeSpliteMode;
	}


	public void setBladeSpliteMode(boolean isBladeSpliteMode) {
		if (this.isBladeSpliteMode != isBladeSpliteMode) {
			this.isBladeSpliteMode = isBladeSpliteMode;
			invalidate();
		}
	}


	public BubbleMode getBubbleMode() {
		return bubbleMode;
	}


	public void setBubbleMode(BubbleMode bubbleMode) {
		if (this.bubbleMode != bubbleMode) {
			this.bubbleMode = bubbleMode;
			invalidate();
		}
	}
	
	
	public Drawable getBubbleBackgroundDrawable() {
		return bubbleBackgroundDrawable;
	}
	

	/**
	 * The bubble size follows the new Drawable, but the margins reserved by initCurtainBounds stay
	 * as they were until a layout reset.
	 */
	public void setBubbleBackgroundDrawable(Drawable bubbleBackgroundDrawable) {
		if (this.bubbleBackgroundDrawable != bubbleBackgroundDrawable) {
			this.bubbleBackgroundDrawable = bubbleBackgroundDrawable;
			bubbleWidth = this.bubbleBackgroundDrawable.getIntrinsicWidth();
			bubbleHeight = this.bubbleBackgroundDrawable.getIntrinsicHeight();
			invalidate();
		}
	}


	public float getBubbleBottomMargin() {
		return bubbleBottomMargin;
	}


	public void setBubbleBottomMargin(float bubbleBottomMargin) {
		if (this.bubbleBottomMargin != bubbleBottomMargin) {
			this.bubbleBottomMargin = bubbleBottomMargin;
			invalidate();
		}
	}


	public float getBubbleTextSize() {
		return bubbleTextSize;
	}


	public void setBubbleTextSize(float textSize) {
		if (this.bubbleTextSize != textSize) {
			this.bubbleTextSize = textSize;
			invalidate();
		}
	}


	public int getBubbleTextColor() {
		return bubbleTextColor;
	}


	public void setBubbleTextColor(int textColor) {
		if (this.bubbleTextColor != textColor) {
			this.bubbleTextColor = textColor;
			invalidate();
		}
	}


	public float getBubbleTextPaddingTop() {
		return bubbleTextPaddingTop;
	}


	public void setBubbleTextPaddingTop(float bubbleTextPaddingTop) {
		if (this.bubbleTextPaddingTop != bubbleTextPaddingTop) {
			this.bubbleTextPaddingTop = bubbleTextPaddingTop;
			invalidate();
		}
	}


	public float getBubbleTextLineSpace() {
		return bubbleTextLineSpace;
	}


	public void setBubbleTextLineSpace(float bubbleTextLineSpace) {
		if (this.bubbleTextLineSpace != bubbleTextLineSpace) {
			this.bubbleTextLineSpace = bubbleTextLineSpace;
			invalidate();
		}
	}


	public String getBubbleTextValueUnit() {
		return bubbleTextValueUnit;
	}


	public void setBubbleTextValueUnit(String bubbleTextValueUnit) {
		// Compares the references, not the text, so an equal string held in a different object
		// still triggers a redraw.
		if (this.bubbleTextValueUnit != bubbleTextValueUnit) {
			this.bubbleTextValueUnit = bubbleTextValueUnit;
			invalidate();
		}
	}


	public float getBubbleTextValueUnitTextSize() {
		return bubbleTextValueUnitTextSize;
	}


	public void setBubbleTextValueUnitTextSize(float bubbleTextValueUnitTextSize) {
		if (this.bubbleTextValueUnitTextSize != bubbleTextValueUnitTextSize) {
			this.bubbleTextValueUnitTextSize = bubbleTextValueUnitTextSize;
			invalidate();
		}
	}


	public boolean isBubbleTextSingleLine() {
		return isBubbleTextSingleLine;
	}


	public void setBubbleTextSingleLine(boolean isBubbleTextSingleLine) {
		if (this.isBubbleTextSingleLine != isBubbleTextSingleLine) {
			this.isBubbleTextSingleLine = isBubbleTextSingleLine;
			invalidate();
		}
	}


	/**
	 * The Rect is allocated in initPaint but stays empty until the first draw computes it, so this
	 * returns 0 before then.
	 */
	public int getCurtainFabricHeight() {
		return curtainBackgroundBounds != null ? curtainBackgroundBounds.height() : 0;
	}


	public int getCurtainFabricWidth() {
		return curtainBackgroundBounds != null ? curtainBackgroundBounds.width() : 0;
	}


	public OnProgressChangedListener getOnProgressChangedListener() {
		return onProgressChangedListener;
	}


	/**
	 * Replaces any earlier listener; null stops the progress callbacks.
	 */
	public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
		this.onProgressChangedListener = onProgressChangedListener;
	}


	public OnSecondProgressChangedListener getOnSecondProgressChangedListener() {
		return onSecondProgressChangedListener;
	}


	public void setOnSecondProgressChangedListener(OnSecondProgressChangedListener onSecondProgressChangedListener) {
		this.onSecondProgressChangedListener = onSecondProgressChangedListener;
	}

	
	public OnProgressChangedListener getOnThumbBarProgressChangedListener() {
		return onThumbBarProgressChangedListener;
	}


	/**
	 * Used in place of onProgressChangedListener for touch callbacks when the thumb acts as
	 * progress.
	 */
	public void setOnThumbBarProgressChangedListener(OnProgressChangedListener onThumbBarProgressChangedListener) {
		this.onThumbBarProgressChangedListener = onThumbBarProgressChangedListener;
	}
	

}
