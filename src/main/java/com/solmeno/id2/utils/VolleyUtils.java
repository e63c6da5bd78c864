/*
 * Sends HTTP requests through one static Volley RequestQueue that each method creates on first
 * use. Every request is tagged with this class, so stop() can cancel them all, stop the queue and
 * drop it, and the next call builds a fresh queue. Results and failures reach the caller only
 * through the listeners it passes in.
 */
package com.solmeno.id2.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class VolleyUtils {

	private static RequestQueue mQueue;
	/**
	 * Starts with a 3000 ms timeout and allows up to 5 retries. Each retry adds twice the current
	 * timeout, so the waits run 3000, 9000 and then 27000 ms.
	 */
	private static DefaultRetryPolicy requestQueueDefaultRetryPolicy = new DefaultRetryPolicy(3000, 5, 2);
	/**
	 * A single 3000 ms attempt with no retries.
	 */
	private static DefaultRetryPolicy onlyOncePolicy = new DefaultRetryPolicy(3000, 0, 0);
	
	@SuppressWarnings("deprecation")
	public static RequestQueue downLoadString(Context context,
			String url, final Response.Listener<String> listener,
			Response.ErrorListener errorListener, final Map<String, String> params) {
		// Only the Context of the first call builds the queue; contexts passed later are ignored
		// until stop() clears the field.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, listener, errorListener) {
			// Volley form-encodes the returned map as the POST body.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		stringRequest.setRetryPolicy(requestQueueDefaultRetryPolicy);
		stringRequest.setTag(VolleyUtils.class);
		mQueue.add(stringRequest);
		return mQueue;
	}
	
	public static void downLoadJson(final Context context,
			String url, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(context);
		}
		// Without an explicit method, this JsonObjectRequest constructor sends a POST with the
		// object as its body when the object is non-null, and a GET when it is null.
		JsonRequest<JSONObject> stringRequest = new JsonObjectRequest(url, jsonObject, listener, errorListener);
		stringRequest.setRetryPolicy(requestQueueDefaultRetryPolicy);
		stringRequest.setTag(VolleyUtils.class);
		mQueue.add(stringRequest);
	}
	
	public static void downLoadStringForGet(Context context,
			String url, final Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener, errorListener);
		stringRequest.setRetryPolicy(requestQueueDefaultRetryPolicy);
		stringRequest.setTag(VolleyUtils.class);
		mQueue.add(stringRequest);
	}
	
	public static void downLoadStringForGet(Context context,
			String url, final Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean isRepeat) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, listener, errorListener);
		// When isRepeat is true the retrying policy is used; when it is false the request is sent
		// only once.
		stringRequest.setRetryPolicy(isRepeat?requestQueueDefaultRetryPolicy: onlyOncePolicy);
		stringRequest.setTag(VolleyUtils.class);
		mQueue.add(stringRequest);
	}
	
	public static void downLoadString1(Context context,
			String url, final Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, final Map<String, Object> paramsMap) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// The map becomes a JSONObject that is posted as the JSON request body.
		JSONObject paramsObject = new JSONObject(paramsMap);
		paramsObject.toString();
		JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url,paramsObject,
				listener, errorListener);
		stringRequest.setRetryPolicy(requestQueueDefaultRetryPolicy);
		stringRequest.setTag(VolleyUtils.class);
		mQueue.add(stringRequest);
	}
	
	/**
	 * 清除volley 队列
	 */
	public static void stop(){
		if(mQueue != null){
			// Cancelling by tag before stopping keeps queued requests from delivering to their
			// listeners.
			mQueue.cancelAll(VolleyUtils.class);
			mQueue.stop();
			// Clearing the field makes the next request method build a new queue rather than add
			// to a stopped one.
			mQueue = null;
		}
	}
}
