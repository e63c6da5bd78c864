/*
 * List adapter for timers; each row shows an icon, a name, a summary line and an on/off toggle.
 * Tapping the toggle asks the SDK to flip the timer and shows the activity's loading dialog. The
 * toggle's drawn state comes only from the timer's isOn value when the row is bound.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

public class DeviceTimerAdapter extends AppBaseAdapter<Timer> {
	
	private BaseActivity activity;
	
	/**
	 * mList, mInflater, context and id2Sdk used below are inherited from AppBaseAdapter.
	 */
	public DeviceTimerAdapter(Context context ,List<Timer> list ,BaseActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_device_timer, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Timer timer = mList.get(position);
		ToggleButton tgButton = holder.tgButton;
		// A new listener is set on every bind because recycled rows change position. It reads the
		// timer at click time, so it acts on whatever sits at that position then.
		tgButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//发送开关控制
				Timer tag = mList.get(position);
				long id = tag.getHostId();
				boolean isOn = tag.isOn();
				// Sends the opposite of the current isOn value, so an on timer is sent false; the
				// timer in the list is not changed here.
				if (isOn) {
					id2Sdk.timerEnable(id, tag, false);
				} else {
					id2Sdk.timerEnable(id, tag, true);
				}
				
				activity.showLoadingDialog();
				
			}
		});
		
		// Set on every bind so a recycled toggle matches this row's timer.
		if (timer.isOn()) {
			tgButton.toggleOn();
		} else {
			tgButton.toggleOff();
		}
		
		holder.ivIcon.setImageResource(BitmapUtils.getTimerRes(context, timer.getPicNo(), false));
		holder.tvName.setText(timer.getName());
		holder.tvSubName.setText(ID2Utils.getTimerSubString(context, timer));
		
		return convertView;
	}
	
	/**
	 * Applies the off fill, off border and on colors from resources to the given toggle.
	 */
	public void setTgButtonColor(ToggleButton tgButton) {
		tgButton.setOffColor(context.getResources().getColor(R.color.backgroubdNorColor));
		tgButton.setOffBorderColor(context.getResources().getColor(R.color.gray));
		tgButton.setOnColor(context.getResources().getColor(R.color.blue));
	}
	
	private class ViewHolder{
		
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvSubName;
		public ToggleButton tgButton;
		
		public ViewHolder(View convertView) {
			ivIcon = (ImageView) convertView.findViewById(R.id.iv_ico);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
			tvSubName = (TextView) convertView.findViewById(R.id.tv_sub_name);
			tgButton = (ToggleButton) convertView.findViewById(R.id.tgbutton);
		}
	}


}
