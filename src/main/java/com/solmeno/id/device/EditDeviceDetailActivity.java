/*
 * Edits a copy of one device, taken from the SDK in init: its name, picture and room, plus open,
 * close and preferred positions for devices that have them. It also lists the device's timers,
 * with swipe-to-delete. The chosen name, picture and room are held in deviceName, picShort and
 * roomId and only written into bean by doComplete, which sends an Edit entity to the SDK. The
 * screen closes when the SDK reports back: deviceUpdated after the user's own save, deviceDeleted
 * after a delete. Room and picture choices come back through onActivityResult, and the result code
 * tells them apart.
 */
package com.solmeno.id.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Location;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.SelectPicACtivity;
import com.solmeno.id.adapter.DeviceTimerAdapter;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.timer.EditTimerDetailActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.utils.StringUtils;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout rLayoutName;
	private RelativeLayout rLayoutIco;
	private RelativeLayout rLayoutRoom;
	private RelativeLayout rLayoutHub;
	private RelativeLayout rLayoutLocation;
	private RelativeLayout rLayoutOpenPosition, rLayoutClosePosition, rLayoutPerferredPosition;
	private TextView tvTopPosition, tvClosePosition;
	private View layPosition;
	private TextView tvName;
	private ImageView ivIco;
	private TextView tvRoom;
	private TextView tvHub;
	private TextView tvDeviceMac;
	private TextView tvLocation;
	private DragSortListView lvTimer;
	private View footView;
	private Button btDelete;

	private String tagHostId = "HOSTID";
	private String tagDeviceId = "DEVICEID";
	private String deviceName;
	private Device bean;
	private TitlebarHelp help;
	private long deviceId;
	private long hostId = -1L;
	/**
	 * Set from the DEVICE_CREAT extra; when true the delete button and position section stay
	 * hidden and the title reads as device setup.
	 */
	private boolean creatModle;
	/**
	 * Set by doComplete so that deviceUpdated can tell the user's own save apart from other
	 * updates of the same device.
	 */
	private boolean updataBySelf;

	private List<Timer> mList = new ArrayList<Timer>();
	private DeviceTimerAdapter adapter;
	/**
	 * Shared by the icon, room and position screens; onActivityResult tells their answers apart by
	 * result code, not by request code.
	 */
	private int requestCode = 1;
	/**
	 * -1 means no room; doComplete then leaves the device's room unchanged.
	 */
	private long roomId = -1;

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Near the edge (w above 0.8) the speed grows with the list length, e.g. 5 timers give
			// 5 / 0.001 = 5000; elsewhere it is linear, e.g. w = 0.5 gives 5.
			if (w > 0.8f) {
				return adapter.getCount() / 0.001f;

			} else {
				return 10.0f * w;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_device_detail);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	@Override
	protected void onStart() {
		// The timers are reloaded on every start so that timers added or changed in
		// EditTimerDetailActivity appear when the user comes back.
		super.onStart();
		mList.clear();
		mList.addAll(ID2Utils.getDeviceTimer(bean));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void deviceDeleted(long hostID, Device device) {
		// The match goes through Device.equals, because bean is a clone and not the instance the
		// SDK reports.
		super.deviceDeleted(hostID, device);
		closeLoadingDialog();
		if (device.equals(bean)) {
			// -1 is Activity.RESULT_OK, so the caller learns the device is gone.
			setResult(-1);
			this.finish();

		}
	}

	@Override
	public void deviceUpdated(long hostID, Device _bean) {
		super.deviceUpdated(hostID, _bean);
		if (_bean.equals(bean)) {
			// finish does not return, so the views below are still refreshed from the new device.
			if (updataBySelf) {
				closeLoadingDialog();
				// Result 0x10 tells the caller the device was saved from this screen.
				setResult(0x10);
				this.finish();
			}
			bean = _bean;
			tvName.setText(bean.getName());
			ivIco.setImageResource(BitmapUtils.getDeviceRes(this, bean.getPicNo(), false));
			try {
				tvRoom.setText(id2SDK.getRoom(bean.getHostId(), bean.getRoomId()).getName());
			} catch (Exception e) {
				tvRoom.setText("");
			}
		}
	}

	private void findView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		ivIco = (ImageView) findViewById(R.id.iv_ico);
		tvRoom = (TextView) findViewById(R.id.tv_room);
		tvHub = (TextView) findViewById(R.id.tv_hub);
		tvDeviceMac = (TextView) findViewById(R.id.tv_mac);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvTopPosition = (TextView) findViewById(R.id.tv_top_position);
		tvClosePosition = (TextView) findViewById(R.id.tv_close_position);

		rLayoutName = (RelativeLayout) findViewById(R.id.rLayout_name);
		rLayoutIco = (RelativeLayout) findViewById(R.id.rLayout_ico);
		rLayoutRoom = (RelativeLayout) findViewById(R.id.rLayout_room);
		rLayoutHub = (RelativeLayout) findViewById(R.id.rLayout_hub);
		rLayoutLocation = (RelativeLayout) findViewById(R.id.rLayout_location);
		rLayoutOpenPosition = (RelativeLayout) findViewById(R.id.rLayout_open_position);
		rLayoutClosePosition = (RelativeLayout) findViewById(R.id.rLayout_close_position);
		rLayoutPerferredPosition = (RelativeLayout) findViewById(R.id.rLayout_perferred_position);
		layPosition = findViewById(R.id.lay_position);
		lvTimer = (DragSortListView) findViewById(R.id.lv_add_timer);
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		btDelete = (Button) findViewById(R.id.bt_delete);
	}

	/**
	 * Loads a copy of the device and fills the views with its data.
	 */
	private void init() {
		lvTimer.setFocusable(false);
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		creatModle = intent.getBooleanExtra("DEVICE_CREAT", false);
		try {
			// A missing extra gives -1, and the SDK lookup or clone that follows lands in the
			// catch below.
			hostId = intent.getLongExtra(tagHostId, -1);
			deviceId = intent.getLongExtra(tagDeviceId, -1);
			bean = id2SDK.getDevice(hostId, deviceId).clone();
			deviceName = bean.getName();
			// Starts from the device's own picture, so doComplete keeps it when no new picture is
			// chosen.
			picShort = bean.getPicNo();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "error, please try again", Toast.LENGTH_SHORT).show();
			// onCreate still goes on to setTitlebar and addListener after this; setTitlebar checks
			// bean for null for this reason.
			this.finish();
			return;
		}
		if (bean == null) {
			throw new NullPointerException("Device is null");
		}
		roomId = bean.getRoomId();
		tvName.setText(bean.getName());
		ivIco.setImageResource(BitmapUtils.getDeviceRes(this, bean.getPicNo(), false));
		try {
			tvRoom.setText(id2SDK.getRoom(bean.getHostId(), bean.getRoomId()).getName());
		} catch (Exception e) {
			tvRoom.setText("");
		}
		tvHub.setText(id2SDK.getHostBox(bean.getHostId()).getName());
		// The RS485 address is shown as two 3-byte halves, bytes 0–2 and 3–5, so the array must
		// hold at least 6 bytes.
		byte[] rs1 = new byte[3];
		byte[] rs2 = new byte[3];
		byte[] rs485mac = bean.getRs485Mac();
		System.arraycopy(rs485mac, 0, rs1, 0, 3);
		System.arraycopy(rs485mac, 3, rs2, 0, 3);
		tvDeviceMac.setText(getString(R.string.device_address_value, StringUtils.valueOf(rs1), StringUtils.valueOf(rs2)));
		if (creatModle) {
			btDelete.setVisibility(View.GONE);
		}

		Location loc = id2SDK.getCurrentLocation();
		if (loc != null) {
			tvLocation.setText(loc.getName());
		}

		((Button) footView.findViewById(R.id.bt_add)).setText(R.string.addTimer);
		adapter = new DeviceTimerAdapter(this, mList, this);
		lvTimer.addFooterView(footView);
		lvTimer.setAdapter(adapter);
		// The position settings appear only for motor devices that carry travel-limit values, and
		// never while the device is being created.
		if (ID2Utils.MotoDeviceIsHaveXCValue(bean) && !creatModle) {
			layPosition.setVisibility(View.VISIBLE);
			// Devices with an angle get open and close position labels in place of the default top
			// and bottom ones.
			if (Constants.DeviceType.haveAngle(bean.getDeviceType())) {
				tvTopPosition.setText(R.string.open_list_position);
				tvClosePosition.setText(R.string.close_list_position);
			}
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		if (creatModle) {
			help.tvTitlebarName.setText(R.string.set_device);
		} else {
			if (bean != null) {
				help.tvTitlebarName.setText(getString(R.string.edit_device, bean.getName()));
			}
		}
		help.ivIco.setVisibility(View.GONE);
		// Unlike the left text and icon, the right button stays visible and acts as Done, which
		// saves through doComplete.
		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		rLayoutName.setOnClickListener(this);
		rLayoutIco.setOnClickListener(this);
		rLayoutRoom.setOnClickListener(this);
		rLayoutHub.setOnClickListener(this);
		rLayoutLocation.setOnClickListener(this);
		rLayoutOpenPosition.setOnClickListener(this);
		rLayoutClosePosition.setOnClickListener(this);
		rLayoutPerferredPosition.setOnClickListener(this);
		// The footer row and the add button inside it both lead to addTimer.
		footView.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		lvTimer.setOnItemClickListener(this);
		footView.findViewById(R.id.bt_add).setOnClickListener(this);
		lvTimer.setOnItemClickListener(this);
		lvTimer.setSwipeMenuCreator(creator);
		lvTimer.setInscoller(true);
		// Rows can only be removed through the swipe menu, not dragged; drag-scrolling still uses
		// ssProfile.
		lvTimer.setRemoveEnabled(true);
		lvTimer.setDragEnabled(false);
		lvTimer.setDragScrollProfile(ssProfile);
		lvTimer.setOnMenuClickListner(new DragSortListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is always 0 here, since creator adds only one menu item.
				final Timer bean = mList.get(position);
				DialogHelper helper = new DialogHelper(EditDeviceDetailActivity.this,
						DialogHelper.DialogType.ATTENTION_YES_OR_NO, getString(R.string.title_delete_timer),
						getString(R.string.content_delete_timer, bean.getName()));
				helper.setOkBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bean.setEntityMode(HostDataEntity.EntityMode.Del);
						// The row is not removed here; timerDeleted drops it once the SDK reports
						// the delete.
						id2SDK.breedDataEntity(bean.getHostId(), bean);
					}
				});
				helper.showYesOrNoDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.footview:
		case R.id.bt_add:
			addTimer();
			break;
		case R.id.bt_titlebar_right:
			doComplete();
			break;
		case R.id.rLayout_name:
			setName();
			break;
		case R.id.rLayout_ico:
			setIco();
			break;
		case R.id.rLayout_room:
			setRoom();
			break;
		case R.id.rLayout_close_position:
			setPosition(2);
			break;
		case R.id.rLayout_open_position:
			setPosition(1);
			break;
		case R.id.rLayout_perferred_position:
			setPosition(3);
			break;
		case R.id.bt_delete:
			deleteThisDevice();
			break;
		}
	}

	private void addTimer() {
		Intent intent = new Intent(this, EditTimerDetailActivity.class);
		intent.putExtra("TIMER_TYPE", Timer.TimerCmdType.SingleDevice.value());
		intent.putExtra("DEVICE", bean);
		startActivity(intent);
	}

	private void doComplete() {
		// Copies the pending edits into bean; each -1 field means no choice was made and leaves
		// that value as it is.
		if (deviceName != null) {
			bean.setName(deviceName);
		}
		if (picShort != -1) {
			bean.setPicNo(picShort);
		} else {
			// A picture number of -1 is replaced with 1, so a valid picture is always sent.
			bean.setPicNo((short) 1);
		}
		if (hostId != -1) {
			bean.setHostId(hostId);
		}
		if (roomId != -1) {
			bean.setRoomId(roomId);
		}
		bean.setEntityMode(HostDataEntity.EntityMode.Edit);
		// The screen stays open until deviceUpdated arrives for this device; the loading dialog
		// covers the wait.
		id2SDK.breedDataEntity(hostId, bean);
		updataBySelf = true;
		showLoadingDialog();
	}

	private void setName() {
		final DialogHelper dialogHelper = new DialogHelper(this, DialogHelper.DialogType.ENTER_INFO,
				getResources().getString(R.string.title_device_name), getResources().getString(R.string.content_enter_device_name),
				getResources().getString(R.string.hint_enter_device_name));
		// The dialog starts with the pending name, not the saved one, so a second edit builds on
		// the first.
		dialogHelper.setEditText(deviceName);
		dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = dialogHelper.getEditText();
				// Only null is rejected here; the dialog itself does not pass an empty name on.
				if (s != null) {
					deviceName = s;
					tvName.setText(deviceName);
				}
			}
		});
		dialogHelper.showSetInfoDialog();
	}

	private void setIco() {
		Intent intent = new Intent(this, SelectPicACtivity.class);
		// SelectPicACtivity answers with result code 2 and a DEVICE_COLOR extra, handled in
		// onActivityResult.
		intent.putExtra("DEVICE", this.getResources().getString(R.string.device_type));
		startActivityForResult(intent, requestCode);
	}

	private void setRoom() {
		Intent intent = new Intent(this, DeviceRoomActivity.class);
		// DeviceRoomActivity marks this room and, on a tap, answers with result code 3.
		intent.putExtra("DEVICE_ROOM_ID", roomId);
		intent.putExtra("HOSTID", hostId);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * @param type 1 = open position, 2 = close position, 3 = preferred position
	 */
	private void setPosition(final int type) {
		if (bean == null) {
			return;
		}
		final DialogHelper helper = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_YES_OR_NO, R.string.title_warning, R.string.content_set_position);
		final Intent intent = new Intent(this, SetPositionActivity.class);
		switch (type) {
		// Case 2 falls through into case 1; the type checks inside pick the title and the command.
		case 2:

		case 1:
			if (type == 1) {
				if (Constants.DeviceType.haveAngle(bean.getDeviceType())) {
					helper.setTitleText(R.string.open_list_position);
				} else {
					helper.setTitleText(R.string.top_position);
				}
			} else if (type == 2) {
				if (Constants.DeviceType.haveAngle(bean.getDeviceType())) {
					helper.setTitleText(R.string.close_list_position);
				} else {
					helper.setTitleText(R.string.down_position);
				}
			}
			helper.setOkBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == 1) {
						// The device is put into position-editing mode before SetPositionActivity
						// opens; the close position uses POINTER_DOWN_EDIT.
						id2SDK.deviceExecute(bean.getHostId(), bean, Constants.MotoCmd.POINTER_UP_EDIT);
						intent.putExtra("DEVICE_POSITION", EditDeviceDetailActivity.this.getResources().getString(R.string.open_position));
					} else if (type == 2) {
						id2SDK.deviceExecute(bean.getHostId(), bean, Constants.MotoCmd.POINTER_DOWN_EDIT);
						intent.putExtra("DEVICE_POSITION", EditDeviceDetailActivity.this.getResources().getString(R.string.close_position));
					}
					intent.putExtra("DEVICE", bean);
					// The page index is type + 1: open gives 2, close 3, preferred 4.
					intent.putExtra("CUR_PAGE_INDEX", type + 1);
					intent.putExtra("SIGN_PAGE", true);
					startActivityForResult(intent, requestCode);
				}
			});
			helper.showYesOrNoDialog();
			break;
		// The preferred position skips the warning dialog and sends no command before opening the
		// editor.
		case 3:
			intent.putExtra("DEVICE_POSITION", EditDeviceDetailActivity.this.getResources().getString(R.string.perferred_position));
			intent.putExtra("DEVICE", bean);
			intent.putExtra("CUR_PAGE_INDEX", type + 1);
			intent.putExtra("SIGN_PAGE", true);
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	private void deleteThisDevice() {
		final DialogHelper helper = new DialogHelper(this, DialogHelper.DialogType.WEIGHT_ATTENTION_YES_OR_NOT, R.string.title_warning,
				R.string.content_warning_delete);
		helper.setOkBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				bean.setEntityMode(HostDataEntity.EntityMode.Del);
				// Like doComplete, this only sends the request; deviceDeleted closes the screen
				// when the SDK confirms.
				id2SDK.breedDataEntity(hostId, bean);
			}
		});
		helper.showYesOrNoDialog();
	}

	/**
	 * Picture number for the next save; -1 means none chosen yet.
	 */
	private short picShort = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.requestCode == requestCode && data != null) {
			switch (resultCode) {
			case 3:
				// a room was chosen
				Room room = (Room) data.getSerializableExtra("ROOM");
				if (room != null) {
					tvRoom.setText(room.getName());
					roomId = room.getRoomId();
				}
				break;
			case 2:
				// a picture was chosen
				short shortExtra = data.getShortExtra("DEVICE_COLOR", (short) -1);
				if (shortExtra != -1) {
					// The returned value is mapped to a picture number; -1 at either step leaves
					// the current picture.
					short pic = BitmapUtils.getPicShort(this, shortExtra);
					if (pic != -1) {
						picShort = pic;
						ivIco.setImageResource(BitmapUtils.getDeviceRes(this, picShort, false));
					}

				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void timerCreated(long hostID, Timer bean) {
		super.timerCreated(hostID, bean);
		// A timer belongs here when any of its commands targets this device on this host; the
		// contains check keeps a timer with several such commands from being added twice.
		for (Scene.SceneCmd cmd : bean.getSceneCmdList()) {
			if (cmd.getDeviceId() == this.bean.getDeviceId() && cmd.getHostId() == this.bean.getHostId()) {
				if (!mList.contains(bean)) {
					mList.add(bean);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void timerDeleted(long hostID, Timer timer) {
		super.timerDeleted(hostID, timer);
		if (mList.contains(timer)) {
			mList.remove(timer);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void timerUpdated(long hostID, Timer timer) {
		// The list is rebuilt from the device's timers, not patched in place, so changed fields
		// and order are taken over.
		super.timerUpdated(hostID, timer);
		if (mList.contains(timer)) {
			closeLoadingDialog();
			mList.clear();
			mList.addAll(ID2Utils.getDeviceTimer(bean));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EditTimerDetailActivity.class);
		// position indexes mList directly; the footer row has its own click listener.
		intent.putExtra("TIMER", mList.get(position));
		intent.putExtra("HOSTID", mList.get(position).getHostId());
		intent.putExtra("TIMER_FROM_DEVICE", true);
		startActivity(intent);
	}

	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// Each row gets one red Delete item, which is index 0 in onMenuItemClick.
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem.setBackground(R.color.red);
			deleteItem.setWidth((int) getResources().getDimension(R.dimen.erd_del_width));
			deleteItem.setTitle(getString(R.string.delete));
			deleteItem.setTitleSize(16);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	};
}
