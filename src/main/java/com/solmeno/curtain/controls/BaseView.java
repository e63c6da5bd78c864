/*
 * Provides a View base with default sizes for vertical and horizontal layouts and two shared
 * enums; AmSemiRadianSeekBar uses Oritention to decide how it places its thumb and favourite.
 */
package com.solmeno.curtain.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 基础的view,定义默认尺寸和显示方式
 */
public class BaseView extends View {
    /**
     * Only this width is an instance field; the other three defaults are static and shared by all
     * instances.
     */
    protected int DEFAULT_WIDTH_ON_VERTICAL = 80;//默认垂直显示的宽度
    protected static int DEFAULT_HEIGHT_ON_VERTICAL = 400;//默认垂直显示的高度
    protected static int DEFAULT_WIDTH_ON_HORIZONTAL = 400;//默认水平显示的宽度
    protected static int DEFAULT_HEIGHT_ON_HORIZONTAL = 80;//默认水平显示的高度

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum Oritention {
        Horizontal,
        Vertical
    }

    public enum BubbleMode {
        onDrag, Always, Invisible, Gone, Unknow
    }
}
