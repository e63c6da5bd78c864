/*
 * Draws a rainbow gradient track, horizontal or vertical, with a draggable thumb, and turns the
 * thumb's position into a colour by linear interpolation between the seven stops in mColors.
 * Layout values (track rectangle, offset limits, thumb bounds, touchable area and gradient shader)
 * are built lazily by createShader on the first draw, once the view has a size. Touch events move
 * seekBarOffset, and each move recomputes mCurrentColor from it. While a drag is active, onDraw
 * paints a bubble above the thumb filled with that colour. On release or cancel the listener
 * receives the final colour; setCurrentColor goes the other way and snaps the thumb to the closest
 * colour on the gradient.
 */
package com.solmeno.curtain.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.solmeno.curtain.control.R;

public class ColorSeekBar extends BaseView {

    private final static String TAG = "ColorSeekBar";

    // 七彩渐变色
    private int[] mColors = new int[] { Color.RED, Color.MAGENTA, Color.BLUE,
            Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

    /**
     * Null means the geometry has not been computed yet; onDraw calls createShader while it is
     * null, and setThumbDrawable clears it to force a rebuild.
     */
    private Shader mPainShader = null;

    private Paint mPaint;

    private OnColorChangedListener mOnColorChangedListner;

    /**
     * Set only from the attribute read in the constructor, where 0 means horizontal and any other
     * value means vertical; it picks the touch axis and which side of progressRectF is the track
     * length.
     */
    private Oritention oritention = Oritention.Horizontal;

    /**
     * Track thickness in pixels (default 30); it is also the paint's stroke width when the track
     * line is drawn.
     */
    private int strokWidth = 30;

    /**
     * Track bounds in view coordinates, filled by createShader; its width (horizontal) or height
     * (vertical) is the length that maps onto the whole colour range.
     */
    private RectF progressRectF = new RectF();

    /**
     * This view's hit rectangle in parent coordinates, cached on first use by
     * initBubbleViewLayout.
     */
    private Rect seekBarRect;

    private int thumbDrawableWidth;

    private int thumbDrawableHeight;

    private Drawable thumbDrawable;

    /**
     * Current thumb bounds, rebuilt from seekBarOffset before each draw; createShader and
     * caculateBubbleCenter both read it.
     */
    private Rect thumbDrawableRect;

    /**
     * Area where ACTION_DOWN starts a drag: the track's extent along its axis, widened across the
     * axis if the thumb is thicker than the track.
     */
    private Rect touchableRect = new Rect();

    private int mCurrentColor = Color.RED;

    private int mTouchX;

    private int mTouchY;

    /**
     * Offset of the thumb when the current drag began.
     */
    private int mTouchDownOffset;

    /**
     * Thumb position along the track axis in view coordinates (x when horizontal, y when
     * vertical); trackTouchEvent keeps it within seekBarOffsetMin..seekBarOffsetMax, and
     * subtracting seekBarOffsetMin gives the distance along the track.
     */
    private int seekBarOffset;

    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw paints the bubble
     * only while it is set.
     */
    private boolean isDraging = false;

    /**
     * The two limits are the track's end coordinates, set in createShader.
     */
    private int seekBarOffsetMax;

    private int seekBarOffsetMin;

    /**
     * Optional separate bubble view, positioned over the thumb by layoutColorBubble.
     */
    private ColorBubble colorBubble;

    private Rect bubbleViewRect;

    private ViewParent mParentView;

    /**
     * Gap in pixels between the thumb's top and the bubble; onMeasure also adds it to the height.
     */
    private int bubbleTopOffset = 3;

    /**
     * 颜色泡泡宽度
     */
    private int bubbleWidth = 240;

    /**
     * 颜色泡泡高度
     */
    private int bubbleHeight = 240;

    /**
     * 颜色泡泡描边颜色
     */
    private int bubbleStrokeColor = Color.BLACK;

    /**
     * 颜色泡泡描边宽度
     */
    private int bubbleStrokeWidth = 10;

    /**
     * 泡泡 圆的半径
     */
    private int bubbleRadius = 80;

    /**
     * Copy of bubbleWidth made by init; the bubble circle and triangle sizes are derived from it.
     */
    private int bubbleRoundWidth;

    /**
     * 泡泡的倒三角高度
     */
    private int trigonHeight;

    /**
     * 泡泡的倒三角宽度
     */
    private int trigonWidth;

    /**
     * Reused on every bubble draw and reset before each rebuild, so onDraw allocates no new path.
     */
    private Path trigonPath;

    /**
     * Uses the default thumb drawable and the default sizes above.
     */
    public ColorSeekBar(Context context) {
        super(context);
        thumbDrawable = context.getResources().getDrawable(
                R.drawable.seek_thumb);
        init();
    }

    /**
     * Reads the custom attributes, keeping each field default when an attribute is absent, and
     * falls back to the default thumb drawable.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.color_seek_bar);
        int oritentionInt = typedArray.getInt(
                R.styleable.color_seek_bar_bar_oritention, 0);
        if (oritentionInt == 0) {
            oritention = Oritention.Horizontal;
        } else {
            oritention = Oritention.Vertical;
        }
        thumbDrawable = typedArray
                .getDrawable(R.styleable.color_seek_bar_thumBarDrawble);
        if (thumbDrawable == null) {
            thumbDrawable = context.getResources().getDrawable(
                    R.drawable.seek_thumb);
        }
        mCurrentColor = typedArray.getColor(
                R.styleable.color_seek_bar_currentColor, mCurrentColor);
        strokWidth = typedArray.getDimensionPixelOffset(
                R.styleable.color_seek_bar_seekBarDimen, strokWidth);
        bubbleHeight = typedArray.getDimensionPixelOffset(
                R.styleable.color_seek_bar_bubbleHeight, bubbleHeight);
        bubbleWidth = typedArray.getDimensionPixelOffset(
                R.styleable.color_seek_bar_bubbleWidth, bubbleWidth);
        bubbleStrokeWidth = typedArray.getDimensionPixelOffset(
                R.styleable.color_seek_bar_bubbleStrokeWidth, bubbleStrokeWidth);
        bubbleStrokeColor = typedArray.getColor(
                R.styleable.color_seek_bar_bubbleStrokeColor, bubbleStrokeColor);
        bubbleTopOffset = typedArray.getDimensionPixelOffset(
                R.styleable.color_seek_bar_bubbleTopOffset, bubbleTopOffset);
        // Recycled only after the last read; init runs after it because the derived sizes depend
        // on bubbleWidth and bubbleStrokeWidth.
        typedArray.recycle();
        init();
    }

    /**
     * Recomputes the derived bubble sizes. The circle's diameter takes 6/7 of the bubble width and
     * the triangle's height 1/7. With bubbleWidth 240 and stroke 10, trigonHeight = 34,
     * trigonWidth = 34 / sin 60° = 39 (an equilateral triangle), and bubbleRadius = (int) 102.86 -
     * 10 = 92.
     */
    private void init() {
        // The paint is created only once, so setters that call init again keep the existing paint.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The thumb rectangle is reset to the origin with the drawable's intrinsic size;
        // caculateThumbarRectFByCOffset moves it to its real position later.
        if (thumbDrawable != null) {
            thumbDrawableRect = new Rect();
            thumbDrawableRect.left = 0;
            thumbDrawableWidth = thumbDrawable.getIntrinsicWidth();
            thumbDrawableRect.right = thumbDrawableWidth;
            thumbDrawableRect.top = 0;
            thumbDrawableHeight = thumbDrawable.getIntrinsicHeight();
            thumbDrawableRect.bottom = thumbDrawableHeight;
        }
        bubbleRoundWidth = bubbleWidth;
        trigonHeight = (int) (1.0 * bubbleRoundWidth / 7);
        trigonWidth = (int) (trigonHeight / Math.sin(Math.PI / 3));
        // 圆形直径 6trigonHeight
        bubbleRadius = (int) (6.0 * bubbleRoundWidth / 7 / 2) - bubbleStrokeWidth;

        if (trigonPath == null) {
            trigonPath = new Path();
        }
    }

    /**
     * Any dimension not given as EXACTLY is replaced by a computed size. Horizontal height is the
     * larger of thumb height and track thickness, plus the bubble height and gap. With a 40 px
     * thumb, stroke 30, bubbleHeight 240 and gap 3, that gives 283. Vertical width is the largest
     * of bubble width, thumb width and track thickness.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            if (oritention == Oritention.Horizontal) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        DEFAULT_WIDTH_ON_HORIZONTAL, MeasureSpec.EXACTLY);
            } else if (oritention == Oritention.Vertical) {
                if (thumbDrawable != null) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.max(bubbleRoundWidth, Math.max(
                                    thumbDrawable.getIntrinsicWidth(),
                                    strokWidth)), MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.max(DEFAULT_WIDTH_ON_VERTICAL,
                                    bubbleRoundWidth), MeasureSpec.EXACTLY);
                }
            } else {
                widthMeasureSpec = 0;
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            if (oritention == Oritention.Horizontal) {
                if (thumbDrawable != null) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.max(thumbDrawable.getIntrinsicHeight(),
                                    strokWidth) + bubbleHeight + bubbleTopOffset,
                            MeasureSpec.EXACTLY);
                } else {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            DEFAULT_HEIGHT_ON_HORIZONTAL, MeasureSpec.EXACTLY);
                }
            } else if (oritention == Oritention.Vertical) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        DEFAULT_HEIGHT_ON_VERTICAL + bubbleHeight
                                + bubbleTopOffset, MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = 0;
            }
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Track geometry depends on getWidth and getHeight, so this runs once the view has a size.
     * Horizontal ends are inset by at least bubbleRadius / 2 + 2 * bubbleStrokeWidth so the bubble
     * has room at the edges. With radius 92 and stroke 10 that is 66, so on a 1080 px view the
     * track runs from 66 to 1014. The track bottom is raised by half of any excess thumb height so
     * the thumb fits.
     */
    private void createShader() {
        if (oritention == Oritention.Horizontal) {
            progressRectF.left = Math.max(getPaddingLeft(), bubbleRadius / 2 + 2 * bubbleStrokeWidth);
            progressRectF.right = getWidth()
                    - Math.max(getPaddingRight(), bubbleRadius / 2 + 2 * bubbleStrokeWidth);
            progressRectF.bottom = getHeight()
                    - getPaddingBottom()
                    - ((thumbDrawableHeight - strokWidth) > 0 ? (thumbDrawableHeight - strokWidth) / 2
                            : 0);
            progressRectF.top = progressRectF.bottom - strokWidth;
            seekBarOffsetMax = (int) progressRectF.right;
            seekBarOffsetMin = (int) progressRectF.left;
        } else if (oritention == Oritention.Vertical) {
            // Vertical track is centred across the view and spans the full padded height.
            progressRectF.left = getWidth() / 2 - strokWidth / 2;
            progressRectF.right = progressRectF.left + strokWidth;
            progressRectF.top = getPaddingTop();
            progressRectF.bottom = getHeight() - getPaddingBottom();
            seekBarOffsetMin = (int) progressRectF.top;
            seekBarOffsetMax = (int) progressRectF.bottom;
        }
        // Must follow the limits: the offset is seekBarOffsetMin plus a distance derived from
        // progressRectF's length.
        seekBarOffset = caculateThumbarOffsetByColor(mCurrentColor);

        // The thumb rectangle has to be in place before touchableRect is widened around it below.
        caculateThumbarRectFByCOffset(seekBarOffset);

        switch (oritention) {
        case Horizontal:
            touchableRect.left = (int) progressRectF.left;
            touchableRect.right = (int) progressRectF.right;
            if (thumbDrawableRect.top < progressRectF.top) {
                touchableRect.top = thumbDrawableRect.top;
            } else {
                touchableRect.top = (int) progressRectF.top;
            }
            if (thumbDrawableRect.bottom > progressRectF.bottom) {
                touchableRect.bottom = thumbDrawableRect.bottom;
            } else {
                touchableRect.bottom = (int) progressRectF.bottom;
            }
            break;
        case Vertical:
            touchableRect.top = (int) progressRectF.top;
            touchableRect.bottom = (int) progressRectF.bottom;
            if (thumbDrawableRect.left < progressRectF.left) {
                touchableRect.left = thumbDrawableRect.left;
            } else {
                touchableRect.left = (int) progressRectF.left;
            }
            if (thumbDrawableRect.right > progressRectF.right) {
                touchableRect.right = thumbDrawableRect.right;
            } else {
                touchableRect.right = (int) progressRectF.right;
            }
            break;
        }
        // Null positions spread the colours evenly. The gradient runs from the rectangle's
        // top-left to its bottom-right, so on a thin track it follows the track's axis.
        mPainShader = new LinearGradient(progressRectF.left, progressRectF.top,
                progressRectF.right, progressRectF.bottom, mColors, null,
                Shader.TileMode.MIRROR);
        mPaint.setStrokeWidth(strokWidth);
        mPaint.setShader(mPainShader);

        // The parent is captured here so touch handling can stop it from intercepting during a
        // drag; it stays null until the first draw.
        mParentView = getParent();
    }

    /**
     * 泡泡位置进行调整
     */
    private void initBubbleViewLayout() {
        // Places the bubble view centred on the thumb, its bottom bubbleTopOffset above the
        // thumb's top, all in parent coordinates. Both rectangles are cached on the first call.
        if (colorBubble != null && bubbleViewRect == null) {
            bubbleViewRect = new Rect();
            colorBubble.getHitRect(bubbleViewRect);
        }
        if (seekBarRect == null) {
            seekBarRect = new Rect();
            getHitRect(seekBarRect);
        }
        int top, left, bottom, right;
        bottom = seekBarRect.top + thumbDrawableRect.top - bubbleTopOffset;
        left = seekBarRect.left + thumbDrawableRect.left
                + thumbDrawableRect.width() / 2 - bubbleViewRect.width() / 2;
        // Keeps the bubble from going further left than where it would sit when the thumb is at
        // the view's own left edge.
        if (left < seekBarRect.left + thumbDrawableRect.width() / 2
                - bubbleViewRect.width() / 2) {
            left = seekBarRect.left + thumbDrawableRect.width() / 2
                    - bubbleViewRect.width() / 2;
        }

        top = bottom - bubbleViewRect.height();
        right = left + bubbleViewRect.width();

        bubbleViewRect.top = top;
        bubbleViewRect.bottom = bottom;
        bubbleViewRect.left = left;
        bubbleViewRect.right = right;

        layoutColorBubble(bubbleViewRect.left, bubbleViewRect.top,
                bubbleViewRect.right, bubbleViewRect.bottom);
    }

    /**
     * Draws the track, then the thumb, then, only while dragging, the bubble: a stroked ring, a
     * filled circle in the current colour and a triangle pointing down at the thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPainShader == null) {
            createShader();
        }
        // Shader and stroke width are set again on every frame because the bubble code below
        // clears the shader and changes the width.
        mPaint.setShader(mPainShader);
        mPaint.setStrokeWidth(strokWidth);
        if (oritention == Oritention.Horizontal) {
            // Round caps reach strokWidth / 2 past each end point, so the end points are pulled in
            // by that much to keep the caps inside progressRectF; the line runs through the
            // track's centre.
            canvas.drawLine(progressRectF.left + strokWidth / 2,
                    progressRectF.top + strokWidth / 2,
                    progressRectF.right - strokWidth / 2, progressRectF.top
                            + strokWidth / 2, mPaint);
        } else if (oritention == Oritention.Vertical) {
            canvas.drawLine(progressRectF.left + strokWidth / 2,
                    progressRectF.top + strokWidth / 2, progressRectF.left
                            + strokWidth / 2, progressRectF.bottom
                            - strokWidth / 2, mPaint);
        }
        if (thumbDrawable != null) {
            // Rebuilt from seekBarOffset on every frame, so thumb moves made by touch or by
            // setCurrentColor show up on the next invalidate.
            caculateThumbarRectFByCOffset(seekBarOffset);
            thumbDrawable.setBounds(thumbDrawableRect);
            thumbDrawable.draw(canvas);
        }
        if (!isDraging) {
            return;
        }
        caculateBubbleCenter();
        // 画泡泡：描边圆、填充当前颜色的圆和底部的倒三角形
        mPaint.setShader(null);
        mPaint.setStrokeWidth(bubbleStrokeWidth);
        mPaint.setColor(bubbleStrokeColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cX, cY, bubbleRadius, mPaint);
        mPaint.setColor(mCurrentColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill is one stroke width smaller, so the ring drawn above shows around it.
        canvas.drawCircle(cX, cY, bubbleRadius - bubbleStrokeWidth, mPaint);
        mPaint.setColor(bubbleStrokeColor);
        trigonPath.reset();
        // The triangle's base lies on the circle's bottom (cY + bubbleRadius), and its apex is
        // trigonHeight lower.
        trigonPath.moveTo(cX - trigonWidth / 2, cY + bubbleRadius);
        trigonPath.lineTo(cX + trigonWidth / 2, cY + bubbleRadius);
        trigonPath.lineTo(cX, cY + bubbleRadius + trigonHeight);
        trigonPath.close();
        canvas.drawPath(trigonPath, mPaint);
    }

    /**
     * Takes x for a horizontal bar or y for a vertical one, clamps it to the track ends, and
     * derives the colour from the distance past the start. With limits 66 and 1014, a touch at x =
     * 2000 clamps to 1014. That gives a distance of 948 out of 948, per = 1, and the last stop,
     * red.
     */
    private void trackTouchEvent(MotionEvent event) {
        int x = 0;
        switch (oritention) {
        case Horizontal:
            x = (int) event.getX();
            break;
        case Vertical:
            x = (int) event.getY();
            break;
        }

        seekBarOffset = x;
        if (seekBarOffset > seekBarOffsetMax) {
            seekBarOffset = seekBarOffsetMax;
        } else if (seekBarOffset < seekBarOffsetMin) {
            seekBarOffset = seekBarOffsetMin;
        }
        mCurrentColor = caculateColorByThumbarOffset(seekBarOffset
                - seekBarOffsetMin);
    }

    /**
     * A down outside touchableRect returns false, so Android sends no further events of that
     * gesture here. An accepted down only records state; the thumb first moves on ACTION_MOVE.
     * Parent interception is blocked for the whole drag and allowed again on release.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchX = (int) event.getX();
            mTouchY = (int) event.getY();
            if (touchableRect.contains(mTouchX, mTouchY)) {
                mTouchDownOffset = seekBarOffset;
            } else {
                return false;
            }
            if (mParentView != null) {
                mParentView.requestDisallowInterceptTouchEvent(true);
            }
            isDraging = true;
            break;
        case MotionEvent.ACTION_MOVE:
            trackTouchEvent(event);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isDraging) {
                // The up or cancel event's own coordinates set the final thumb position.
                trackTouchEvent(event);
                invalidate();
            }
            isDraging = false;
            // The listener is called only on release, never during moves, with the colour
            // recomputed from the clamped offset.
            if (mOnColorChangedListner != null) {
                mCurrentColor = caculateColorByThumbarOffset(seekBarOffset
                        - seekBarOffsetMin);
                mOnColorChangedListner.colorChanged(mCurrentColor);
            }
            if (mParentView != null) {
                mParentView.requestDisallowInterceptTouchEvent(false);
            }
            break;

        default:
            break;
        }
        return true;
    }

    public OnColorChangedListener getOnColorChangedListner() {
        return mOnColorChangedListner;
    }

    public void setOnColorChangedListner(
            OnColorChangedListener mOnColorChangedListner) {
        this.mOnColorChangedListner = mOnColorChangedListner;
    }

    public int getStrokWidth() {
        return strokWidth;
    }

    /**
     * Geometry and gradient are rebuilt at once, because onDraw rebuilds them only while
     * mPainShader is null.
     */
    public void setStrokWidth(int strokWidth) {
        if (this.strokWidth != strokWidth) {
            this.strokWidth = strokWidth;
            createShader();
            invalidate();
        }
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * A null drawable is ignored. A new drawable of a different intrinsic size clears the shader
     * and requests a layout, because the track position and measured size depend on the thumb
     * size. A drawable of the same size only needs a redraw.
     */
    public void setThumbDrawable(Drawable thumbDrawable) {
        if (thumbDrawable == null) {
            return;
        }
        if (!this.thumbDrawable.equals(thumbDrawable)) {
            boolean sizeChanged = this.thumbDrawable.getIntrinsicHeight() != thumbDrawable
                    .getIntrinsicHeight()
                    || this.thumbDrawable.getIntrinsicWidth() != thumbDrawable
                            .getIntrinsicWidth();
            this.thumbDrawable = thumbDrawable;
            init();
            if (sizeChanged) {
                mPainShader = null;
                requestLayout();
            } else {
                invalidate();
            }
        }
    }

    public void setColorBubble(ColorBubble bubble) {
        this.colorBubble = bubble;
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    /**
     * The thumb snaps to the gradient point closest to the given colour, while mCurrentColor keeps
     * the exact value passed in; the listener is not called. Before the first draw the track
     * length is 0, but createShader later recomputes the offset from mCurrentColor.
     */
    public void setCurrentColor(int mCurrentColor) {
        if (this.mCurrentColor != mCurrentColor) {
            this.mCurrentColor = mCurrentColor;
            seekBarOffset = caculateThumbarOffsetByColor(this.mCurrentColor);
            invalidate();
        }
    }

    public int getBubbleTopOffset() {
        return bubbleTopOffset;
    }

    /**
     * Requests a layout because onMeasure adds this gap to the height.
     */
    public void setBubbleTopOffset(int bubbleTopOffset) {
        if (this.bubbleTopOffset != bubbleTopOffset) {
            this.bubbleTopOffset = bubbleTopOffset;
            requestLayout();
        }
    }

    public int getBubbleWidth() {
        return bubbleWidth;
    }

    /**
     * init re-derives the circle radius and triangle from the new width; a layout is requested
     * because the vertical width depends on it.
     */
    public void setBubbleWidth(int bubbleWidth) {
        if (this.bubbleWidth != bubbleWidth) {
            this.bubbleWidth = bubbleWidth;
            init();
            requestLayout();
        }

    }

    public int getBubbleHeight() {
        return bubbleHeight;
    }

    /**
     * The height is not used by init, but onMeasure adds it to the height, hence the layout
     * request.
     */
    public void setBubbleHeight(int bubbleHeight) {
        if (this.bubbleHeight != bubbleHeight) {
            this.bubbleHeight = bubbleHeight;
            init();
            requestLayout();
        }

    }

    public int getBubbleStrokeWidth() {
        return bubbleStrokeWidth;
    }

    /**
     * The circle radius is reduced by the stroke width inside init, so init must run again before
     * redrawing.
     */
    public void setBubbleStrokeWidth(int bubbleStrokeWidth) {
        this.bubbleStrokeWidth = bubbleStrokeWidth;
        init();
        invalidate();
    }

    public int getBubbleStrokeColor() {
        return this.bubbleStrokeColor;
    }

    public void setBubbleStrokeColor(int strokeColor) {
        if (this.bubbleStrokeColor != strokeColor) {
            this.bubbleStrokeColor = strokeColor;
            invalidate();
        }
    }

    /**
     * Euclidean distance between the red, green and blue channels, ignoring alpha. RED against
     * MAGENTA differs only in blue (0 against 255), so the result is 255.0.
     */
    private double calculateRGBDistance(int color, int nowColor) {
        int itemB = color & 0x000000ff;
        int itemG = (color >> 8) & 0x000000ff;
        int itemR = (color >> 16) & 0x000000ff;

        int nowItemB = nowColor & 0x000000ff;
        int nowItemG = (nowColor >> 8) & 0x000000ff;
        int nowItemR = (nowColor >> 16) & 0x000000ff;
        int x = itemB - nowItemB;
        int y = itemG - nowItemG;
        int z = itemR - nowItemR;
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * 根据颜色计算滑块相对于起点的偏移量（取渐变中最接近的颜色）
     */
    private int caculatePositionPercentByColor(int color) {
        color = color & 0x00FFFFFF;
        int length;
        switch (oritention) {
        case Horizontal:
            length = (int) progressRectF.width();
            break;
        case Vertical:
            length = (int) progressRectF.height();
            break;
        default:
            length = 0;
            break;
        }
        // Integer division drops any remainder, so the last few pixels are never sampled; a track
        // shorter than six pixels gives 0 and the loop never runs.
        int trunkLength = length / (mColors.length - 1);
        double diff = calculateRGBDistance(color, mColors[0]);
        double nowColor;
        int position = 0, xPosition = 0;
        for (int j = 0; j < mColors.length - 1; j++) {
            for (int i = 1; i <= trunkLength; i++) {
                float per = (float) i / trunkLength;
                nowColor = calculateRGBDistance(color, caculateColor(
                        mColors[j], mColors[j + 1], per));
                if (nowColor < diff) {
                    xPosition = j;
                    position = i;
                    diff = nowColor;
                }
            }
        }
        int seek = xPosition * trunkLength + position;

        return seek;
    }

    /**
     * 根据颜色计算滑块的绝对位置
     * 
     * @param color
     * @return
     */
    private int caculateThumbarOffsetByColor(int color) {
        // Adds the track start to turn a distance along the track into a view coordinate.
        return seekBarOffsetMin + caculatePositionPercentByColor(color);
    }

    /**
     * per代表百分比，100%
     * 
     * @param per
     * @return
     */
    private int caculateColorByThumbarOffsetPercent(float per) {
        // A negative per gives 0. Offsets from trackTouchEvent are clamped, so per stays within
        // 0..1 there.
        int color = 0;
        if (per >= 0 && mColors != null) {
            float offset = (mColors.length - 1) * per;
            int co1 = 0;
            int co2 = 0;
            // A fractional part below .5 rounds down, so co1 = round and co2 = co1 + 1 (2.3 gives
            // 2 and 3). Otherwise co1 is the floor and co2 the rounded value. For per = 0.75,
            // offset is 4.5, co1 = 4, co2 = 5, and the result is halfway between GREEN and YELLOW. A
            // whole offset gives co1 == co2, so the colour is that stop itself.
            if (Math.round(offset) < offset) {
                co1 = Math.round(offset);
                co2 = co1 + 1;
            } else if (Math.round(offset) >= offset) {
                co1 = (int) offset;
                co2 = Math.round(offset);
            }

            // Indices past the last stop are pulled back to the final segment.
            if (co1 >= mColors.length || co2 >= mColors.length) {
                co1 = mColors.length - 2;
                co2 = mColors.length - 1;
            }
            // Any index of 0 forces the first segment. For per = 0.1, offset is 0.6 and the result
            // is 60% of the way from RED to MAGENTA.
            if (co1 == 0 || co2 == 0) {
                co1 = 0;
                co2 = 1;
            }
            offset = offset - co1;
            color = caculateColor(mColors[co1], mColors[co2], offset);
        }
        return color;
    }

    /**
     * Turns a pixel distance along the track into a fraction of its length: 474 of 948 gives 0.5,
     * whose offset 3.0 lands exactly on CYAN.
     */
    private int caculateColorByThumbarOffset(int offset) {
        float per = 0;
        switch (oritention) {
        case Horizontal:
            per = offset / progressRectF.width();
            break;
        case Vertical:
            per = offset / progressRectF.height();
            break;
        }
        return caculateColorByThumbarOffsetPercent(per);
    }

    /**
     * 根据当前偏移量更新thumbRect偏移量
     * 
     * @param offset
     */
    private void caculateThumbarRectFByCOffset(int offset) {
        int y, x;
        switch (oritention) {
        case Horizontal:
            if (thumbDrawable != null) {
                // Centres the thumb across the track's thickness.
                y = (int) (progressRectF.top + progressRectF.height() / 2);
                if (offset + thumbDrawableWidth > progressRectF.right) {
                    thumbDrawableRect.right = (int) progressRectF.right;
                    thumbDrawableRect.left = thumbDrawableRect.right
                            - thumbDrawableWidth;
                } else {
                    thumbDrawableRect.left = offset;
                    thumbDrawableRect.right = offset + thumbDrawableWidth;
                }
                thumbDrawableRect.top = y - thumbDrawableHeight / 2;
                thumbDrawableRect.bottom = y + thumbDrawableHeight / 2;
            }
            break;
        case Vertical:
            x = getWidth() / 2;
            thumbDrawableRect.left = x - thumbDrawableWidth / 2;
            thumbDrawableRect.right = x + thumbDrawableWidth / 2;
            if (offset + thumbDrawableHeight > progressRectF.bottom) {
                thumbDrawableRect.bottom = (int) progressRectF.bottom;
                thumbDrawableRect.top = thumbDrawableRect.bottom
                        - thumbDrawableHeight;
            } else {
                thumbDrawableRect.top = offset;
                thumbDrawableRect.bottom = offset + thumbDrawableHeight;
            }
            seekBarOffset = offset;
            break;
        }
    }

    /**
     * Centre of the bubble circle, recomputed on every drag frame by caculateBubbleCenter.
     */
    private int cX;

    private int cY;

    /**
     * 根据滑动条的位置动态计算
     */
    private void caculateBubbleCenter() {
        // Stacks the gap, the stroke, the triangle and the radius above the thumb, so the
        // triangle's apex ends bubbleTopOffset + bubbleStrokeWidth above the thumb's top. With
        // thumb top 238, gap 3, radius 92, triangle 34 and stroke 10, cY = 99 and the apex is at
        // 225.
        cX = thumbDrawableRect.left + thumbDrawableRect.width() / 2;
        cY = thumbDrawableRect.top - bubbleTopOffset - bubbleRadius
                - trigonHeight - bubbleStrokeWidth;
    }

    /**
     * Does nothing without a bubble view; bringToFront draws it over its siblings before it is
     * laid out at the given parent coordinates.
     */
    private void layoutColorBubble(int left, int top, int right, int bottom) {
        if (colorBubble != null) {
            colorBubble.bringToFront();
            colorBubble.layout(left, top, right, bottom);
        }
    }

    /**
     * 按fraction获得start颜色和end目标颜色之间的一个过渡颜色
     */
    private int caculateColor(int start, int end, float fraction) {
        int aS = start >> 24 & 0xff;
        int rS = start >> 16 & 0xff;
        int gS = start >> 8 & 0xff;
        int bS = start & 0xff;

        int aE = end >> 24 & 0xff;
        int rE = end >> 16 & 0xff;
        int gE = end >> 8 & 0xff;
        int bE = end & 0xff;

        int a = (int) (aS + (aE - aS) * fraction);
        int r = (int) (rS + (rE - rS) * fraction);
        int g = (int) (gS + (gE - gS) * fraction);
        int b = (int) (bS + (bE - bS) * fraction);
        int color = b | (g << 8) | (r << 16) | (a << 24);

        return color;
    }

    /**
     * Receives the chosen colour from onTouchEvent when a drag ends.
     */
    public interface OnColorChangedListener {
        public void colorChanged(int color);
    }

}
