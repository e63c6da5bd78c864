/*
 * Draws a seek bar as a circular arc that bulges to the left, with a draggable thumb for progress
 * and a separate favourite marker joined to the arc by a short line; both use a 0 to 180 scale.
 * onMeasure sizes the view from the arc radius, the arc span and the image sizes. onDraw
 * recomputes the centre and the thumb and favourite rectangles, and onTouchEvent hit-tests those
 * stored rectangles, so touches only register after a draw. Dragging the thumb turns the touch's
 * height into progress. Holding the favourite for the long-press timeout lets a posted runnable
 * move it the same way, while a short tap reports its value instead.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solmeno.curtain.control.R;

/**
 * Progress 0 sits at the lower end of the arc, 180 at the upper end and 90 at its leftmost point,
 * whatever the arc span.
 */
public class AmSemiRadianSeekBar extends View {
    private Drawable mThubDrawable;//滑动的draw
    protected float DEFAULT_WIDTH_ON_VERTICAL = 200;
    protected static float DEFAULT_HEIGHT_ON_VERTICAL = 400;
    protected static float DEFAULT_WIDTH_ON_HORIZONTAL = 400;
    protected static float DEFAULT_HEIGHT_ON_HORIZONTAL = 200;
    private BaseView.Oritention oritention = BaseView.Oritention.Vertical;
    private int progressBackgroundColor;//进度条背景色
    private int endLineColor;//两端线的颜色
    /**
     * Uses the same 0 to 180 scale as progress; only the long-press runnable and setFavProgress
     * change it after construction.
     */
    private float favProgress;//收藏的进度
    private float progress;//当前的进度
    private Paint mPaint;
    private int progressDimen;//进度条的粗细
    private int mRoundRadius;//半幅带圆心的半径
    private float startAngle;//开始角度
    private float sweepAngle;//转过的角度
    /**
     * Arc span in degrees, where 180 is a half circle; calculateRads derives startAngle,
     * sweepAngle and rads from it, so change it through setRadian.
     */
    private float radian;//圆弧角度
    private RectF mRoundRec;//圆弧的外接矩形
    /**
     * Recomputed on every draw; the line helpers and culuteProgress read the values from the most
     * recent draw.
     */
    private float cx, cy;//圆心坐标
    private Rect mThubRec;//滑动的rec
    private Drawable mFavDrawableNoPress;//收藏点未被按压状态的样式
    private Drawable mFavDrawablePress;//收藏点按压状态的样式
    private Rect mFavRec;//收藏点的画布
    private int favLineDimen;//收藏点连接线的粗细
    /**
     * onMeasure overwrites this with two-thirds of the thumb bitmap width.
     */
    private int favLineLen = 30;//收藏点连接线的长度
    private int mFavRealWidth, mFavWidth;//收藏按钮绘制时存储的宽度,包含线的宽度
    private int mFavRealHeight, mFavHeight;//收藏按钮绘制时存储的高度
    private int mThubWidth, mThubHeight;//存储滑动块的宽和高
    private float mTouchDownX, mTouchDownY;
    private float mTouchMoveX, mTouchMoveY;
    private boolean isThubClick;//是否正在滑动滑块
    /**
     * Besides routing touch events, this picks the pressed favourite image in onDraw.
     */
    private boolean isFavClick;//是否点击收藏点
    private final int longPressedTimeOut = ViewConfiguration.getLongPressTimeout();//长按响应的时间
    /**
     * Set to true only by LongPressRunnable; while it is true, moves reposition the favourite.
     */
    private boolean longClick;//是否是长按,此时会设置收藏点的进度
    private LongPressRunnable longPressRunnable;
    private Vibrator vibrator;
    private boolean openVibrator = true;//收藏点选中时是否开启震动效果
    /**
     * Limits vibration to once per press; it is cleared on down, up and cancel.
     */
    private boolean haveVibrator = false;//收藏点选中时是否有过震动效果
    private boolean canDrag = true;//是否可以滑动进度,false时不响应任何事件
    private OnProgressChangedListener onProgressChangedListener;
    private OnFavProgressChangedListener onFavProgressChangedListener;
    private OnFavClickListener onFavClickListener;
    /**
     * Used with sin and cos to place the arc's endpoints relative to the centre.
     */
    double rads;//圆心的偏移弧度
    /**
     * Set in caultDrawableSize, so it stays 0 until the first measure.
     */
    private float scaleFactor;//屏幕像素密度

