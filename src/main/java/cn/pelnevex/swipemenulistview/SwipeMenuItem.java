/*
 * Holds the look of one swipe menu button, set by a SwipeMenuCreator and read back through the
 * getters; each setter just replaces its field, so unset int fields stay 0 and unset references
 * stay null.
 */
package cn.pelnevex.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in pixels, and title text, size (sp) and
 * colour.
 */
public class SwipeMenuItem {

    /**
     * Used only to turn a resource id into a drawable in setBackground(int).
     */
    private Context mContext;
    private Drawable background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * A drawable or colour resource.
     */
    public void setBackground(int resId) {
        // Resolved once, at this call, through the Context's resources; an unknown id makes
        // getDrawable throw Resources.NotFoundException.
        this.background = mContext.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
