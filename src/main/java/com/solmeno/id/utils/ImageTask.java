package com.solmeno.id.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one picture by its full URL (front URL + picture path) into an ImageView: from
 * LruImageCache when it holds it, else from the server, decoded near the given size and put in the
 * cache. When nothing can be had, the view shows the default resource.
 * Usage: new ImageTask(view, width, height, R.drawable.x).execute(url).
 */
public class ImageTask extends AsyncTask<String, Void, Bitmap> {

	private static final int TIMEOUT = 10000;

	private ImageView imageView;
	private int width;
	private int height;
	private int defaultRes;

	public ImageTask(ImageView imageView, int width, int height, int defaultRes) {
		this.imageView = imageView;
		this.width = width;
		this.height = height;
		this.defaultRes = defaultRes;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		Bitmap bitmap = LruImageCache.instance().getBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		bitmap = BitmapUtils.getBitmapFile(data, width, height);
		if (bitmap != null) {
			LruImageCache.instance().putBitmap(url, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(defaultRes);
		}
	}

	/**
	 * The body of a 200 answer, else null (CloudVersionManager asks through it too).
	 */
	static byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
