package com.solmeno.id.utils;

import android.content.Context;
import android.os.Handler;

import com.solmeno.id2.sdk.DOOYAID2Sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the vendor API for the app's latest version and answers through
 * DOOYAID2SdkInterface.didRequestAppLatestVersion, on the handler's thread.
 *
 * Request: GET {API}/appVersion?ownerCode=..&productLineCode=..&appVersion=..
 * Answer (200): {"versionName":"..","versionDesc":"..","versionCode":"..","downloadUrl":"..","fileName":".."}
 * The callback gets (true, versionName, versionDesc, versionCode, downloadUrl, fileName), absent
 * fields as null; any other answer or a failed request gives (false, null, ...).
 * {API} is the system property id2.api.url when set, else the vendor's address.
 */
public class CloudVersionManager {

	private static final String DEFAULT_API_URL = "https://app.vendor.example:10001/";
	private static final String PATH_APP_VERSION = "appVersion";

	private static CloudVersionManager instance;

	private Handler handler;
	private DOOYAID2Sdk.DOOYAID2SdkInterface listener;

	private CloudVersionManager() {
	}

	/**
	 * The handler of the latest call delivers the answers.
	 */
	public static synchronized CloudVersionManager getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new CloudVersionManager();
		}
		instance.handler = handler;
		return instance;
	}

	public void setSolmenoIt2SdkListner(DOOYAID2Sdk.DOOYAID2SdkInterface listener) {
		this.listener = listener;
	}

	public void requestAppLatestVersion(final String ownerCode, final String productLineCode, final String appVersion) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					String url = apiUrl() + PATH_APP_VERSION + "?ownerCode=" + encode(ownerCode)
							+ "&productLineCode=" + encode(productLineCode) + "&appVersion=" + encode(appVersion);
					byte[] body = ImageTask.download(url);
					if (body != null) {
						answer = new JSONObject(new String(body, "UTF-8"));
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
				deliver(answer);
			}
		}).start();
	}

	private void deliver(final JSONObject answer) {
		final DOOYAID2Sdk.DOOYAID2SdkInterface l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					l.didRequestAppLatestVersion(false, null, null, null, null, null);
				} else {
					l.didRequestAppLatestVersion(true, field(answer, "versionName"), field(answer, "versionDesc"),
							field(answer, "versionCode"), field(answer, "downloadUrl"), field(answer, "fileName"));
				}
			}
		});
	}

	private static String field(JSONObject json, String name) {
		return json.isNull(name) ? null : json.optString(name);
	}

	private static String apiUrl() {
		String url = System.getProperty("id2.api.url", DEFAULT_API_URL);
		return url.endsWith("/") ? url : url + "/";
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

}
