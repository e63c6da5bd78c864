/*
 * Draws a vertical curtain control: a title bitmap on top, a grey column beneath it, a coloured
 * curtain strip whose length follows mProgress, and a thumb bitmap placed by mTargetProgress.
 * Dragging the thumb changes only mTargetProgress, so the thumb follows the finger at once. On
 * release FlexAnimation repeats without end and steps mProgress towards the target on each frame,
 * redrawing and notifying the listener, until the two meet and it stops itself. Sizes come from
 * styled attributes or, when those are missing, from the title bitmap, and none of them change
 * after the constructor returns.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solmeno.curtain.control.R;

public class ID2_CurtainSeekBar extends View {
    
    private int mColorBg = 0xffcccccc;
    private int mColorCurtain = 0xff00acbd;
    
    /**
     * Where the thumb is drawn and what getProgress reports; a drag clamps it to 0–100. mProgress
     * is the curtain's value, which chases it in steps of 0.5 or 1.
     */
    private int mTargetProgress;
    private float mProgress = 0;

    /**
     * Length of one cycle in milliseconds. With infinite repeat it only sets how often a cycle
     * restarts, because the step per frame sets the real speed.
     */
    private static final long DURATION = 100;
    
    private FlexAnimation flexAnimation;
    private Paint mPaint;
    
    private int mBgWidth;
    private int mBgHeight;
    private int mCurtainWidth;
    private int mThubHeight;

    private Bitmap mBitmaptitle;
    private Bitmap mBitmapThub;

    private Drawable mDrawTitle;
    private Drawable mDrawThub;
    
    private int mThubWidth;

    /**
     * Thumb's top-left corner in view coordinates. onDraw writes it and the hit test reads it, so
     * a touch is tested against where the thumb was last drawn.
     */
    private float mThubLocationtLeft;
    private float mThubLocationTop;
    
    public ID2_CurtainSeekBar(Context context) {
        super(context);
        init(context, null);
    }
    
    public ID2_CurtainSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public ID2_CurtainSeekBar(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    /**
     * Sizes and bitmaps are read first, then the paint is set up, and then the animation is built;
     * the animation only runs on touch release or startAnimation().
     */
    private void init(Context context, AttributeSet attrs) {
        initViewValuses(context, attrs);

        initPaint();
       
        flexAnimation = new FlexAnimation();
        flexAnimation.setDuration(DURATION);
        // A repeat count of -1 (Animation.INFINITE) keeps applyTransformation firing until
        // stopAnimation clears it.
        flexAnimation.setRepeatCount(-1);
    }
    
    private void initViewValuses(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.Id2CurtainbarStyle);
            
            mDrawTitle = array.getDrawable(R.styleable.Id2CurtainbarStyle_titleDrawble);
            mDrawThub = array.getDrawable(R.styleable.Id2CurtainbarStyle_thubDrawble);
            
            // Adding 0.5 before the int cast rounds each dimension to the nearest pixel. A missing
            // attribute stays 0 and is replaced by a default below.
            mCurtainWidth = (int) (array.getDimension(R.styleable.Id2CurtainbarStyle_id2CurtainWidth, 0) + 0.5);
            mBgHeight = (int) (array.getDimension(R.styleable.Id2CurtainbarStyle_id2BgHeight, 0) + 0.5);
            mBgWidth = (int) (array.getDimension(R.styleable.Id2CurtainbarStyle_id2BgWidth, 0) + 0.5);
            
            mProgress = array.getInt(
                    R.styleable.Id2CurtainbarStyle_id2CurtainProgress, (int)mProgress);
            
            mTargetProgress = (int) mProgress;
            
            array.recycle();
        }
        
        // The starting progress is clamped to 0–100, whether it came from XML or from the default
        // 0. The target starts equal to it, so no animation runs at first.
        mProgress = mProgress < 0 ? 0 : mProgress > 100 ? 100 : mProgress;
        mTargetProgress = (int) mProgress;
        
        if (mDrawTitle == null) {
            mDrawTitle = getResources().getDrawable(R.drawable.bg_curtain_title);
        }
        
        if (mDrawThub == null) {
            mDrawThub = getResources().getDrawable(R.drawable.bg_thub_bar);
        }

        // Both drawables must be BitmapDrawable; any other Drawable type makes this cast throw
        // ClassCastException.
        mBitmaptitle = ((BitmapDrawable)mDrawTitle).getBitmap();
        mBitmapThub = ((BitmapDrawable)mDrawThub).getBitmap();
        
        mThubHeight = mBitmapThub.getHeight();
        mThubWidth = mBitmapThub.getWidth();
        
        // Fallback sizes chain from the title width. For a 200 px title the column is 160 px wide
        // and 240 px tall, and the curtain is 176 px wide, a little wider than the column.
        if (0 == mBgWidth) {
            mBgWidth = (int)(mBitmaptitle.getWidth() * 0.8 + 0.5);
        }
        
        if (0 == mBgHeight) {
            mBgHeight = (int)(mBgWidth * 1.5 + 0.5);
        }
        
        if (0 == mCurtainWidth) {
            mCurtainWidth = (int)(mBgWidth * 1.1 + 0.5);
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order sets the layering: title, then column, then curtain over it, then thumb on
        // top. Each colour is set on the shared mPaint just before its shape.
        canvas.drawBitmap(mBitmaptitle, 0, 0, mPaint);
        
        mPaint.setColor(mColorBg);
        // The int division happens before the float conversion, so an odd width difference loses
        // half a pixel of centring.
        float bgLeft = (mBitmaptitle.getWidth() - mBgWidth) / 2;
        canvas.drawRect(bgLeft, mBitmaptitle.getHeight(),
                bgLeft + mBgWidth, mBitmaptitle.getHeight() + mBgHeight, mPaint);
        
        mPaint.setColor(mColorCurtain);
        float curtainLeft = (mBitmaptitle.getWidth() - mCurtainWidth) / 2;
        // The curtain always covers at least the thumb height and grows over the remaining track.
        // With a 300 px column, a 40 px thumb and mProgress 50, it ends 40 + 130 px below the
        // title.
        float curtainExtra = (mBgHeight - mThubHeight) * mProgress / 100;
        canvas.drawRect(curtainLeft, mBitmaptitle.getHeight(), curtainLeft + mCurtainWidth,
                mBitmaptitle.getHeight() + mThubHeight + curtainExtra, mPaint);
        
        mThubLocationtLeft = (mBitmaptitle.getWidth() - mThubWidth) / 2;
        // This uses mTargetProgress, not mProgress, so while dragging the thumb tracks the finger
        // and the curtain lags behind. It is int arithmetic: 260 * 33 / 100 gives 85.
        float thubLocationExtra = (mBgHeight - mThubHeight) * mTargetProgress / 100;
        mThubLocationTop = mBitmaptitle.getHeight() + thubLocationExtra;
        canvas.drawBitmap(mBitmapThub,
                mThubLocationtLeft, mThubLocationTop, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY is honoured. AT_MOST and UNSPECIFIED both fall back to the title width and
        // to the title height plus the column height.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = mBitmaptitle.getWidth();
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = mBitmaptitle.getHeight() + mBgHeight;
        }
        
        setMeasuredDimension(width, height);
    }
    
    /**
     * In this class onProgressChanged fires once per animation step with fromUser true. Start and
     * stop bracket the animation, not the finger's touch.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(ID2_CurtainSeekBar seekBar, float progress, boolean fromUser);
        void onStartTrackingTouch(ID2_CurtainSeekBar seekBar);
        void onStopTrackingTouch(ID2_CurtainSeekBar seekBar);
    }
    
    // Moves the drawn curtain progress one step towards the target on every animation frame.
    private class FlexAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Rising steps are 0.5 and falling steps are 1, so going up takes twice as many
            // frames. The target is an int, so mProgress still lands on it exactly: from 10.5
            // towards 10 it drops to 9.5, then climbs to 10.
            if (mProgress < mTargetProgress) {
                mProgress += 0.5;
                postInvalidate();
                if (null != mListener) {
                    mListener.onProgressChanged(ID2_CurtainSeekBar.this, mProgress, true);
                }
            } else if (mProgress > mTargetProgress) {
                mProgress--;
                postInvalidate();
                if (null != mListener) {
                    mListener.onProgressChanged(ID2_CurtainSeekBar.this, mProgress, true);
                }
            } else {
                // Once the values are equal the animation stops itself, which also fires
                // onStopTrackingTouch.
                stopAnimation();
            }
        }
    }
    
    private OnProgressChangedListener mListener;
    
    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        mListener = l;
    }

    boolean stopThread;
    float startRawX = 0;
    float startRawY = 0;
    float moveRawX = 0;
    float moveRawY = 0;
    /**
     * Target at ACTION_DOWN. Each move adds the total offset from the down point to this value
     * rather than to the running target, so rounding does not build up across move events.
     */
    int tempProgress;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopThread = false;
                // A down outside the thumb returns false, so the view gets no further events of
                // that gesture and nothing changes.
                boolean isOnTouchThub = isOnTouchThub(event.getX(), event.getY());
                if(!isOnTouchThub) {
                    return false;
                }
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                tempProgress = mTargetProgress;
                break;
            case MotionEvent.ACTION_MOVE:
                 moveRawX = event.getRawX();
                 moveRawY = event.getRawY();
                Log.v("123",moveRawX+" : "+moveRawY);
                // Only the vertical distance from the down point counts; horizontal movement is
                // ignored.
                calculateProgress(moveRawY - startRawY);
                break;
            case MotionEvent.ACTION_UP:
                
                // Release starts the catch-up animation; until then mProgress and the curtain stay
                // where they were.
                startAnimation();
                break;
        }
        invalidate();
        return true;
    }
    
    /**
     * If the values are already equal, start is still reported; the first frame then stops the
     * animation and reports stop.
     */
    public void startAnimation() {
        if (mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
        startAnimation(flexAnimation);
    }
    
    public void stopAnimation() {
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
        clearAnimation();
    }

    /**
     * The bounds are strict, so a touch exactly on the thumb's edge misses. Before the first draw
     * the location fields are 0, so the thumb is tested at the top-left corner.
     */
    private boolean isOnTouchThub(float x, float y) {
        if(x > mThubLocationtLeft && x < (mThubLocationtLeft + mThubWidth)
                && y > mThubLocationTop && y < (mThubLocationTop + mThubHeight)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the pixel drag into a percentage of the track. With tempProgress 20, a 65 px drag down
     * and a 260 px track: 20 + 65/260*100 = 45. Upward drags give negative offsets, and the result
     * is clamped to 0–100.
     */
    private void calculateProgress(float downY) {
        mTargetProgress = (int) (tempProgress + downY / (mBgHeight-mThubHeight) * 100);
        mTargetProgress = mTargetProgress < 0 ? 0 : mTargetProgress > 100 ? 100 : mTargetProgress;
    }

    public int getProgress() {
        return mTargetProgress;
    }

    /**
     * Sets both values, so the curtain jumps with no animation and no listener call; the value is
     * stored without clamping.
     */
    public void setProgress(int mProgressNew) {
        this.mTargetProgress = mProgressNew;
        mProgress = mProgressNew;
        invalidate();
    }
    /**
     * Only the reference changes. Sizes derived from the earlier bitmaps in initViewValuses stay
     * as they were, and no new layout is requested.
     */
    public void setmBitmaptitle(Bitmap bitmaptitle) {
        this.mBitmaptitle = bitmaptitle;
        invalidate();
    }
    public void setmBitmapThub(Bitmap bitmapThub) {
        this.mBitmapThub = bitmapThub;
        invalidate();
    }

    public void setmColorBg(int colorBg) {
        this.mColorBg = colorBg;
        invalidate();
    }

    public void setmColorCurtain(int colorCurtain) {
        this.mColorCurtain = colorCurtain;
        invalidate();
    }
}
