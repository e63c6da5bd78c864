/*
 * Lets the user create a new room or edit an existing one, and manage which devices belong to it.
 * A Room passed in the "ROOM" extra selects edit mode; without it the screen works in add mode on
 * a fresh Room. Name, picture and favourite percent are kept in fields until "done", when
 * doComplete sends the room to the SDK as Create or Edit. The SDK callbacks (roomCreated,
 * roomUpdated, roomdDeleted, didOperatorFailed) then close the loading dialog, set a result and
 * finish. onCreate must call findView, init, setTitlebar and addListener in that order, because
 * each step uses views or the title bar helper made by the one before.
 */
package com.solmeno.id.room;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.SelectPicACtivity;
import com.solmeno.id.adapter.HostDataSmallItemAdapter;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.help.CustomDialog;
import com.solmeno.id.help.DeviceHelp;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑房间详细界面 Activity
 */
public class EditRoomDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.OnMenuItemClickListener {
	/**
	 * Created in setTitlebar; addListener uses its buttons, so it is null until setTitlebar has
	 * run.
	 */
	private  TitlebarHelp help;
	private  RelativeLayout layName;
	private  RelativeLayout layPic;
	private  RelativeLayout layFavPos;
	private  RelativeLayout layHub;
	private  TextView tvName;
	private  ImageView ivIco;
	private  TextView tvFavPos;
	private  TextView tvHub;
	private Button btDelete;//删除按钮
	private DragSortListView lvDevice;//设备列表
	private HostDataSmallItemAdapter adapter;//设备列表adapter
	/**
	 * True when no room came in the intent; it selects Create over Edit, hides the delete button
	 * and device list, and skips list reloads in onStart.
	 */
	private boolean isAdd;
	private TextView tvDeviceSetting;
	/**
	 * Set when doComplete sends a save, so roomCreated and roomUpdated finish only for this
	 * screen's own request; didOperatorFailed clears it again.
	 */
	private boolean isEditing;//正在编辑中
	private long hostId;
	private long roomId;
	private String roomName;
	/**
	 * 当前hostbox
	 */
	private HostBox curBox;
	/**
	 * -1 means no picture chosen; doComplete then stores picture 1 instead.
	 */
	private short picShort=-1;
	private Room room;
	/**
	 * Shared with the adapter; updateView clears and refills it in place so the adapter keeps
	 * seeing the same list object.
	 */
	private List<HostDataEntity> mDevices=new ArrayList<HostDataEntity>();
	private View footView;
	private Button btAdd;
	/**
	 * Favourite position percent, 0 to 100; a stored -1 is shown as this default of 50.
	 */
	private int thirdPrecent=50;
	private Vibrator vibrator;
	/**
	 * Set by any click, list item click or swipe menu click; while it is false an edit-mode "done"
	 * closes the screen without saving.
	 */
	private boolean isHaveCmdAction;
	private DOOYAID2Sdk dooyaid2Sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_room_detail);
		findView();
		init();
		setTitlebar();
		addListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The adapter exists only after the first onStart, so the footer and adapter are attached
		// once even when onStart runs again.
		if(adapter==null){
			lvDevice.addFooterView(footView);
			adapter = new HostDataSmallItemAdapter(this, mDevices);
			lvDevice.setInscoller(true);
			lvDevice.setAdapter(adapter);
		}
		// Reloads the room's devices each time the screen returns, for example after
		// AddDeviceActivity has added one.
		if(!isAdd){
			updateView();
		}
	}

	/**
	 * 找到控件
	 */
	private void findView() {
		tvDeviceSetting= ((TextView) findViewById(R.id.tv_device_setting));
		footView = LayoutInflater.from(this).inflate(R.layout.footview,
				null);
		lvDevice = ((DragSortListView) findViewById(R.id.lv_device));
		btDelete = ((Button) findViewById(R.id.bt_delete));
		layName = ((RelativeLayout) findViewById(R.id.lay_name));
		layPic = ((RelativeLayout) findViewById(R.id.lay_pic));
		layFavPos = ((RelativeLayout) findViewById(R.id.lay_fav_pos));
		layHub = ((RelativeLayout) findViewById(R.id.lay_hub));
		tvName = ((TextView) findViewById(R.id.tv_name));
		ivIco = ((ImageView) findViewById(R.id.iv_ico));
		tvFavPos = ((TextView) findViewById(R.id.tv_fav_pos));
		tvHub = ((TextView) findViewById(R.id.tv_hub));
		btAdd = ((Button) footView.findViewById(R.id.bt_add));

	}

	private void init() {
		
		lvDevice.setFocusable(false);
		// May be null; doComplete refuses to save in single-host mode when it is.
		curBox = id2SDK.getCurrentHostBox();
		dooyaid2Sdk = DOOYAID2Sdk.getSharedInstance();
		Intent intent = getIntent();
		room = (Room) intent.getSerializableExtra("ROOM");
		// No room in the intent: start add mode with the default name and picture 1.
		if (room == null) {
			room = new Room();
			roomName = getString(R.string.room_defalut);
			room.setName(roomName);
			picShort = 1;
			isAdd = true;
			// In single-host mode the new room belongs to the current box; any exception is
			// swallowed and hostId stays 0.
			if (!MULTI_HOST_SUPPORT)
			{
				try{
					if (curBox != null) hostId = curBox.getHostId();
				}catch(Exception e){}
			}
		}else {
			roomId=room.getRoomId();
			hostId=room.getHostId();
			// 显示name
			roomName = room.getName();
			// 显示图片
			picShort=room.getPic();
		}
		tvName.setText(room.getName());
		ivIco.setImageResource(BitmapUtils.getRoomRes(this, picShort, false));
		// In multi-host mode the hub row is hidden and the favourite row gets the bottom-item
		// background because it becomes the last row.
		if (!isAdd) {
			if (!MULTI_HOST_SUPPORT)
				tvHub.setText(id2SDK.getHostBox(room.getHostId()).getName());
			else
			{
				layHub.setVisibility(View.GONE);
				layFavPos.setBackgroundResource(R.drawable.item_low_bottom_background);
			}
			thirdPrecent = room.getThirdPercent();
			if (thirdPrecent == -1)
				thirdPrecent = 50;
			tvFavPos.setText(thirdPrecent + getString(R.string.all_custom));

			
		} else {
			btDelete.setVisibility(View.GONE);
			tvDeviceSetting.setVisibility(View.GONE);
			// Replaces the list before onStart builds the adapter, so the adapter is handed this
			// empty list.
			mDevices = new ArrayList<HostDataEntity>();
			lvDevice.setVisibility(View.GONE);
			layFavPos.setVisibility(View.GONE);
			
			// Multi-host add mode hides the hub row, which makes the picture row the last visible
			// one.
			if(MULTI_HOST_SUPPORT)
			{
				layHub.setVisibility(View.GONE);
				layPic.setBackgroundResource(R.drawable.item_low_bottom_background);
			}	
			
			else if (curBox != null) {
				String name = curBox.getName();
				if (name == null)
					name = "";
				tvHub.setText(name);
			}
			
			
		}

	}

	/**
	 * 小图标拖拽监听
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Above 80% of the drag area the speed is count / 0.001, for example 5 items give
			// 5000; below it the speed grows linearly, w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow()
				.getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources()
				.getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		
		// Edit mode shows the room name as the title; add mode shows the "add room" text.
		if (!isAdd) {
			help.tvTitlebarName.setText(room.getName());
		}else {
			help.tvTitlebarName.setText(getResources()
					.getString(R.string.addRom));
		}
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		layName.setOnClickListener(this);
		layPic.setOnClickListener(this);
		layFavPos.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		btAdd.setOnClickListener(this);
		footView.setOnClickListener(this);
		lvDevice.setSwipeMenuCreator(creator);
		// Items are removed only through the swipe menu from creator, whose single item routes to
		// onMenuItemClick; dragging to reorder is off.
		lvDevice.setRemoveEnabled(true);
		lvDevice.setDragEnabled(false);
		lvDevice.setDragScrollProfile(ssProfile);
		lvDevice.setOnMenuClickListner(this);
		lvDevice.setOnItemClickListener(this);
	}

	/**
	 * 更新界面上显示的设备列表
	 */
	private void updateView() {
		mDevices.clear();
		// Multi-host mode asks for the room's devices with -1 in place of a host id.
		if(MULTI_HOST_SUPPORT)
			mDevices.addAll(id2SDK.getDeviceList(-1, roomId));
		else
			mDevices.addAll(id2SDK.getDeviceList(hostId, roomId));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 保存房间的修改或创建新房间
	 */
	private void doComplete() {
		// Add mode always goes on to save, even with no input, so the default room can be created.
		if(!isHaveCmdAction && !isAdd)//如果没有进行任何输入，点击完成时直接关闭
		{
			this.finish();
			return;
		}
		// Without a current box in single-host mode nothing is sent; a notice is shown and the
		// screen closes.
		if(curBox == null && !MULTI_HOST_SUPPORT)
		{
			new DialogHelper(EditRoomDetailActivity.this, DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_attention, R.string.hostbox_empty).showNoResuleDialog();		
			EditRoomDetailActivity.this.finish();
			return;
		}
		// roomName comes from the default string or the passed room, so the toast appears only
		// when that room's name was null.
		if(roomName!=null){
			room.setName(roomName);
			if(picShort!=-1){
				room.setPic(picShort);
			}else {
				room.setPic((short)1);
			}
			// Set before the request goes out so the room callbacks can tell this save's reply
			// from other updates.
			isEditing=true;
			showLoadingDialog();
			if(!isAdd){
				room.setEntityMode(HostDataEntity.EntityMode.Edit);
			}else {
				room.setEntityMode(HostDataEntity.EntityMode.Create);
			}
			if(MULTI_HOST_SUPPORT)
				dooyaid2Sdk.breedDataEntity(-1, room);
			else
				dooyaid2Sdk.breedDataEntity(hostId, room);

		}else {
			ToastTools.short_Toast(EditRoomDetailActivity.this,
					getString(R.string.name_empty));

		}
	}

	/**
	 * 设置显示名称
	 */
	private void setName() {
		final DialogHelper dialogHelper = new DialogHelper(this,
				DialogHelper.DialogType.ENTER_INFO, getResources().getString(
						R.string.title_room_name), getResources().getString(
						R.string.content_enter_room_name), getResources()
						.getString(R.string.hint_enter_room_name));
		dialogHelper.setEditText(roomName);
		dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String temp = dialogHelper.getEditText();
				// A null entry leaves the name unchanged; the name reaches the room object only in
				// doComplete.
				if (temp != null) {
					roomName = temp;
					tvName.setText(roomName);
				}
			}
		});
		dialogHelper.showSetInfoDialog();
	}

	/**
	 * 设置图标
	 */
	private void setIco() {
		Intent intent = new Intent(this, SelectPicACtivity.class);
		intent.putExtra("DEVICE", getResources().getString(
				R.string.roomPIc));
		// Request code 1 is matched in onActivityResult together with result code 2.
		startActivityForResult(intent, 1);
	}

	/**
	 * 设置FAV Position
	 */
	private void setFavPos() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(getString(R.string.title_fav_position));
		dialog.setContent(getString(R.string.content_fav_position));
		dialog.setHint(getString(R.string.hint_fav_position, thirdPrecent)
				+ "%");
		dialog.showDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int precent;
				// Non-numeric or null input closes without change; numbers are clamped, so 150
				// becomes 100 and -5 becomes 0.
				String str = dialog.getEditText();
				if (str == null)
					return;
				try {
					precent = Integer.valueOf(str);
				} catch (NumberFormatException e) {
					return;
				}
				if (precent > 100) {
					precent = 100;
				} else if (precent < 0) {
					precent = 0;
				}
				thirdPrecent = precent;
				tvFavPos.setText(thirdPrecent + getString(R.string.all_custom));
				// Unlike the name and picture, the percent is written to the room at once, though
				// it is sent only by doComplete.
				room.setThirdPercent(thirdPrecent);

			}
		});
	}

	/**
	 * 震动提示
	 */
	private void playVibrator() {
		// No delay, then 400 ms on; the -1 repeat index below plays it once.
		long[] pattern = { 0, 400 };

		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		}
		// API 26 and later use a one-shot VibrationEffect of the same 400 ms; older versions use
		// the pattern.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrator.vibrate(VibrationEffect.createOneShot(400,
					VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * 删除按钮创建者
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(R.color.red);
			// set item width
			deleteItem.setWidth((int) getResources().getDimension(
					R.dimen.erd_del_width));
			// set item title
			deleteItem.setTitle(getString(R.string.remove));
			// The title size is a plain number with no unit conversion here.
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};
	
	/**
	 * 添加按钮方法
	 */
	private void addDevice()
	{
		Intent intent=new Intent(EditRoomDetailActivity.this, AddDeviceActivity.class);
		// The whole room object goes to AddDeviceActivity so it knows the target room.
		intent.putExtra("ROOM", room);
		startActivity(intent);
	}
	
	/**
	 * 移除按钮方法
	 */
	private void doDelete()
	{
		// A room that still holds devices cannot be deleted; only an error dialog is shown.
		if(mDevices.size()>0){
			new DialogHelper(EditRoomDetailActivity.this, DialogHelper.DialogType.ERROR_SIGLE, R.string.title_room_delete, R.string.content_delete_room).showNoResuleDialog();
			return;

		}
		DialogHelper dialogHelper=new DialogHelper(EditRoomDetailActivity.this,DialogHelper.DialogType.WEIGHT_ATTENTION_YES_OR_NOT, 
				getString(R.string.title_room_delete),getString(R.string.content_delete_room_0,room.getName()));
		dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingDialog();
				// The delete request uses the room's own host id; roomdDeleted closes the screen
				// when the SDK confirms it.
				room.setEntityMode(HostDataEntity.EntityMode.Del);
				id2SDK.breedDataEntity(room.getHostId(), room);//发送删除命令
			}
		});
		dialogHelper.showYesOrNoDialog();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_titlebar_right:
			doComplete();
			break;
		case R.id.lay_name://点击名字菜单
			setName();
			break;
		case R.id.lay_pic://点击图标菜单
			setIco();
			break;
		case R.id.lay_fav_pos://点击FAV Position 菜单
			setFavPos();
			break;
		case R.id.bt_delete:
			doDelete();
			break;
		case R.id.bt_add:
		case R.id.footview:
			addDevice();
			break;
		default:
			break;
		}
		
		// Runs after every click, including back and the delete dialog, so any of them enables
		// saving in edit mode.
		isHaveCmdAction = true;
	}
	/**
	 * 设备列表项点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		isHaveCmdAction = true;
		// List entries are cast to Device to get the id for the control screen.
		DeviceHelp deviceHelp = new DeviceHelp(EditRoomDetailActivity.this, mDevices.get(position).getHostId(), ((Device) mDevices.get(position)).getDeviceId());
		deviceHelp.startControlActivity();
	}

	/**
	 * 删除设备
	 */
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		isHaveCmdAction = true;
		Device device = (Device) mDevices.get(position);
		// Removes the device from this room only: it is sent as an Edit with room id 0 rather than
		// deleted, and deviceUpdated then reloads the list.
		device.setEntityMode(HostDataEntity.EntityMode.Edit);
		device.setRoomId(0l);
		showLoadingDialog();
		id2SDK.breedDataEntity(device.getHostId(), device);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 comes from the picture picker; a missing extra gives -1 and leaves the
		// icon unchanged.
		if (requestCode == 1 && resultCode == 2) {
			picShort = data.getShortExtra("DEVICE_COLOR", (short) -1);

			if (picShort != -1) {
				ivIco.setImageResource(BitmapUtils.getRoomRes(this, picShort,
						false));
			}
		}
	}
	/**
	 * 创建了设备
	 */
	@Override
	public void deviceCreated(long hostId, Device device) {
		super.deviceCreated(hostId, device);
		// Only devices created in this room are appended, compared by room id.
		if(device.getRoomId() == room.getRoomId())
		{
			mDevices.add(device);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设备被更新
	 */
	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		// Any device update closes the loading dialog, including the one from a swipe removal.
		closeLoadingDialog();
		// contains uses Device.equals; reloading from the SDK drops a device whose room id is now
		// 0.
		if(mDevices.contains(device))
		{
			updateView();
		}
	}
	/**
	 * 设备被删除
	 */
	@Override
	public void deviceDeleted(long hostId, Device device) {
		super.deviceDeleted(hostId, device);
		// Matches room and host id, so a device in another host's room with the same id is
		// ignored.
		if(device.getRoomId() == room.getRoomId() && device.getHostId() == room.getHostId())
		{
			mDevices.remove(device);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 删除数据库
	 */
	@Override
	public boolean deleteDatabase(String name) {
		return super.deleteDatabase(name);
	}
	/**
	 * 删除文件
	 */
	@Override
	public boolean deleteFile(String name) {
		return super.deleteFile(name);
	}
	/**
	 * 创建房间后，通知UI层
	 */
	@Override
	public void roomCreated(long hostId, Room mRoom) {
		super.roomCreated(hostId, mRoom);
		// The created room is matched by name, and only while this screen's own save is pending.
		if(room.getName().equals(mRoom.getName()) && isEditing){
			closeLoadingDialog();
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * 房间删除时回调
	 */
	@Override
	public void roomdDeleted(long hostId, Room room) {
		super.roomdDeleted(hostId, room);
		if(room.equals(this.room)){
			closeLoadingDialog();
			// Result code 80 tells the caller the room was deleted, not saved.
			setResult(80);
			finish();
		}
	}
	/**
	 * 房间被更新
	 */
	@Override
	public void roomUpdated(long hostId, Room room) {
		super.roomUpdated(hostId, room);
		if(room.equals(this.room)){
			// While a save is pending, the update confirms it and the screen closes; otherwise the
			// displayed name, icon and hub are refreshed, but roomName and picShort keep their old
			// values.
			if(isEditing)
			{	setResult(RESULT_OK);
				finish();
			}
			else
			{
				tvName.setText(room.getName());
				ivIco.setImageResource(BitmapUtils.getRoomRes(this,room.getPic(), false));
				if(!MULTI_HOST_SUPPORT)
					tvHub.setText(id2SDK.getHostBox(room.getHostId()).getName()+"");
			}
		}
	}
	
	@Override
	public void didOperatorFailed(Constants.Error error) {
		super.didOperatorFailed(error);
		// Unless a save from this screen is pending, errors only hide the loading dialog.
		// DEVICE_NUMNER_OVERFLOW shows no dialog, but it still clears the pending state and
		// hides the loading dialog.
		if(!isEditing)
		{
			closeLoadingDialog();
			return;
		}
		// ret stays null only for the device overflow case, which shows no dialog.
		String ret = null;
		switch(error){
			case ROOM_NUMNER_OVERFLOW:
				ret = getString(R.string.content_max_room);
				break;
			case ROOM_NAME_EXIST:
				ret = getString(R.string.error_room_name_is_exist);
				break;
			case DEVICE_NUMNER_OVERFLOW:
				break;
			default:
				ret = getString(R.string.error_abnormal_operationl);
		}
		// Cleared before the dialog so a later "done" can send the save again.
		isEditing = false;
		closeLoadingDialog();
		if(ret != null)
		{
			new DialogHelper(EditRoomDetailActivity.this, DialogHelper.DialogType.ATTENTION_SIGLE, getString(R.string.title_attention), ret).showNoResuleDialog();		
		}
	}
}
