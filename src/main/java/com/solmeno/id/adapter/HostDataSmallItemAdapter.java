/*
 * Lists a scene's entities as small rows. Only Device entries are filled in: icon and name, a
 * status text for motor commands, and the toggle hidden. With isSceneModle the command comes from
 * the scene command at the same position, otherwise from the device itself. The status text always
 * reads its data from mSceneCmds at that position. So when tvStateSet or isSceneModle is on,
 * setScene must first be given a scene whose commands line up with the list by position. Swipe
 * menus can open on every row.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenuListsener;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 *	场景内设备基本adapter
 *
 */
public class HostDataSmallItemAdapter extends AppBaseAdapter<HostDataEntity> implements SwipeMenuListsener {
	
	private Scene mScene;
	private boolean tvStateSet = false;
	private boolean isSceneModle = false;
	/**
	 * Filled by setScene with a copy of the scene's command list; read by list position in
	 * getView.
	 */
	private List<Scene.SceneCmd> mSceneCmds = new ArrayList<Scene.SceneCmd>();
	private Scene.SceneCmd cmd;

	public HostDataSmallItemAdapter(Context context, List<HostDataEntity> list, boolean tvStateSet, boolean isSceneModle){
		super(context, list);
		this.tvStateSet = tvStateSet;
		this.isSceneModle = isSceneModle;
	}
	
	public HostDataSmallItemAdapter(Context context, List<HostDataEntity> list){
		// Defaults: no status text, and commands taken from the devices.
		this(context, list, false);
	}
	
	public HostDataSmallItemAdapter(Context context, List<HostDataEntity> list, boolean tvStateSet){
		// Scene mode defaults to off.
		this(context, list, tvStateSet, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_hostdata_small, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ImageView ivIco = holder.ivIco;
		TextView tvName = holder.tvName;
		TextView tvState = holder.tvState;
		ToggleButton tgButton = holder.tgButton;
		
		// Entity types other than Device are left as the layout or a recycled view has them.
		ID2Utils.HostDataType hostDataType = ID2Utils.getHostDataType(mList.get(position));
		Cmd  cmd;
		switch (hostDataType) {
		case Device:
			Device device = (Device)mList.get(position);
			tgButton.setVisibility(View.GONE);
			ivIco.setImageResource(BitmapUtils.getDeviceRes(context, device.getPicNo(), false));
			tvName.setText(device.getName());
			if(isSceneModle){
				// Turns the command value of the scene command at this row into a MotoCmd.
				cmd = Constants.MotoCmd.valueOf(mSceneCmds.get(position).getCmd());
			}else{
				cmd = device.getCmd();	
			}
			if(cmd != null && cmd instanceof Constants.MotoCmd){
				// 状态文字使用场景指令中的数据
				Constants.MotoCmd motoCmd = (Constants.MotoCmd) cmd; 
				if(tvStateSet){
					// The status data comes from mSceneCmds even when cmd was taken from the
					// device.
					tvState.setText(ID2Utils.getMotoDeviceStatus(context, motoCmd, mSceneCmds.get(position).getData()));
				}else{
					// The text is cleared so a recycled row does not keep another device's status.
					tvState.setText("");
				}
			}else{
				tvState.setText("");
			}
			break;
		default:
			break;
		}
		return convertView;
	}
	
	public void setScene(Scene scene){
		this.mScene = scene;
		// A null scene, or a scene with no command list, keeps the commands copied before.
		if(mScene != null && mScene.getSceneCmds() != null){
			mSceneCmds.clear();
			mSceneCmds.addAll(mScene.getSceneCmds());
		}
	}
	
	private class ViewHolder{
		public ImageView ivIco;
		public TextView tvName;
		public TextView tvState;
		public ToggleButton tgButton;
		
		/**
		 * All four child views are looked up once, when the row view is created.
		 */
		public ViewHolder(View view){
			ivIco = (ImageView) view.findViewById(R.id.iv_ico);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvState = (TextView) view.findViewById(R.id.tv_state);
			tgButton = (ToggleButton) view.findViewById(R.id.tgbutton);
		}
	}

	@Override
	public boolean getMenuCanOpen(int position) {
		return true;
	}

	@Override
	public boolean getMenuNeedUpdate(int position) {
		return true;
	}
}
