/*
 * Draws a tilted window frame and a sash that swings open by an angle, mToAngle, from 0 up to
 * maxAngle; progress maps that angle linearly to 0–100. onMeasure derives the frame and sash
 * geometry from the view size and the padding, and onDraw builds two parallelogram paths from
 * those cached values on each frame. Touches are consumed without effect, so the angle changes
 * only through setProgress. The trigger methods forward start, stop and change callbacks to the
 * inherited onProgressChangedListener.
 */
package com.solmeno.curtain.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solmeno.curtain.control.R;

/**
 * The suppressed lint check covers the Path objects created on every onDraw call.
 */
@SuppressLint("DrawAllocation")
public class PushWindowView extends CurtainSeekBar {
    private Paint mPaint_Front;
    private Paint mPaint_Back;
    private Paint mPaint_Frame;
    RectF mRect_Back;

    private int color_Font = 0xff85b322;
    private int color_Back = 0xffffffff;
    private int color_Frame = 0xff333b4e;
    /**
     * Field initialisers run after the superclass constructor, so getContext() is already
     * available. The stroke is 20 dp, side padding 84 dp and top padding 3 dp, each rounded to
     * pixels.
     */
    private float frameBround = dip2px(getContext(), 20);
    private float winWidth;
    private float winHeight;
    /**
     * Largest sash angle in degrees; progress 100 corresponds to this angle.
     */
    private float maxAngle = 40;
    private int lrPadding = dip2px(getContext(), 84);
    private int topPadding = dip2px(getContext(), 3);
    private float radius = 30;
    /**
     * Tilt of the frame's top edge in degrees.
     */
    private int winAngle = 6;

    private float mToAngle = 0;

    private float buWidth;
    private float winX1;
    private float winY1;
    private float kuangX, kuangY;
    private int kuangHeight, kuangWidth;
    private float height;
    private float width;
    private float progress = 0;
    


    public PushWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        context.obtainStyledAttributes(attrs, R.styleable.PushWindowView).recycle();

