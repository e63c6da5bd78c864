/*
 * Shows the devices of one room in a draggable four-column grid, where the user can switch them
 * all on or off, set them to a stored percentage, reorder them, open a device's control screen or
 * add a device. The room arrives as the serializable "ROOM" extra. onCreate finds the views, reads
 * the room and location state, builds the title bar and wires the listeners, in that order, and
 * onStart refreshes the title, the percentage label and the device list each time the screen
 * becomes visible. The list mDevices is shared by the activity and its inner adapter: drag
 * callbacks swap its entries, and a drop sends the new order to the SDK. SDK callbacks about rooms
 * and devices reload the list or the title when they concern this room.
 */
package com.solmeno.id.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Location;
import com.solmeno.data.Room;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.CustomDialog;
import com.solmeno.id.help.IosDialogHelp;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class EditRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnLongClickListener, AdapterView.OnItemLongClickListener, DynamicGridView.OnDropListener, DynamicGridView.OnDragListener {
	private TitlebarHelp help;
	private Button btAllOn;
	private Button btAllOff;
	private Button btAllCustom;
	private DynamicGridView gridView;
	private EditRoomAdapter adapter;
	
	/**
	 * Refilled by updateView and reordered in place while dragging; the inner adapter reads it
	 * directly for its count and its cells.
	 */
	private List<HostDataEntity> mDevices = new ArrayList<HostDataEntity>();
	private long hostId;
	private Room room;
	private long roomId;
	
	/**
	 * Stays UNKNOW when there is no current location; only ALL makes the adapter append the add
	 * cell.
	 */
	private Location.Status status = Location.Status.UNKNOW;
	private Location curLoction;
	private Vibrator vibrator;
	/**
	 * Percentage used by the custom all-devices command; 50 replaces a stored value of -1.
	 */
	private int thirdPrecent = 50;
	
	/**
	 * One-element array so the inner adapter reads the same flag the activity sets; it is true
	 * while a drag is in progress, which hides the add cell.
	 */
	private boolean[] isSort = {false};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_room);
		
		findView();
		init();
		setTitlebar();
		addListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		help.tvTitlebarName.setText(room.getName()==null?"":room.getName());
		
		// Example: a stored -1 becomes 50, and the button shows "50" followed by the all_custom
		// string.
		thirdPrecent = room.getThirdPercent();
		if (thirdPrecent == -1) {
			thirdPrecent = 50;
		}
		btAllCustom.setText(thirdPrecent+getString(R.string.all_custom));
		
		// The adapter is created only on the first onStart, after findView has set gridView; later
		// starts just reload the device list.
		if(adapter==null){
			adapter = new EditRoomAdapter(this, mDevices, 4);
			gridView.setAdapter(adapter);
		}
		updateView();
	}
	
	private void findView(){
		btAllOn = (Button)findViewById(R.id.bt_all_on);
		btAllOff = (Button) findViewById(R.id.bt_all_off);
		btAllCustom = (Button) findViewById(R.id.bt_all_custom);
		
		gridView = (DynamicGridView) findViewById(R.id.grid_data);
	}
	
	private void init(){
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// A missing extra gives an empty Room, so hostId and roomId take its defaults and later
		// getName calls do not hit null.
		room = (Room) getIntent().getSerializableExtra("ROOM");
		if (room==null) {
			room = new Room();
		}
		hostId = room.getHostId();
		roomId = room.getRoomId();
		
		curLoction = id2SDK.getCurrentLocation();
		if (curLoction!=null) {
			status = id2SDK.getLocationStatus(curLoction.getLocationId());
		}
		
		long minHubVersion = id2SDK.getMinHostboxVersion();
		Log_2.v("minHubVersion :"+minHubVersion);

		// Hosts whose minimum reported version is below 24 hide the custom-percentage button.
		if(minHubVersion<24){
			btAllCustom.setVisibility(View.GONE);
		}
	}
	
	private void setTitlebar(){
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		help.tvTitlebarName.setText(room.getName()==null?"":room.getName());
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setText(getResources().getString(R.string.edit));
		help.tvTitlebarRight.setVisibility(View.GONE);
		// The edit button is hidden unless the location status is ALL; with no current location it
		// stays visible.
		if(curLoction!=null&&id2SDK.getLocationStatus(curLoction.getLocationId())!=Location.Status.ALL){
			help.btTitlebarRight.setVisibility(View.GONE);
		}
	}
	
	private void addListener(){
		btAllOn.setOnClickListener(this);
		btAllOff.setOnClickListener(this);
		btAllCustom.setOnClickListener(this);
		
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnDragListener(this);
		gridView.setOnDropListener(this);
		btAllCustom.setOnLongClickListener(this);
	}
	
	private void doFinish(){
		// Always returns result code 3 with IS_UPDATE true, whether or not anything changed.
		setResult(3,new Intent().putExtra("IS_UPDATE",true));
		finish();
	}
	
	private void doAllOn(){
		if(room!=null){
			id2SDK.roomExecute(room, Constants.RoomCmd.OPEN_ALL);
		}
	}
	
	private void doAllOff(){
		if(room!=null){
			id2SDK.roomExecute(room, Constants.RoomCmd.CLOSE_ALL);
		}
	}
	
	private void doAllCustom() {
		if(room!=null){
			// Passes the current percentage, cast to short, into the dimmer command data sent to
			// the whole room.
			id2SDK.roomExecute(room, Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils.getPercentRunningLightDimmerData(true, false, (short)thirdPrecent, (short)0)));
		}
	}
	
	private void doEdit(){
		Intent intent = new Intent(this,EditRoomDetailActivity.class);
		intent.putExtra("ROOM", room);
		// Request code 21 is matched in onActivityResult.
		startActivityForResult(intent, 21);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			doFinish();
			break;
		case R.id.bt_titlebar_right:
			doEdit();
			break;
		case R.id.bt_all_on:
			doAllOn();
			break;
		case R.id.bt_all_off:
			doAllOff();
			break;
		case R.id.bt_all_custom:
			doAllCustom();
			break;
		default:
			break;
		}
	}
	
	/**
	 * On API 26 and above a 400 ms one-shot effect is used; older versions get a pattern of no
	 * wait and then 400 ms on, with -1 meaning no repeat.
	 */
	private void playVibrator() {
		long[] pattern = { 0, 400 }; // 停止 开启
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		    vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
		    vibrator.vibrate(pattern, -1);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		playVibrator();
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(getString(R.string.title_fav_position));
		dialog.setContent(getString(R.string.content_fav_position));
		// The hint shows the current percentage, so the user sees the value they would replace.
		dialog.setHint(getString(R.string.hint_fav_position,thirdPrecent)+"%");
		dialog.showDialog(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input that is not a number closes without a change. Other values are clamped to
				// 0..100, so 150 becomes 100 and -5 becomes 0, then stored in the field, the
				// button label and the room object.
				String bit = dialog.getEditText();
				if (bit != null) {
					int val;
					try {
						val = Integer.valueOf(bit.trim());
					} catch (NumberFormatException e) {
						return;
					}
					if (val > 100) {
						val = 100;
					}else if (val < 0) {
						val = 0;
					}
					thirdPrecent = val;
					btAllCustom.setText(thirdPrecent+getString(R.string.all_custom));
					room.setThirdPercent(thirdPrecent);
				}
			}
		});
		// Returning true consumes the long press, so onClick does not also run the custom command
		// for the same press.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below the list size are devices. The position equal to the size is the add
		// cell, which getCount only adds when the status is ALL and no drag is in progress.
		if(position<mDevices.size()){
			Device device = (Device) mDevices.get(position);
			Class<?> class1 = ID2Utils.getControlActivity(this, device.getDeviceType());
			if(class1!=null){
				Intent intent = new Intent(this,class1);
				intent.putExtra("HOSTID", device.getHostId());
				intent.putExtra("DEVICEID", device.getDeviceId());
				startActivity(intent);
			}
		}else if(position==mDevices.size()){
			new IosDialogHelp(this, room).showAddDeviceDialog();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 21:
			// 80: the room was deleted in the detail screen
			if (resultCode == 80) {
				finish();
			}else if (resultCode == RESULT_OK) {
				// Reloads the room from the SDK by its ids so the title reflects the edits made in
				// the detail screen.
				room = id2SDK.getRoom(room.getHostId(), room.getRoomId());
				updateRoom(room);
			}
			break;
		}
	}
	
	@Override
	public void roomdDeleted(long hostId, Room room) {
		super.roomdDeleted(hostId, room);
		// Closes only when the deleted room equals the one shown here.
		if(room.equals(this.room)){
			finish();
		}
	}
	@Override
	public void roomUpdated(long hostId, Room room) {
		super.roomUpdated(hostId, room);
		updateRoom(room);
	}
	
	/**
	 * Replaces the held room and the title only when the incoming room equals the current one, so
	 * updates to other rooms are ignored.
	 */
	private void updateRoom(Room room){
		if(room.equals(this.room)){
			this.room = room;
			help.tvTitlebarName.setText(room.getName());
		}
	}
	
	private void updateRoom(Device device){
		// Compares against the roomId captured in init; changes to devices in other rooms do not
		// reload the grid.
		if(device.getRoomId()==roomId){
			updateView();
		}
	}
	
	@Override
	public void deviceCreated(long hostId, Device device) {
		super.deviceCreated(hostId, device);
		updateRoom(device);
	}

	@Override
	public void deviceDeleted(long hostId, Device device) {
		super.deviceDeleted(hostId, device);
		updateRoom(device);
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		updateRoom(device);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press on the add cell does nothing. isSort is set and the adapter notified before
		// edit mode starts, so the add cell is gone while items are dragged.
		if(position<mDevices.size()){
			isSort[0] = true;
			adapter.notifyDataSetChanged();
			gridView.startEditMode(position);
		}
		return true;
	}


	@Override
	public void onActionDrop() {
		// Leaves edit mode and clears the flag, so the add cell comes back, and then saves the
		// current order of mDevices.
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		}
		isSort[0]= false;
		adapter.notifyDataSetChanged();
		id2SDK.putOrderedHostDataEntityInRoom(mDevices);
	}


	@Override
	public void onDragStarted(int position) {
		
	}


	@Override
	public void onDragPositionsChanged(int oldPosition, int newPosition) {
		// Example: a move from position 0 to 1 swaps entries 0 and 1, keeping mDevices in the
		// order shown so the drop saves what the user sees.
		Collections.swap(mDevices, oldPosition, newPosition);
	}
	
	private void updateView(){
		mDevices.clear();
		// With MULTI_HOST_SUPPORT the host id -1L is passed instead of this room's host id.
		if(MULTI_HOST_SUPPORT){
			mDevices.addAll(id2SDK.getDeviceList(-1L, roomId));
		}else{
			mDevices.addAll(id2SDK.getDeviceList(hostId, roomId));
		}
		adapter.set(mDevices);
	}
	
	private class EditRoomAdapter extends BaseDynamicGridAdapter {
		public EditRoomAdapter(Context context, List<HostDataEntity> items, int columnCount) {
			super(context, items, columnCount);
		}
		
		@Override
		public int getCount() {
			// One extra cell for adding a device, but only at status ALL and outside a drag.
			if(status==Location.Status.ALL){
				if(isSort[0]){
					return mDevices.size();
				}else{
					return mDevices.size()+1;
				}
			}else{
				return mDevices.size();
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_room_device_grid, parent,false);
				convertView.setTag(new ViewHolder(convertView));
			}

			ViewHolder vh = (ViewHolder) convertView.getTag();
			ImageView ivIco = vh.getIvIco();
			TextView tvInfo1 = vh.getTvInfo1();
			TextView tvInfo2 = vh.getTvInfo2();
			
			// Builds the add cell. Its texts are INVISIBLE rather than GONE, and a device cell
			// makes tvInfo1 VISIBLE again, because views are reused.
			if(position==mDevices.size()){
				ivIco.setImageResource(R.drawable.item_add_selector);
				tvInfo1.setVisibility(View.INVISIBLE);
				tvInfo2.setVisibility(View.INVISIBLE);
			}else{
				Device device = (Device) mDevices.get(position);
				ivIco.setImageResource(BitmapUtils.getDeviceRes(getContext(), device.getPicNo(),true));
				tvInfo1.setText(device.getName());
				tvInfo2.setVisibility(View.GONE);
				tvInfo1.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Looks up each child view only on first use and keeps it, so a reused cell does not
		 * search its layout again.
		 */
		private class ViewHolder {
			private View convertView;
			
			private ImageView ivIco;
			private TextView tvInfo1;
			private TextView tvInfo2;
			
			public ViewHolder(View convertView) {
				this.convertView = convertView;
			}
			
			public ImageView getIvIco() {
				if (ivIco == null) {
					ivIco = (ImageView) convertView.findViewById(R.id.item_ico);
				}
				return ivIco;
			}
			
			public TextView getTvInfo1() {
				if (tvInfo1 == null) {
					tvInfo1 = (TextView) convertView.findViewById(R.id.item_info1);
				}
				return tvInfo1;
			}
			
			public TextView getTvInfo2() {
				if (tvInfo2 == null) {
					tvInfo2 = (TextView) convertView.findViewById(R.id.item_info2);
				}
				return tvInfo2;
			}
		}
	}
}