    /**
     * Takes the defaults from init, which leaves favProgress and favLineDimen at 0.
     */
    public AmSemiRadianSeekBar(Context context) {
        super(context);
        init();
    }

    public AmSemiRadianSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        longPressRunnable = new LongPressRunnable();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AmSeekBarStyle);
        int orientationValue = typedArray.getInt(R.styleable.AmSeekBarStyle_orientation, 0);
        // Attribute value 0, which is also the default, selects Horizontal; any other value
        // selects Vertical.
        if (orientationValue == 0)
            oritention = BaseView.Oritention.Horizontal;
        else
            oritention = BaseView.Oritention.Vertical;
        progressBackgroundColor = typedArray.getColor(R.styleable.AmSeekBarStyle_progressBackgroundColor, 0xff0000ff);
        endLineColor = typedArray.getColor(R.styleable.AmSeekBarStyle_endLineColor, progressBackgroundColor);

        // Both values are read as integers, so they start on whole numbers; 90 puts them at the
        // middle of the arc.
        favProgress = typedArray.getInteger(R.styleable.AmSeekBarStyle_favProgress, 90);
        progress = typedArray.getInteger(R.styleable.AmSeekBarStyle_progress, 90);
        progressDimen = (int) typedArray.getDimension(R.styleable.AmSeekBarStyle_progressDimen, 5);
        mRoundRadius = (int) typedArray.getDimension(R.styleable.AmSeekBarStyle_roundRadius, 300);
        radian = typedArray.getFloat(R.styleable.AmSeekBarStyle_radian, 180);
        // The thumb image comes from the favDrawable attribute and falls back to seek_bar_round.
        mThubDrawable = typedArray.getDrawable(R.styleable.AmSeekBarStyle_favDrawable);
        if (mThubDrawable == null)
            mThubDrawable = getResources().getDrawable(R.drawable.seek_bar_round);
        mFavDrawableNoPress = getResources().getDrawable(R.drawable.control_favorite);
        mFavDrawablePress = getResources().getDrawable(R.drawable.control_favorite_selected);
        // This reads the progressDimen attribute, so the line matches the arc's thickness unless
        // the attribute is absent (3 versus 5).
        favLineDimen = (int) typedArray.getDimension(R.styleable.AmSeekBarStyle_progressDimen, 3);
        typedArray.recycle();
        initPaint();
    }

    public AmSemiRadianSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化画笔和数值
     */
    private void init() {
        // Matches the two-argument constructor's attribute defaults, but keeps orientation at
        // Vertical.
        longPressRunnable = new LongPressRunnable();
        progressBackgroundColor = 0xff0000ff;
        endLineColor = 0xff0000ff;
        progress = 90;
        mRoundRadius = 300;
        progressDimen = 5;
        radian = 180;
        mThubDrawable = getResources().getDrawable(R.drawable.seek_bar_round);
        mFavDrawableNoPress = getResources().getDrawable(R.drawable.control_favorite);
        mFavDrawablePress = getResources().getDrawable(R.drawable.control_favorite_selected);
        initPaint();
    }

    /**
     * STROKE style makes drawArc draw only the track outline; calculateRads runs here because
     * every constructor ends in this call, so the angles exist before the first measure.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mThubRec = new Rect();
        mFavRec = new Rect();
        mRoundRec = new RectF();
        calculateRads();
    }

    /**
     * 计算开始角度和圆心的偏移弧度
     */
    private void calculateRads() {
        // Canvas angles run clockwise from 3 o'clock, so for radian 180 the arc starts at 90
        // (straight down) and ends at 270 (straight up); for 120 it runs from 120 to 240.
        startAngle = (180 - radian) / 2f + 90;
        sweepAngle = radian;
        // This is half of the part of the half circle that the arc leaves out: 0 for radian 180
        // and π/6 for radian 120.
        rads = ((180 - radian) / 2f) * (Math.PI / 180);//圆心的偏移弧度
    }

    /**
     * 计算两个图片的大小
     */
    private void caultDrawableSize() {

        // Runs on every measure, so changed drawables are sized again only at the next layout
        // pass.
        scaleFactor = getResources().getDisplayMetrics().density;
        // The thumb drawable must be a BitmapDrawable; any other type throws ClassCastException
        // here.
        Bitmap bitmap1 = ((BitmapDrawable) mThubDrawable).getBitmap();
        mThubWidth = bitmap1.getWidth();
        mThubHeight = bitmap1.getHeight();
        favLineLen = mThubWidth * 2 / 3;

        // The favourite image is 31.3 dp square, rounded to pixels; at density 2 that is
        // (int)(62.6 + 0.5) = 63.
        mFavRealWidth = (int) (31.3 * scaleFactor + 0.5);
        mFavRealHeight = (int) (31.3 * scaleFactor + 0.5);

        // The outer box adds the connecting line length; with a 48 px thumb, favLineLen is 32 and
        // the box at density 2 is (int)(62.6 + 32 + 0.5) = 95.
        mFavWidth = (int) (31.3 * scaleFactor + favLineLen + 0.5);//设置大矩形
        mFavHeight = (int) (31.3 * scaleFactor + favLineLen + 0.5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first: the wanted size below and favLineLen in onDraw depend on these sizes.
        caultDrawableSize();
        int mWidth;
        int mHeight;

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        else {//根据弧形计算所需宽度
            // The arc spans R - R·sin(rads) horizontally, from its leftmost point to its
            // endpoints; the larger of the thumb width and the favourite box plus half a thumb is
            // added to that. For R = 300 at radian 180, the arc part is 300.
            mWidth = resolveSize((int) (mRoundRadius - mRoundRadius * Math.sin(rads) + Math.max(mThubWidth, mFavWidth + mThubWidth / 2)), widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        else {//根据弧形计算所需高度
            // The chord between the endpoints is 2·R·cos(rads), plus the larger of the thumb
            // height and two favourite boxes; R = 300 at radian 120 gives about 520 px of chord.
            mHeight = resolveSize((int) (mRoundRadius * Math.cos(rads) * 2 + Math.max(mThubHeight, mFavHeight * 2)), heightMeasureSpec);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //计算圆心坐标
        cx = (float) (getWidth() - mThubWidth / 2 + mRoundRadius * Math.sin(rads));
        // Integer division; the bounding rectangle below uses the same value, so the arc stays
        // centred on cy.
        cy = getHeight() / 2;
        //画弧形
        mRoundRec.left = cx - mRoundRadius;
        mRoundRec.right = cx + mRoundRadius;
        mRoundRec.top = getHeight() / 2 - mRoundRadius;
        mRoundRec.bottom = getHeight() / 2 + mRoundRadius;
        mPaint.setStrokeWidth(progressDimen);
        mPaint.setColor(progressBackgroundColor);
        canvas.drawArc(mRoundRec, startAngle, sweepAngle, false, mPaint);
        //画两端短线
        mPaint.setColor(endLineColor);
        // Draws the tick marks at both arc ends in endLineColor.
        canvasEndline(canvas);
        //画收藏块
        calculateFavRec();
        if (isFavClick) {
            mFavDrawablePress.setBounds(mFavRec);
            mFavDrawablePress.draw(canvas);
        } else {
            mFavDrawableNoPress.setBounds(mFavRec);
            mFavDrawableNoPress.draw(canvas);
        }
        //画收藏点引出的线
        mPaint.setColor(progressBackgroundColor);
        // The stroke stays at favLineDimen after this; the next onDraw resets it to progressDimen
        // before drawing the arc.
        mPaint.setStrokeWidth(favLineDimen);
        canvaFavLine(canvas);
        //画滑块
        calculateThubRec();
        mThubDrawable.setBounds(mThubRec);
        mThubDrawable.draw(canvas);
    }

    /**
     * 画收藏点引出的线
     *
     * @param canvas
     */
    private void canvaFavLine(Canvas canvas) {
        float x1, x2, y1, y2;
        // Uses the same mapping as the thumb: a point at angle θ lies at (cx - R·sinθ, cy +
        // R·cosθ), so θ = 0 is straight below the centre.
        double rad = (favProgress / 180 * radian + startAngle - 90f) * (Math.PI / 180);//收藏点的旋转的位置
        // The line runs along that direction from radius R + favLineLen in to the arc at radius R.
        x1 = (float) (cx - (favLineLen + mRoundRadius) * Math.sin(rad));
        y1 = (float) (cy + (favLineLen + mRoundRadius) * Math.cos(rad));
        x2 = (float) (cx - (mRoundRadius) * Math.sin(rad));
        y2 = (float) (cy + (mRoundRadius) * Math.cos(rad));
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    /**
     * 画两端短线
     *
     * @param canvas
     */
    private void canvasEndline(Canvas canvas) {
        // Each tick is 20 dp tall and centred on its endpoint.
        float len = 10 * scaleFactor;
        float x, y1, y2;
        // Both endpoints share this x and sit symmetrically above and below cy.
        x = (float) (cx - mRoundRadius * Math.sin(rads));
        y1 = (float) (cy - mRoundRadius * Math.cos(rads));
        canvas.drawLine(x, y1 - len, x, y1 + len, mPaint);
        y2 = (float) (cy + mRoundRadius * Math.cos(rads));
        canvas.drawLine(x, y2 - len, x, y2 + len, mPaint);
    }

    /**
     * 计算收藏点的rec
     */
    private void calculateFavRec() {
        if (oritention == BaseView.Oritention.Vertical) {
            double rad = (favProgress / 180 * radian + startAngle - 90) * (Math.PI / 180);
            // The image centre lies at radius R + favLineLen + half its size, just past the outer
            // end of the line; the rectangle has the image size, not the outer box size.
            mFavRec.top = (int) (cy + (mRoundRadius + favLineLen + mFavRealHeight / 2) * Math.cos(rad) - mFavRealHeight / 2 + 0.5);
            mFavRec.bottom = (int) (cy + (mRoundRadius + favLineLen + mFavRealHeight / 2) * Math.cos(rad) + mFavRealHeight / 2 + 0.5);
            mFavRec.left = (int) (cx - (mRoundRadius + favLineLen + mFavRealWidth / 2) * Math.sin(rad) - mFavRealWidth / 2 + 0.5);
            mFavRec.right = (int) (cx - (mRoundRadius + favLineLen + mFavRealWidth / 2) * Math.sin(rad) + mFavRealWidth / 2 + 0.5);

        } else {//水平显示数据
            if (oritention == BaseView.Oritention.Horizontal) {

            }
        }
    }

    /**
     * 计算滑块位置
     */
    private void calculateThubRec() {
        if (oritention == BaseView.Oritention.Vertical) {
            // Example: radian 180 and progress 90 give θ = 90°, so the thumb centres at (cx - R,
            // cy), the leftmost point.
            double rad = (progress / 180 * radian + startAngle - 90) * (Math.PI / 180);
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
            mThubRec.top = (int) (cy + mRoundRadius * Math.cos(rad) - mThubHeight / 2 + 0.5);
            mThubRec.bottom = (int) (cy + mRoundRadius * Math.cos(rad) + mThubHeight / 2 + 0.5);
            mThubRec.left = (int) (cx - mRoundRadius * Math.sin(rad) - mThubWidth / 2 + 0.5);
            mThubRec.right = (int) (cx - mRoundRadius * Math.sin(rad) + mThubWidth / 2 + 0.5);
        } else {//水平显示数据
            if (oritention == BaseView.Oritention.Horizontal) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, every event is declined and passes on to other views.
        if (!canDrag)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isThubClick = false;
                isFavClick = false;
                longClick = false;
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                // The thumb is tested first, so it wins where the two rectangles overlap; before
                // the first draw both rectangles are empty and match nothing.
                if (mThubRec.contains((int) mTouchDownX, (int) mTouchDownY)) {
                    isThubClick = true;
                } else if (mFavRec.contains((int) mTouchDownX, (int) mTouchDownY)) {
                    isFavClick = true;
                } else
                    return false;
                if (isThubClick && onProgressChangedListener != null) {
                    onProgressChangedListener.onStartTrackingTouch(this);
                }
                if (isFavClick) {
                    if (longPressRunnable != null) {
                        haveVibrator = false;
                        // Any run queued by an earlier press is cancelled before the new one is
                        // scheduled.
                        removeCallbacks(longPressRunnable);
                        // The runnable keeps the down position, because moves don't update it
                        // until the long press has fired.
                        longPressRunnable.setPressLocation(mTouchDownX, mTouchDownY);
                        postDelayed(longPressRunnable, longPressedTimeOut);
                        if (onFavProgressChangedListener != null)
                            onFavProgressChangedListener.onFavStartTrackingTouch(this);
                    }
                    // Redraws so the pressed favourite image shows.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isThubClick) {
                    isThubClick = false;
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onStopTrackingTouch(this);
                    }
                }
                if (isFavClick) {
                    // After a long press the listener gets its stop callback; a tap reports the
                    // current favourite value, truncated to int.
                    if (longClick) {
                        if (onFavProgressChangedListener != null) {
                            onFavProgressChangedListener.onFavStopTrackingTouch(this);
                        }
                    } else {
                        if (onFavClickListener != null)
                            onFavClickListener.favClickListener((int) favProgress);
                    }
                    // Cancels a long press that is still pending, so a quick tap never changes
                    // favProgress.
                    removeCallbacks(longPressRunnable);
                    isFavClick = false;
                    longClick = false;
                    haveVibrator = false;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchMoveX = event.getX();
                mTouchMoveY = event.getY();
                if (isThubClick) {//重新计算角度
                    // Only the touch's y sets progress, so a finger anywhere at that height moves
                    // the thumb.
                    progress = culuteProgress(mTouchMoveX, mTouchMoveY);
                    invalidate();
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onProgressChanged(this, progress, true);
                    }
                }
                if (isFavClick && longClick) {
                    longPressRunnable.setPressLocation(mTouchMoveX, mTouchMoveY);
                    // Runs the runnable at once, so each move recomputes favProgress and notifies
                    // the listener; haveVibrator keeps vibration to once per press.
                    post(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the pending long press is dropped and the favourite
                // shows unpressed again.
                removeCallbacks(longPressRunnable);
                isFavClick = false;
                longClick = false;
                haveVibrator = false;
                invalidate();
                break;
        }
        // Every event that reaches this point is consumed.
        return true;
    }

    /**
     * 计算滑动时的进度变化
     *
     * @param x 当前点的x
     * @param y 当前点的y
     * @return
     */
    private float culuteProgress(float x, float y) {
        // Within max(thumbH/2, favH) of the bottom the result is 0, within min(thumbH/2, favH) of
        // the top it is 180.
        if (y > getHeight() - Math.max(mThubHeight / 2, mFavHeight))
            return changeProgress(startAngle - 90);
        else if (y < Math.min(mThubHeight / 2, mFavHeight))
            return changeProgress(startAngle - 90 + sweepAngle);
        else {
            // At exactly the centre's height the angle stays 90, which points at the leftmost
            // point of the arc.
            float newProgress = 90;
            if (cy - y > 0) {//在圆弧上方
                // Since y = cy + R·cosθ, θ = acos((y - cy)/R), written here as 90 - asin in
                // degrees. asin gives NaN once |y - cy| > R, and that case is clamped to the upper
                // end. Example: R = 300, y = cy - 150 gives asin(-0.5) = -30°, so θ = 120.
                newProgress = (float) (90 - 180 * (Math.asin((y - cy) / mRoundRadius)) / Math.PI);
                if (Float.isNaN(newProgress) || newProgress > startAngle - 90 + sweepAngle)
                    newProgress = startAngle - 90 + sweepAngle;
            } else if (cy - y < 0) {//在圆弧下方
                // Below the centre θ falls under 90, and it is clamped to the lower end,
                // startAngle - 90.
                newProgress = (float) (90 - 180 * (Math.asin((y - cy) / mRoundRadius)) / Math.PI);
                if (Float.isNaN(newProgress) || newProgress < startAngle - 90)
                    newProgress = startAngle - 90;
            }
            // The 120° above becomes progress 120 for radian 180, and (120 - 30)/120·180 = 135 for
            // radian 120.
            return changeProgress(newProgress);
        }
    }

    /**
     * 计算真实显示的进度
     *
     * @param p
     * @return
     */
    private float changeProgress(float p) {
        // Reverses the mapping in calculateThubRec: angles from (180 - radian)/2 through that plus
        // radian map linearly onto 0 to 180; radian is the divisor, so it must not be 0.
        return ((p - (180 - radian) / 2f) / radian) * 180;
    }

    /**
     * Runs on the UI thread through post and postDelayed; its first run marks the press as a long
     * press.
     */
    private class LongPressRunnable implements Runnable {
        /**
         * Stored as truncated pixel coordinates.
         */
        private int x, y;

        public void setPressLocation(float x, float y) {
            this.x = (int) x;
            this.y = (int) y;
        }

        @Override
        public void run() {
            longClick = true;
            // Uses the stored y the same way thumb dragging does.
            favProgress = culuteProgress(x, y);
            if (!haveVibrator) {
                playVibrator();
                haveVibrator = true;
            }
            if (onFavProgressChangedListener != null) {
                onFavProgressChangedListener.onFavProgressChanged(AmSemiRadianSeekBar.this, favProgress, true);
            }
            invalidate();
        }
    }

    /**
     * Only the angles and the drawing change; the measured size still reflects the old span until
     * the next layout pass.
     */
    public void setRadian(float radian) {
        this.radian = radian;
        calculateRads();
        invalidate();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        invalidate();
    }

    public void setProgressDimen(int progressDimen) {
        this.progressDimen = progressDimen;
        invalidate();
    }

    public void setmThubDrawable(Drawable mThubDrawable) {
        this.mThubDrawable = mThubDrawable;
        invalidate();
    }

    public void setmFavDrawableNoPress(Drawable mFavDrawableNoPress) {
        this.mFavDrawableNoPress = mFavDrawableNoPress;
        invalidate();
    }

    public void setmFavDrawablePress(Drawable mFavDrawablePress) {
        this.mFavDrawablePress = mFavDrawablePress;
        invalidate();
    }

    public void setFavLineDimen(int favLineDimen) {
        this.favLineDimen = favLineDimen;
        invalidate();
    }

    /**
     * Doesn't redraw, and the next onMeasure replaces the value with two-thirds of the thumb
     * width.
     */
    public void setFavLineLen(int favLineLen) {
        this.favLineLen = favLineLen;
    }

    public float getFavProgress() {
        return favProgress;
    }

    /**
     * Stored as given and placed with the same 0 to 180 mapping as progress.
     */
    public void setFavProgress(float favProgress) {
        this.favProgress = favProgress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Clamps to 0 to 180 and redraws without calling the progress listener.
     */
    public void setProgress(float progress) {
        if (progress > 180)
            progress = 180;
        if (progress < 0)
            progress = 0;
        this.progress = progress;
        invalidate();
    }

    public void setEndLineColor(int endLineColor) {
        this.endLineColor = endLineColor;
        invalidate();
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    /**
     * Read at the start of every touch event, including events in the middle of a gesture.
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public void setOnFavProgressChangedListener(OnFavProgressChangedListener onFavProgressChangedListener) {
        this.onFavProgressChangedListener = onFavProgressChangedListener;
    }

    public void setOnFavClickListener(OnFavClickListener onFavClickListener) {
        this.onFavClickListener = onFavClickListener;
    }

    /**
     * 设置选中时的震动
     */
    private void playVibrator() {
        // Vibrates for 400 ms: API 26 and later use a one-shot effect, and older versions use the
        // pattern with no start delay and no repeat (-1).
        if (openVibrator) {
            long[] pattern = new long[]{0, 400};
            // The service is looked up once and cached for later presses.
            if (vibrator == null)
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    /**
     * 设置是否开起震动效果
     */
    public void openVibrator(boolean openVibrator) {
        this.openVibrator = openVibrator;
    }


    /**
     * Thumb drag callbacks: start on a down inside the thumb, change on each move with progress
     * from 0 to 180, and stop on up.
     */
    public interface OnProgressChangedListener {
        void onStartTrackingTouch(AmSemiRadianSeekBar seekBar);

        void onProgressChanged(AmSemiRadianSeekBar seekBar, float progress, boolean formUser);

        void onStopTrackingTouch(AmSemiRadianSeekBar seekBar);
    }

    /**
     * Favourite callbacks: start on a down inside the favourite, change on each run of the
     * long-press runnable, and stop on up only when a long press happened.
     */
    public interface OnFavProgressChangedListener {
        void onFavStartTrackingTouch(AmSemiRadianSeekBar seekBar);

        void onFavProgressChanged(AmSemiRadianSeekBar seekBar, float progress, boolean formUser);

        void onFavStopTrackingTouch(AmSemiRadianSeekBar seekBar);
    }

    /**
     * 收藏点被点击(非长按)时回调收藏的进度
     */
    public interface OnFavClickListener {
        void favClickListener(int progress);
    }
}
