/*
 * Lists devices, each with its icon, its name and the name of its room, which is fetched from the
 * shared SDK by host id and room id. A select mark shows on rows whose flag in the caller's
 * selects array is true. The adapter keeps the array by reference and indexes it by list position,
 * so it must be at least as long as the list and stay in the same order. Tapping the mark flips
 * that flag in place. The last row shows a different divider line from the others.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class ExistingDeviceAdapter extends AppBaseAdapter<Device> {
	
	private DOOYAID2Sdk dooyaid2Sdk;
	
	/**
	 * Indexed in parallel with mList; changes made here can be seen by the caller that passed the
	 * array.
	 */
	private boolean[] selects;

	public ExistingDeviceAdapter(Context context, List<Device> list, boolean[] selects) {
		super(context, list);
		this.selects = selects;
		this.dooyaid2Sdk = DOOYAID2Sdk.getSharedInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_existing_device, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		Device device = (Device) mList.get(position);

		ViewHolder holder = (ViewHolder) convertView.getTag();
		ImageView ivIco = holder.getIvIco();
		TextView tvName = holder.getTvName();
		TextView tvRoom = holder.getTvRoom();
		ImageView ivSelect = holder.getIvSelect();

		// ico
		int deviceRes = BitmapUtils.getDeviceRes(context, device.getPicNo(), false);
		ivIco.setImageResource(deviceRes);
		// name
		tvName.setText(device.getName());
		// room
		tvRoom.setText(dooyaid2Sdk.getRoom(device.getHostId(), device.getRoomId()).getName());
		
		// select
		if (selects[position]) {
			// The mark's visibility is set from the flag on every bind, so a recycled view never
			// keeps another row's state.
			ivSelect.setVisibility(View.VISIBLE);
		} else {
			ivSelect.setVisibility(View.GONE);
		}
		ivSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the array entry changes here; the mark shows the new value when this row is
				// next bound.
				selects[position] = !selects[position];
			}
		});

		// line
		ImageView iv_line_last = holder.getIv_line_last();
		ImageView iv_line = holder.getIv_line();
		// Both dividers are first reset to the default for an ordinary row, because this view may
		// be a recycled last row.
		iv_line_last.setVisibility(View.GONE);
		iv_line.setVisibility(View.VISIBLE);
		// last
		if (position == mList.size() - 1) {
			// These getters return the views already cached in the holder, so the same two views
			// are switched for the last row.
			iv_line_last = holder.getIv_line_last();
			iv_line = holder.getIv_line();
			iv_line_last.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private View convertView;
		private ImageView ivIco;
		private TextView tvName;
		private TextView tvRoom;
		private ImageView ivSelect;
		private ImageView iv_line;
		private ImageView iv_line_last;

		public ViewHolder(View view) {
			convertView = view;
		}

		public ImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (ImageView) convertView.findViewById(R.id.iv_ico);
			}
			return ivIco;
		}

		public TextView getTvName() {
			if (tvName == null) {
				tvName = (TextView) convertView.findViewById(R.id.tv_name);
			}
			return tvName;
		}

		public TextView getTvRoom() {
			if (tvRoom == null) {
				tvRoom = (TextView) convertView.findViewById(R.id.tv_room);
			}
			return tvRoom;
		}

		public ImageView getIvSelect() {
			if (ivSelect == null) {
				ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			}
			return ivSelect;
		}

		public ImageView getIv_line() {
			if (iv_line == null) {
				iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			}
			return iv_line;
		}

		public ImageView getIv_line_last() {
			if (iv_line_last == null) {
				iv_line_last = (ImageView) convertView.findViewById(R.id.iv_line_last);
			}
			return iv_line_last;
		}
	}
}
