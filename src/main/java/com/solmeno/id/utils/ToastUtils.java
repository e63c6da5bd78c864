/*
 * Shows short toasts, either at a given gravity or centred, from a string or a string resource.
 * The string versions do nothing for null or empty text; the resource versions return the Toast
 * they have shown.
 */
package com.solmeno.id.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * <p>描述：自定义显示位置的Toast</p>
 */
public class ToastUtils {

    /**
     * 自定义显示位置
     * @param context
     * @param text
     * @param gravity
     */
    public static void showToast(Context context, String text, int gravity) {
        if (TextUtils.isEmpty(text)) return;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // At bottom gravity the toast is lifted 100 pixels from the edge; every other gravity gets
        // no offset.
        toast.setGravity(gravity, 0, Gravity.BOTTOM == gravity ? 100 : 0);
        toast.show();
    }
    
    /**
     * 自定义显示位置
     * @param context
     * @param resource
     * @param gravity
     */
    public static Toast showToast(Context context, int resource, int gravity) {
		// There is no empty check here. An unknown resource id makes Toast.makeText throw
		// Resources.NotFoundException.
		Toast toast = Toast.makeText(context, resource, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, Gravity.BOTTOM == gravity ? 100 : 0);
		toast.show();
		return toast;
    }

    /**
     * 默认显示在屏幕中间
     * @param context
     * @param text
     */
    public static void showToast(Context context, String text){
        if (TextUtils.isEmpty(text)) return;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    public static Toast showToast(Context context, int resource){
		Toast toast = Toast.makeText(context, resource, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
    }

}
