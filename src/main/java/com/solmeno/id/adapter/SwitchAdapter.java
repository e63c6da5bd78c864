/*
 * Binds a mixed list of hub boxes and locations into rows of one layout, choosing what to show by
 * each item's runtime type. Both kinds mark the item equal to the SDK's current selection with a
 * check icon, give the last row a bottom-edge background, and forward row taps to the enclosing
 * ListView's item-click listener. Locations also load a picture through the ImageLoader built in
 * the constructor. Hub boxes that are not under control get a muted colour and no tap forwarding.
 * Items of any other type get no binding.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.solmeno.data.HostBox;
import com.solmeno.data.Location;
import com.solmeno.id.utils.LruImageCache;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class SwitchAdapter extends AppBaseAdapter<Object> {

	/**
	 * Built once per adapter and reused for every row's image request.
	 */
	private ImageLoader loader;
	
	public SwitchAdapter(Context context, List<Object> list) {
		super(context, list);
		// All adapters share one Volley request queue and the LruImageCache singleton.
		loader = new ImageLoader(imageQueue(context), LruImageCache.instance());
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_data, parent, false);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
		}
		
		ViewHolder holder = (com.solmeno.id.adapter.SwitchAdapter.ViewHolder) view.getTag();
		TextView tvName = holder.getTvName();
		NetworkImageView ivIco = holder.getIvIco();
		ImageView ivSelect = holder.getIvSelect();
		Object obj = mList.get(position);
		
		if (obj instanceof HostBox) {
			HostBox hostBox = (HostBox) obj;
			String name = hostBox.getName();
			if (name != null) {
				tvName.setText(name);
			}
			
			if (id2Sdk.getCurrentHostBox() != null) {
				if (hostBox.equals(id2Sdk.getCurrentHostBox())) {
					ivSelect.setVisibility(View.VISIBLE);
				} else {
					ivSelect.setVisibility(View.GONE);
				}
			} 
			
			//修改listview背景  
			if (position == mList.size() - 1) {
				view.setBackgroundResource(R.drawable.item_low_bottom_background);
			} else {
				view.setBackgroundResource(R.drawable.item_low_background);
			}
			
			if (hostBox.getHostStatus() == HostBox.HostStatus.Control) {
				tvName.setTextColor(Color.BLACK);
				// The row's own click listener takes the tap, so it re-dispatches it to the
				// ListView's item-click listener, passing the position as both position and id.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AdapterView.OnItemClickListener onItemClickListener = ((ListView) parent).getOnItemClickListener();
						onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
					}
				});
			} else {
				// With the listener cleared, taps on this row are no longer forwarded to the
				// item-click listener.
				view.setOnClickListener(null);
				tvName.setTextColor(context.getResources().getColor(R.color.hub_not_control_color));
			}
		} else if (obj instanceof Location) {
			Location lc = (Location) obj;
			String name = lc.getName();
			if (name != null) {
				tvName.setText(name);
			}
			
			String pic = lc.getPic();
			ivIco.setDefaultImageResId(R.drawable.house_1);
			ivIco.setErrorImageResId(R.drawable.house_1);
			// The picture path is appended directly to the front URL; the house image shows while
			// loading and when loading fails.
			ivIco.setImageUrl(id2Sdk.getFrontUrl() + pic, loader);
			
			if (id2Sdk.getCurrentLocation() != null) {
				if (lc.equals(id2Sdk.getCurrentLocation())) {
					ivSelect.setVisibility(View.VISIBLE);
				} else {
					ivSelect.setVisibility(View.GONE);
				}
			} 
			
			//修改listview背景  
			if (position == mList.size() - 1) {
				view.setBackgroundResource(R.drawable.item_low_bottom_background);
			} else {
				view.setBackgroundResource(R.drawable.item_low_background);
			}
			
			tvName.setTextColor(Color.BLACK);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdapterView.OnItemClickListener onItemClickListener = ((ListView) parent).getOnItemClickListener();
					onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Each view is found by id on the first call to its getter and cached on the holder.
	 */
	private class ViewHolder {
		private View view;
		
		private TextView tvName;
		private NetworkImageView ivIco;
		private ImageView ivSelect;
		
		public ViewHolder(View view) {
			this.view = view;
		}
		
		public TextView getTvName() {
			if (tvName == null) {
				tvName = (TextView) view.findViewById(R.id.tv_name);
			}
			return tvName;
		}

		public NetworkImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (NetworkImageView) view.findViewById(R.id.iv_ico);
			}
			return ivIco;
		}
		
		public ImageView getIvSelect() {
			if (ivSelect == null) {
				ivSelect = (ImageView) view.findViewById(R.id.iv_select);
			}
			return ivSelect;
		}
	}

}
