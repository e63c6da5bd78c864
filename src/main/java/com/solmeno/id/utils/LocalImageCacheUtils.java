package com.solmeno.id.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Second level of LruImageCache: pictures from the server kept as files, one per URL, named by the
 * MD5 of the URL, so they survive the process.
 */
public class LocalImageCacheUtils {

	private static final String CACHE_PATH = ID2Config.BASE_DIRECTORY + "/solmeno/image_cache";

	/**
	 * Null when this URL was never stored or the file can't be decoded.
	 */
	public static Bitmap getBitmapFromLocal(String url) {
		File file = new File(CACHE_PATH, fileName(url));
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static void setBitmapToLocal(String url, Bitmap bitmap) {
		File dir = new File(CACHE_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName(url)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String fileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
