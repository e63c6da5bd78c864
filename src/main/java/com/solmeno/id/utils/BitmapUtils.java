/*
 * Bitmap helpers and icon lookups. Decoding from a path or from bytes reads the image size first,
 * picks a power-of-two sample size with calculateSampleSize, and then decodes the scaled pixels.
 * convert and convertRotation mirror or rotate a bitmap by drawing a matrix-transformed copy onto
 * a new canvas. The icon methods translate between 1-based icon numbers, type codes and drawable
 * resources from typed arrays, and cache the lists of valid numbers in static fields. Device icons
 * go through getPicShort and getPicInt, whose mappings shift for one package name.
 */
package com.solmeno.id.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

	public static Bitmap getBitmapFile(String path, int reqWidth, int reqHeight) {
		// 根据路径获取图片信息，传入泛型为文件路径
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: decodeFile fills outWidth and outHeight without returning pixels, so
		// the logged bitmap is null.
		options.inJustDecodeBounds = true;
		Bitmap bit = BitmapFactory.decodeFile(path, options);
		Log.i("BitmapUtils", "图片内容-->" + bit);
		// 直接获取图片的宽高，不会占用内存
		int width = options.outWidth;
		int height = options.outHeight;
		Log.i("BitmapUtils", "图片原始宽度-->" + width);
		Log.i("BitmapUtils", "图片原始高度-->" + height);
		// 获取图片缩放的刻度
		options.inSampleSize = calculateSampleSize(width, height, reqWidth, reqHeight);
		// The second pass decodes the pixels at the chosen sample size in RGB_565, which uses two
		// bytes per pixel and has no alpha.
		options.inJustDecodeBounds = false;
		// 官方推荐格式
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bit = BitmapFactory.decodeFile(path, options);
		return bit;
	}
	public static Bitmap getBitmapFile(byte[] dataBuf, int reqWidth, int reqHeight) {
		// 根据路径获取图片信息，传入泛型为2进制
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Same two-pass decode as the path variant, reading the whole byte array; a null array
		// fails at dataBuf.length.
		options.inJustDecodeBounds = true;
		// 直接获取图片的宽高，不会占用内存
		BitmapFactory.decodeByteArray(dataBuf, 0, dataBuf.length, options);
		int width = options.outWidth;
		int height = options.outHeight;
		Log.i("BitmapUtils", "图片原始宽度-->" + width);
		Log.i("BitmapUtils", "图片原始高度-->" + height);
		// 获取图片缩放的刻度
		options.inSampleSize = calculateSampleSize(width, height, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// 官方推荐格式
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(dataBuf, 0, dataBuf.length,options);
	}
	
	
	/***
	 * 真实宽高和目标大小获得缩放
	 * 
	 * @param width
	 * @param height
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 * */
	public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
		// Width is halved and checked first, and height only while width still fits. For 4000x3000
		// with a target of 1000x750: 2000/1500 fits, giving 2; 1000/750 fits, giving 4; 500 is too
		// small, so the result is 4. The result is never below 1.
		int inSampleSize = 1;
		while ((width /= 2) >= reqWidth && (height /= 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 镜像转化
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap convert(Bitmap bitmap) {
		// 得到图像的宽度和长度
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap bitmap_new = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap_new);

		// 设置Matrix最后两个int参数用来改变图片宽高。
		Matrix matrix = new Matrix();

		// 左右镜像
		matrix.postScale(-1, 1);

		float mBmpScaleWidth = 1.0f;
		float mBmpScaleHeight = 1.0f;

		// Drawable转换Bitmap，同时修改它的长框，使生成为一个新的Bitmap
		Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, (int) (width
				* mBmpScaleWidth), (int) (height * mBmpScaleHeight), matrix,
				true);

		// The flipped copy is drawn onto a fresh ARGB_8888 bitmap of the same size, and that new
		// bitmap is what is returned.
		canvas.drawBitmap(dstbmp, new Rect(0, 0, dstbmp.getWidth(), dstbmp.getHeight()),
				new Rect(0, 0, width, height), null);

		return bitmap_new;
	}

	/**
	 * 镜像转化
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap convert(Context context, int resId) {
		Bitmap imageSource = BitmapFactory.decodeResource(
								context.getResources(), resId);

		return convert(imageSource);
	}

	/**
	 * 图片矩阵
	 * 
	 * @param bitmap
	 * @param clockwise
	 *            true----rotation 90 数值
	 *            flase----rotation -90 数值
	 * @return
	 */
	public static Bitmap convertRotation(Bitmap bitmap, boolean clockwise) {
		// 得到图像的宽度和长度
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The output swaps the source width and height, so a 200x100 image becomes 100x200.
		Bitmap bitmap_new = Bitmap.createBitmap(height, width,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap_new);

		// 设置Matrix最后两个int参数用来改变图片宽高。
		Matrix matrix = new Matrix();

		// 逆时针、顺时针旋转
		matrix.postRotate(clockwise == true ? 90F : -90F);

		float mBmpScaleWidth = 1.0f;
		float mBmpScaleHeight = 1.0f;

		// Drawable转换Bitmap，同时修改它的长框，使生成为一个新的Bitmap
		Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, (int) (width * mBmpScaleWidth), (int) (height * mBmpScaleHeight), matrix, true);

		// After a turn of plus or minus 90 degrees, dstbmp is height by width, so it fills the
		// swapped-size target one-to-one.
		canvas.drawBitmap(dstbmp,
				new Rect(0, 0, dstbmp.getWidth(), dstbmp.getHeight()),
				new Rect(0, 0, height, width), null);

		return bitmap_new;
	}

	/**
	 * 图片矩阵
	 * 
	 * @param context
	 * @param resId
	 * @param clockwise
	 *            true----rotation 90 数值
	 *            flase----rotation -90 数值
	 * @return
	 */
	public static Bitmap convertRotation(Context context, int resId,
			boolean clockwise) {
				Bitmap defImage = BitmapFactory.decodeResource(
						context.getResources(), resId);

		return convertRotation(defImage, clockwise);
	}
	/**
	 * Lazily filled caches: each list is built on its first call from that call's resources and
	 * returned unchanged afterwards.
	 */
	private static List<Short> mDeviceShort;
	private static List<Short> mRoomShort;
	private static List<Short> mSceneShort;
	private static List<Short> mTimerShort;
	private static List<Short> mLocationShort;
	/**
	 * 获取设备所有类型
	 */
	public static List<Short> getDeviceShortIco(Context mContext) {
		if (mDeviceShort == null) {
			mDeviceShort = new ArrayList<Short>();
			// i is incremented inside the body, so icon numbers 1 to n, where n is the length of
			// device_icon, are converted to device type codes.
			for (short i = 0; i < mContext.getResources().getIntArray(R.array.device_icon).length; ) {
				mDeviceShort.add(getPicShort(mContext,++i));
			}
		}
		return mDeviceShort;
	}

	/**
	 * 获取指定设备资源
	 * 
	 * @param mContext
	 * @param index
	 * @param isFilming
	 * @return
	 */
	public static int getDeviceRes(Context mContext, int index,	boolean isFilming) {
		int defaultId;
		// Converts the device type back to a 1-based icon number and then to a 0-based array slot.
		// For example, type 8 in the default package gives icon 6 and slot 5.
		int iconIndex = getPicInt(mContext, index) - 1;
		// The fallback drawable depends on the app's package name.
		if("com.solmeno.id2ui.ssade".equals(mContext.getPackageName())){
			defaultId  = isFilming == true ? R.drawable.device_3 : R.drawable.device_3_s;
		}else{
			defaultId  = isFilming == true ? R.drawable.device_4 : R.drawable.device_4_s;
		}
		if (iconIndex >= 0 && mContext != null) {
			TypedArray ta = mContext.getResources().obtainTypedArray(isFilming == true ? R.array.device_icon : R.array.device_icon_s);
			int id = defaultId;
			// Negative slots and slots past the end of the array fall back to defaultId, and the
			// TypedArray is recycled before returning.
			if (iconIndex <= ta.length() - 1) {
				id = ta.getResourceId(iconIndex, defaultId);
			}
			ta.recycle();
			return id;
		} else {
			return defaultId;
		}
	}
	/**
	 * 本地图标序号转换为设备类型编号
	 * @param mContext
	 * @param i
	 * @return
	 */
	public static short getPicShort(Context mContext,int i) {
		// For the one package name checked here, the icon number is shifted first: 1 becomes 2 and
		// other values grow by 2. For example, icon 4 becomes 6 and then type 8.
		if("com.solmeno.id2ui.ssade".equals(mContext.getPackageName())){
			if(i==1){
				i=2;
			}else{
				i=i+2;
			}
		}
		Short s=(short)-1;
		 // Maps icon number to device type, for example 6 to 8 and 7 to 1; numbers above 10 pass
		 // through unchanged.
		 switch(i){
		case 1:
			s = (short) 2;
			break;
		case 2:
			s = (short) 3;
			break;
		case 3:
			s = (short) 4;
			break;
		case 4:
			s = (short) 5;
			break;
		case 5:
			s = (short) 6;
			break;
		case 6:
			s = (short) 8;
			break;
		case 7:
			s = (short) 1;
			break;
		case 8:
			s = (short) 7;
			break;
		case 9:
			s = (short) 12;
			break;
		case 10:
			s = (short) 10;
			break;
		default:
			s=(short) i;
	 }
		 return s;
	}
	/**
	 * 因为服务器和本地图片没有一一对应起来，所以是反转本地图标
	 */
	private static int getPicInt(Context mContext, int i) {
		 // Inverse of getPicShort's table: type 1 maps to 7, types 2 to 6 map to one less, 7 to 8,
		 // 8 to 6, 12 to 9, and other values stay unchanged.
		 switch(i){
		case 1:
			i = (short) 7;
			break;
		case 2:
			i = (short) (i-1);
			break;
		case 3:
			i = (short) (i-1);
			break;
		case 4:
			i = (short) (i-1);
			break;
		case 5:
			i = (short) (i-1);
			break;
		case 6:
			i = (short) (i-1);
			break;
		case 7:
			i = (short) 8;
			break;
		case 8:
			i = (short) 6;
			break;
		case 10:
			i = (short) 10;
			break;
		case 12:
			i = (short) 9;
			break;
		default:
			break;
	 }
		// Undoes the package-specific shift: 2 goes back to 1 and other values lose 2, so type 8
		// gives 6 and then 4.
		if("com.solmeno.id2ui.ssade".equals(mContext.getPackageName())){
			if(i==2){
				i=1;
			}else{
				i=i-2;
			}
		}
		return i;
	}

	/**
	 * 获取房间所有图标
	 */
	public static List<Short> getRoomShortIco(Context mContext) {
		if (mRoomShort == null) {
			mRoomShort = new ArrayList<Short>();
			// Room icon numbers are simply 1 to n for an array of length n.
			for (short i = 0; i < mContext.getResources().getIntArray(R.array.room_icon).length; ) {
				mRoomShort.add(++i);
			}
		}
		return mRoomShort;
	}

	/**
	 * 获取指定房间图标资源
	 * 
	 * @param mContext
	 * @param iconIndex
	 * @param isFilming
	 * @return
	 */
	public static int getRoomRes(Context mContext, int iconIndex, boolean isFilming) {
		  // Icon numbers are 1-based: 0 or below, or a number past the array end, returns the
		  // room_1 drawables.
		  --iconIndex;
		int defaultId = isFilming == true ? R.drawable.room_1 : R.drawable.room_1_s;
		if (iconIndex >= 0 && mContext != null) {
			TypedArray ta = mContext.getResources().obtainTypedArray(isFilming == true ? R.array.room_icon : R.array.room_icon_s);
			int id = defaultId;
			if (iconIndex <= ta.length() - 1) {
				id = ta.getResourceId(iconIndex, defaultId);
			}
			ta.recycle();
			return id;
		} else {
			return defaultId;
		}
	}

	/**
	 * 获取所有情景图标
	 * 
	 * @return
	 */
	public static List<Short> getSceneShortIco(Context mContext) {
		if (mSceneShort == null) {
			mSceneShort = new ArrayList<Short>();
			// Scene icon numbers are likewise 1 to n.
			for (short i = 0; i < mContext.getResources().getIntArray(R.array.scene_icon).length; ) {
				mSceneShort.add(++i);
			}
		}
		return mSceneShort;
	}

	/**
	 * 获取情景图标资源
	 * 
	 * @param mContext
	 * @param iconIndex
	 * @param isFilming
	 * @return
	 */
	public static int getSceneRes(Context mContext, int iconIndex, boolean isFilming) {
		// Same 1-based lookup as rooms, with the scene_1 drawables as the fallback.
		iconIndex = iconIndex - 1;
		int defaultId = isFilming == true ? R.drawable.scene_1 : R.drawable.scene_1_s;
		if (iconIndex >= 0 && mContext != null) {
			TypedArray ta = mContext.getResources().obtainTypedArray(isFilming == true ? R.array.scene_icon : R.array.scene_icon_s);
			int id = defaultId;
			if (iconIndex <= ta.length() - 1) {
				id = ta.getResourceId(iconIndex, defaultId);
			}
			ta.recycle();
			return id;
		} else {
			return defaultId;
		}
	}

	/**
	 * 获取所有定时器图标
	 * 
	 * @return
	 */
	public static List<Short> getTimerShortIco(Context mContext) {
		if (mTimerShort == null) {
			mTimerShort = new ArrayList<Short>();
			for (short i = 0; i < mContext.getResources()
					.getIntArray(R.array.timer_icon).length; i++) {
				// Positions 0 and 2 are swapped relative to 1-based numbering, so a 4-entry array
				// gives [3, 2, 1, 4].
				if(i==2){
					mTimerShort.add((short) 1);
				}else if(i==0){
					mTimerShort.add((short) 3);
				}else{
					mTimerShort.add((short) (i + 1));
				}
			}
		}
		return mTimerShort;
	}

	/**
	 * 获取定时器图标资源
	 * 
	 * @param mContext
	 * @param iconIndex
	 * @param isFilming
	 * @return
	 */
	public static int getTimerRes(Context mContext, int iconIndex,boolean isFilming) {
		iconIndex = iconIndex - 1;
		// Timer icons use the same 1-based lookup but fall back to the scene_3 drawables.
		int defaultId = isFilming == true ? R.drawable.scene_3 : R.drawable.scene_3_s;
		if (iconIndex >= 0 && mContext != null) {
			TypedArray ta = mContext.getResources().obtainTypedArray(
					isFilming == true ? R.array.timer_icon : R.array.timer_icon_s);
			int id = defaultId;
			if (iconIndex <= ta.length() - 1) {
				id = ta.getResourceId(iconIndex, defaultId);
			}
			ta.recycle();
			return id;
		} else {
			return defaultId;
		}
	}

	/**
	 * 获取所有位置图标
	 * 
	 * @return
	 */
	public static List<Short> getLocationShortIco() {
		if (mLocationShort == null) {
			mLocationShort = new ArrayList<Short>();
			// A fixed list of eleven values, 0 to 10, built without resources, matching the cases
			// of getLocationRes.
			for (short i = 0; i < 11; i++) {
				mLocationShort.add(i);
			}
		}
		return mLocationShort;
	}

	/**
	 * 位置图标
	 * 
	 * @param id
	 * @return
	 */
	public static int getLocationRes(short id) {
		int resId = R.drawable.house0;
		// Values 1 to 10 select house1 to house10, while 0 and any other value keep house0.
		switch (id) {
		case 1:
			resId = R.drawable.house1;
			break;
		case 2:
			resId = R.drawable.house2;
			break;
		case 3:
			resId = R.drawable.house3;
			break;
		case 4:
			resId = R.drawable.house4;
			break;
		case 5:
			resId = R.drawable.house5;
			break;
		case 6:
			resId = R.drawable.house6;
			break;
		case 7:
			resId = R.drawable.house7;
			break;
		case 8:
			resId = R.drawable.house8;
			break;
		case 9:
			resId = R.drawable.house9;
			break;
		case 10:
			resId = R.drawable.house10;
			break;
		default:
			break;
		}
		return resId;
	}
}
