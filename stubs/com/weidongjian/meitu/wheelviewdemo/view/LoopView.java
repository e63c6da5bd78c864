/*
 * Stand-in for the wheel picker com.weidongjian.meitu.wheelviewdemo.view.LoopView, a library no
 * registry serves. Written from this project's calls only: a column of texts, the selected one in
 * the middle between two lines and its neighbours above and below. Dragging it up or down moves
 * the selection by the number of rows dragged over, wrapping round from the last item to the
 * first unless setNotLoop was called; when the finger lifts on another item,
 * OnItemSelectedListener.onItemSelected gets its index.
 */
package com.weidongjian.meitu.wheelviewdemo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    /** Rows shown: the selected one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;
    /** Row height as a multiple of the text size. */
    private static final float LINE_SPACING = 2.0f;
    private static final float DEFAULT_TEXT_SIZE_SP = 16;

    private List<String> items = new ArrayList<String>();
    private int selected;
    private boolean loop = true;
    private OnItemSelectedListener listener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downY;
    /** How far the current drag has moved the rows, in pixels; down is positive. */
    private float offset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPaint.setColor(0xff313131);
        outerPaint.setColor(0xffafafaf);
        linePaint.setColor(0xffc5c5c5);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(DEFAULT_TEXT_SIZE_SP);
    }

    /**
     * Keeps the selected index, or the last item's when the new list is shorter.
     */
    public void setItems(List<String> items) {
        this.items = new ArrayList<String>(items);
        if (selected >= this.items.size()) {
            selected = Math.max(0, this.items.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        selected = Math.max(0, position);
        if (!items.isEmpty() && selected >= items.size()) {
            selected = items.size() - 1;
        }
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * In sp.
     */
    public void setTextSize(float size) {
        if (size <= 0) {
            return;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setNotLoop() {
        loop = false;
    }

    public void refreshView() {
        invalidate();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, centerPaint.measureText(item));
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = (int) Math.floor(-offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(-offset / itemHeight) + VISIBLE_ITEMS / 2 + 1;
        for (int row = first; row <= last; row++) {
            int index = selected + row;
            if (loop) {
                index = wrap(index);
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            // Rows are drawn flat and evenly spaced. The library bends them as if on a turning
            // drum, so rows shrink and squeeze together toward the top and bottom edges.
            float y = centerY + row * itemHeight + offset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            canvas.drawText(items.get(index), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            offset = 0;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            offset = event.getY() - downY;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                offset = event.getY() - downY;
            }
            // On lift the selection jumps at once by the rows dragged, rounded, so a fast swipe
            // moves no further than the finger did. The library instead keeps scrolling with
            // inertia after a fling, then eases onto the nearest row before it reports the index.
            int rows = Math.round(-offset / itemHeight());
            offset = 0;
            invalidate();
            if (rows != 0 && !items.isEmpty()) {
                int index = loop ? wrap(selected + rows) : Math.max(0, Math.min(items.size() - 1, selected + rows));
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onItemSelected(selected);
                    }
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int wrap(int index) {
        int size = items.size();
        return ((index % size) + size) % size;
    }
}
