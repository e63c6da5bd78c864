/*
 * Draws a horizontal or vertical seek bar on a canvas as a set of shapes: a rounded track, a
 * rounded fill whose length follows the progress, a circle at each end, a thumb drawable at the
 * end of the fill and, depending on the bubble mode, a bubble above the thumb showing the value
 * and a unit. The constructors read styled attributes or hard defaults, then initPaint caches the
 * drawable sizes that all later geometry uses. Each onDraw recomputes the track, fill, end
 * circles, thumb and bubble rectangles in that order, because each step reads the one before it. A
 * touch that starts on the thumb drags the progress relative to its value at touch-down, clamps it
 * to the min-max range and reports it through OnProgressChangedListener. onMeasure sizes the view
 * when a spec is not exact.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.solmeno.curtain.control.R;

/**
 * Geometry lives in mutable fields shared by the calc methods and onDraw, and every rectangle is
 * rebuilt on each draw from the current progress, so most setters only store a value and call
 * invalidate.
 */
public class AmSeekBar extends BaseView {

    /**
     * End-circle radius used when no barbellRadius attribute is given; it is a raw pixel value,
     * since getDimension also returns pixels.
     */
    private final float DEFAULT_BARBELL_ROUND_RADIUS = 15.0f;

    private Oritention oritention = Oritention.Horizontal;// 默认水平方向

    private int bgColor;

    private int progressColor;

    private int barbellColor;

    /**
     * Also sets the track's corner radius, which is half of this value.
     */
    private float progressDimen; // 进度条的粗细

    /**
     * The setters and the drag handler keep this inside [minProgress, maxProgress]; it is a float
     * even though the attributes are read as integers.
     */
    private float progress; // 当前进度

    private float minProgress;

    private float maxProgress;

    // 两边圆形的半径
    private float barbellRoundRadius = 15.0f;

    /**
     * One paint is shared by every shape and by the bubble text. Each draw step sets its own
     * colour, and drawBubbleText also changes text size, alignment and bold, so any new step must
     * set whatever it needs.
     */
    private Paint mPaint;
    /**
     * Track rectangle, created lazily and refilled on every draw. onTouchEvent divides by its
     * width or height, so a drag relies on at least one draw having run first.
     */
    private RectF progressBgRectF;
    private PointF barbellLeftCenter; // 左/上 半圆 的圆心
    private PointF barbellRightCenter; // 右/下 半圆 的圆心

    /**
     * Drawn at the end of the fill. Its touch target is thumbDrawableRect, which stays empty until
     * the first draw, so touches before then are declined.
     */
    private Drawable thumbDrawable;
    /**
     * Filled part of the track, recomputed each draw from progress; its right end (horizontal) or
     * top (vertical) anchors the thumb.
     */
    private RectF progressRectF;
    private Rect thumbDrawableRect;
    /**
     * Thumb size cached by initPaint from the drawable's intrinsic size; margins, thumb bounds and
     * measured sizes all use these values rather than the current drawable.
     */
    private int thumbbarDrawableHeight;
    private int thumbbarDrawableWidth;

    private OnProgressChangedListener mAmSeekBarListnter;// 改变事件回调接口

    // 以下针对onTouch进行监听事件
    private float mTouchDownX;
    private float mTouchDownY;
    private float mTouchDownMoveProgress;// 记录按下时候的进度值
    // 可移动的距离
    private float mMoveDistanceX;
    private float mMoveDistanceY;

    /**
     * Start fires on a touch-down that hits the thumb, change fires on each drag move and when a
     * setter clamps progress, and stop fires on touch up or cancel.
     */
    public interface OnProgressChangedListener {
        public void onStartTrackingTouch(AmSeekBar progressBar);

        /**
         * 进度改变时回调
         *
         * @param fromUserDrag 是否是拖动时触发
         */
        public void onProgressChanged(AmSeekBar progressBar, float progress,
                                      boolean fromUserDrag);

        public void onStopTrackingTouch(AmSeekBar progressBar);
    }

    /**
     * 进度条的背景圆角
     */
    private float progressRoundRadius;

