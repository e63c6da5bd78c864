/*
 * Edits an existing scene passed in the intent as "SCENE", or builds a new one when none is
 * passed, and sends it to the host through id2SDK. Device commands live in mCmds, which the device
 * list shows. tempCustomCmds keeps index-aligned clones that hold the custom per-device choices,
 * so the all-open and all-close modes can overwrite mCmds and custom mode can restore it. init
 * runs once from onCreate, and setView refills mCmds, the clones and the timer list from the scene
 * on every onStart. Saving sets isEditing and shows a loading dialog, then the SDK callbacks close
 * the screen on success or show an error in didOperatorFailed.
 */
package com.solmeno.id.scene;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.SelectPicACtivity;
import com.solmeno.id.adapter.DeviceTimerAdapter;
import com.solmeno.id.adapter.SceneDeviceAdapter;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.help.CustomDialog;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.timer.EditTimerDetailActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;
import com.zf.iosdialog.OnSheetMyItemClickListner;
import com.zf.iosdialog.bean.SheetItem;
import com.zf.iosdialog.widget.IosDialog;

import java.util.ArrayList;
import java.util.List;

public class EditSceneDetailActivity extends BaseActivity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, DragSortListView.OnMenuItemClickListener {

	private TitlebarHelp help;
	private RelativeLayout layName;
	private RelativeLayout layPic;
	private Button btAdd;
	private Button btDelete;
	private DragSortListView lvDevice;
	private DragSortListView lvTimer;
	private View footView;
	private TextView tvCenter;
	private TextView tvLeft;
	private TextView tvRight;
	private ImageView ivIco;
	private TextView tvName;

	/**
	 * Host that receives the saved scene: the scene's own host when editing, otherwise the current
	 * host box's. It stays -1 when neither exists.
	 */
	private long hostId = -1l;
	private long sceneId = -1l;
	private String sceneName;
	/**
	 * Chosen icon number. -1 means none has been chosen, and doComplete then saves icon 1.
	 */
	private short picShort = -1;

	private Scene scene;

	private HostBox curBox;

	/**
	 * True when the intent carried no scene, so the screen creates a new one instead of editing.
	 */
	private boolean isAdd;
	/**
	 * Set only once a save has been sent. The scene callbacks and didOperatorFailed use it to tell
	 * this screen's own save from other updates.
	 */
	private boolean isEditing;
	
	/** true:custom。false:全开或全关 */
	private boolean isCustom = true;

	private View addTimerFootView;
	private View layTimer;

