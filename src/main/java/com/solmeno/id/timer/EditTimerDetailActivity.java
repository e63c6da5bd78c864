/*
 * Runs the screen for creating or editing one timer: its name, icon, target (a scene, or one
 * device with a position command), time of day and the weekdays it repeats on. Intent extras
 * decide add or edit mode and fill the shared fields in init, then initTimer loads the three time
 * wheels from the hour and minute. doComplete checks the input, writes everything into the Timer
 * and submits it through id2SDK.breedDataEntity. The screen then waits for the timerCreated,
 * timerUpdated, timerDeleted or didOperatorFailed callback to close it or warn. The isEditing flag
 * links those callbacks to this screen's own submission.
 */
package com.solmeno.id.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.SelectPicACtivity;
import com.solmeno.id.adapter.AppBaseAdapter;
import com.solmeno.id.adapter.TimeRepeatAdapter;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.help.CustomDialog;
import com.solmeno.id.help.DeviceHelp;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.scene.AddSceneActivity;
import com.solmeno.id.scene.EditSceneDetailActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;
import com.weidongjian.meitu.wheelviewdemo.view.LoopView;
import com.weidongjian.meitu.wheelviewdemo.view.OnItemSelectedListener;
import com.zf.iosdialog.OnSheetMyItemClickListner;
import com.zf.iosdialog.bean.SheetItem;
import com.zf.iosdialog.widget.IosDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick switch serves the title bar buttons, the setting rows and the delete button, and one
 * onItemClick switch serves the day grid.
 */
