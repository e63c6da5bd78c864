/*
 * Draws a rectangular window frame with a fill that grows from the left out to mToX, and a thumb
 * bitmap centred on the fill's right edge. onMeasure derives the frame, the fill area and the
 * largest fill width from the view size and half the thumb bitmap's width. onDraw, the touch
 * handler and the progress mapping all read those values. A drag that starts on the thumb moves
 * mToX within 0..maxBuWidth and reports progress as a percentage of that width; setProgress maps
 * the other way.
 */
package com.solmeno.curtain.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solmeno.curtain.control.R;

@SuppressLint("DrawAllocation")
public class SlidingWindowView extends CurtainSeekBar {
    private Paint mPaint_Front;
    private Paint mPaint_Back;
    private Paint mPaint_Frame;

    private int color_Font = 0xff85b322;
    private int color_Back = 0xffffffff;
    private int color_Frame = 0xff333b4e;
    /**
     * Stroke width of 20 dp. thumbRadius starts at 20 dp, but initView replaces it with half the
     * thumb bitmap's width.
     */
    private int frameBround = dip2px(getContext(), 20);
    private int winWidth;
    private int winHeight;
    private int lrPadding;

    private int buHeight;

    /**
     * Fill width in pixels inside the frame, 0..maxBuWidth. Progress is computed only from this
     * value.
     */
    private int mToX = 0;
    private Bitmap thumbBitmap;
    private int thumbRadius = dip2px(getContext(), 20);

    private boolean thumbPressed = false;

    public SlidingWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        context.obtainStyledAttributes(attrs, R.styleable.PushWindowView).recycle();
        initView();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public SlidingWindowView(Context context) {
        this(context, null);
    }

    public SlidingWindowView(Context context, AttributeSet attrs) {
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
        mPaint_Frame.setStrokeWidth(frameBround);
        mPaint_Frame.setStyle(Paint.Style.STROKE);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_bar_horizontal);
        // A 60 px wide bitmap gives a radius of 30.
        thumbRadius = thumbBitmap.getWidth() / 2;
    }

    
    private int width;
    private int height;
    private int maxBuWidth;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero width falls back to 900 px, and a zero height to 1.2 times the width.
        if (width == 0) {
            width = 900;
        }
        if (height == 0) {
            height = (int) (width * 1.2f);
        }

        setMeasuredDimension(width, height);

        // Side padding equals the thumb radius so the thumb fits at either end. At 900 px wide,
        // with a 30 px radius and a 40 px stroke: winWidth 840, maxBuWidth 800, and buHeight is
        // the height minus 80.
        lrPadding = thumbRadius;
        winWidth = width - lrPadding * 2;
        winHeight = height - frameBround;
        maxBuWidth = winWidth - frameBround;
        buHeight = winHeight - frameBround;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The first shift keeps the centred frame stroke inside the view. The second moves the
        // fill inside the stroke, so fill and thumb coordinates start at the inner corner.
        canvas.translate(lrPadding, frameBround / 2);
        canvas.drawRect(0, 0, winWidth, winHeight, mPaint_Back);
        canvas.drawRect(0, 0, winWidth, winHeight, mPaint_Frame);

        canvas.translate(frameBround / 2, frameBround / 2);
        canvas.drawRect(0, 0, mToX, buHeight, mPaint_Front);
        // The thumb centre lands at view x lrPadding + frameBround/2 + mToX, and at view y
        // frameBround + buHeight/2, which is about height/2.
        canvas.drawBitmap(thumbBitmap, mToX - thumbRadius, buHeight / 2 - thumbRadius, mPaint_Front);
    }


    /**
     * Converts view coordinates for the hit test: x minus half a stroke, and y measured from the
     * vertical centre. This matches where onDraw puts the thumb centre.
     */
    private float getconX(float x) {
        return x - frameBround / 2;
    }

    private float getconY(float y) {
        return y - height / 2;
    }

    // Hit test against the thumb circle, with some extra tolerance.
    private boolean isTouchThumb(float x, float y) {
        // The 2000 px² of slack widens the hit circle: with radius 30 the limit is 2900, about 54
        // px from the centre.
        float dx = x - mToX - lrPadding;
        return dx * dx + y * y < thumbRadius * thumbRadius + 2000;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float ctrX = getconX(event.getX());
        float ctrY = getconY(event.getY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Start tracking is reported on every down, even one that misses the thumb; only a
            // thumb hit enables dragging.
            if (isTouchThumb(ctrX, ctrY)) {
                thumbPressed = true;
            }
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onStartTrackingTouch(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (thumbPressed) {
                int newX;
                // newX is the finger's x inside the fill area, clamped to 0..maxBuWidth. With
                // lrPadding 30 and a 40 px stroke, a touch at x 450 gives 400.
                newX = (int) (ctrX - lrPadding);
                if (newX < 0) {
                    newX = 0;
                }
                if (newX > (maxBuWidth)) {
                    newX = maxBuWidth;
                }
                
                // The listener fires only when the pixel position actually changes.
                if (newX != mToX) {
                    mToX = newX;
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onProgressChanged(this, getProgress(), true);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A final change is sent only for a drag that began on the thumb. Stop tracking is
            // sent on every up or cancel.
            if (thumbPressed) {
                thumbPressed = false;
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(this, getProgress(), true);
                }
            }
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onStopTrackingTouch(this);
            }
            break;
        }
        postInvalidate();
        // Always true, so the move and up events keep arriving even after a down that missed the
        // thumb.
        return true;
    }
    @Override
    public void setProgress(float progress) {
        // Values outside 0–100 are ignored and leave the fill unchanged; no listener is called.
        // Before onMeasure, maxBuWidth is 0, so mToX becomes 0.
        if (progress < 0) {
            return;
        }
        if (progress > 100) {
            return;
        }
        mToX = (int) (progress * maxBuWidth / 100);
        this.invalidate();
    }
    
    @Override
    public float getProgress() {
        // The int division happens before widening to float, so it truncates: with maxBuWidth 800,
        // mToX 3 gives 0 and 400 gives 50. maxBuWidth is 0 until onMeasure runs, and dividing by
        // it then throws ArithmeticException.
        return (mToX) * 100 / maxBuWidth;
    }
}
