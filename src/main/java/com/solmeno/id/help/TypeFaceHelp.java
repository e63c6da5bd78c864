/*
 * Loads a regular and a bold Typeface from the app's font assets into static fields. It picks the
 * SWZ721 pair for the blind package and the DINOT pair for every other package.
 */
package com.solmeno.id.help;

import android.content.Context;
import android.graphics.Typeface;

/**
 * @category BLIND的字体样式显示切换
 */
public class TypeFaceHelp {
	public static Typeface typeFace;
	public static Typeface typeFaceBlod;

	private TypeFaceHelp(Context context) {
		if ("com.solmeno.id2ui.blind".equals(context.getPackageName())) {
			//blind
			typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SWZ721-Medium.TTF"); 
			typeFaceBlod = Typeface.createFromAsset(context.getAssets(), "fonts/SWZ721-Bold.TTF");
		} else {
			typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DINOT.otf"); 
			typeFaceBlod = Typeface.createFromAsset(context.getAssets(), "fonts/DINOT-Bold.otf");
		}
	}
	private static TypeFaceHelp faceHelp;
	
	/**
	 * 切换字体，用懒汉模式
	 */
	public static void init(Context context) {
		// Only the first call loads fonts; later calls return at once, even when given another
		// context.
		if (faceHelp == null) {
			synchronized (TypeFaceHelp.class) {
				if (faceHelp == null) {
					faceHelp = new TypeFaceHelp(context);
				}
			}
		}
	}
}
