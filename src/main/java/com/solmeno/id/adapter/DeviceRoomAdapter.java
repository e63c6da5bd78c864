/*
 * List adapter that shows devices or rooms, each with a name, an icon and a check mark on selected
 * entries. The kind of row is taken from the list's first element when getCount runs, and getView
 * casts every element to that kind. Which rows are marked comes from the selects array, indexed by
 * position.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class DeviceRoomAdapter extends BaseAdapter {

	private List<? extends HostDataEntity> mList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Indexed by list position, so its length must be at least the list size; the short
	 * constructor makes an all-false array of exactly that size. The reference is kept as given,
	 * so changes its owner makes show on the next redraw.
	 */
	private boolean[] selects;
	/**
	 * Stays null until getCount sees a non-empty list. A list that mixes types is drawn entirely
	 * as the first element's type.
	 */
	private HomeAdapter.Type type;

	public DeviceRoomAdapter(Context context,
			List<? extends HostDataEntity> list) {
		this(context, list, new boolean[list.size()]);
	}

	public DeviceRoomAdapter(Context context,
			List<? extends HostDataEntity> list, boolean[] selects) {
		this.context = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		this.selects = selects;
	}

	@Override
	public int getCount() {
		// the first element decides the item type
		if(mList.size() > 0){
			if(mList.get(0) instanceof Device)
				type = HomeAdapter.Type.Device;
			else if(mList.get(0) instanceof Room)
				type = HomeAdapter.Type.Room;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_choose, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageView ivIco = holder.getIvIco();
		TextView tvName = holder.getTvName();
		ImageView cbSelect = holder.getCbSelect();

		switch (type) {
		case Device:
			Device device = (Device) mList.get(position);
			ivIco.setImageResource(BitmapUtils.getDeviceRes(context,
					device.getPicNo(), true));
			tvName.setText(device.getName());
			break;
		case Room:
			Room room = (Room) mList.get(position);
			ivIco.setImageResource(BitmapUtils.getRoomRes(context,
					room.getPic(), true));
			tvName.setText(room.getName());
			break;

		default:
			break;
		}

		// Shown or hidden on every bind, so a recycled row does not keep another position's mark.
		if (selects[position]) {
			cbSelect.setVisibility(View.VISIBLE);
		} else {
			cbSelect.setVisibility(View.GONE);
		}

		// Both branches set a background, so a view recycled from the last row does not keep the
		// bottom style.
		if (position == mList.size() - 1) {
			convertView.setBackgroundResource(R.drawable.item_bottom_unpress);
		} else {
			convertView.setBackgroundResource(R.drawable.item_unpress);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivIco;
		private TextView tvName;
		private ImageView cbSelect;
		private View convertView;

		public ViewHolder(View convertView) {
			super();
			this.convertView = convertView;
		}

		public ImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (ImageView) convertView.findViewById(R.id.iv_room_ico);
			}
			return ivIco;
		}

		public TextView getTvName() {
			if (tvName == null) {
				tvName = (TextView) convertView.findViewById(R.id.tv_room_name);
			}
			return tvName;
		}

		public ImageView getCbSelect() {
			if (cbSelect == null) {
				cbSelect = (ImageView) convertView.findViewById(R.id.cb_room_select);
			}
			return cbSelect;
		}
	}
}