	private SceneDeviceAdapter adapter;
	/**
	 * Commands currently shown and saved. The device adapter holds this same list, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private ArrayList<Scene.SceneCmd> mCmds = new ArrayList<Scene.SceneCmd>();
	/** 设备定时任务列表的集合 */
	private List<Timer> mTimer = new ArrayList<Timer>();
	private DeviceTimerAdapter timerAdapter;
	/**
	 * Above 0.8, w gives a speed scaled by item count: 5 devices give 5 / 0.001 = 5000. Below that
	 * the speed is 10 times w, so w = 0.5 gives 5. The timer list shares this profile but still
	 * reads the device adapter's count.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return adapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * Builds one red delete item for each swiped row. The device and timer lists share this
	 * creator, but each sets its own handler for the tap.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			deleteItem.setBackground(R.color.red);
			// set item width
			deleteItem.setWidth((int) getResources().getDimension(R.dimen.erd_del_width));
			deleteItem.setTitle(getString(R.string.delete));
			deleteItem.setTitleSize(16);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, which needs the views and decides isAdd. setTitlebar
		// reads isAdd, and addListener needs the title bar helper that setTitlebar creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_scene_detail);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from another screen reloads the lists from the scene
		// object.
		setView();
	}

	private void findView() {
		// Both footers inflate the same layout, so their add buttons share one id. Tag 0 marks the
		// device footer and tag 1, set in init, marks the timer footer, and onClick tells them
		// apart by that tag.
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);

		lvDevice = (DragSortListView) findViewById(R.id.lv_device);
		btDelete = (Button) findViewById(R.id.bt_delete);
		layName = (RelativeLayout) findViewById(R.id.lay_name);
		layPic = (RelativeLayout) findViewById(R.id.lay_pic);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivIco = (ImageView) findViewById(R.id.iv_ico);
		btAdd = (Button) footView.findViewById(R.id.bt_add);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvCenter = (TextView) findViewById(R.id.tv_center);
		tvRight = (TextView) findViewById(R.id.tv_right);
		lvTimer = (DragSortListView)findViewById(R.id.lv_add_timer);
		addTimerFootView = LayoutInflater.from(this).inflate(R.layout.footview, null);

		footView.setTag(0);
		btAdd.setTag(0);

		layTimer = findViewById(R.id.lay_timer);
	}

	private void init() {
		lvDevice.setFocusable(false);
		lvTimer.setFocusable(false);
		curBox = id2SDK.getCurrentHostBox();
		// Starts in custom mode. tempCustomCmds is still empty here, so this leaves mCmds empty
		// until setView fills it in onStart.
		changeRight(tvLeft);
		
		scene = (Scene) getIntent().getSerializableExtra("SCENE");
		if (scene != null) {
			hostId = scene.getHostId();
			sceneId = scene.getSceneId();
			sceneName = scene.getName();
			picShort = scene.getPicNo();

			// A scene whose command list exists but is empty asks the host for its data. The reply
			// arrives in sceneUpdated, which reloads the screen. With multi-host support the host
			// id passed is -1.
			if (scene.getSceneCmds() != null && scene.getSceneCmds().size() == 0) {
				if (MULTI_HOST_SUPPORT) {
					id2SDK.sceneDataRequest(-1L, scene);
				} else {
					id2SDK.sceneDataRequest(scene.getHostId(), scene);
				}
			}

		} else {
			isAdd = true;
			scene = new Scene();
			sceneName = getString(R.string.scene_defalut);
			scene.setName(sceneName);
			if (curBox != null) {
				hostId = curBox.getHostId();
			}
			
			// A new scene has no timers to show yet.
			layTimer.setVisibility(View.GONE);
		}

		lvDevice.addFooterView(footView);

		if (isAdd) {
			btDelete.setVisibility(View.GONE);
			picShort = 1;
			ivIco.setImageResource(BitmapUtils.getSceneRes(this, picShort, false));
		}
		adapter = new SceneDeviceAdapter(this, mCmds);
		lvDevice.setAdapter(adapter);
		
		if(!isAdd) {
			// Must be assigned before the timer adapter is built below. Later refreshes change
			// this list in place, so the adapter keeps seeing it.
			mTimer = ID2Utils.getSceneTimer(scene);
		}
		
		Button addBtn = (Button)addTimerFootView.findViewById(R.id.bt_add);
		addBtn.setText(R.string.addTimer);
		addBtn.setTag(1);
		addTimerFootView.setTag(1);
		lvTimer.addFooterView(addTimerFootView);
		timerAdapter = new DeviceTimerAdapter(this, mTimer, this);
		lvTimer.setAdapter(timerAdapter);
	}

	private void setView() {
		mCmds.clear();
		// The clones are rebuilt from the freshly filled mCmds, which replaces any custom values
		// tempCustomCmds held before.
		mCmds.addAll(scene.getSceneCmds());
		cloneArraySceneCmdFromCmd();

		tvName.setText(sceneName);

		ivIco.setImageResource(BitmapUtils.getSceneRes(this, scene.getPicNo(), false));

		if(!isAdd) {
			mTimer.clear();
			mTimer.addAll(ID2Utils.getSceneTimer(scene));
			if(timerAdapter != null) {
				timerAdapter.notifyDataSetChanged();	
			}
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));

		help.tvTitlebarLeft.setVisibility(View.GONE);
		if (isAdd) {
			help.tvTitlebarName.setText(getResources().getString(R.string.addNewScene));
		} else {
			help.tvTitlebarName.setText(getResources().getString(R.string.edit) + " " + scene.getName());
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
		btAdd.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		lvDevice.setOnItemClickListener(this);
		tvLeft.setOnClickListener(this);
		tvCenter.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		footView.setOnClickListener(this);

		lvDevice.setSwipeMenuCreator(creator);
		lvDevice.setInscoller(true);
		lvDevice.setRemoveEnabled(true);
		lvDevice.setDragEnabled(false);
		lvDevice.setDragScrollProfile(ssProfile);
		lvDevice.setOnMenuClickListner(this);
		
		addTimerFootView.findViewById(R.id.bt_add).setOnClickListener(this);
		addTimerFootView.setOnClickListener(this);
		lvTimer.setOnItemClickListener(this);
		lvTimer.setSwipeMenuCreator(creator);
		lvTimer.setInscoller(true);
		lvTimer.setRemoveEnabled(true);
		lvTimer.setDragEnabled(false);
		lvTimer.setDragScrollProfile(ssProfile);
		// Deleting a timer asks for confirmation, then sends a Del request. The row leaves the
		// list only when timerDeleted reports it.
		lvTimer.setOnMenuClickListner(new DragSortListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				final Timer timer = mTimer.get(position);
				DialogHelper helper = new DialogHelper(EditSceneDetailActivity.this,DialogHelper.DialogType.ATTENTION_YES_OR_NO, getString(R.string.title_delete_timer),getString(R.string.content_delete_timer, timer.getName()));
				helper.setOkBtnOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						timer.setEntityMode(HostDataEntity.EntityMode.Del);
						id2SDK.breedDataEntity(timer.getHostId(), timer);
					}
				});
				helper.showYesOrNoDialog();
			}
		});
	}

	private void doFinish() {
		finish();
	}

	private void setName() {
		final DialogHelper dialogHelper = new DialogHelper(this, DialogHelper.DialogType.ENTER_INFO, getResources().getString(R.string.title_scene_name), getResources().getString(R.string.content_enter_scene_name), getResources().getString(R.string.hint_enter_scene_name));
		// Prefills the current name. A null result leaves the name unchanged, and the name reaches
		// the scene object only in doComplete.
		dialogHelper.setEditText(sceneName);
		dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = dialogHelper.getEditText();
				if (name != null) {
					sceneName = name;
					tvName.setText(sceneName);
				}
			}
		});
		dialogHelper.showSetInfoDialog();
	}

	private void setIco() {
		Intent intent1 = new Intent(EditSceneDetailActivity.this, SelectPicACtivity.class);
		intent1.putExtra("DEVICE", getResources().getString(R.string.scenePIc));
		// Request code 1. onActivityResult takes the icon only when the result code is 2.
		startActivityForResult(intent1, 1);
	}

	private void doComplete() {
		// Checks run in order. With no host box and no multi-host support the screen ends. An
		// empty command list shows a warning, and an edit with no recorded action closes without
		// saving. Only then is the name checked.
		if (curBox == null && !MULTI_HOST_SUPPORT) {
			new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_attention, R.string.hostbox_empty).showNoResuleDialog();
			finish();
			return;
		}
		
		if (mCmds.size() <= 0) {
			if (isAdd) {
				new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, getResources().getString(R.string.title_attention), getResources().getString(R.string.content_add_least_scene)).showNoResuleDialog();
			} else {
				new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, getResources().getString(R.string.title_attention), getResources().getString(R.string.content_edit_least_scene)).showNoResuleDialog();
			}
			return;
		}
		
		// onClick sets isHaveCmdAction after it handles a click, so the Done press does not count
		// for its own check. An edit screen closed with Done alone sends nothing.
		if(!isHaveCmdAction && !isAdd) {
			finish();
			return;
		}

		if (!TextUtils.isEmpty(sceneName)) {
			boolean isSameName = false;
			ArrayList<Scene> scenes = id2SDK.getSceneList();
			// Takes this scene out of the list, matched through Scene equality, so its own name is
			// not reported as a duplicate.
			scenes.remove(scene);
			for (Scene tempScene : scenes) {
				if (sceneName.equals(tempScene.getName())) {
					isSameName = true;
					break;
				}
			}
			if (isSameName) {
				new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, getResources().getString(R.string.title_attention), getResources().getString(R.string.error_scene_same_name)).showNoResuleDialog();
				return;
			}
			scene.setName(sceneName);
			
			if (picShort != -1) {
				scene.setPicNo(picShort);
			} else {
				scene.setPicNo((short) 1);
			}
			
			if (isAdd) {
				scene.setEntityMode(HostDataEntity.EntityMode.Create);
			} else {
				scene.setEntityMode(HostDataEntity.EntityMode.Edit);
			}
			// Set before sending, so the callbacks know the next matching scene create or update
			// belongs to this save.
			isEditing = true;
			scene.setSceneCmds(mCmds);
			id2SDK.breedDataEntity(hostId, scene);
			showLoadingDialog();
		} else {
			ToastTools.short_Toast(this, getString(R.string.name_empty));
		}
	}

	/** 添加设备 */
	private void addDevice() {
		Intent intent = new Intent(this, AddDeviceActivity.class);
		intent.putExtra("SCENE", scene);
		// Request code 8. AddDeviceActivity returns the whole updated scene, which replaces this
		// one in onActivityResult.
		startActivityForResult(intent, 8);
	}

