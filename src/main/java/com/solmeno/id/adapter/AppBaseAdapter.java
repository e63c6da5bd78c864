package com.solmeno.id.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solmeno.id2.sdk.DOOYAID2Sdk;

import java.util.List;

/**
 * Base of the app's list adapters. mList is the caller's list itself, not a copy, so the caller
 * changes it and then calls notifyDataSetChanged. Subclasses write getView only.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> mList;
	protected LayoutInflater mInflater;
	protected DOOYAID2Sdk id2Sdk;

	private static RequestQueue sImageQueue;

	/**
	 * The one application-wide Volley queue that the adapters' image loaders share. It is never
	 * stopped, so it holds no screen.
	 */
	protected static synchronized RequestQueue imageQueue(Context context) {
		if (sImageQueue == null) {
			sImageQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sImageQueue;
	}

	public AppBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.id2Sdk = DOOYAID2Sdk.getSharedInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
