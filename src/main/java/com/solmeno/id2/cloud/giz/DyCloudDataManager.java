/*
 * Asks the vendor API for an app's latest version over Volley and reports the outcome through the
 * SDK listener. The first getInstance call creates the single instance, and later calls ignore
 * their arguments. requestAppLatestVersion builds the request parameters and two Volley callbacks.
 * Success, server refusal and network failure all end in notifyLatestVersion. That method drops
 * the result when no listener is set, and otherwise posts it to the handler given at creation.
 */
package com.solmeno.id2.cloud.giz;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the vendor API that are not about accounts and hubs: the latest version of an app.
 * Answers go to the SDK callback on the main handler.
 */
public class DyCloudDataManager {
	private static DyCloudDataManager instance;
	private final Context appContext;
	private final Handler mainHandler;
	private DOOYAID2Sdk.DOOYAID2SdkInterface solmenoId2SdkListner;

	private DyCloudDataManager(Context context, Handler mainHandler) {
		// Keeping only the application context means the long-lived singleton holds no reference
		// to the Context passed in, which may be an activity.
		this.appContext = context.getApplicationContext();
		this.mainHandler = mainHandler;
	}

	/**
	 * Being synchronized means two threads calling first at once still create one instance.
	 */
	public static synchronized DyCloudDataManager getInstance(Context context, Handler mainHandler) {
		if (instance == null) {
			instance = new DyCloudDataManager(context, mainHandler);
		}
		return instance;
	}

	public void setSolmenoIt2SdkListner(DOOYAID2Sdk.DOOYAID2SdkInterface solmenoId2SdkListner) {
		this.solmenoId2SdkListner = solmenoId2SdkListner;
	}

	/**
	 * Posts version and productCode to the API address ending in postfix; the answer is
	 * {"status":"1","info":{"version":..,"url":..,"forced":..}} or a status other than "1" with
	 * the reason in "info".
	 */
	public void requestAppLatestVersion(String postfix, final String version, String productCode) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				JSONObject obj = JSON.parseObject(json);
				// Putting "1" first keeps a missing status from throwing. Any other or absent
				// status takes the failure branch.
				if ("1".equals(obj.getString("status"))) {
					JSONObject info = obj.getJSONObject("info");
					String latest = info.getString("version");
					// Any textual difference counts as an update. Sending "1.2" while the server
					// has "1.3" gives true; equal strings give false with an empty message.
					notifyLatestVersion(!latest.equals(version), version, latest, info.getString("url"),
							info.getString("forced"), "");
				} else {
					notifyLatestVersion(false, version, null, null, null, obj.getString("info"));
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport or HTTP failures carry String.valueOf(error) as the message, with no
				// version, url or forced.
				notifyLatestVersion(false, version, null, null, null, String.valueOf(error));
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		params.put("productCode", productCode);
		// The address is GizDataManager's front URL, then "Api/", then postfix.
		VolleyUtils.downLoadString(appContext, GizDataManager.getSharedInstance().getFrontUrl() + "Api/" + postfix,
				listener, errorListener, params);
	}

	private void notifyLatestVersion(final boolean isUpdated, final String currentVer, final String version,
			final String url, final String forced, final String message) {
		// The listener is checked on the calling thread; with none set, nothing is posted.
		if (solmenoId2SdkListner == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				solmenoId2SdkListner.didRequestAppLatestVersion(isUpdated, currentVer, version, url, forced, message);
			}
		});
	}
}
