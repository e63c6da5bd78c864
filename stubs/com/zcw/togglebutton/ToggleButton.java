/*
 * Stand-in for com.zcw.togglebutton.ToggleButton (a switch drawn as a rounded track with a round
 * knob), a library no registry serves. Written from this project's calls only: on, it is filled
 * with the on colour and the knob sits right; off, it shows the off colour inside a border and the
 * knob sits left. A tap flips it until the caller sets its own OnClickListener; the project's lists
 * do, and set the state from their data with toggleOn/toggleOff.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;

    private boolean toggleOn = false;
    private int onColor = Color.parseColor("#4ebb7f");
    private int offColor = Color.WHITE;
    private int offBorderColor = Color.parseColor("#dadbda");
    private int spotColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
    }

    public void toggleOn() {
        setToggleOn();
    }

    public void toggleOff() {
        setToggleOff();
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
        invalidate();
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
        invalidate();
    }

    public void setOffBorderColor(int offBorderColor) {
        this.offBorderColor = offBorderColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        float border = Math.max(1f, height / 15f);

        rect.set(0, 0, width, height);
        paint.setColor(toggleOn ? onColor : offBorderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!toggleOn) {
            rect.inset(border, border);
            paint.setColor(offColor);
            canvas.drawRoundRect(rect, radius - border, radius - border, paint);
        }
        paint.setColor(spotColor);
        canvas.drawCircle(toggleOn ? width - radius : radius, radius, radius - border, paint);
    }
}
