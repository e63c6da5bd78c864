/*
 * Expandable list adapter in which each group is a room and its children are that room's devices,
 * taken from a map keyed by room id. A null entry in the room list stands for an all-devices
 * group, whose children sit under AddDeviceActivity.allHomeId in the same map. Subclasses must
 * fill in each group's count text through setTvNum. They may also override tvStatusShow and
 * ivStatusShow to show marks on each device, and setCurStatus supplies the text for the first of
 * these. Both row types reuse inflated views through lazily filled holders that remember the
 * layout's own background, so it can be restored on recycled rows.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.data.Room;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.List;
import java.util.Map;

public abstract class AddDevicAdapter extends BaseExpandableListAdapter {

	private List<Room> mRooms;
	/**
	 * Must hold a list for the id of every non-null room, and one for allHomeId when a null room
	 * is present; a missing key gives a null list and the count, child and view lookups fail.
	 */
	private Map<Long, List<Device>> mMaps;
	private Context context;
	private DOOYAID2Sdk id2Sdk;
	/**
	 * Shared by every child row whose label is shown; while null, the label keeps whatever text it
	 * already has.
	 */
	private String curStatus;
	private LayoutInflater mInflater;

	public AddDevicAdapter(Context context, List<Room> list,
			Map<Long, List<Device>> map) {
		this(context, list, map, false);
	}

	public AddDevicAdapter(Context context, List<Room> list,
			Map<Long, List<Device>> map, boolean needAllHome) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mRooms = list;
		mMaps = map;
		id2Sdk = DOOYAID2Sdk.getSharedInstance();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		List<Device> devices = null;
		// a null room stands for the "all devices" group
		if (mRooms.get(groupPosition) == null) {
			devices = mMaps.get(AddDeviceActivity.allHomeId);
		} else {
			devices = mMaps.get(mRooms.get(groupPosition).getRoomId());
		}

		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_device_child, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// childPosition must be below the list's size, which getChildrenCount reports from the
		// same map entry.
		Device device = devices.get(childPosition);
		Log.v("123", "holder : " + holder.toString());
		ImageView ivIco = holder.getIvIco();
		TextView tvName = holder.getTvName();
		TextView tvAdd = holder.getTvAdd();
		ImageView ivStatus = holder.getIvStatus();

		// With the default false from both hooks, neither the added label nor the status icon is
		// shown.
		if (tvStatusShow(device)) {
			tvAdd.setVisibility(View.VISIBLE);
			if(curStatus != null)
			    tvAdd.setText(curStatus);
		} else {
			tvAdd.setVisibility(View.GONE);
		}

		if (ivStatusShow(device)) {
			ivStatus.setVisibility(View.VISIBLE);
		} else {
			ivStatus.setVisibility(View.GONE);
		}
		ivIco.setImageResource(BitmapUtils.getDeviceRes(context,
				device.getPicNo(), false));
		tvName.setText(device.getName());
		// Only the last child gets this background. Other rows get back the background they
		// were inflated with.
		if (childPosition == devices.size() - 1) {
			convertView
					.setBackgroundResource(R.drawable.item_low_bottom_background);
		} else {
			convertView.setBackgroundDrawable(holder.defaultBackground);
		}
		return convertView;
	}

	/**
	 * Hook for subclasses; the base returns false, so the added label stays hidden.
	 */
	public boolean tvStatusShow(Device device) {
		return false;
	}

	/**
	 * Hook for subclasses; the base returns false, so the status icon stays hidden.
	 */
	public boolean ivStatusShow(Device device) {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (mRooms.get(groupPosition) == null) {
			return mMaps.get(AddDeviceActivity.allHomeId).size();
		}
		return mMaps.get(mRooms.get(groupPosition).getRoomId()).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (mRooms.get(groupPosition) == null) {
			return mMaps.get(AddDeviceActivity.allHomeId).get(childPosition);
		}
		return mMaps.get(mRooms.get(groupPosition).getRoomId()).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_device, parent, false);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		Room room = mRooms.get(groupPosition);
		
		ImageView ivIco = holder.getIvIco();
		TextView tvName = holder.getTvName();
		TextView tvNum = holder.getTvNum();
		ImageView ivStatus = holder.getIvStatus();

		if (room == null) {
			// The all-devices group uses room picture index 0 and a fixed name string.
			ivIco.setImageResource(BitmapUtils.getRoomRes(context, 0, true));
			tvName.setText(R.string.allDevice);
		} else {
			ivIco.setImageResource(BitmapUtils.getRoomRes(context,
					room.getPic(), true));
			tvName.setText(room.getName());
		} 
		// Called for every group, including the all-devices one, so implementations must accept a
		// null room.
		setTvNum(tvNum, room, groupPosition);
		if (isExpanded) {
			// Set on every bind, because a recycled group view may come from a group in the other
			// state.
			ivStatus.setImageResource(R.drawable.ic_child_opened);
		} else {
			ivStatus.setImageResource(R.drawable.ic_child_closed);
		}
		// As with children, only the last group gets this background. Other groups get back the
		// background they were inflated with.
		if (groupPosition == mRooms.size() - 1) {
			convertView.setBackgroundResource(R.drawable.item_background);
		} else {
			convertView.setBackgroundDrawable(holder.defaultBackground);
		}
		return convertView;
	}

	/**
	 * Receives the group's room, which is null for the all-devices group, along with its position.
	 */
	public abstract void setTvNum(TextView tvNum, Room room, int groupPosition);

	@Override
	public Object getGroup(int groupPosition) {
		return mRooms.get(groupPosition);
	}

	public void setCurStatus(String curStatus) {
		this.curStatus = curStatus;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return mRooms.size();
	}

	private class ChildViewHolder {
		private ImageView ivIco;
		private TextView tvName;
		private TextView tvAdd;
		private Drawable defaultBackground;
		private ImageView ivStatus;
		private View convertView;
		
		public ChildViewHolder(View convertView) {
			super();
			this.convertView = convertView;
			// Captured once, at inflation and before any row-specific background is applied, so it
			// is the layout's own background.
			this.defaultBackground = convertView.getBackground();
		}

		/**
		 * Each getter looks its view up on first use and caches it for later binds of the same
		 * row.
		 */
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

		public TextView getTvAdd() {
			if (tvAdd == null) {
				tvAdd = (TextView) convertView.findViewById(R.id.tv_added);
			}
			return tvAdd;
		}

		public ImageView getIvStatus() {
			if (ivStatus == null) {
				ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
			}
			return ivStatus;
		}
	}

	public class GroupViewHolder {
		private ImageView ivIco;
		private TextView tvName;
		private TextView tvNum;
		private Drawable defaultBackground;
		private ImageView ivStatus;
		private View convertView;
		
		public GroupViewHolder(View convertView) {
			super();
			this.convertView = convertView;
			this.defaultBackground = convertView.getBackground();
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

		public TextView getTvNum() {
			if (tvNum == null) {
				tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			}
			return tvNum;
		}

		public ImageView getIvStatus() {
			if (ivStatus == null) {
				ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
				// Made visible only on the first lookup; later calls return the cached view
				// without touching its visibility.
				ivStatus.setVisibility(View.VISIBLE);
			}
			return ivStatus;
		}
	}
}
