/*
 * Shows a toast on the given context with the given text, for the platform's short or long
 * duration.
 */
package com.solmeno.id2.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastTools {
	
	public static void short_Toast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setText(text);
		toast.show();
	}

	public static void long_Toast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setText(text);
		toast.show();
	}
}