    // 以下是滚动气泡需要的变量
    private Drawable bubbleBackgroundDrawable;
    /**
     * Bubble rectangle, placed above the thumb by caculateBubbleBounds on each draw.
     */
    private Rect bubbleBounds;
    /**
     * Rebuilt on each bubble draw from the integer part of the progress value.
     */
    private String progressStr;
    private float bubbleTextX;
    private float bubbleTextY;
    private float bubbleTextWidth;
    private int bubbleDrawableWidth;
    /**
     * Bubble size cached by initPaint. It feeds the bubble bounds, the extra horizontal track
     * margin, the vertical track offset and the measured height.
     */
    private int bubbleDrawableHeight;
    private BubbleMode bubbleMode;// 气泡模式
    private float bubbleBottomMargin;// 气泡距离进度条的marign
    private float bubbleTextSize;// 气泡显示的数字值的文字大小
    private int bubbleTextColor = Color.BLACK;// 气泡显示的数字值的文字颜色
    private float bubbleTextPaddingTop;// text 的 top 值
    private float bubbleTextLineSpace;// Text 两行显示的间距
    private String bubbleTextValueUnit = "%";// 单位的文字
    private float bubbleTextValueUnitTextSize;// 单位的文字的大小
    private float bubbleTextUnitWidth;// 单位文字的宽度
    private float bubbleTextUnitX;// 单位文字
    private float bubbleTextUnitY;// 单位文字
    private boolean isBubbleTextSingleLine;// 气泡文字单行显示
    /**
     * Set on the canvas while the thumb and bubble are drawn; it clears no paint flags and turns
     * on anti-aliasing, bitmap filtering and dithering.
     */
    private PaintFlagsDrawFilter drawFilter;

    private boolean reverse;

