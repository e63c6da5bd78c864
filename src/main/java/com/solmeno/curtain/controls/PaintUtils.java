package com.solmeno.curtain.controls;

import android.graphics.Paint;

/**
 * Text measures for the seek bars' bubbles, at the paint's current size and style.
 */
public class PaintUtils {

    private PaintUtils() {
    }

    /**
     * Advance width of the text in pixels.
     */
    public static float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * Height of one line, from the font's ascent to its descent, in pixels.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