public class EditTimerDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ScrollView scrollView;

	private TextView tvTimerName, tvSceneDeviceSetting, tvSceneDevice, tvSceneDeviceName, tvWhen;
	private ImageView ivTimerColor;
	private GridView gridviewWeek;
	private ListView lvPepeat;
	private Button btDelete;
	private RelativeLayout rLayoutTimerName, rLayoutTimerColor, rLayoutSceneDeviceSetting,
			rLayoutTimeSetting;
	private LinearLayout layWhenSet, layTime;
	private TimeRepeatAdapter repeatAdapter;
	private DayAdapter weekAdapter, monthAdapter;

	private TitlebarHelp help;

	/**
	 * Holds a Timer.TimerCmdType value. init takes it from the intent, then from the edited timer,
	 * then from whether a scene id is set.
	 */
	private int timerType = 0;
	/**
	 * Repeat mask. setRepeat and getWeekLoopMark both overwrite it; doComplete saves
	 * getWeekLoopMark's result.
	 */
	private int timerLoopMark = 0;
	/**
	 * Grid masks built by bool2int: bit i is set when entry i of the matching select list is true.
	 */
	private int monthMask = 0;
	private int weekMask = 0;
	/**
	 * weekDatas and weekSelects are parallel lists, so index i is both a day name and its
	 * selection.
	 */
	private List<String> weekDatas = new ArrayList<String>();
	private List<Boolean> weekSelects = new ArrayList<Boolean>();

	private List<String> monthDatas = new ArrayList<String>();
	private List<Boolean> monthSelects = new ArrayList<Boolean>();
	/**
	 * A one-element array shared with TimeRepeatAdapter, so writes here show after the adapter
	 * refreshes.
	 */
	private boolean[] mRepeeatSelects;
	/**
	 * Tells setGridview and each grid cell's click handler which select list the grid shows.
	 */
	private boolean isWeek;
	/**
	 * When true, setGridview clears every other day, so at most one day stays selected.
	 */
	private boolean isSingleSelect;

	private Device device;
	private Scene scene;
	private Timer timer;
	private Scene.SceneCmd sceneCmd;

	/**
	 * -1 marks a host or scene that has not been chosen yet.
	 */
	private long hostId = -1L;
	private long devHostId = -1L, scenId = -1L;
	private long deviceId;
	private String timerName = null;
	/**
	 * -1 means no icon was picked; doComplete then saves icon 3.
	 */
	private short picShort = -1;

	/**
	 * amOrpm is 0 for AM and 1 for PM, twHour runs from 1 to 12, and hour is the 24-hour value
	 * from 0 to 23 that is kept in step with them.
	 */
	private byte amOrpm;
	private byte twHour;
	private short hour, minute;
	private boolean isAdd;
	/**
	 * Set only once doComplete submits and cleared by didOperatorFailed; the create and update
	 * callbacks close the screen only while it is true.
	 */
	private boolean isEditing;
	private boolean timerFromDevicePage;
	private boolean timerFromScenePage;
	private boolean isDevSelected = false;
	private int textSize = 15;
	private List<String> monthData = new ArrayList<>();
	private List<String> weekData = new ArrayList<>();
	LoopView loopView1, loopView2, loopView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, which writes to the views. init must run before
		// initTimer, which reads isAdd and timer. setTitlebar must run before addListener, which
		// uses help.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_timer_detail);
		findView();
		init();
        initTimer();
		setTitlebar();
		addListener();
	}

	/**
	 * Looks up every view once and sets the day grid's selector and 24-pixel spacing.
	 */
	private void findView() {
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		tvTimerName = (TextView) findViewById(R.id.tv_timer_name);
		tvSceneDeviceSetting = (TextView) findViewById(R.id.tv_scene_device_setting);
		tvSceneDevice = (TextView) findViewById(R.id.tv_scene_device);
		tvSceneDeviceName = (TextView) findViewById(R.id.tv_scene_device_name);
		tvWhen = (TextView) findViewById(R.id.tv_when);
		ivTimerColor = (ImageView) findViewById(R.id.iv_timer_ico);
		lvPepeat = (ListView) findViewById(R.id.lv_pepeat);
		btDelete = (Button) findViewById(R.id.bt_delete);

		rLayoutTimerName = (RelativeLayout) findViewById(R.id.rLayout_timer_name);
		rLayoutTimerColor = (RelativeLayout) findViewById(R.id.rLayout_timer_color);
		rLayoutSceneDeviceSetting = (RelativeLayout) findViewById(R.id.rLayout_scene_device_setting);
		rLayoutTimeSetting = (RelativeLayout) findViewById(R.id.rLayout_time_setting);

		layWhenSet = (LinearLayout) findViewById(R.id.lay_when_set);
		layTime = (LinearLayout) findViewById(R.id.lay_time);

		gridviewWeek = (GridView) findViewById(R.id.gridview_week);
		gridviewWeek.setSelector(R.drawable.actionsheet_single_selector);
		gridviewWeek.setHorizontalSpacing(24);
		gridviewWeek.setVerticalSpacing(24);

		loopView1 = (LoopView) findViewById(R.id.loopview1);
		loopView2 = (LoopView) findViewById(R.id.loopview2);
		loopView3 = (LoopView) findViewById(R.id.loopview3);
	}

	/**
	 * Reads the intent extras, settles add or edit mode and the timer type, fills the labels, and
	 * rebuilds the weekday selection from the stored repeat mask.
	 */
	private void init() {
		// Fills monthData with "1" to "31".
		for (byte i = 1; i < 32; i++) {
			monthData.add(i + "");
		}

		weekData.addAll(Arrays.asList(getResources().getStringArray(R.array.week_data)));
		Intent intent = getIntent();
		hostId = intent.getLongExtra("HOSTID", -1);
		timerType = intent.getIntExtra("TIMER_TYPE", Timer.TimerCmdType.Unknow.value());
		device = (Device) intent.getSerializableExtra("DEVICE");
		scene = (Scene) intent.getSerializableExtra("SCENE");
		timer = (Timer) intent.getSerializableExtra("TIMER");
		timerFromDevicePage = intent.getBooleanExtra("TIMER_FROM_DEVICE", false);
		timerFromScenePage = intent.getBooleanExtra("TIMER_FROM_SCENE", false);
		// With no TIMER extra a fresh Timer is being added. Otherwise the stored timer's type
		// replaces the TIMER_TYPE extra.
		if (timer == null) {
			isAdd = true;
			timer = new Timer();
		} else {
			isAdd = false;
			timerType = timer.getTimerCmdType().value();
		}

		// A DEVICE extra forces add mode for that device. sceneCmd is bound to the device's host
		// and address, and the position sheet supplies its command later.
		if (device != null) {
			isAdd = true;
			timerFromDevicePage = true;
			devHostId = device.getHostId();
			sceneCmd = new Scene.SceneCmd(device.getHostId(), device.getDeviceAddr());
			setDeviceItem(device, null);
		}

		// A SCENE extra forces add mode and binds the new timer to that scene's id.
		if (scene != null) {
			isAdd = true;
			timerFromScenePage = true;
			devHostId = scene.getHostId();
			scenId = scene.getSceneId();
			timer.setSceneId(scenId);
			setSceneItem(scene);
		}
		// An unknown type is resolved from the scene id. For example, a timer opened from a scene
		// page with scene id 5 becomes SingleScene, and one with scene id 0 becomes SingleDevice.
		if (timerType == Timer.TimerCmdType.Unknow.value()) {
			if (timer.getSceneId() != 0) {
				timerType = Timer.TimerCmdType.SingleScene.value();
			} else {
				timerType = Timer.TimerCmdType.SingleDevice.value();
			}
		}
		timer.setTimerCmdType(Timer.TimerCmdType.valueOf(timerType));
		// When a device was passed, setDeviceItem has already put its name in tvSceneDevice, so
		// the else-if leaves that label alone.
		if (timerType == Timer.TimerCmdType.SingleScene.value()) {
			tvSceneDevice.setText(R.string.sceneTimer);
			tvSceneDeviceSetting.setText(R.string.sceneSetting);
		} else if (device == null) {
			tvSceneDevice.setText(R.string.deviceTimer);
			tvSceneDeviceSetting.setText(R.string.deviceSetting);
		}

		// Edit mode counts the stored target as already chosen and uses the intent's host for the
		// scene and device lookups.
		if (!isAdd) {
			isDevSelected = true;
			devHostId = hostId;
			timerName = timer.getName();
			picShort = timer.getPicNo();
			tvTimerName.setText(timerName);
			ivTimerColor.setImageResource(BitmapUtils.getTimerRes(EditTimerDetailActivity.this,
					picShort, false));
			if (timerType == Timer.TimerCmdType.SingleScene.value()) {
				setSceneItem();
			} else {
				setDeviceItem();
			}
		} else {
			// Add mode uses the default name, hides delete and starts with icon 3, the same
			// fallback doComplete uses.
			timerName = getString(R.string.timerDefName);
			tvTimerName.setText(timerName);
			btDelete.setVisibility(View.GONE);
			picShort = 3;
			ivTimerColor.setImageResource(BitmapUtils.getTimerRes(EditTimerDetailActivity.this,
					picShort, false));
		}

		mRepeeatSelects = new boolean[1];
		repeatAdapter = new TimeRepeatAdapter(this, mRepeeatSelects);
		lvPepeat.setAdapter(repeatAdapter);
		lvPepeat.setOnItemClickListener(this);

		weekDatas.addAll(Arrays.asList(getResources().getStringArray(R.array.week_name)));
		// New timers start with every weekday selected; edited ones start with none, and the loop
		// below fills them from the stored mask.
		for (int i = 0; i < weekDatas.size(); i++) {
			if (isAdd) {
				weekSelects.add(true);
			} else
				weekSelects.add(false);
		}

		for (int i = 1; i < 32; i++) {
			monthDatas.add(i + "");
			monthSelects.add(false);
		}

		weekAdapter = new DayAdapter(this, weekDatas, weekSelects);
		monthAdapter = new DayAdapter(this, monthDatas, monthSelects);

		// Only the low seven bits of temp[0] are read. Bit 6 maps to grid position 0 and bit k
		// below 6 maps to position k+1. For example, 0x41 (bits 0 and 6) selects positions 1 and
		// 0. This undoes the mapping in getWeekLoopMark.
		timerLoopMark = timer.getTimerLoopMark();
		byte[] temp = DataUtils.intToBytes(timerLoopMark);
		int week = timerLoopMark;

		int select = getTimeLoopSelect(week);
		int temp2 = temp[0] & 0x7F;
		int index = 0;
		// setGridview toggles instead of setting, so each set bit flips its entry from its
		// starting value. Each call also refreshes weekMask and timerLoopMark.
		while (temp2 != 0) {
			if ((temp2 & 1) == 1) {
				if (index == 6) {
					setGridview(0, true);
				} else
					setGridview(index + 1, true);
			}
			index++;
			temp2 >>= 1;
		}
		// Shows the weekday grid and recomputes timerLoopMark from weekMask.
		selectWeekly();
		setRepeeatSelect(select);
		if (timerFromDevicePage) {
			tvSceneDeviceSetting.setText(R.string.reset_position);
		}

	}

	/**
	 * Shows the 31 month days and puts monthMask into timerLoopMark with the 0x80 month flag set.
	 */
	private void selectMonthly() {
		isWeek = false;
		layTime.setVisibility(View.VISIBLE);
		if (monthAdapter == null) {
			monthAdapter = new DayAdapter(this, monthDatas, monthSelects);
		}
		gridviewWeek.setAdapter(monthAdapter);
		setRepeat(true, monthMask);
	}

	private void selectWeekly() {
		isWeek = true;
		layTime.setVisibility(View.VISIBLE);
		if (weekAdapter == null) {
			weekAdapter = new DayAdapter(this, weekDatas, weekSelects);
		}
		gridviewWeek.setAdapter(weekAdapter);
		setRepeat(false, weekMask);
	}

	/**
	 * Splits the mask into bytes with the high byte first, then byte2int puts data[0] lowest, so
	 * the bytes are swapped. For example, 0x00000041 becomes 0x41000000.
	 */
	private int loopMaskToSerial(int mask) {
		byte[] data = new byte[] { 0, 0, 0, 0 };
		data[3] = (byte) (0xFF & mask);
		mask >>= 8;
		data[2] = (byte) (0xFF & mask);
		mask >>= 8;
		data[1] = (byte) (0xFF & mask);
		mask >>= 8;
		data[0] = (byte) (0xFF & mask);
		return byte2int(data);
	}

	/**
	 * Refreshes the repeat list and marks its only row as selected.
	 */
	private void setRepeeatSelect(int select) {
		repeatAdapter.notifyDataSetChanged();
		mRepeeatSelects[0] = true;
	}

	/**
	 * Sets up the title bar: Back on the left, Done on the right, and a title that reads as add or
	 * edit followed by the stored name.
	 */
	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(
				R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		if (!isAdd) {
			help.tvTitlebarName.setText(getResources().getString(R.string.editB) + " "
					+ timer.getName());
		} else {
			help.tvTitlebarName.setText(getResources().getString(R.string.addNewTimer));
		}
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		rLayoutTimerName.setOnClickListener(this);
		rLayoutTimerColor.setOnClickListener(this);
		rLayoutSceneDeviceSetting.setOnClickListener(this);
		rLayoutTimeSetting.setOnClickListener(this);
		gridviewWeek.setOnItemClickListener(this);
		lvPepeat.setOnItemClickListener(this);
		btDelete.setOnClickListener(this);
	}

	/**
	 * Turns a 24-hour value into 1 to 12. For example, 0 gives 12, 12 gives 12 and 13 gives 2.
	 */
	private byte get12Hour(short hour) {
		return (byte) (((hour + 11) % 12) + 1);
	}

	/**
	 * Also runs from timerUpdated, so it has to work on a screen that is already built. In add
	 * mode the wheels start at the current clock time; in edit mode they start at the stored time.
	 */
	private void initTimer() {
		hour = timer.getHour();
		if (isAdd) {
			Calendar calendar = Calendar.getInstance();
			hour = (short) calendar.get(Calendar.HOUR_OF_DAY);
			minute = (short) calendar.get(Calendar.MINUTE);
		} else {
			minute = timer.getMinute();
		}

		amOrpm = getAmOrpm(hour);
		twHour = get12Hour(hour);
		updateWhenData();

		List<String> amOrpms = new ArrayList<>();
		List<String> twHours = new ArrayList<>();
		List<String> minutes = new ArrayList<>();

		amOrpms.add("AM");
		amOrpms.add("PM");

		for (int i = 1; i < 13; i++) {
			twHours.add(i + "");
		}
		for (int i = 0; i < 60; i++) {
			minutes.add(i + "");
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Each wheel's starting index matches its list: index 0 or 1 for AM/PM, twHour - 1 for the
		// hours 1 to 12, and minute for the minutes 0 to 59.
		loopView1.setInitPosition(amOrpm);
		loopView1.setItems(amOrpms);
		loopView1.setTextSize(textSize);
		loopView1.setViewPadding((int) getResources().getDimension(
				R.dimen.etd_loop_margin_left_right), 0, (int) getResources().getDimension(
				R.dimen.etd_margin_leftHour), 0);

		loopView1.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Each wheel listener updates its own field, then updateWhenData redraws the label
				// and syncs hour.
				amOrpm = (byte) index;
				updateWhenData();
			}
		});

		loopView2.setInitPosition(twHour - 1);
		loopView2.setItems(twHours);
		loopView2.setTextSize(textSize);
		loopView2.setViewPadding(0, 0,
				(int) getResources().getDimension(R.dimen.etd_margin_leftSceond), 0);
		loopView2.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				twHour = (byte) (index + 1);
				updateWhenData();
			}
		});

		loopView3.setInitPosition(minute);
		loopView3.setItems(minutes);
		loopView3.setTextSize(textSize);
		loopView3.setViewPadding(0, 0,
				(int) getResources().getDimension(R.dimen.etd_loop_margin_left_right), 0);
		loopView3.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				minute = (byte) index;
				updateWhenData();
			}
		});

		// leave is half the width that is left after the margins, a fixed 110 for text and the
		// three wheel widths. It is used as the outer padding on both sides to centre the wheels.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int iniHour = (int) getResources().getDimension(R.dimen.etd_margin_leftHour);
		int iniMin = (int) getResources().getDimension(R.dimen.etd_margin_leftSceond);
		int loopTextW = 110;
		int loopW = loopView1.getWidth() + loopView2.getWidth() + loopView3.getWidth();
		int leave = width - iniHour - iniMin - loopTextW - loopW;
		leave /= 2;
		loopView1.setViewPadding(leave, 0,
				(int) getResources().getDimension(R.dimen.etd_margin_leftHour), 0);

		loopView1.setNotLoop();
		loopView2.setNotLoop();
		loopView3.setNotLoop();
		loopView3.setViewPadding(0, 0, leave, 0);
		loopView1.refreshView();
		loopView2.refreshView();
		loopView3.refreshView();
	}

	/**
	 * Builds "AM hh:mm" with zero padding. For example, amOrpm 1, twHour 9 and minute 5 give "PM
	 * 09:05".
	 */
	private String getTimeText(byte amOrpm, short twHour, short minute) {
		String ampm = amOrpm == 0 ? "AM" : "PM";
		ampm += " ";
		if (twHour < 10) {
			ampm += "0";
		}
		ampm += twHour;
		ampm += ":";
		if (minute < 10) {
			ampm += "0";
		}
		ampm += minute;

		return ampm;
	}

	/**
	 * Only the hour goes to the timer here; the minute is copied to the timer in doComplete.
	 */
	private void updateWhenData() {
		String when = getTimeText(amOrpm, twHour, minute);
		tvWhen.setText(when);

		short curHour = getHour(amOrpm, twHour);
		if (curHour != hour) {
			hour = curHour;
			timer.setHour(curHour);
		}
	}

	/**
	 * Checks in order: the name is not empty, no other timer has the name, and the chosen scene or
	 * device command exists. Then it writes the repeat mask and time, marks the timer Create or
	 * Edit, and submits it.
	 */
	private void doComplete() {
		if (!TextUtils.isEmpty(timerName)) {
			ArrayList<Timer> timers = id2SDK.getTimerList();
			// Removing this timer from the list lets an edit keep its own name without being
			// flagged as a duplicate.
			timers.remove(timer);
			boolean isSameName = false;
			for (Timer temp : timers) {
				if (timerName.equals(temp.getName())) {
					isSameName = true;
					break;
				}
			}

			if (isSameName) {
				DialogHelper dialog = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
						getResources().getString(R.string.title_attention), getResources()
								.getString(R.string.error_timer_same_name));
				dialog.showNoResuleDialog();
				return;
			}

			timer.setName(timerName);

			if (picShort != -1) {
				timer.setPicNo(picShort);
			} else {
				timer.setPicNo((short) 3);
			}
			// A SingleScene timer needs a scene that the SDK can find on devHostId. A SingleDevice
			// timer needs at least one command. Any other type shows a toast and stops.
			switch (timer.getTimerCmdType()) {
				case SingleScene:
					Scene scene = id2SDK.getScene(devHostId, timer.getSceneId());
					if (scene == null) {
						DialogHelper dialog = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
								getResources().getString(R.string.title_attention), getResources()
										.getString(R.string.content_add_least_scene));
						dialog.showNoResuleDialog();
						return;
					}
					break;
				case SingleDevice:
					List<Scene.SceneCmd> cmds = timer.getSceneCmdList();
					if (cmds.size() == 0) {
						if (timerFromDevicePage) {
							DialogHelper dialog = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
									getResources().getString(R.string.title_attention),
									getResources().getString(R.string.content_reset_position));
							dialog.showNoResuleDialog();
						} else {
							DialogHelper dialog = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
									getResources().getString(R.string.title_attention), getResources()
											.getString(R.string.content_add_least_device));
							dialog.showNoResuleDialog();
						}
						return;
					}
					break;
				default:
					Toast.makeText(this, getString(R.string.back), Toast.LENGTH_SHORT).show();
					return;
			}

			// The stored repeat mask always comes from the weekday selections here, whatever the
			// grid last showed.
			timer.setTimerLoopMark(getWeekLoopMark());
			hour = getHour(amOrpm, twHour);
			timer.setHour(hour);
			timer.setMinute(minute);

			// In add mode without multi-host support, the timer goes to the target's host and
			// starts switched on.
			if (isAdd) {
				if (!MULTI_HOST_SUPPORT)
					hostId = devHostId;
				timer.setOn(true);
				timer.setEntityMode(HostDataEntity.EntityMode.Create);
			} else
				timer.setEntityMode(HostDataEntity.EntityMode.Edit);

			// Set before submitting, so a callback that arrives quickly is already recognised as
			// this screen's save.
			isEditing = true;
			id2SDK.breedDataEntity(hostId, timer);
			showLoadingDialog();
		} else {
			ToastTools.short_Toast(this, getString(R.string.name_empty));
		}
	}

	/**
	 * The dialog starts with the current name. A null result is ignored, but an empty one is
	 * accepted here and rejected later by doComplete.
	 */
	private void setName() {
		final DialogHelper setInfoDialog = new DialogHelper(this, DialogHelper.DialogType.ENTER_INFO, getResources().getString(
				R.string.title_timer_name), getResources().getString(R.string.content_enter_timer_name), getResources()
				.getString(R.string.hint_enter_timer_name));
		setInfoDialog.setEditText(tvTimerName.getText().toString());
		setInfoDialog.setOkBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = setInfoDialog.getEditText();
				if (name != null) {
					timerName = name;
					tvTimerName.setText(timerName);
				}
			}
		});
		setInfoDialog.showSetInfoDialog();
	}

	/**
	 * Uses request code 1. The picker answers with result code 2 and a DEVICE_COLOR extra, which
	 * onActivityResult handles.
	 */
	private void setIco() {
		Intent intent = new Intent(this, SelectPicACtivity.class);
		intent.putExtra("DEVICE", getResources().getString(R.string.timerPic));
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens device control when deviceId is nonzero, otherwise the scene editor when a scene id is
	 * set.
	 */
	private void setSceneDevice() {
		if (deviceId != 0) {
			DeviceHelp devHelp = new DeviceHelp(this, hostId, deviceId);
			devHelp.startControlActivity();
		} else if (scenId != -1) {
			Intent intent = new Intent(this, EditSceneDetailActivity.class);
			intent.putExtra("HOSTID", hostId);
			intent.putExtra("SCENE_ID", scenId);
			startActivity(intent);
		}
	}

	/**
	 * Toggles the time wheels. The wheels are redrawn when they are shown.
	 */
	private void setTime() {
		if (layWhenSet.getVisibility() == View.GONE) {
			layWhenSet.setVisibility(View.VISIBLE);
			loopView1.refreshView();
			loopView2.refreshView();
			loopView3.refreshView();
		} else {
			layWhenSet.setVisibility(View.GONE);
		}

	}

	/**
	 * The command picked last in the position sheet; it starts as UNKNOW.
	 */
	Cmd cmd = Constants.MotoCmd.UNKNOW;
	private List<SheetItem> items = new ArrayList<>();

	@Override
	public void onClick(View v) {
		// On the target row, a scene timer opens the scene picker unless the screen came from a
		// scene page. A device timer opens the device picker when adding, or when no command
		// resolves to a known device, and otherwise opens the position sheet.
		int id = v.getId();
		switch (id) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_titlebar_right:
			doComplete();
			break;
		case R.id.rLayout_timer_name:
			setName();
			break;
		case R.id.rLayout_timer_color:
			setIco();
			break;
		case R.id.rLayout_scene_device_setting:
			if (timerType == Timer.TimerCmdType.SingleScene.value()) {
				if (!timerFromScenePage) {
					Intent intent = new Intent(this, AddSceneActivity.class);
					long id1 = timer.getSceneId();

					// Passes -1 while adding with nothing picked, so the picker opens with no
					// scene selected.
					intent.putExtra("SCENE_ID", isAdd && !isDevSelected ? -1L : id1);
					intent.putExtra("TIMER", true);
					startActivityForResult(intent, 1);
				}
			} else {
				if (!timerFromDevicePage && (isAdd || !isHaveDevice(timer))) {
					Intent intent = new Intent(this, AddDeviceActivity.class);
					intent.putExtra("TIMER", timer);
					startActivityForResult(intent, 1);
				} else {
					showCmdDialog();
				}
			}
			break;
		case R.id.rLayout_time_setting:
			setTime();
			break;
		case R.id.bt_delete:
			// Delete does not set isEditing; timerDeleted closes the screen on any matching
			// deletion.
			final DialogHelper dialog = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_YES_OR_NO,
					getResources().getString(R.string.title_delete_timer), getResources().getString(
							R.string.content_delete_timer, timer.getName()));
			dialog.setOkBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timer.setEntityMode(HostDataEntity.EntityMode.Del);
					id2SDK.breedDataEntity(timer.getHostId(), timer);
				}
			});
			dialog.showYesOrNoDialog();
			break;
		}
	}

	/**
	 * Rebuilds the Open, Close and custom-percent entries each time. The title and item colours
	 * depend on the package name.
	 */
	private void showCmdDialog() {
		initItems();
		IosDialog dialog = new IosDialog(this);
		dialog.setTitle(getString(R.string.please_set_position));
		if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
			dialog.setItemColor(IosDialog.SheetItemColor.Black);
			dialog.setTxt_cancelColor(IosDialog.SheetItemColor.Black);
			dialog.setTitleColor(IosDialog.SheetItemColor.Black);
		} else if ("com.solmeno.id2ui.blind".equals(getPackageName())) {
			dialog.setItemColor(IosDialog.SheetItemColor.Orange);
			dialog.setTxt_cancelColor(IosDialog.SheetItemColor.Orange);
			dialog.setTitleColor(IosDialog.SheetItemColor.Orange);
		}
		if (!ID2Utils.MotoDeviceIsHaveXCValue(device)) {
			// remove the custom percent item (the third one)
			items.remove(2);
		}
		dialog.setSheetItems(items, listner);
		dialog.show();
	}

	/**
	 * The ids 1, 2 and 3 are the values listner switches on.
	 */
	private void initItems() {
		items.clear();
		SheetItem item1 = new SheetItem(getString(R.string.open), 1);
		SheetItem item2 = new SheetItem(getString(R.string.close), 2);
		SheetItem item3 = new SheetItem(getString(R.string.custom_percent), 3);
		items.add(item1);
		items.add(item2);
		items.add(item3);
	}

	private OnSheetMyItemClickListner listner = new OnSheetMyItemClickListner() {
		@Override
		public void onClickItem(int which) {
			// Options 1 and 2 pick UP or DOWN directly. Option 3 returns at once and applies its
			// command later from the percent dialog.
			switch (which) {
			case 1:
				cmd = Constants.MotoCmd.UP;
				break;
			case 2:
				cmd = Constants.MotoCmd.DOWN;
				break;
			case 3:
				final CustomDialog dialog = new CustomDialog(EditTimerDetailActivity.this);
				dialog.showDialog(new View.OnClickListener() {
					public void onClick(View v) {
						// Text that is null or not a number closes nothing and changes nothing.
						String data = dialog.getEditText();
						if (data == null)
							return;
						int percent;
						try {
							percent = Integer.valueOf(data);
						} catch (NumberFormatException e) {
							return;
						}
						// Clamps the value to 0 to 100. For example, 150 becomes 100 and -5
						// becomes 0.
						if (percent > 100) {
							percent = 100;
						} else if (percent < 0) {
							percent = 0;
						}
						cmd = Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER;
						cmd = cmd.setData(DataUtils.getPercentRunningLightDimmerData(true, false, (short) percent, (short) 0));
						listner.onClickItem(0); // the entered percent, applied as the other items are below
					}
				});
				return;
			default:
				break;
			}

			// Runs only when sceneCmd exists, that is, when a device was passed in or loaded in
			// edit mode. The timer's command list is replaced by this single command and its scene
			// id is cleared.
			if (sceneCmd != null) {
				sceneCmd.setCmd(cmd);
				timer.setSceneId(0L);
				timer.setSceneCmds(null);
				timer.putSceneCmd(sceneCmd);
				setDeviceItem(device, sceneCmd);
			}
		}
	};

	/**
	 * Reads data[0] as the lowest byte and data[3] as the highest. For example, {0x80, 0, 0, 0x01}
	 * gives 0x01000080.
	 */
	private int byte2int(byte[] data) {
		return ((data[0] & 0xFF) | (((((data[3] & 0xFF) << 8) | (data[2] & 0xFF)) << 8 | (data[1] & 0xFF)) << 8));
	}

	/**
	 * Month: the mask's bytes are swapped and 0x80 is set in the low byte; day 1 (mask 1) gives
	 * 0x01000080. Week: only the mask's low seven bits are kept; mask 0x03 gives 3.
	 */
	private void setRepeat(boolean isMonth, int mask) {
		byte[] times = new byte[] { 0, 0, 0, 0 };
		int dd;
		if (isMonth) {
			dd = (mask >> (8 * 0)) & 0xFF;
			times[3] = (byte) dd;
			dd = (mask >> (8 * 1)) & 0xFF;
			times[2] = (byte) dd;
			dd = (mask >> (8 * 2)) & 0xFF;
			times[1] = (byte) dd;
			dd = (mask >> (8 * 3)) & 0xFF;
			times[0] = (byte) dd;
			times[0] |= 0x80;
		} else {
			times[3] = 0;
			times[2] = 0;
			times[1] = 0;
			dd = (mask >> (8 * 0)) & 0xFF;
			times[0] = (byte) dd;
			times[0] &= 0x7F;
		}
		timerLoopMark = byte2int(times);
	}

	/**
	 * Sets bit i for each true entry. For example, [true, false, true] gives 5.
	 */
	private int bool2int(List<Boolean> booleans) {
		int value = 0;
		for (int i = 0; i < booleans.size(); i++) {
			if (booleans.get(i)) {
				value |= 1 << i;
			}
		}
		return value;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks on the day grid are handled. Each cell's own listener in DayAdapter calls
		// the same setGridview.
		switch (parent.getId()) {
		case R.id.gridview_week:
			setGridview(position, isWeek);
			break;
		}
	}

	/**
	 * Toggles one day, clears the others in single-select mode, then rebuilds the mask,
	 * timerLoopMark and the grid. Positions past the end of the list are ignored.
	 */
	private void setGridview(int position, boolean isWeek) {
		List<Boolean> selects = null;
		if (!isWeek) {
			if (position >= monthDatas.size()) {
				return;
			}
			if (monthAdapter == null) {
				monthAdapter = new DayAdapter(this, monthDatas, monthSelects);
			}
			if (weekAdapter == null) {
				weekAdapter = new DayAdapter(this, weekDatas, weekSelects);
			}
			selects = monthAdapter.getSelects();
		} else {
			if (position >= weekDatas.size()) {
				return;
			}
			selects = weekAdapter.getSelects();
		}

		boolean b = !selects.get(position);
		selects.set(position, b);
		if (isSingleSelect) {
			for (int i = 0; i < selects.size(); i++) {
				if (i != position) {
					selects.set(i, false);
				}
			}
		}
		if (isWeek) {
			weekMask = bool2int(selects);
			setRepeat(false, weekMask);
			weekAdapter.notifyDataSetChanged();
		} else {
			monthMask = bool2int(selects);
			setRepeat(true, monthMask);
			monthAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is shared by the icon, scene and device pickers. Result code 2 carries an
		// icon, and 9 carries a SCENE extra or a DEVICE plus DEVICE_CMD pair.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 2) {
				// A missing extra gives -1, and doComplete then falls back to icon 3.
				picShort = data.getShortExtra("DEVICE_COLOR", (short) -1);
				ivTimerColor.setImageResource(BitmapUtils.getTimerRes(EditTimerDetailActivity.this,
						picShort, false));
			} else if (resultCode == 9) {
				if (timerType == Timer.TimerCmdType.SingleScene.value()) {
					Scene scene1 = (Scene) data.getSerializableExtra("SCENE");
					devHostId = scene1.getHostId();
					if (scene1 != null) {
						isDevSelected = true;
						timer.setSceneId(scene1.getSceneId());
						setSceneItem(scene1);
					}
				} else {
					Device device1 = (Device) data.getSerializableExtra("DEVICE");
					devHostId = device1.getHostId();
					Scene.SceneCmd cmd1 = (Scene.SceneCmd) data.getSerializableExtra("DEVICE_CMD");

					// Without a command the picked device is ignored. With one, it becomes the
					// timer's only command.
					if (cmd1 != null) {
						isDevSelected = true;
						timer.setSceneId(0);
						timer.setSceneCmds(null);
						timer.putSceneCmd(cmd1);
						setDeviceItem(device1, cmd1);
					}
				}
			}
		}
	}

	private void setSceneItem(Scene scene) {
		tvSceneDeviceName.setText(scene.getName());
	}

	/**
	 * Falls back to a blank Scene when the lookup throws IllegalStateException or finds nothing,
	 * so the label is still filled.
	 */
	private void setSceneItem() {
		Scene scene = null;
		try {
			scene = id2SDK.getScene(hostId, timer.getSceneId());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (scene == null) {
			scene = new Scene();
		}
		setSceneItem(scene);
	}

	/**
	 * Writes the device name and, for a motor command, the status text that ID2Utils derives from
	 * the command and its data.
	 */
	private void setDeviceItem(Device device, Scene.SceneCmd sceneCmd) {
		tvSceneDevice.setText(device.getName() + "");
		if (sceneCmd != null) {
			Cmd cmd = Constants.MotoCmd.valueOf(sceneCmd.getCmd());
			if (cmd != null && cmd instanceof Constants.MotoCmd) {
				Constants.MotoCmd cmd1 = (Constants.MotoCmd) cmd;
				tvSceneDeviceName.setText(""
						+ ID2Utils.getMotoDeviceStatus(this, cmd1, sceneCmd.getData()));
			}
		}
	}

	/**
	 * Stores the resolved device in the field that showCmdDialog reads, or a blank Device when the
	 * lookup fails.
	 */
	private void setDeviceItem(Scene.SceneCmd sceneCmd) {
		try {
			device = id2SDK.getDevice(hostId, sceneCmd.getDeviceId());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (device == null) {
			device = new Device();
		}
		setDeviceItem(device, sceneCmd);
	}

	/**
	 * Shows only the first stored command and keeps it in sceneCmd for the position sheet.
	 */
	private void setDeviceItem() {
		Object[] cmds = timer.getSceneCmdList().toArray();
		if (cmds != null && cmds.length > 0) {
			sceneCmd = (Scene.SceneCmd) cmds[0];
			setDeviceItem(sceneCmd);
		}
	}

	/**
	 * Returns true as soon as one command's device is found on that command's host; returns false
	 * for a null timer or an empty or null list.
	 */
	public boolean isHaveDevice(Timer timer) {
		if (timer == null)
			return false;
		List<Scene.SceneCmd> cmds = timer.getSceneCmdList();
		if (cmds == null || cmds.size() <= 0) {
			return false;
		}
		for (Scene.SceneCmd cmd : cmds) {
			Device device = id2SDK.getDevice(cmd.getHostId(), cmd.getDeviceId());
			if (device != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Grid position 0 sets bit 6 (64) and position i sets bit i - 1. For example, positions 0 and
	 * 1 give 64 + 1 = 0x41 in bytes[0]. Each bit is added once, so the total never exceeds 127,
	 * and bytes[1] to bytes[3] stay zero.
	 */
	private int getWeekLoopMark() {
		byte[] bytes = new byte[4];
		for (int i = 0; i < weekSelects.size(); i++) {
			boolean loop = weekSelects.get(i);
			if (loop) {
				if (i == 0) {
					bytes[0] += (byte) Math.pow(2, 6);
				} else {
					bytes[0] += (byte) Math.pow(2, i - 1);
				}
			}
		}

		timerLoopMark = (int) DataUtils.bytesToUInt32(bytes);
		return timerLoopMark;
	}

	// 数据变更通知
	@Override
	public void timerDeleted(long hostId, Timer timer) {
		// Matched with equals, so this runs after this screen's delete.
		super.timerDeleted(hostId, timer);
		// 一个定时器被删除
		if (this.timer.equals(timer)) {
			closeLoadingDialog();
			finish();
		}
	}

	@Override
	public void timerCreated(long hostId, Timer timer) {
		// A new timer is matched by name, and the screen closes only during its own save.
		super.timerCreated(hostId, timer);
		if (this.timer == null && timerName == null)
			return;
		if (timerName.equals(timer.getName())) {
			if (isEditing) {
				closeLoadingDialog();
				finish();
			}
		}
	}

	@Override
	public void timerUpdated(long hostId, Timer timer) {
		// If the timer changed while it was not being saved here, initTimer reloads the wheels
		// from it.
		super.timerUpdated(hostId, timer);
		if (this.timer == null)
			return;
		// 一个定时器被更新
		if (this.timer.equals(timer)) {
			if (isEditing) {
				closeLoadingDialog();
				finish();
			} else {
				initTimer();
			}

		}
	}

	@Override
	public void sceneDeleted(long hostId, Scene scene) {
		super.sceneDeleted(hostId, scene);
	}

	@Override
	public void sceneUpdated(long hostId, Scene scene) {
		super.sceneUpdated(hostId, scene);
	}

	@Override
	public void deviceDeleted(long hostId, Device device) {
		super.deviceDeleted(hostId, device);
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
	}

	@Override
	public void didOperatorFailed(final Constants.Error error) {
		// Errors are ignored unless a save from this screen is pending. Clearing isEditing stops a
		// later callback from closing the screen.
		super.didOperatorFailed(error);
		if (!isEditing) {
			return;
		}
		String warning = null;
		switch (error) {
		case TIMER_NUMBER_OVERFLOW:
			warning = getString(R.string.content_max_timer);
			break;
		case SCENE_ID_EXIST:
			warning = getString(R.string.content_name_exsit, timerName);
			break;
		case SCENE_NAME_EXIST:
			warning = getString(R.string.content_name_exsit, timerName);
			break;
		default:
			warning = getString(R.string.error_abnormal_operationl);
			break;
		}
		isEditing = false;
		closeLoadingDialog();
		if (warning != null) {
			DialogHelper dialog = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
					getString(R.string.title_attention), warning);
			dialog.showNoResuleDialog();
		}
	}

	/*********************************
	 * 自定义方法
	 *****************************************************/
	private byte getAmOrpm(short hour) {
		// Hours 0 to 11 give 0 (AM) and 12 to 23 give 1 (PM).
		return (byte) (hour < 12 ? 0 : 1);
	}

	// converts a 12-hour clock value (1-12) with AM/PM to a 24-hour value (0-23)
	private short getHour(byte amOrpm, byte twHour) {
		// For example, 12 AM gives 0, 12 PM gives 12 and 1 PM gives 13, which undoes get12Hour and
		// getAmOrpm.
		int hour = twHour % 12;
		if (amOrpm != 0) {
			hour += 12;
		}
		return (short) hour;
	}

	/**
	 * Returns 3 for no days, 0 for 0x7F (all seven weekday bits), 1 for other weekly masks and 2
	 * when the 0x80 month flag is set.
	 */
	private int getTimeLoopSelect(int timerLoopMark) {
		switch (timerLoopMark) {
		case 0:
			return 3;
		case 0x7F:
			return 0;
		default:
			if ((timerLoopMark & 0x80) == 0)
				return 1;
			else
				return 2;
		}
	}

	/**
	 * Renders one day per cell. The select list is shared with the activity, so setGridview's
	 * changes show after notifyDataSetChanged.
	 */
	private class DayAdapter extends AppBaseAdapter<String> {
		private List<Boolean> mSelect;

		protected DayAdapter(Context context, List<String> list, List<Boolean> select) {
			super(context, list);
			this.mSelect = select;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The cell's TextView is cached in its tag, so recycled cells skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_day, parent, false);
				convertView.setTag((TextView) convertView.findViewById(R.id.tv_day));
			}

			TextView tvDay = (TextView) convertView.getTag();
			tvDay.setText(mList.get(position));
			if (mSelect.get(position)) {
				tvDay.setBackgroundResource(R.drawable.ic_day_bg);
				tvDay.setTextColor(EditTimerDetailActivity.this.getResources().getColor(R.color.white));
			} else {
				tvDay.setBackgroundResource(android.R.color.transparent);
				tvDay.setTextColor(EditTimerDetailActivity.this.getResources().getColor(R.color.blue));
			}
			// Each cell handles its own clicks, using the isWeek value current at click time.
			tvDay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setGridview(position, isWeek);
				}
			});
			return convertView;
		}

		/**
		 * Returns the live list, not a copy, so setGridview edits the same entries the cells read.
		 */
		public List<Boolean> getSelects() {
			return mSelect;
		}
	}

}