    /**
     * Inflation path: reads each style attribute with a fallback, then picks a thumb drawable
     * matching the orientation and caches sizes through initPaint. It does not call init, so the
     * attribute fallbacks here play that role.
     */
    public AmSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AmSeekBarStyle);

        bgColor = a.getColor(R.styleable.AmSeekBarStyle_progressBackgroundColor, 0xff0000ff); // 默认为蓝色
        progressColor = a.getColor(R.styleable.AmSeekBarStyle_progressColor, 0xffffff00); // 默认为黄色
        progressDimen = a.getDimension(R.styleable.AmSeekBarStyle_progressDimen, 10f); // 默认宽度为10
        barbellColor = a.getColor(R.styleable.AmSeekBarStyle_barbellColor, 0xff0000ff); // 默认为蓝色
        // 水平方向时:是两边圆形半径；垂直时：是上下两边圆形半径
        barbellRoundRadius = a.getDimension(R.styleable.AmSeekBarStyle_barbellRadius, DEFAULT_BARBELL_ROUND_RADIUS);

        // Read as integers, so fractional values cannot come from XML; nothing here checks that
        // min is below max or that progress lies between them.
        progress = a.getInteger(R.styleable.AmSeekBarStyle_progress, 0);
        maxProgress = a.getInteger(R.styleable.AmSeekBarStyle_maxProgress, 100);// 默认最大为100
        minProgress = a.getInteger(R.styleable.AmSeekBarStyle_minProgress, 0);// 默认最小为0

        thumbDrawable = a.getDrawable(R.styleable.AmSeekBarStyle_thumbBarDrawable);

        // Index 0 means horizontal; any other value gives vertical.
        int orientationIndex = a.getInt(R.styleable.AmSeekBarStyle_orientation, 0);
        if (orientationIndex == 0) {
            oritention = Oritention.Horizontal;
        } else {
            oritention = Oritention.Vertical;
        }

        // 获取气泡显示的模式，从xml传递过来的为int整形，这里进行转换
        int bubbleModeIndex = a.getInt(R.styleable.AmSeekBarStyle_blisterShowMode, BubbleMode.Gone.ordinal());
        // Maps indices 0 to 3, in that order, to onDrag, Always, Invisible and Gone; the fallback
        // passed in is the Gone constant's ordinal.
        if (bubbleModeIndex == 0) {
            bubbleMode = BubbleMode.onDrag;
        } else if (bubbleModeIndex == 1) {
            bubbleMode = BubbleMode.Always;
        } else if (bubbleModeIndex == 2) {
            bubbleMode = BubbleMode.Invisible;
        } else if (bubbleModeIndex == 3) {
            bubbleMode = BubbleMode.Gone;
        }

        bubbleBackgroundDrawable = a.getDrawable(R.styleable.AmSeekBarStyle_blisterBackgroundDrawable);
        // Falls back to a resource drawable when the attribute is missing, because onDraw sets the
        // bubble's bounds in every mode.
        if (bubbleBackgroundDrawable == null) {
            bubbleBackgroundDrawable = getResources().getDrawable(R.drawable.bubble_bg);
        }

        bubbleTextColor = a.getColor(R.styleable.AmSeekBarStyle_blisterTextColor, Color.BLACK);
        // Defaults are given in sp or dp and converted to pixels with the current display metrics;
        // for example, 19 sp at a scaled density of 2 gives 38 px.
        float defBubbleTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 19, context.getResources()
                        .getDisplayMetrics());
        bubbleTextSize = a.getDimension(R.styleable.AmSeekBarStyle_blisterTextSize, defBubbleTextSize);

        bubbleTextValueUnit = a.getString(R.styleable.AmSeekBarStyle_blisterTextValueUnit);
        // A missing or empty unit falls back to the percent sign.
        if (TextUtils.isEmpty(bubbleTextValueUnit)) {
            bubbleTextValueUnit = "%";
        }
        float defBubbleTextValueUnitTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9, context.getResources()
                        .getDisplayMetrics());
        bubbleTextValueUnitTextSize = a.getDimension(R.styleable.AmSeekBarStyle_blisterTextValueUnitTextSize,
                defBubbleTextValueUnitTextSize);

        float marginBottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
                        .getDisplayMetrics());
        bubbleBottomMargin = a.getDimension(R.styleable.AmSeekBarStyle_blisterMarginBottom, marginBottom);

        float textPaddingTop = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources()
                        .getDisplayMetrics());
        bubbleTextPaddingTop = a.getDimension(R.styleable.AmSeekBarStyle_blisterTextPaddingTop, textPaddingTop);

        float lineSpace = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
                        .getDisplayMetrics());
        bubbleTextLineSpace = a.getDimension(R.styleable.AmSeekBarStyle_blisterTextLineSpace, lineSpace);
        isBubbleTextSingleLine = a.getBoolean(R.styleable.AmSeekBarStyle_blisterTextSingleLine, false);

        // The array is recycled only after every value has been copied into fields; drawables
        // obtained from it stay in use.
        a.recycle();

        // Runs after the orientation has been read, so the fallback thumb matches the orientation.
        if (thumbDrawable == null) {
            thumbDrawable = getResources().getDrawable(oritention == Oritention.Horizontal ? R.drawable.seek_bar_horizontal : R.drawable.seek_bar_vertical);
        }

        // Must come after both drawables are set, because initPaint reads their intrinsic sizes.
        initPaint();
    }

    /**
     * Display density, used only to size the fallback thumb and bubble in initPaint.
     */
    private float scaleFactor = 0.0f;

    /**
     * Builds the shared fill paint and caches the thumb and bubble sizes, which are read only
     * here. With a density of 2, a missing thumb gives 114 by 114 px and a missing bubble gives
     * 114 by 134 px.
     */
    private void initPaint() {
        scaleFactor = getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        thumbDrawableRect = new Rect();
        if (thumbDrawable != null) {
            thumbbarDrawableHeight = thumbDrawable.getIntrinsicHeight();
            thumbbarDrawableWidth = thumbDrawable.getIntrinsicWidth();
        } else {
            thumbbarDrawableHeight = (int) (scaleFactor * 57);
            thumbbarDrawableWidth = (int) (scaleFactor * 57);
        }

        // 初始化气泡
        if (bubbleBackgroundDrawable != null) {
            bubbleDrawableWidth = bubbleBackgroundDrawable.getIntrinsicWidth();
            bubbleDrawableHeight = bubbleBackgroundDrawable.getIntrinsicHeight();
        } else {
            bubbleDrawableWidth = (int) (scaleFactor * 57);
            bubbleDrawableHeight = (int) (scaleFactor * 67);
        }
        bubbleBounds = new Rect();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * 计算 进度条 的背景rect 的长方形范围
     */
    private void initProgressBgRect() {
        // One RectF is reused across draws, so onDraw does not allocate.
        if (progressBgRectF == null) {
            progressBgRectF = new RectF();
        }
        switch (oritention) {
            case Horizontal:
                /**
                 * 如果：气泡宽度 大于 现有额外 margin 宽度时，bar条的 长度要 减去该差值，否则宽度无法显示完全
                 * <p>
                 * 注意这个getHeight() 要减去圆角的宽度，这个圆角 要取 thumbbarDrawableWidth/2 与 barbellRoundRadius
                 * 对比
                 */
                float marginLeft = Math.max(barbellRoundRadius, thumbbarDrawableWidth / 2);
                // Example: radius 15, thumb width 40 and bubble width 60 give a margin of 20 and
                // an extra 10, so the track starts 30 px inside the left padding and ends 30 px
                // inside the right. The half thumb uses integer division, so a 41 px thumb counts
                // as 20.
                float additionalWidth = 0;
                if (bubbleDrawableWidth / 2 > marginLeft) {
                    additionalWidth = bubbleDrawableWidth / 2 - marginLeft;
                }

                // 左边时所需margin宽度
                progressBgRectF.left = getPaddingLeft() + marginLeft
                        + additionalWidth;
                progressBgRectF.right = getWidth() - getPaddingRight()
                        - marginLeft - additionalWidth;

                // The track's centre line sits marginLeft above the bottom padding, which leaves
                // room below for the end circle and thumb and puts the bubble space above the
                // track.
                progressBgRectF.top = getHeight() - getPaddingBottom()
                        - marginLeft - progressDimen / 2f;
                progressBgRectF.bottom = progressBgRectF.top + progressDimen;

                // 设置圆角半径为其高的一半
                progressRoundRadius = progressBgRectF.height() / 2f;
                break;
            case Vertical:
                /**
                 * 注意这个getWidth() 要减去圆角的宽度，这个圆角 要取 thumbbarDrawableHeight/2 与
                 * barbellRoundRadius 对比
                 */
                float marginTop = Math.max(barbellRoundRadius, thumbbarDrawableHeight / 2);

                // 计算 气泡 bubble 所需高度，如果气泡存在时，要将其包含进入，防止无法正常显示
                progressBgRectF.left = getPaddingLeft() + (getWidth() - getPaddingLeft()
                        - getPaddingRight() - progressDimen) / 2f;
                progressBgRectF.right = progressBgRectF.left + progressDimen;

                // The vertical track is centred within the horizontal padding and runs from
                // marginTop below the top padding to marginTop above the bottom padding.
                progressBgRectF.top = getPaddingTop() + marginTop;
                // Pushing the top down by the bubble height plus its margin keeps a bubble drawn
                // above the thumb at the maximum inside the view. Invisible still reserves this
                // space; only Gone does not.
                if (bubbleMode != BubbleMode.Gone) {
                    progressBgRectF.top += (bubbleBottomMargin + bubbleDrawableHeight);
                }
                progressBgRectF.bottom = getHeight() - getPaddingBottom()
                        - marginTop;

                // 设置圆角半径为其宽的一半
                progressRoundRadius = progressBgRectF.width() / 2f;
                break;
        }
    }

    /**
     * 计算 两边有圆角时的圆心的位置值
     */
    private void initBarbellCenter() {
        if (barbellLeftCenter == null) {
            barbellLeftCenter = new PointF();
        }
        if (barbellRightCenter == null) {
            barbellRightCenter = new PointF();
        }
        // The centres sit at the track's two ends on its mid-line, so each circle of
        // barbellRoundRadius caps one end of the bar.
        switch (oritention) {
            case Horizontal:
                // 中间点为 进度条的 top + height/2
                barbellLeftCenter.x = progressBgRectF.left;
                barbellLeftCenter.y = progressBgRectF.top + progressBgRectF.height() / 2f;

                barbellRightCenter.x = progressBgRectF.right;
                barbellRightCenter.y = barbellLeftCenter.y;
                break;
            case Vertical:
                // 中间点为 进度条的 left + width/2
                barbellLeftCenter.x = progressBgRectF.left
                        + progressBgRectF.width() / 2f;
                barbellLeftCenter.y = progressBgRectF.top;

                barbellRightCenter.x = barbellLeftCenter.x;
                barbellRightCenter.y = progressBgRectF.bottom;
                break;
        }
    }

    /**
     * 根据进度，算出 进度显示条的 rect 范围
     */
    private void caculateProgressBoundsByProgress() {
        if (progressRectF == null) {
            progressRectF = new RectF();
        }
        switch (oritention) {
            case Horizontal:
                progressRectF.left = progressBgRectF.left;
                // The fill length is the track width times (progress - min) / (max - min).
                // Example: width 200, min 0, max 100 and progress 25 give right = left + 50. Max
                // must differ from min, or the float division yields infinity or NaN.
                progressRectF.right = progressRectF.left
                        + progressBgRectF.width()
                        / (maxProgress - minProgress) * (progress - minProgress);

                progressRectF.top = progressBgRectF.top;
                progressRectF.bottom = progressBgRectF.bottom;
                break;
            case Vertical:
                progressRectF.left = progressBgRectF.left;
                progressRectF.right = progressBgRectF.right;

                // The vertical fill grows up from the bottom: height 300, min 0, max 100 and
                // progress 40 give top = bottom - 120.
                progressRectF.top = progressBgRectF.bottom
                        - progressBgRectF.height()
                        / (maxProgress - minProgress) * (progress - minProgress);
                progressRectF.bottom = progressBgRectF.bottom;
                break;
        }
    }

    /**
     * 根据进度值，获取小方块的坐标
     */
    private void caculateThumbRectangleByProgress() {
        switch (oritention) {
            case Horizontal:
                // Adding 0.5 before the int cast rounds the track's mid-line to a pixel. The thumb
                // is centred on that line, and its left edge sits half a thumb before the fill's
                // end, so the thumb centre marks the progress.
                int centerY = (int) (progressBgRectF.top + (progressBgRectF.height() / 2d + .5f));
                thumbDrawableRect.left = (int) (progressRectF.right
                        - (thumbbarDrawableWidth / 2) - 0.5f);
                thumbDrawableRect.top = centerY - thumbbarDrawableHeight / 2;
                thumbDrawableRect.right = thumbDrawableRect.left
                        + thumbbarDrawableWidth;
                thumbDrawableRect.bottom = centerY + thumbbarDrawableHeight / 2;
                break;
            case Vertical:
                // Centred on half the view's width, with its top half a thumb above the fill's
                // top, so its centre marks the progress.
                int centerX = getWidth() / 2;
                thumbDrawableRect.left = centerX - thumbbarDrawableWidth / 2;
                thumbDrawableRect.top = (int) (progressRectF.top
                        - (thumbbarDrawableHeight / 2) - 0.5f);
                thumbDrawableRect.right = centerX + thumbbarDrawableWidth / 2;
                thumbDrawableRect.bottom = thumbDrawableRect.top
                        + thumbbarDrawableHeight;
                break;
        }
    }

    /**
     * 计算气泡的rect范围
     */
    private void caculateBubbleBounds() {
        // The bubble sits bubbleBottomMargin above the thumb's top and is centred on the thumb in
        // both orientations, so this must run after caculateThumbRectangleByProgress on each draw.
        bubbleBounds.bottom = (int) (thumbDrawableRect.top - bubbleBottomMargin);
        bubbleBounds.top = bubbleBounds.bottom - bubbleDrawableHeight;
        bubbleBounds.left = thumbDrawableRect.left + thumbDrawableRect.width() / 2 - bubbleDrawableWidth / 2;
        bubbleBounds.right = thumbDrawableRect.left + thumbDrawableRect.width() / 2 + bubbleDrawableWidth / 2;
    }

    /**
     * 画气泡中的显示文字
     *
     * @param canvas
     */
    private void drawBubbleText(Canvas canvas) {
        mPaint.setColor(bubbleTextColor);
        mPaint.setTextSize(bubbleTextSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setFakeBoldText(true);
        // The horizontal bar shows the integer part of progress. The vertical one shows the
        // maximum minus progress; for example, max 100 and progress 30.6 give 69.
        if (oritention == Oritention.Horizontal) {
            progressStr = "" + (int) progress;
        } else {
            progressStr = "" + (int) ((int) maxProgress - progress);// 反向显示
        }
        bubbleTextWidth = PaintUtils.getTextWidth(progressStr, mPaint);

        // The value is centred on the thumb's centre line using its measured width. Its baseline
        // is bubbleTextPaddingTop below the bubble's top, plus a third of the text height
        // PaintUtils reports.
        bubbleTextX = thumbDrawableRect.left + thumbDrawableRect.width() / 2 - bubbleTextWidth / 2f;
        bubbleTextY = bubbleBounds.top + bubbleTextPaddingTop + PaintUtils.getTextHeight(mPaint) / 3f;

        // The unit is appended after the width was measured, so centring uses the number alone and
        // the unit extends to its right.
        if (isBubbleTextSingleLine) {// 单行显示
            progressStr += bubbleTextValueUnit; // 这里 直接 将 单位拼接进入
        }
        canvas.drawText(progressStr, bubbleTextX, bubbleTextY, mPaint);

        // 如果：不是单行显示，需要绘制单位在下方显示
        if (!isBubbleTextSingleLine) {
            // Two-line mode draws the unit below the value in a smaller, non-bold size, centred on
            // the thumb, one line space plus half its text height under the value's baseline.
            mPaint.setTextSize(bubbleTextValueUnitTextSize);
            mPaint.setFakeBoldText(false); // 单位，显示不加粗

            bubbleTextUnitWidth = PaintUtils.getTextWidth(bubbleTextValueUnit, mPaint);
            bubbleTextUnitX = thumbDrawableRect.left + thumbDrawableRect.width()
                    / 2 - bubbleTextUnitWidth / 2f;
            bubbleTextUnitY = bubbleTextY + bubbleTextLineSpace
                    + PaintUtils.getTextHeight(mPaint) / 2f;

            canvas.drawText(bubbleTextValueUnit, bubbleTextUnitX, bubbleTextUnitY, mPaint);
        }
    }

    public Oritention getOritention() {
        return oritention;
    }

    /**
     * The redraw recomputes the track and thumb geometry for the new orientation; the thumb
     * drawable and the sizes cached at construction are left as they are.
     */
    public void setOritention(Oritention oritention) {
        if (this.oritention != oritention) {
            this.oritention = oritention;
            invalidate();
        }
    }

    @SuppressWarnings("deprecation")
    public int getProgressBackgroundColor() {
        return bgColor;
    }

    @SuppressWarnings("deprecation")
    public void setProgressBackgroundColor(int bgColor) {
        if (this.bgColor != bgColor) {
            this.bgColor = bgColor;
            invalidate();
        }
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        if (this.progressColor != progressColor) {
            this.progressColor = progressColor;
            invalidate();
        }
    }

    public int getBarbellColor() {
        return barbellColor;
    }

    public void setBarbellColor(int barbellColor) {
        if (this.barbellColor != barbellColor) {
            this.barbellColor = barbellColor;
            invalidate();
        }
    }

    public float getProgressDimen() {
        return progressDimen;
    }

    public void setProgressDimen(float progressDimen) {
        if (this.progressDimen != progressDimen) {
            this.progressDimen = progressDimen;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Clamps to [minProgress, maxProgress], redraws and reports with fromUserDrag false. The
     * equality test uses the raw argument, so passing 150 when progress already sits at a maximum
     * of 100 reports 100 again.
     */
    public void setProgress(float progress) {
        if (progress != this.progress) {
            if (progress > maxProgress) {
                this.progress = maxProgress;
            } else if (progress < minProgress) {
                this.progress = minProgress;
            } else {
                this.progress = progress;
            }

            invalidate();
            if (mAmSeekBarListnter != null) {
                mAmSeekBarListnter.onProgressChanged(this, this.progress, false);
            }
        }
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * Progress is lowered only when it exceeds the new maximum, and that change is reported with
     * fromUserDrag false. Raising the maximum leaves progress alone, so the fill shrinks in
     * proportion.
     */
    public void setMaxProgress(float maxProgress) {
        if (this.maxProgress != maxProgress) {
            this.maxProgress = maxProgress;
            if (progress > maxProgress) {
                /**
                 * 将当前的进度progress 值也进行变化
                 */
                progress = maxProgress;
                if (mAmSeekBarListnter != null) {
                    mAmSeekBarListnter.onProgressChanged(this, progress, false);
                }
            }
            invalidate();
        }
    }

    public float getMinProgress() {
        return minProgress;
    }

    /**
     * Unlike the other setters there is no equality check, so it always redraws; progress below
     * the new minimum is raised to it and reported.
     */
    public void setMinProgress(float minProgress) {
        this.minProgress = minProgress;
        if (progress < minProgress) {
            /**
             * 将当前的进度progress 值进行数值变化
             */
            progress = minProgress;
            if (mAmSeekBarListnter != null) {
                mAmSeekBarListnter.onProgressChanged(this, progress, false);
            }
        }
        invalidate();
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Swaps the drawn thumb, while layout keeps using the size initPaint cached from the earlier
     * drawable.
     */
    public void setThumbDrawable(Drawable thumbDrawable) {
        if (this.thumbDrawable != thumbDrawable) {
            this.thumbDrawable = thumbDrawable;
            invalidate();
        }
    }

    public OnProgressChangedListener getOnProgressChangedListnter() {
        return mAmSeekBarListnter;
    }

    /**
     * Replaces any earlier listener; null stops the callbacks, since every call site checks for
     * null.
     */
    public void setOnProgressChangedListnter(
            OnProgressChangedListener sphereSeekBarListnter) {
        this.mAmSeekBarListnter = sphereSeekBarListnter;
    }

    public float getBarbellRoundRadius() {
        return barbellRoundRadius;
    }

    public void setBarbellRoundRadius(float barbellRoundRadius) {
        if (this.barbellRoundRadius != barbellRoundRadius) {
            this.barbellRoundRadius = barbellRoundRadius;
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

    public void setBubbleBackgroundDrawable(Drawable bubbleBackgroundDrawable) {
        if (this.bubbleBackgroundDrawable != bubbleBackgroundDrawable) {
            this.bubbleBackgroundDrawable = bubbleBackgroundDrawable;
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

    public void setBubbleTextSize(float bubbleTextSize) {
        if (this.bubbleTextSize != bubbleTextSize) {
            this.bubbleTextSize = bubbleTextSize;
            invalidate();
        }
    }

    public int getBubbleTextColor() {
        return bubbleTextColor;
    }

    public void setBubbleTextColor(int bubbleTextColor) {
        if (this.bubbleTextColor != bubbleTextColor) {
            this.bubbleTextColor = bubbleTextColor;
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

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    // 构造方法
    public AmSeekBar(Context context) {
        super(context);
        init();
    }

    /**
     * Ignores attrs and defStyle for this view's own settings and applies the hard defaults in
     * init instead.
     */
    public AmSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Hard defaults that match the attribute fallbacks for colours, radius, thickness and range,
     * with the bubble hidden. Fields not set here keep their declared values, such as the percent
     * unit and black text, while bubble text sizes and margins stay zero.
     */
    private void init() {
        oritention = Oritention.Horizontal;
        bgColor = 0xff0000ff;
        progressColor = 0xffffff00;
        barbellColor = 0xff0000ff;
        barbellRoundRadius = DEFAULT_BARBELL_ROUND_RADIUS;
        progressDimen = 10f;
        minProgress = 0;
        maxProgress = 100;
        progress = 0;

        thumbDrawable = getResources().getDrawable(R.drawable.seek_bar_horizontal);
        bubbleMode = BubbleMode.Gone;
        bubbleBackgroundDrawable = getResources().getDrawable(R.drawable.bubble_bg);

        initPaint();
    }

    /**
     * True from a touch-down on the thumb until up or cancel; onDraw reads it to show the bubble
     * in onDrag mode.
     */
    private boolean isDrag;

    /**
     * Returning false on a down outside the thumb declines the gesture, so the view gets no move
     * or up events for it; an accepted gesture returns true for every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (thumbDrawableRect.contains((int) event.getX(), (int) event.getY())) {
                    this.mTouchDownX = event.getX();
                    this.mTouchDownY = event.getY();

                    mTouchDownMoveProgress = progress;
                    if (mAmSeekBarListnter != null) {
                        mAmSeekBarListnter.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the touch-down point and added to the progress saved
                // then, rather than summed per event, so rounding cannot drift. Example: width
                // 200, range 0 to 100, and a 40 px drag right from 30 give 30 + 0.5 x 40 = 50.
                mMoveDistanceX = event.getX() - mTouchDownX;
                mMoveDistanceY = event.getY() - mTouchDownY;
                float move = -1;
                switch (oritention) {
                    case Horizontal:
                        move = (maxProgress - minProgress) / progressBgRectF.width() * mMoveDistanceX;
                        break;
                    case Vertical:
                        // Y grows downward, so the offset is negated; dragging up raises progress,
                        // matching a fill that grows from the bottom.
                        move = (maxProgress - minProgress) / progressBgRectF.height() * (-mMoveDistanceY);
                        break;
                }
                progress = mTouchDownMoveProgress + move; // 加减 可移动的 距离
                // 限制在 [minProgress, maxProgress] 范围内
                if (progress < minProgress) {
                    progress = minProgress;
                }
                if (progress > maxProgress) {
                    progress = maxProgress;
                }
                // Every move reports with fromUserDrag true, even when clamping leaves the value
                // unchanged.
                if (mAmSeekBarListnter != null) {
                    mAmSeekBarListnter.onProgressChanged(this, progress, true);
                }
                invalidate();
                break;
            // Cancel is handled like up, so the stop callback fires and the drag bubble hides when
            // the gesture ends either way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mAmSeekBarListnter != null) {
                    mAmSeekBarListnter.onStopTrackingTouch(this);
                }
                isDrag = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Adds nothing; all geometry comes from the current size inside onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Each stage computes its geometry just before drawing it, and the order matters: the fill
     * reads the track, the thumb reads the fill and the bubble reads the thumb. The end circles
     * come after the fill so they cover its ends.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画 背景
        canvas.save(); // 保存画布信息
        initProgressBgRect();
        mPaint.setColor(bgColor); // 设置圆角color
        canvas.drawRoundRect(progressBgRectF, progressRoundRadius, progressRoundRadius,
                mPaint);
        canvas.restore();

        // 画 进度
        caculateProgressBoundsByProgress();
        canvas.save();
        mPaint.setColor(progressColor); // 设置 画笔的颜色
        canvas.drawRoundRect(progressRectF, progressRoundRadius, progressRoundRadius, mPaint);
        canvas.restore();

        // 画 两边的 圆形
        initBarbellCenter();
        canvas.save();
        mPaint.setColor(barbellColor);
        canvas.drawCircle(barbellLeftCenter.x, barbellLeftCenter.y, barbellRoundRadius, mPaint);
        canvas.drawCircle(barbellRightCenter.x, barbellRightCenter.y, barbellRoundRadius, mPaint);
        canvas.restore();

        // 画 小方块
        caculateThumbRectangleByProgress();
        canvas.save();
        thumbDrawable.setBounds(thumbDrawableRect);
        canvas.setDrawFilter(drawFilter);
        thumbDrawable.draw(canvas);
        canvas.restore();

        // 画 气泡
        caculateBubbleBounds();
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        bubbleBackgroundDrawable.setBounds(bubbleBounds);
        // Invisible and Gone both skip drawing here; they differ only in layout, where Gone
        // reserves no bubble space in the vertical track or the measured height.
        switch (bubbleMode) {
            case Always:
                bubbleBackgroundDrawable.draw(canvas);
                drawBubbleText(canvas);
                break;
            case onDrag:
                if (isDrag) {
                    bubbleBackgroundDrawable.draw(canvas);
                    drawBubbleText(canvas);
                }
                break;
            case Invisible:
                break;
            case Gone:
                break;
        }
        canvas.restore();
    }

    /**
     * 非 EXACTLY 模式时，根据方向和气泡模式重新计算宽度和高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        // 处理宽度
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // 需要加上 左右两边的 padding
            int paddingCopy = getPaddingLeft() + getPaddingRight();
            // The content width is the largest of the bubble width, thumb width and end-circle
            // diameter, plus padding. In horizontal mode it is then replaced by padding plus the
            // default horizontal width.
            widthSize = (int) (paddingCopy
                    + Math.max(bubbleDrawableWidth,
                    Math.max(thumbbarDrawableWidth, 2f * barbellRoundRadius)));

            // 水平方向 wrap_content 时使用默认宽度
            switch (oritention) {
                case Horizontal:
                    widthSize = paddingCopy + DEFAULT_WIDTH_ON_HORIZONTAL;
                    break;
                case Vertical:
                    break;
            }
            // resolveSize returns a plain size rather than a spec, so from here the variable holds
            // pixels, which MeasureSpec.getSize reads back unchanged below.
            widthMeasureSpec = resolveSize(widthSize, widthMeasureSpec);
        }

        // 处理高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 需要加上 上下两边的 padding
            int paddingCopy = getPaddingTop() + getPaddingBottom();
            // 根据不同模式下的 气泡，来计算不同的高度处理
            // 要取气泡，进度条，bar 三者最高的进行绘制
            if (bubbleMode != BubbleMode.Gone) {
                // With a bubble, the height stacks thumb, margin and bubble; for example, thumb
                // 40, margin 4, bubble 60 and radius 15 give 104 plus padding. When the circle is
                // taller than the thumb, the circle's extra half is added: thumb 20 and radius 15
                // give 84 + 15 - 10 = 89.
                if (thumbbarDrawableHeight > 2 * barbellRoundRadius) {
                    heightSize = (int) (paddingCopy + Math.max(
                            thumbbarDrawableHeight + bubbleBottomMargin
                                    + bubbleDrawableHeight, 2f
                                    * barbellRoundRadius));
                } else {
                    heightSize = (int) (paddingCopy + Math.max(
                            thumbbarDrawableHeight + bubbleBottomMargin
                                    + bubbleDrawableHeight, 2f
                                    * barbellRoundRadius) + barbellRoundRadius - (thumbbarDrawableHeight / 2));
                }

                // 处理垂直方向下 气泡模式下的高度
                switch (oritention) {
                    case Horizontal:
                        break;
                    case Vertical:
                        // Vertical mode replaces the computed height with padding plus the default
                        // vertical height, in both bubble branches.
                        heightSize = paddingCopy + DEFAULT_HEIGHT_ON_VERTICAL;
                        break;
                }
                heightMeasureSpec = resolveSize(heightSize, heightMeasureSpec);
            } else {
                // Without a bubble, only the taller of the thumb and the end-circle diameter
                // counts.
                heightSize = (int) (paddingCopy + Math.max(thumbbarDrawableHeight,
                        2f * barbellRoundRadius));
                // 处理垂直方向下 非气泡模式下的高度
                switch (oritention) {
                    case Horizontal:
                        break;
                    case Vertical:
                        heightSize = paddingCopy + DEFAULT_HEIGHT_ON_VERTICAL;
                        break;
                }
                heightMeasureSpec = resolveSize(heightSize, heightMeasureSpec);
            }
        }
        // Exact specs pass their size straight through; otherwise the size resolved above is used.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Saves and restores nothing beyond the superclass, so progress and the other settings are not
     * kept across recreation by these overrides.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