        initView();
    }

    /**
     * Rounds dp to the nearest pixel: 20 dp at density 2.0 gives 40 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public PushWindowView(Context context) {
        this(context, null);
    }

    public PushWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        mPaint_Front = new Paint();
        mPaint_Front.setAntiAlias(true);
        mPaint_Front.setColor(color_Font);
        mPaint_Front.setStrokeCap(Paint.Cap.ROUND);
        mPaint_Front.setStyle(Paint.Style.FILL);

        mPaint_Back = new Paint();
        mPaint_Back.setAntiAlias(true);
        mPaint_Back.setColor(color_Back);
        mPaint_Back.setStrokeCap(Paint.Cap.ROUND);
        mPaint_Back.setStyle(Paint.Style.FILL);

        mPaint_Frame = new Paint();
        mPaint_Frame.setAntiAlias(true);
        mPaint_Frame.setColor(color_Frame);
        mPaint_Frame.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is centred on the path, so half of frameBround lies outside it; onDraw shifts
        // by half a stroke to keep it inside the view.
        mPaint_Frame.setStrokeWidth(frameBround);
        mPaint_Frame.setStyle(Paint.Style.STROKE);
    }

    // Degrees to radians.
    private float j2h(float j) {
        return (float) (j * Math.PI / 180);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the mode. A zero width falls back to 900 px, and a zero
        // height to 0.8 of the width.
        width =  MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if(width == 0){
            width = 900;
        }
        if(height == 0) {
            height = width*0.8f;
        }
        setMeasuredDimension((int) width, (int) height);
        winWidth = width - lrPadding * 2;
        // radius is the length of the slanted top edge over a run of winWidth at winAngle.
        // winHeight removes that edge's rise and the top padding. At 900x720 px and density 2:
        // winWidth 564, radius ≈ 567.1, rise ≈ 59.3, winHeight ≈ 654.7.
        radius = winWidth / (float) Math.cos(j2h(winAngle));
        winHeight = height -
                (radius * (float) (Math.sin(j2h(winAngle)))) -
                topPadding;
        // The inner frame sizes take off one stroke width, and the sash is one stroke narrower
        // again. In the example above that gives kuangWidth 524, kuangHeight 614 and buWidth 484.
        kuangHeight = (int) (winHeight-frameBround);
        kuangWidth = (int) (winWidth - frameBround);
        buWidth = (kuangWidth - frameBround);

        // An angle of winAngle - 90 points the edge almost along +x, sloping 6° down. For
        // kuangWidth 524, kuangX ≈ 521.1 and kuangY ≈ 54.8.
        kuangX = (float) getArcX(winAngle - 90, kuangWidth);
        kuangY = (float) getArcY(winAngle - 90, kuangWidth);

        winX1 = (float) getArcX(winAngle - 90, buWidth);
        winY1 = (float) getArcY(winAngle - 90, buWidth);


    }

    private float getProcess(float toAngle) {
        return (toAngle * 100 / maxAngle);
    }

    /**
     * The angle is measured from straight down, and positive angles swing towards negative x.
     * getArcX(0, r) and getArcY(0, r) give (0, r).
     */
    private float getArcX(float angle, float r) {
        return (float) (0 - (r * Math.sin(j2h(angle))));
    }

    private float getArcY(float angle, float r) {
        return (float) ((r * Math.cos(j2h(angle))));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Shifting by the padding plus half a stroke makes the outer edge of the stroked frame
        // start at the padding.
        canvas.translate(lrPadding + frameBround / 2, topPadding + frameBround / 2);
        Path path = new Path();
        // The frame is a parallelogram: a slanted top edge from the origin, then vertical sides of
        // kuangHeight.
        path.moveTo(0, 0);
        path.lineTo(kuangX, kuangY);
        path.lineTo(kuangX, kuangY + kuangHeight);
        path.lineTo(0, kuangHeight);
        path.close();
        canvas.drawPath(path, mPaint_Back);
        canvas.drawPath(path, mPaint_Frame);

        // The second shift places the sash inside the frame stroke; the extra 3 is in pixels, not
        // dp.
        canvas.translate(frameBround / 2, frameBround / 2 + 3);
        Path mFwPath = new Path();
        // The sash's side vector points at mToAngle, and its length shrinks with the cosine. At 0°
        // it hangs straight down with length winHeight - 2*frameBround; at 40° it is about 0.77 of
        // that and tilted left.
        float upWidth = (winHeight - frameBround * 2) * (float) Math.cos(j2h(mToAngle));
        float leftX = (float) getArcX(mToAngle, upWidth);
        float leftY = (float) getArcY(mToAngle, upWidth);
        // Corners: the swung bottom-left, the origin, the top-right (winX1, winY1), and the
        // top-right plus the same side vector.
        mFwPath.moveTo(leftX, leftY);
        mFwPath.lineTo(0, 0);
        mFwPath.lineTo(winX1, winY1);
        mFwPath.lineTo(leftX + winX1, leftY + winY1);
        mFwPath.close();
        canvas.drawPath(mFwPath, mPaint_Front);
    }
    public void triggerStartAction() {
        if(onProgressChangedListener != null) {
            onProgressChangedListener.onStartTrackingTouch(this);
        }
    }
   
    public void triggerStopAction() {
        if(onProgressChangedListener != null) {
            onProgressChangedListener.onStopTrackingTouch(this);
        }
    }
   
    /**
     * These forwarders do nothing when no listener is set. The change report here passes fromUser
     * true, unlike setProgress.
     */
    public void triggerChangeAction() {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(this, getProgress(), true);
        }
    }
    @Override
    public float getProgress() {
        // Also caches the value in progress, which setProgress compares against; 20° gives 50.
        progress = mToAngle * 100 / maxAngle;
        return progress;
    }
    @Override
    public void setProgress(float mProgress) {
        // Equal values skip both the listener and the redraw. The listener gets fromUser false.
        // Only the upper bound is capped.
        float toAngle = Math.min(mProgress * maxAngle / 100, maxAngle);
        // The value is rounded back through the angle, so an input of 150 stores 40° and reports
        // 100.
        float cappedProgress = toAngle * 100 / maxAngle;
        if (progress != cappedProgress) {
            progress = cappedProgress;
            mToAngle = toAngle;
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(this, progress, false);
            }
            invalidate();
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and ignored, so the sash moves only through setProgress.
        return true;
    }

}
