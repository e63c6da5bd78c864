package com.solmeno.id.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Scene;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

/**
 * Shows each scene command as a device icon and name plus a status text.
 */
public class SceneDeviceAdapter extends AppBaseAdapter<Scene.SceneCmd> {

	public SceneDeviceAdapter(Context context, List<Scene.SceneCmd> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hostdata_small, parent, false);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ImageView ivIco = viewHolder.ivIco;
		TextView tvName = viewHolder.tvName;
		TextView tvState = viewHolder.tvState;
		ToggleButton tgButton = viewHolder.tgButton;
		Scene.SceneCmd sc = mList.get(position);
		
		// Hidden on every bind because scene rows show status text instead of a toggle.
		tgButton.setVisibility(View.GONE);
		
		// The device is looked up by both host id and device id. When none is found, the icon and
		// name are cleared.
		Device device = id2Sdk.getDevice(sc.getHostId(), sc.getDeviceId());
		if (device != null) {
			ivIco.setImageResource(BitmapUtils.getDeviceRes(context, device.getPicNo(), false));
			tvName.setText(device.getName());
		} else {
			ivIco.setImageDrawable(null);
			tvName.setText("");
		}

		// Only motor commands are turned into status text, built from the command and its data
		// value. When no motor command comes back, the state text is left empty.
		tvState.setText("");
		Cmd cmd = Constants.MotoCmd.valueOf(sc.getCmd());
		if (cmd != null) {
			if (cmd instanceof Constants.MotoCmd) {
				Constants.MotoCmd motoCmd = (Constants.MotoCmd) cmd;
				tvState.setText(ID2Utils.getMotoDeviceStatus(context, motoCmd, sc.getData()));
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView ivIco;
		public TextView tvName;
		public TextView tvState;
		public ToggleButton tgButton;
		
		public ViewHolder(View view) {
			ivIco = (ImageView) view.findViewById(R.id.iv_ico);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvState = (TextView) view.findViewById(R.id.tv_state);
			tgButton = (ToggleButton) view.findViewById(R.id.tgbutton);
		}
		
	}

}