	/** 删除场景 */
	private void deleteScene() {
		DialogHelper helper = new DialogHelper(EditSceneDetailActivity.this, DialogHelper.DialogType.ATTENTION_YES_OR_NO, getString(R.string.title_delete_scene), getString(R.string.content_delete_scene, sceneName));
		helper.setOkBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scene.setEntityMode(HostDataEntity.EntityMode.Del);
				// Uses the scene's own host id. sceneDeleted closes the screen when the host
				// reports the deletion.
				id2SDK.breedDataEntity(scene.getHostId(), scene);
				showLoadingDialog();
			}
		});
		helper.showYesOrNoDialog();
	}

	/**
	 * 切换控制方式：自定义、全开、全关
	 * 
	 * @param v
	 */
	private void changeRight(TextView v) {
		// Clears all three tabs first, then highlights only the chosen one.
		resetControlView();

		switch (v.getId()) {

		case R.id.tv_left:
			isCustom = true;
			// Rebuilds mCmds from the saved clones, which brings back the per-device choices made
			// before switching to all-open or all-close.
			getArraySceneCmdFromTempCmd();
			tvLeft.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.convert(this,R.drawable.ic_bt_right_selected_area)));
			tvLeft.setTextColor(getResources().getColor(R.color.white));
			break;

		case R.id.tv_center:
			isCustom = false;
			// Overwrites every shown command with UP but leaves tempCustomCmds alone, so switching
			// back to custom restores the earlier settings.
			for (Scene.SceneCmd mCmd : mCmds) {
				mCmd.setCmd(Constants.MotoCmd.UP.setData(Constants.MotoCmd.UP.getData()));

			}
			tvCenter.setBackgroundResource(R.drawable.ic_center_select);
			tvCenter.setTextColor(getResources().getColor(R.color.white));
			break;

		case R.id.tv_right:
			isCustom = false;
			// Same as the all-open case, with DOWN.
			for (Scene.SceneCmd mCmd : mCmds) {
				mCmd.setCmd(Constants.MotoCmd.DOWN.setData(Constants.MotoCmd.DOWN.getData()));

			}
			tvRight.setBackgroundResource(R.drawable.ic_bt_right_selected_area);
			tvRight.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 重置控制面板 */
	private void resetControlView() {
		tvLeft.setBackgroundColor(getResources().getColor(R.color.touming));
		tvLeft.setTextColor(getResources().getColor(R.color.blue));

		tvRight.setBackgroundColor(getResources().getColor(R.color.touming));
		tvRight.setTextColor(getResources().getColor(R.color.blue));

		tvCenter.setBackgroundResource(R.drawable.ic_center_unselect);
		tvCenter.setTextColor(getResources().getColor(R.color.blue));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bt_add:
		case R.id.footview:
			// Tag 1 is the timer footer, which opens the timer editor for a single-scene timer on
			// this scene. Any other tag adds devices.
			if(((Integer)v.getTag())==1) {
				Intent intent = new Intent(this,EditTimerDetailActivity.class);
				intent.putExtra("TIMER_TYPE", Timer.TimerCmdType.SingleScene.value());
				intent.putExtra("SCENE", scene);
				startActivity(intent);
			}else {
				addDevice();
			}
			break;
		case R.id.bt_delete: /** 删除场景 */
			deleteScene();
			break;

		case R.id.bt_titlebar_left: /** 退出页面 */
			doFinish();
			break;

		case R.id.bt_titlebar_right: /** 完成操作 */
			doComplete();
			break;

		case R.id.lay_name: /** 设置场景名称 */
			setName();
			break;

		case R.id.lay_pic: /** 设置场景图标 */
			setIco();
			break;

		case R.id.tv_center:
		case R.id.tv_left:
		case R.id.tv_right:
			changeRight((TextView) v);
			break;
		default:
			break;
		}

		// Set after every click handled here, including the one that just ran.
		isHaveCmdAction = true;
	}

	
	/**
	 * Device row whose action sheet is open. The percent dialog applies its value to this row
	 * later.
	 */
	private int selectPos;
	private List<SheetItem> items = new ArrayList<SheetItem>();
	private boolean isHaveCmdAction;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (parent.getId() == R.id.lv_add_timer) {
			Intent intent = new Intent(this,EditTimerDetailActivity.class);
			intent.putExtra("TIMER", mTimer.get(position));
			intent.putExtra("HOSTID", (mTimer.get(position)).getHostId());
			intent.putExtra("TIMER_FROM_SCENE", true);
			startActivity(intent);
		} else if (parent.getId() == R.id.lv_device) {
			isHaveCmdAction = true;
			// The items are rebuilt on each click because the percent item may be removed below.
			initItems();

			selectPos = position;

			IosDialog dialog = new IosDialog(this);
			dialog.setTitle(getString(R.string.please_set_position));
			// Sheet colours follow the app's package name. Other packages keep the dialog's
			// defaults.
			if("com.solmeno.id2ui.ssade".equals(getPackageName())) {
				dialog.setItemColor(IosDialog.SheetItemColor.Black);
				dialog.setTxt_cancelColor(IosDialog.SheetItemColor.Black);
				dialog.setTitleColor(IosDialog.SheetItemColor.Black);
			}else if("com.solmeno.id2ui.blind".equals(getPackageName())){
				dialog.setItemColor(IosDialog.SheetItemColor.Orange);
				dialog.setTxt_cancelColor(IosDialog.SheetItemColor.Orange);
				dialog.setTitleColor(IosDialog.SheetItemColor.Orange);
			}
			
			Scene.SceneCmd cmd = mCmds.get(position);
			Device device = id2SDK.getDevice(cmd.getHostId(),cmd.getDeviceId());
			boolean isHaveXY = ID2Utils.MotoDeviceIsHaveXCValue(device);
			// A device without that value loses the third sheet item, custom percent, so only open
			// and close are offered.
			if(!isHaveXY) {
				items.remove(2);
			}
			dialog.setSheetItems(items, listner);
			dialog.show();
		}
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		isHaveCmdAction = true;
		// ---------------------------
		mCmds.remove(position);
		tempCustomCmds.remove(position);
		scene.setSceneCmds(mCmds);
		// ---------------------------
		adapter.notifyDataSetChanged();
	}

	private ArrayList<Scene.SceneCmd> tempCustomCmds = new ArrayList<Scene.SceneCmd>();
	/**
	 * The which values match the SheetItem numbers: 1 chooses UP, 2 chooses DOWN, and 3 opens the
	 * percent dialog and returns at once. The value entered there is applied later, when the
	 * dialog calls back with 0.
	 */
	private OnSheetMyItemClickListner listner = new OnSheetMyItemClickListner() {

		@Override
		public void onClickItem(int which) {
			isHaveCmdAction = true;
			Scene.SceneCmd sceenCmd = mCmds.get(selectPos);
			switch (which) {
			case 1:
				cmd = Constants.MotoCmd.UP;
				break;

			case 2:
				cmd = Constants.MotoCmd.DOWN;
				break;

			case 3: {
				final CustomDialog dialog = new CustomDialog(EditSceneDetailActivity.this);
				dialog.showDialog(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String num = dialog.getEditText();
						if (num == null) {
							return;
						}
						int value;
						try {
							value = Integer.valueOf(num);
						} catch (NumberFormatException e) {
							return;
						}
						// Clamps the percent to 0–100, so 150 becomes 100 and -5 becomes 0. Input
						// that is null or not a number returns early and leaves the command
						// unchanged.
						if (value > 100) {
							value = 100;
						} else if (value < 0) {
							value = 0;
						}
						// The command goes into the cmd field rather than a local variable.
						// onClickItem(0) falls to the default case and applies whatever cmd holds.
						cmd = Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER;
						cmd = cmd.setData(DataUtils.getPercentRunningLightDimmerData(true, false, (short) value, (short) 0));
						listner.onClickItem(0); // the entered percent, applied as the other items are below
					}
				});
				return;
			}
			default:
				break;
			}

			// In custom mode the clones are first rebuilt from mCmds. The shown command and its
			// clone then both get the new cmd, so the custom copy stays in step.
			if(isCustom) {
				cloneArraySceneCmdFromCmd();
			}
			sceenCmd.setCmd(cmd);
			tempCustomCmds.get(selectPos).setCmd(cmd);
			
			scene.setSceneCmds(mCmds);
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Last command chosen in the action sheet, shared by the sheet callback and the percent
	 * dialog.
	 */
	Cmd cmd = Constants.MotoCmd.UNKNOW;

	private void initItems() {
		items.clear();
		SheetItem item1 = new SheetItem(getString(R.string.open), 1);
		SheetItem item2 = new SheetItem(getString(R.string.close), 2);
		SheetItem item3 = new SheetItem(getString(R.string.custom_percent), 3);
		
		items.add(item1);
		items.add(item2);
		items.add(item3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 2) {
				// Falls back to -1 when the extra is missing, and the icon is then left as it was.
				picShort = data.getShortExtra("DEVICE_COLOR", (short) -1);
				if (picShort != -1) {
					scene.setPicNo(picShort);
					ivIco.setImageResource(BitmapUtils.getSceneRes(this, picShort, false));
				}
			}
		} else if (requestCode == 8) {

			if (resultCode == RESULT_OK) {
				// Replaces the whole scene object with the one returned, then rebuilds the shown
				// list and the clones from it.
				scene = (Scene) data.getSerializableExtra("SCENE");

				mCmds.clear();
				mCmds.addAll(scene.getSceneCmds());
				cloneArraySceneCmdFromCmd();

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void deviceDeleted(long deviceId, Device device) {
		super.deviceDeleted(deviceId, device);
	}

	@Override
	public void deviceUpdated(long deviceId, Device device) {
		super.deviceUpdated(deviceId, device);
	}

	@Override
	public void sceneCreated(long deviceId, Scene scene) {
		super.sceneCreated(deviceId, scene);
		// Matches by name against this screen's scene, and only while its own save is pending.
		if (isEditing && this.scene.getName().equals(scene.getName())) {
			finish();
		}
	}

	@Override
	public void sceneDeleted(long hostId, Scene scene) {
		super.sceneDeleted(hostId, scene);
		// Scene equality decides whether the deleted scene is the one open here.
		if (this.scene.equals(scene)) {
			finish();
		}
	}

	@Override
	public void sceneUpdated(long hostId, Scene scene) {
		super.sceneUpdated(hostId, scene);

		Log_2.v("sceneCmd Size : " + scene.getSceneCmds().size());
		// Matches on scene id. While a save is pending, the update counts as its confirmation and
		// the screen closes. Otherwise it is fresh host data, such as the reply to the request in
		// init, so the scene is fetched again from the SDK and shown.
		if (this.scene != null && this.scene.getSceneId() == scene.getSceneId()) {
			if (isEditing) {
				closeLoadingDialog();
				finish();
			} else {
				if (MULTI_HOST_SUPPORT) {
					this.scene = id2SDK.getScene(-1L, scene.getSceneId());
				} else {
					this.scene = id2SDK.getScene(scene.getHostId(), scene.getSceneId());
				}
				setView();
				adapter.notifyDataSetChanged();
			}
		}
	}
	

	/**
	 * Clears the clones, then adds one clone per command carrying that command's data. Each entry
	 * is a separate object, so setCmd on one list leaves the other alone.
	 */
	private void cloneArraySceneCmdFromCmd(){
		tempCustomCmds.clear();
		for (Scene.SceneCmd cmd1 : mCmds) {
			Scene.SceneCmd temp = cmd1.clone();
			temp.setCmd(temp.setData(cmd1.getData()));
			tempCustomCmds.add(temp);
		}
	}

	/**
	 * The reverse of the clone step: mCmds is rebuilt from the saved custom clones, again as
	 * separate objects.
	 */
	private void getArraySceneCmdFromTempCmd(){
		mCmds.clear();
		for (Scene.SceneCmd cmd1 : tempCustomCmds) {
			Scene.SceneCmd temp = cmd1.clone();
			temp.setCmd(temp.setData(cmd1.getData()));
			mCmds.add(temp);
		}
	}
	
	@Override
	public void timerCreated(long hostId, Timer timer) {
		super.timerCreated(hostId, timer);
		
		// Adds only timers of this scene, and contains keeps a repeated create report from adding
		// one twice. The list is redrawn in every case.
		if(timer.getSceneId() == scene.getSceneId()) {
			if(!mTimer.contains(timer)) {
				mTimer.add(timer);
			}
		}
		
		timerAdapter.notifyDataSetChanged();
	}

	@Override
	public void timerDeleted(long hostId, Timer timer) {
		super.timerDeleted(hostId, timer);
		
		if(mTimer.contains(timer)) {
			mTimer.remove(timer);
			timerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void timerUpdated(long hostId, Timer timer) {
		super.timerUpdated(hostId, timer);
		
		if(mTimer.contains(timer)) {
			closeLoadingDialog();
			// Any update to a listed timer reloads the whole timer list from the scene.
			mTimer.clear();
			mTimer.addAll(ID2Utils.getSceneTimer(scene));
			timerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void didOperatorFailed(Constants.Error error) {
		super.didOperatorFailed(error);
		
		// Errors are shown only while this screen's own save is pending. Otherwise they only hide
		// the loading dialog, which a scene delete also shows.
		if (!isEditing) {
			closeLoadingDialog();
			return;
		}

		// Scene-count overflow and taken id or name get their own messages, and every other error
		// gets a generic one. isEditing is cleared so a later Done press can try again.
		String info = null;
		switch (error) {
		case SCENE_NUMBER_OVERFLOW:
			info = getString(R.string.content_max_scene);
			break;
		case SCENE_ID_EXIST:
		case SCENE_NAME_EXIST:
			info = getString(R.string.content_name_exsit, sceneName);
			break;
		default:
			info = getString(R.string.error_abnormal_operationl);
			break;
		}

		isEditing = false;
		closeLoadingDialog();
		if (info != null) {
			new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, getString(R.string.title_attention), info).showNoResuleDialog();
		}
	}
}
