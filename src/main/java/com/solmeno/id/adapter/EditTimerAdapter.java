/*
 * Shows a list of timers, one row each, with an icon, the name, a summary line and an on/off
 * toggle, and lets the swipe menu of a DragSortListView open on a row. Two flags decide how a row
 * looks. isEditting is fixed at construction: it hides the toggle and makes the delete icon open
 * that row's swipe menu. isAllowControl is changed through setAllowEdit: when true, the toggle
 * asks the SDK to flip the timer and shows the loading dialog; when false, the toggle is greyed
 * out and swipe menus stay closed. A greyed row is marked in its holder so it is inflated fresh
 * once control is allowed again.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenuListsener;

import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

/**
 *	定时任务编辑adapter
 *
 */
public class EditTimerAdapter extends AppBaseAdapter<HostDataEntity> implements SwipeMenuListsener {

	private boolean isEditting;
	private boolean isAllowControl = true;
	
	private BaseActivity activity;

	public EditTimerAdapter(Context context, List<HostDataEntity> list, boolean isEditting, BaseActivity activity) {
		super(context, list);
		this.isEditting = isEditting;
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled view whose toggle was greyed is thrown away while control is allowed, because
		// the grey on and off colours set below are never set back on a reused view.
		if (convertView == null || (isAllowControl && ((ViewHolder) convertView.getTag()).isGrey)) {
			convertView = mInflater.inflate(R.layout.item_edit_timer, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Every list element is cast to Timer, so the list must hold only timers.
		final Timer timer = (Timer) mList.get(position);

		ViewHolder holder = (ViewHolder) convertView.getTag();
		ImageView ivIco = holder.getIvIco();
		TextView tvSceneName = holder.getTvSceneName();
		TextView tvDeviceNum = holder.getTvDeviceNum();
		ImageView ivDelete = holder.getIvDelete();
		ImageView ivNext = holder.getIvNext();
		ToggleButton tgState = holder.getTgState();
		
		if (isAllowControl) {
			tgState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the timer from the list when the click happens, not when the row was
					// bound, so the request uses the element at this position at that moment.
					Timer t = (Timer) mList.get(position);
					long hostId = t.getHostId();
					// Both branches pass the inverse of isOn() to timerEnable. The toggle's drawn
					// state is set again from the model on the next getView.
					boolean on = t.isOn();
					if (on) {
						id2Sdk.timerEnable(hostId, t, !on);
					} else {
						id2Sdk.timerEnable(hostId, t, !on);
					}
					activity.showLoadingDialog();
				}
			});
		} else {
			// Removing the listener matters for recycled rows: otherwise a listener from an
			// earlier bind would still send requests.
			tgState.setOnClickListener(null);
			tgState.setOnColor(0xffdcdcdc);
			tgState.setOffColor(0xffdcdcdc);
			holder.isGrey = true;
		}
		// The toggle position always follows the model, whether or not control is allowed.
		if (timer.isOn()) {
			tgState.setToggleOn();
		} else {
			tgState.setToggleOff();
		}

		if (isEditting) {
			tgState.setVisibility(View.GONE);
			
			// Casts parent to DragSortListView, so this adapter must be attached to one.
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((DragSortListView)parent).smoothOpenMenu(position);
				}
			});
		} else {
			// Outside edit mode only the delete and next icons are hidden here; the toggle keeps
			// the visibility it has in the layout.
			ivDelete.setVisibility(View.GONE);
			ivNext.setVisibility(View.GONE);
		}

		// pic
		int timerRes = BitmapUtils.getTimerRes(context, timer.getPicNo(), true);
		ivIco.setImageResource(timerRes);
		// name
		tvSceneName.setText(timer.getName());
		// number
		tvDeviceNum.setText(ID2Utils.getTimerSubString(context, timer));
		
		// bg
		if (position == mList.size() - 1) {
			// Only the last row gets the bottom background; with 3 timers that is position 2.
			convertView.setBackgroundResource(R.drawable.item_bottom_background);
		} else {
			convertView.setBackgroundResource(R.drawable.item_background);
		}
		
		return convertView;
	}

	/**
	 * Looks up each child view once, on the first getter call, and keeps it for later binds of the
	 * same row view.
	 */
	private class ViewHolder {
		private View convertView;
		private ImageView ivIco;
		private TextView tvSceneName;
		private TextView tvDeviceNum;
		private ImageView ivDelete;
		private ImageView ivNext;
		private ToggleButton tgState;
		// Set once the toggle has been given the grey colours; such a row view is inflated anew
		// when control is allowed again.
		private boolean isGrey;

		public ViewHolder(View view) {
			convertView = view;
		}

		public ImageView getIvIco() {
			if (ivIco == null) {
				ivIco = (ImageView) convertView.findViewById(R.id.iv_ico);
			}
			return ivIco;
		}

		public TextView getTvSceneName() {
			if (tvSceneName == null) {
				tvSceneName = (TextView) convertView.findViewById(R.id.tv_name);
			}
			return tvSceneName;
		}

		public TextView getTvDeviceNum() {
			if (tvDeviceNum == null) {
				tvDeviceNum = (TextView) convertView.findViewById(R.id.tv_num);
			}
			return tvDeviceNum;
		}

		public ImageView getIvDelete() {
			if (ivDelete == null) {
				ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			}
			return ivDelete;
		}

		public ImageView getIvNext() {
			if (ivNext == null) {
				ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
			}
			return ivNext;
		}

		public ToggleButton getTgState() {
			if (tgState == null) {
				tgState = (ToggleButton) convertView.findViewById(R.id.tg_state);
			}
			return tgState;
		}
	}
	
	/**
	 * Stores the control flag only; rows and swipe menus pick it up on the next getView or
	 * getMenuCanOpen call, so the list must be refreshed to apply it.
	 */
	public void setAllowEdit(boolean isAllowControl) {
		this.isAllowControl = isAllowControl;
	}

	@Override
	public boolean getMenuCanOpen(int position) {
		// The swipe menu can open on any row while control is allowed, and on none otherwise.
		return isAllowControl ? true : false;
	}

	@Override
	public boolean getMenuNeedUpdate(int position) {
		return true;
	}
}
