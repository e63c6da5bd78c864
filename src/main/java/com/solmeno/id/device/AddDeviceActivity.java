/*
 * Lets the user pick an existing device from an expandable list grouped by room and apply it to a
 * scene, a room, a timer or the favorites, depending on which intent extra started the activity.
 * init reads the extras to choose the mode and host, builds mRooms and mMaps (devices per room,
 * plus the whole-home list under allHomeId) and installs an adapter tailored to the mode. A child
 * click clones the chosen device and then moves it into the room, opens a position sheet whose
 * choice becomes a command, or toggles its favorite. The callbacks deviceUpdated, favoriteCreated
 * and favoriteDeleted clear the pending flags and redraw the list, and didOperatorFailed puts back
 * the old room id when the host reports too many devices. onCreate runs findView before init and
 * setTitlebar before addListener, because each later step uses views or the helper made by the
 * earlier one.
 */
package com.solmeno.id.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.AddDevicAdapter;
import com.solmeno.id.help.CustomDialog;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;
import com.zf.iosdialog.OnSheetMyItemClickListner;
import com.zf.iosdialog.bean.SheetItem;
import com.zf.iosdialog.widget.IosDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener,
															   ExpandableListView.OnChildClickListener {
	private TextView tvTitlebarName;
	private ExpandableListView elv;
	private TitlebarHelp help;
	private AddDevicAdapter adapter;
	private Scene scene;
	private Room room;
	private Timer timer;
	/**
	 * Device targeted by the timer's first command; stays null when the timer has no commands or
	 * the lookup throws.
	 */
	private Device timerDev = null;
	private long deviceId;
	private Modle modle;
	// key under which the devices of all rooms are stored in mMaps
	public static long allHomeId = -1;
	/**
	 * Group key to device list: rooms are keyed by their room id, the whole-home group by
	 * allHomeId.
	 */
	private Map<Long, List<Device>> mMaps;
	/**
	 * Index matches the adapter's group position; index 0 is always null and stands for the
	 * whole-home group.
	 */
	private List<Room> mRooms = new ArrayList<Room>();
	/**
	 * Position sheet entries; their ids 1 to 3 are the positions the sheet passes to listner.
	 */
	private List<SheetItem> items = new ArrayList<SheetItem>();
	private HostBox curBox;
	private boolean favModel;
	private Device curDev;
	/**
	 * Room id before a move, restored by didOperatorFailed if the host rejects the edit.
	 */
	private long curDevRoomId;
	/**
	 * Set when a room change is sent, so deviceUpdated knows an answer is awaited.
	 */
	private boolean devNeedRefresh;
	private boolean favNeedFresh;
	/**
	 * Stays 0 until set from an extra or, in single-host builds, from the current box.
	 */
	private long hostId;
	/**
	 * Command built from the sheet choice; UNKNOW until the user picks a position.
	 */
	Cmd cmd = Constants.MotoCmd.UNKNOW;

	public enum Modle {
		scene_mode, room_mode, timer_mode, favorite_mode
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	private void findView() {
		tvTitlebarName = (TextView) findViewById(R.id.tv_titlebar_name);
		elv = (ExpandableListView) findViewById(R.id.elv_scene);
	}

	private void init() {
		curBox = id2SDK.getCurrentHostBox();
		initItems();
		scene = (Scene) getIntent().getSerializableExtra("SCENE");
		room = (Room) getIntent().getSerializableExtra("ROOM");
		timer = (Timer) getIntent().getSerializableExtra("TIMER");
		// Checks run in order, so if several extras arrive timer wins over room, room over scene,
		// and the FAVORITE flag overrides them all.
		if (scene != null) {
			modle = Modle.scene_mode;
			hostId = scene.getHostId();
		}
		if (room != null) {
			hostId = room.getHostId();
			modle = Modle.room_mode;
		}
		if (timer != null) {
			hostId = timer.getHostId();
			modle = Modle.timer_mode;
			// Only the first command of the timer is used to find the device it targets.
			Object[] cmd = timer.getSceneCmdList().toArray();
			if (cmd.length > 0) {
				Scene.SceneCmd sceneCmd = (Scene.SceneCmd) cmd[0];
				deviceId = sceneCmd.getDeviceId();
				try {
					timerDev = id2SDK.getDevice(hostId, sceneCmd.getDeviceId());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
		favModel = getIntent().getBooleanExtra("FAVORITE", false);
		if(favModel){
			modle = Modle.favorite_mode;
		}
		// No recognised extra leaves the mode unset, and nothing below can work without it.
		if (modle == null) {
			throw new NullPointerException("modle cannot be null");
		}
		// Single-host fallback: the current box's host id is written back into the entity so later
		// commands and results carry it.
		if (hostId == 0 && !MULTI_HOST_SUPPORT && curBox!=null) {
			hostId = curBox.getHostId();
			switch (modle) {
			case room_mode:
				room.setHostId(hostId);
				break;
			case scene_mode:
				scene.setHostId(hostId);
				break;
			case timer_mode:
				timer.setHostId(hostId);
				break;
			default:
				break;
			}
		}

		tvTitlebarName.setText(getResources().getString(R.string.addScene));
		// Placeholder for the whole-home group, kept at position 0.
		mRooms.add(null);
		if (MULTI_HOST_SUPPORT) {
			mRooms.addAll(id2SDK.getRoomList());
			if (modle==Modle.room_mode) {
				// In multi-host builds the target room itself is dropped from the groups.
				mRooms.remove(room);
			}
		}else {
			if (curBox != null) {
				mRooms.addAll(id2SDK.getRoomList(hostId));
			}
		}

		if (mRooms != null) {
			mMaps = new HashMap<Long, List<Device>>();
			if (MULTI_HOST_SUPPORT) {
				mMaps.put(allHomeId, id2SDK.getDeviceList());
			} else {
					if (curBox != null) {
						mMaps.put(allHomeId, id2SDK.getDeviceList(hostId));
					}else{
						mMaps.put(allHomeId, new ArrayList<Device>());
					}
			}
			// Builds one list per real room; a missing list is replaced by an empty one so
			// setTvNum and onChildClick can call size and get on it.
			for (int i = 0; i < mRooms.size(); i++) {
				if (mRooms.get(i) != null) {
					long id = mRooms.get(i).getRoomId();
					ArrayList<Device> list = null;
					long hostId = mRooms.get(i).getHostId();
					if (MULTI_HOST_SUPPORT) {
						list = id2SDK.getDeviceList(-1, id);
					} else {
						list = id2SDK.getDeviceList(hostId, id);
					}
					if (list != null) {
						mMaps.put(id, list);
					}else{
						mMaps.put(id, new ArrayList<Device>());
					}
				}
			}
		}
		switch (modle) {
		case room_mode:
			adapter = new AddDevicAdapter(this, mRooms, mMaps) {
				@Override
				public void setTvNum(TextView tvNum, Room roomDev, int groupPosition) {
					setAdpateTvNum(tvNum, roomDev, groupPosition);
				}

				@Override
				public boolean tvStatusShow(Device iDev) {
					// Room mode marks devices that already sit in the target room.
					if (iDev.getRoomId() == room.getRoomId()) {
						return true;
					} else {
						return false;
					}
				}

			};
			break;
		case scene_mode:
			adapter = new AddDevicAdapter(this, mRooms, mMaps) {

				@Override
				public void setTvNum(TextView tvNum, Room roomDev, int groupPosition) {
					List<Device> devices;
					if (roomDev == null) {
						devices = mMaps.get(allHomeId);
					} else {
						devices = mMaps.get(mRooms.get(groupPosition).getRoomId());
					}
					int num = devices.size();
					tvNum.setText(getString(num>1?R.string.tv_add_devices_subtitle:R.string.tv_add_device_subtitle,
											num));
				}

				@Override
				public boolean tvStatusShow(Device iDev) {
					// Scene mode: isDeviceInScene yields the device's status text, or null when
					// the device is not in the scene, which hides the status.
					String curStatues = ID2Utils.isDeviceInScene(AddDeviceActivity.this,
																 iDev,
																 scene);
					setCurStatus(curStatues);
					if (curStatues != null) {
						return true;
					} else {
						return false;
					}
				}

			};
			break;
		case timer_mode:
			adapter = new AddDevicAdapter(this, mRooms, mMaps) {

				@Override
				public void setTvNum(TextView tvNum, Room roomDev, int groupPosition) {
					setAdpateTvNum(tvNum, roomDev, groupPosition);
				}

				@Override
				public boolean tvStatusShow(Device iDev) {
					// Timer mode marks only the device named by the timer's first command and
					// shows that command's status.
					if (deviceId == iDev.getDeviceId()) {
						Object[] cmd = timer.getSceneCmdList().toArray();
						if (cmd.length > 0) {
							Scene.SceneCmd sceneCmd = (Scene.SceneCmd) cmd[0];
							String status = ID2Utils.getSceneCmdStatus(AddDeviceActivity.this,
																	   sceneCmd);
							setCurStatus(status);
						}
						return true;
					} else {
						return false;
					}
				}
			};
			break;
		case favorite_mode:
			adapter = new AddDevicAdapter(this, mRooms, mMaps) {
				@Override
				public boolean ivStatusShow(Device iDev) {
					if(id2SDK.isFavorited(iDev.getHostId(), iDev.getDeviceId(), Favorite.FavoriteType.Device)){
						return true;
					}
					return false;
				}
				@Override
				public void setTvNum(TextView tvNum, Room roomDev, int groupPosition) {
					List<Device> devices;
					if (roomDev == null) {
						devices = mMaps.get(allHomeId);
					} else {
						devices = mMaps.get(mRooms.get(groupPosition).getRoomId());
					}
					ID2Utils.getNumDevicesInFavorite(devices);
					int num = devices.size();
					tvNum.setText(getString(num>1?R.string.tv_add_devices_subtitle:R.string.tv_add_device_subtitle,
											num));
				}
			};
			break;
		default:
			break;
		}
		elv.setAdapter(adapter);
	}

	/**
	 * Fills a group's subtitle with its device count; a null room means the whole-home list. The
	 * plural string is used only above one, so 0 and 1 both use the singular form and 2 the
	 * plural.
	 */
	private void setAdpateTvNum(TextView tvNum, Room roomDev, int groupPosition) {
		List<Device> devices;
		if (roomDev == null) {
			devices = mMaps.get(allHomeId);
		} else {
			devices = mMaps.get(mRooms.get(groupPosition).getRoomId());
		}
		int num = 0;
		if (room != null) {
			ID2Utils.getNumDevicesInRoom(devices,
										 room.getHostId(),
										 room.getRoomId());
			num = devices.size();
			tvNum.setText(getString(num>1?R.string.tv_add_devices_subtitle:R.string.tv_add_device_subtitle,
									num));
		} else if (timer != null) {
			if (timerDev != null && devices.size() > 0) {
				long roomId = timerDev.getRoomId();
				long roomId2 = devices.get(0).getRoomId();
				num = roomId < roomId2 ? -1 : (roomId == roomId2 ? 0 : 1);
			}
			num = devices.size();
			tvNum.setText(getString(num>1?R.string.tv_add_devices_subtitle:R.string.tv_add_device_subtitle,
									num));
		}

	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.setBackTvname(getString(R.string.addExistDevice));
		// The Done button exists only in scene mode, where doComplet returns the edited scene.
		if (modle == Modle.scene_mode) {
			help.btTitlebarRight.setVisibility(View.VISIBLE);
			help.btTitlebarRight.setText(getString(R.string.done));
		}
		if (modle == Modle.room_mode || modle == Modle.timer_mode || modle == Modle.favorite_mode) {
			help.btTitlebarRight.setVisibility(View.GONE);
		}
		if(modle == Modle.favorite_mode){
			help.setTitleName(getString(R.string.favDevice));
		}
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		elv.setOnChildClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add:
			Toast.makeText(this, "ADD\u3000ALL DEVICE", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_titlebar_right:
			doComplet();
			break;
		default:
			break;
		}
	}

	/**
	 * Only scene mode hands a result back, the scene under SCENE with RESULT_OK; other modes
	 * finish elsewhere or stay open.
	 */
	private void doComplet() {
		if (modle == Modle.scene_mode) {
			setResult(RESULT_OK, new Intent().putExtra("SCENE", scene));
			finish();
		}

	}

	private void initItems() {
		// Rebuilt on each click because a click may remove the custom-percent entry; without the
		// reset a later device would lose it too.
		items.clear();
		SheetItem itemOpen = new SheetItem(getString(R.string.open), 1);
		SheetItem itemClose = new SheetItem(getString(R.string.close), 2);
		SheetItem itemDiy = new SheetItem(getString(R.string.custom_percent), 3);
		items.add(itemOpen);
		items.add(itemClose);
		items.add(itemDiy);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent,
								View v,
								int groupPosition,
								int childPosition,
								long id) {
		// The group position picks the room, and childPosition indexes the same list the adapter
		// shows for that group.
		Room room2 = mRooms.get(groupPosition);
		if (room2 == null) {
			curDev = mMaps.get(allHomeId).get(childPosition).clone();
		} else {
			curDev = mMaps.get(room2.getRoomId()).get(childPosition).clone();
		}
		switch (modle) {
		case room_mode:
			// A device already in the target room is left alone.
			if (curDev.getRoomId() == room.getRoomId()) {
				return false;
			} else {
				curDevRoomId = curDev.getRoomId();
				// A device with a non-zero room id needs confirmation before it is moved; a room
				// id of 0 is moved at once.
				if (curDev.getRoomId() != 0) {
					final DialogHelper changeDeviceRoomDialog = new DialogHelper(this,
																				 DialogHelper.DialogType.ATTENTION_YES_OR_NO,
																				 R.string.title_change_device_room,
																				 R.string.content_change_device_room);
					changeDeviceRoomDialog.setOkBtnOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							devNeedRefresh = true;
							showLoadingDialog("");
							curDev.setRoomId(room.getRoomId());
							curDev.setEntityMode(HostDataEntity.EntityMode.Edit);
							// The edit goes to the device's own host; the list is redrawn only
							// when deviceUpdated reports the same device.
							id2SDK.breedDataEntity(curDev.getHostId(), curDev);
						}
					});
					changeDeviceRoomDialog.showYesOrNoDialog();
				} else {
					devNeedRefresh = true;
					showLoadingDialog("");
					curDev.setEntityMode(HostDataEntity.EntityMode.Edit);
					devNeedRefresh = true;
					curDev.setRoomId(room.getRoomId());
					id2SDK.breedDataEntity(curDev.getHostId(), curDev);
				}
			}
			break;
		case scene_mode:
		case timer_mode:
			initItems();
			IosDialog dialog = new IosDialog(this);
			// Two specific application packages get black or orange sheet colors; others keep the
			// dialog's defaults.
			if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
				dialog.setItemColor(IosDialog.SheetItemColor.Black);
				dialog.setTxt_cancelColor(IosDialog.SheetItemColor.Black);
				dialog.setTitleColor(IosDialog.SheetItemColor.Black);
			} else if ("com.solmeno.id2ui.blind".equals(getPackageName())) {
				dialog.setItemColor(IosDialog.SheetItemColor.Orange);
				dialog.setTxt_cancelColor(IosDialog.SheetItemColor.Orange);
				dialog.setTitleColor(IosDialog.SheetItemColor.Orange);
			}
			dialog.setTitle(getString(R.string.please_set_position));
			// The custom-percent entry is removed for devices that fail MotoDeviceIsHaveXCValue.
			if (!ID2Utils.MotoDeviceIsHaveXCValue(curDev)) {
				items.remove(2);
			}
			dialog.setSheetItems(items, listner);
			dialog.show();
			break;
		case favorite_mode:
			// Toggles the favorite: creates it when missing and deletes it otherwise; favNeedFresh
			// lets the matching callback redraw the list.
			if(!id2SDK.isFavorited(curDev.getHostId(), curDev.getDeviceId(), Favorite.FavoriteType.Device)){
				favNeedFresh = true;
				Favorite<Long> fav = new Favorite<Long>(Favorite.FavoriteType.Device, curDev.getDeviceId());
				fav.setEntityMode(HostDataEntity.EntityMode.Create);
				id2SDK.breedDataEntity(curDev.getHostId(), fav);
			}else{
				favNeedFresh = true;
				Favorite<Long> fav = new Favorite<Long>(Favorite.FavoriteType.Device, curDev.getDeviceId());
				fav.setEntityMode(HostDataEntity.EntityMode.Del);
				id2SDK.breedDataEntity(curDev.getHostId(), fav);
			}
			break;
		default:
			break;
		}
		return false;
	}

	private OnSheetMyItemClickListner listner = new OnSheetMyItemClickListner() {

		@Override
		public void onClickItem(int position) {
			// Positions 1 and 2 set a fixed command; 3 opens the percent dialog and returns. The
			// dialog's OK later calls back with 0, which hits default and falls through with cmd
			// already set.
			switch (position) {
			case 1:
				cmd = Constants.MotoCmd.UP;
				break;
			case 2:
				cmd = Constants.MotoCmd.DOWN;
				break;
			case 3:
				final CustomDialog dialog = new CustomDialog(AddDeviceActivity.this);
				dialog.showDialog(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String text = dialog.getEditText();
						if (text == null)
							return;
						int percent;
						try {
							percent = Integer.valueOf(text);
						} catch (NumberFormatException e) {
							return;
						}
						// Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0; a
						// null or non-numeric entry just returns and no command is built.
						if (percent > 100) {
							percent = 100;
						} else if (percent < 0) {
							percent = 0;
						}
						cmd = Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER;
						cmd = cmd.setData(DataUtils.getPercentRunningLightDimmerData(true,
																					 false,
																					 (short) percent,
																					 (short) 0));
						listner.onClickItem(0); // the entered percent, applied as the other items are below
					}
				});
				return;
			default:
				break;
			}
			// Timer mode returns the command and the device with result code 9 and closes; scene
			// mode updates the device's existing command or appends a new one, then stays open for
			// more picks.
			if (modle == Modle.timer_mode) {
				Scene.SceneCmd sceneCmd = new Scene.SceneCmd(curDev.getHostId(),
															 curDev.getDeviceAddr());
				sceneCmd.setCmd(cmd);
				Intent data = new Intent();
				data.putExtra("DEVICE_CMD", sceneCmd);
				data.putExtra("DEVICE", curDev);
				setResult(9, data);
				finish();
			} else {
				Scene.SceneCmd sceneCmd2 = ID2Utils.getSceneCmd(curDev, scene);
				if (sceneCmd2 == null) {
					Scene.SceneCmd sceneCmd = new Scene.SceneCmd(curDev.getHostId(),
																 curDev.getDeviceAddr());
					sceneCmd.setCmd(cmd);
					sceneCmd.setHostId(curDev.getHostId());
					scene.getSceneCmds().add(sceneCmd);
				}else {
					sceneCmd2.setCmd(cmd);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void deviceUpdated(long hostId, Device dev) {
		super.deviceUpdated(hostId, dev);
		// Reacts only while a move is pending and only for the device being moved.
		if(this.devNeedRefresh && dev.getDeviceId() == curDev.getDeviceId()){
			closeLoadingDialog();
			adapter.notifyDataSetChanged();
			this.devNeedRefresh = false;
		}
	}
	
	@Override
	public void favoriteCreated(long hostId, Favorite<?> fav) {
		// The favorite's id is the device id it was created with, so it can be matched against
		// curDev.
		if(fav.getType() == Favorite.FavoriteType.Device && favNeedFresh &&
				((Long) fav.getFavoriteId()).longValue() == curDev.getDeviceId()){
			adapter.notifyDataSetChanged();
			favNeedFresh = false;
		}
	}
	
	@Override
	public void favoriteDeleted(long hostId, Favorite<?> fav) {
			super.favoriteDeleted(hostId, fav);
			if(fav.getType() == Favorite.FavoriteType.Device && favNeedFresh &&
					((Long) fav.getFavoriteId()).longValue() == curDev.getDeviceId()){
				adapter.notifyDataSetChanged();
				favNeedFresh = false;
			}
	}
	
	@Override
	public void didOperatorFailed(Constants.Error error) {
		super.didOperatorFailed(error);
		switch (error) {
		// On this error the clone gets its previous room id back, undoing the local move.
		case DEVICE_NUMNER_OVERFLOW:
			ToastTools.short_Toast(this, getString(R.string.content_max_device));
			this.curDev.setRoomId(curDevRoomId);
			break;

		default:
			break;
		}
	}

}
