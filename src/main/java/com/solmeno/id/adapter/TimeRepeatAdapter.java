/*
 * Shows one row per entry of a boolean array, with a tick on each row whose flag is true, and lets
 * a tap on the tick change the flags. The array is held by reference, so flag changes made here
 * are visible to the code that passed it in. getView redraws from it after each
 * notifyDataSetChanged.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.id2ui.am.R;

public class TimeRepeatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private boolean[] mSelect;
	
	private Resources resources;
	
	public TimeRepeatAdapter(Context context, boolean select[]) {
		Resources resources = context.getResources();
		this.resources = resources;
		mInflater = LayoutInflater.from(context);
		mSelect = select;
	}
	
	@Override
	public int getCount() {
		return mSelect.length;
	}

	@Override
	public Object getItem(int position) {
		return mSelect[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pepeat, parent, false);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		TextView tvPepeatName = viewHolder.getTvPepeatName();
		ImageView ivSelect = viewHolder.getIvSelect();
		
		if (mSelect[position]) {
			ivSelect.setVisibility(View.VISIBLE);
		} else {
			ivSelect.setVisibility(View.GONE);
		}
		
		ivSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the tapped entry and clears every other one, so after a tap at most one
				// flag is true. For [true,false,false], a tap handled for position 0 gives all
				// false, and one for position 2 gives [false,false,true].
				for (int i = 0; i < mSelect.length; i++) {
					if (i == position) {
						mSelect[i] = !mSelect[i];
					} else {
						mSelect[i] = false;
					}
				}
				notifyDataSetChanged();
			}
		});
		
		// Only row 0 has its label set here, to the daily string.
		if (position == 0) {
			 tvPepeatName.setText(resources.getString(R.string.daily));
		}
		
		//修改listview背景  
		if (position == mSelect.length - 1) {
			convertView.setBackgroundResource(R.drawable.item_low_bottom_background);
		} else {
			convertView.setBackgroundResource(R.drawable.item_low_background);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		private View convertView;
		
		private TextView tvPepeatName;
		private ImageView ivSelect;
		
		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public TextView getTvPepeatName() {
			if (tvPepeatName == null) {
				tvPepeatName = (TextView) convertView.findViewById(R.id.tv_pepeat_name);
			}
			return tvPepeatName;
		}

		public ImageView getIvSelect() {
			if (ivSelect == null) {
				ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			}
			return ivSelect;
		}
		
	}

}
