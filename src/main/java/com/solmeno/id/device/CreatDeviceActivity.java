/*
 * Runs a step-by-step wizard that adds a device to a hub. The user picks a hub that is in Control
 * status, confirms the power step, answers with the left or right button, then presses Pair while
 * the SDK creates the device. The step counter index and the pressLeft answer decide what
 * refreshView shows and what Next does in onClick. creatDevice sends the request, and the SDK
 * callbacks end the wait; a Handler countdown on the Next button shows the failed view if no
 * success arrives first. Success leads to the device editor, the position setup screen or the
 * curtain verify screen.
 */
package com.solmeno.id.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.AppBaseAdapter;
import com.solmeno.id.control.CurtainRollerVerify;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

public class CreatDeviceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Countdown start, in seconds, for a two-way pairing wait.
	 */
	private final static int BASE_TIME_OUT = 20;// 默认20s

	private RelativeLayout layCenter;
	private TextView tvPrompting;
	private Button btNext;
	private Button btTryIt;
	private LinearLayout layButton;
	private Button btLeft;
	private Button btRight;
	private TitlebarHelp help;
	private ImageView ivBackCenter;
	private ImageView ivCenterAni;
	private TextView tvStep;
	private Animation animation;
	private ListView lvChooseHub;
	/**
	 * Hubs shown in the step-one list; mSelectPos is a position in this list.
	 */
	private List<HostBox> mBoxs = new ArrayList<HostBox>();
	private ChooseHubAdapter adapter;

	/**
	 * Position in mBoxs of the chosen hub, or -1 when none is chosen; creatDevice reads the host
	 * id from this position.
	 */
	private int mSelectPos;
	/**
	 * -1 means no hub is chosen, and Next then only shows a dialog asking for one.
	 */
	private long hostId = -1;
	private TextView tvDes;
	/**
	 * Wizard step, 1 to 6; what steps 5 and 6 show depends on pressLeft.
	 */
	private int index = 1;
	private int timeOut = BASE_TIME_OUT;
	/**
	 * Seconds left in the current countdown; falling below zero is what marks the pairing as timed
	 * out.
	 */
	private int count;
	/**
	 * Answer given at step 3: true takes the two-way path, false first tries a one-way device
	 * (except in the ssade package).
	 */
	private boolean pressLeft;
	private long roomId;
	/**
	 * True only between creatDevice and the first success, failure or timeout, so SDK callbacks at
	 * other times are ignored.
	 */
	private boolean deviceCreating;
	/**
	 * True once a device came back from the SDK; Next then opens the editor instead of pairing
	 * again.
	 */
	private boolean pairResult;
	/**
	 * pairDev is the device returned by the SDK, while deviceCreate is the request built here,
	 * whose kind decides where a retry goes.
	 */
	private Device pairDev;
	private Device deviceCreate;

	/**
	 * Message 0 starts the scan animation; message 1 is the one-second tick that shows count on
	 * Next and reposts itself. The count check runs first for every message: from 20 the button
	 * shows 20 down to 0, count becomes -1, and the next tick ends the wait as failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (count < 0) {
				pairResult = false;
				setPairFailedView();
				return;
			}
			if (msg.what == 0) {

				tvPrompting.setVisibility(View.INVISIBLE);
				layCenter.startAnimation(animation);
			} else if (msg.what == 1) {

				btNext.setText("" + (count));
				count--;
				sendEmptyMessageDelayed(1, 1000);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_device);
		findView();
		init();
		setTitltbar();
		addListener();
		refreshView();
	}

	private void findView() {
		layCenter = (RelativeLayout) findViewById(R.id.lay_center);
		tvPrompting = (TextView) findViewById(R.id.tv_prompting);
		btNext = (Button) findViewById(R.id.bt_next);
		btTryIt = (Button) findViewById(R.id.bt_try_it);
		layButton = (LinearLayout) findViewById(R.id.lay_button);
		btLeft = (Button) findViewById(R.id.bt_left);
		btRight = (Button) findViewById(R.id.bt_right);
		tvStep = (TextView) findViewById(R.id.tv_step);
		tvDes = (TextView) findViewById(R.id.tv_des);
	}

	private void init() {
		// Room of the new device comes from the intent; without the extra it stays 0.
		roomId = getIntent().getLongExtra("DEVICE_ROOM_ID", roomId);
		// These views are built in code and swapped in and out of layCenter by refreshView.
		lvChooseHub = new ListView(this);
		lvChooseHub.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lvChooseHub.setDivider(null);
		ivBackCenter = new ImageView(this);
		ivBackCenter.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ivCenterAni = new ImageView(this);
		ivCenterAni.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// With multi-host support every hub is listed; otherwise only the current hub, whose id is
		// preset here and may be reset to -1 by getCurHostBoxPos.
		if (MULTI_HOST_SUPPORT) {
			mBoxs.addAll(id2SDK.getHostList());
		} else {
			mBoxs.add(id2SDK.getCurrentHostBox());
			hostId = id2SDK.getCurrentHostBox().getHostId();
		}
		adapter = new ChooseHubAdapter(this, mBoxs);
		// Sets mSelectPos before the list is bound, so the adapter draws the check mark on the
		// preselected row.
		getCurHostBoxPos();
		lvChooseHub.setAdapter(adapter);
	}

	/**
	 * Single-host mode selects the current hub only if it is in Control status; otherwise it
	 * clears hostId. Multi-host mode selects a list of exactly one hub whatever its status. Any
	 * other size selects nothing, so two hubs give -1 and the user must tap one.
	 */
	private int getCurHostBoxPos() {
		if (MULTI_HOST_SUPPORT == false) {
			HostBox cHostBox = id2SDK.getCurrentHostBox();
			if (cHostBox != null
					&& cHostBox.getHostStatus() == HostBox.HostStatus.Control) {
				return mSelectPos = mBoxs.indexOf(cHostBox);
			} else {
				hostId = -1;
				mSelectPos = -1;
				return -1;
			}
		}

		if (mBoxs != null && mBoxs.size() == 1) {
			hostId = mBoxs.get(0).getHostId();
			mSelectPos = 0;
			return 0;
		} else {
			mSelectPos = -1;
			return -1;
		}
	}

	private void setTitltbar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources()
				.getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setVisibility(View.GONE);
		help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btTryIt.setOnClickListener(this);
		btLeft.setOnClickListener(this);
		btRight.setOnClickListener(this);
		lvChooseHub.setOnItemClickListener(this);
	}

	/**
	 * Rebuilds the screen for the current index and reattaches the Next listener that
	 * startAnimation detached. Step 1 puts the hub list in layCenter, step 2 swaps it for the two
	 * image views, and later steps only change those views' images and text.
	 */
	private void refreshView() {
		btNext.setOnClickListener(this);
		tvDes.setVisibility(View.GONE);
		switch (index) {
		case 1:
			help.tvTitlebarName.setText(getResources().getString(
					R.string.addDevice));
			layCenter.addView(lvChooseHub);
			layCenter.removeView(ivBackCenter);
			tvPrompting.setText(getResources().getString(
					R.string.pleaseChooseHub));
			btNext.setVisibility(View.VISIBLE);
			layButton.setVisibility(View.GONE);
			tvStep.setText(getResources().getString(R.string.step1_5));
			break;
		case 2:
			ivBackCenter.setImageResource(R.drawable.ic_add_check_power);
			btNext.setVisibility(View.VISIBLE);
			layButton.setVisibility(View.GONE);
			layCenter.removeView(lvChooseHub);
			layCenter.addView(ivBackCenter);
			layCenter.addView(ivCenterAni);
			ivCenterAni.setVisibility(View.INVISIBLE);
			tvPrompting.setText(getResources().getString(R.string.pleaseMakeSure));
			tvStep.setText(getResources().getString(R.string.step2_5));
			break;
		case 3:
			ivBackCenter.setImageResource(R.drawable.ic_add_find_remoter);
			tvPrompting.setText(getResources().getString(
					R.string.doYouAlready));
			btNext.setVisibility(View.GONE);
			layButton.setVisibility(View.VISIBLE);
			tvStep.setText(getResources().getString(R.string.step3_5));
			break;
		case 4:
			btNext.setVisibility(View.VISIBLE);
			layButton.setVisibility(View.GONE);
			btNext.setText(R.string.pair);
			// Left path: Next at this step creates a two-way device and moves to step 5.
			if (pressLeft) {
			
				tvStep.setText(getResources().getString(R.string.step4_5));
				tvPrompting.setVisibility(View.GONE);
				ivBackCenter.setImageResource(R.drawable.ic_pair_left);
					
			} else {
				// In this package the right answer skips the one-way attempt and goes straight to
				// the P2 prompt.
				if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
					pairRight2();
					tvStep.setText(R.string.step4_5);
				} else {
					// Other packages show the scan view without starting it; pressing Pair starts
					// a one-way attempt counted down from 6.
					setAnimationView();
					help.tvTitlebarName.setText(getResources().getString(
							R.string.pair));
					tvPrompting.setText(getResources().getString(
							R.string.clickPairThenpRess));
					tvStep.setText(getResources().getString(R.string.step4_5));
					btNext.setBackgroundResource(R.drawable.bg_add_device_next_selector);
				}
			}
			break;
		case 5:
			// Step 5 is the 20-second two-way wait on the left path and the P2 prompt on the right
			// path.
			if (pressLeft) {
				setAnimationView();
				startAnimation(BASE_TIME_OUT);
				help.tvTitlebarName.setText(getResources().getString(
						R.string.pair));
				tvPrompting.setText(getResources().getString(
						R.string.pleaseWaitForMatch));
				tvStep.setText(getResources().getString(R.string.step5_5));
				btNext.setBackgroundResource(R.drawable.bg_add_device_next_selector);
			} else {
				pairRight2();
			}
			break;
		case 6:
			// Step 6 occurs only on the right path: the 20-second wait after the P2 prompt.
			if (!pressLeft) {
				setAnimationView();
				startAnimation(BASE_TIME_OUT);
				help.tvTitlebarName.setText(getResources().getString(
						R.string.pair));
				tvPrompting.setText(getResources().getString(
						R.string.pleaseWaitForMatch));
				tvStep.setText(getResources().getString(R.string.step5_5));
				btNext.setBackgroundResource(R.drawable.bg_add_device_next_selector);
			}
			break;
		}
	}

	/**
	 * Shows the P2 prompt, with the channel hint in tvDes and a Pair button; it starts no
	 * animation or countdown.
	 */
	public void pairRight2() {
		tvDes.setVisibility(View.VISIBLE);
		tvPrompting.setVisibility(View.VISIBLE);
		tvPrompting.setText(getResources()
				.getString(R.string.pleasePressP2Button));
		tvStep.setText(getResources().getString(R.string.step5_5));
		ivBackCenter.setImageResource(R.drawable.ic_pair_right);
		tvDes.setText(getString(R.string.setTheRemoteToTheChannel));
		btNext.setVisibility(View.VISIBLE);
		btNext.setText(R.string.pair);
		btNext.setBackgroundResource(R.drawable.bg_add_device_next_selector);
		layButton.setVisibility(View.GONE);
		
	}

	/**
	 * Posts the animation message and the first tick, and detaches the Next listener so Pair
	 * cannot be pressed again during the countdown.
	 */
	private void startAnimation(int timeOut) {
		
		this.timeOut = timeOut;
		handler.sendEmptyMessageAtTime(0, 500);
		count = timeOut;
		handler.sendEmptyMessage(1);
		btNext.setOnClickListener(null);
	}

	private void setAnimationView() {
		tvDes.setVisibility(View.GONE);
		help.setTitleName(getString(R.string.pair));
		tvPrompting.setVisibility(View.VISIBLE);
		ivBackCenter.setImageResource(R.drawable.ic_scan_background);
		ivCenterAni.setVisibility(View.VISIBLE);
		ivCenterAni.setImageResource(R.drawable.ic_scan);
		// The animation is loaded once and reused; handler message 0 starts it on layCenter.
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(this, R.anim.seach_hub);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_next:
			// Every Next press stops here until a hub is chosen, because creatDevice needs the
			// selected position.
			if (hostId == -1) {
				DialogHelper helper = new DialogHelper(CreatDeviceActivity.this,
						DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_attention,
						R.string.content_pleaseChooseHub);
				helper.showNoResuleDialog();
				return;
			}
			// Steps 1 to 3 only advance.
			if (index == 1 || index == 2 || index == 3) {
				index++;
				refreshView();
			} else if (index == 4) {
				if (pressLeft) {
					creatDevice(Device.DeviceKind.TwoWay);
					index++;
					refreshView();
				} else {
					if (pairResult) {
						startActivity();
					} else {
						if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
							index++;
							setAnimationView();
							tvStep.setText(R.string.step5_5);
							startAnimation(BASE_TIME_OUT);
							creatDevice(Device.DeviceKind.TwoWay);
						} else {
							startAnimation(6);
							creatDevice(Device.DeviceKind.OneWay);
						}
					}
				}
			} else if (index == 5) {
				if (pressLeft) {
					if (pairResult) {
						// The editor is opened only once pairDev has been set.
						if(pairDev!=null){
							startActivity();
						}
					} else {
						// Retry on the left path: create again and restart the 20-second wait at
						// step 5.
						creatDevice(Device.DeviceKind.TwoWay);
						refreshView();
					}
				} else {
					if (pairResult) {
						startActivity();
					} else {
						// Step 6 is set first so refreshView starts the wait, then the two-way
						// create is sent.
						index++;
						refreshView();
						creatDevice(Device.DeviceKind.TwoWay);
					}
				}
			} else if (index == 6) {
				if (pairResult) {
					startActivity();
				} else {
					creatDevice(Device.DeviceKind.TwoWay);
					refreshView();
				}
			}
			break;
		case R.id.bt_left:
			// Both step-3 answers advance to step 4 with the path flag set.
			pressLeft = true;
			index++;
			refreshView();
			break;
		case R.id.bt_right:
			pressLeft = false;
			index++;
			refreshView();
			break;
		case R.id.bt_try_it:
			// Reads pairDev, which a success callback sets before setPairSuccessView can show this
			// button.
			CurtainRollerVerify.start(this, pairDev.getHostId(),
					pairDev.getDeviceId());
			finish();
			break;
		}
	}

	/**
	 * Builds a new device (default name, the intent's room, picture 0, Create mode) and passes it
	 * to the SDK for the selected hub; the result arrives through the callbacks below. In this
	 * package the kind is always two-way whatever is passed.
	 */
	private void creatDevice(Device.DeviceKind kind) {
		deviceCreating = true;
		Device device = new Device();
		device.setHostId(this.hostId);
		device.setName(getString(R.string.device_defalut));
		device.setRoomId(roomId);
		device.setPicNo((short) 0);
		device.setEntityMode(HostDataEntity.EntityMode.Create);

		if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
			device.setDeviceKind(Device.DeviceKind.TwoWay);
		} else {
			device.setDeviceKind(kind);
		}
		deviceCreate = device;
		// onItemClick and getCurHostBoxPos set hostId and mSelectPos together, so passing the
		// hostId check in onClick implies a usable position here.
		this.hostId = mBoxs.get(mSelectPos).getHostId();
		id2SDK.breedDataEntity(hostId, device);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Hubs not in Control status cannot be chosen; the tap is ignored and the earlier
		// selection stays.
		if (mBoxs.get(pos).getHostStatus() != HostBox.HostStatus.Control) {
			return;
		}
		this.mSelectPos = pos;
		this.hostId = mBoxs.get(pos).getHostId();
		// Redraws the rows so the check mark moves to the new position.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the editor for the paired device, flagged as newly created, and closes the wizard.
	 */
	private void startActivity() {
		Intent intent = new Intent(this, EditDeviceDetailActivity.class);
		intent.putExtra("DEVICE_CREAT", true);
		intent.putExtra("DEVICEID", pairDev.getDeviceId());
		intent.putExtra("HOSTID", pairDev.getHostId());
		startActivity(intent);
		finish();
	}

	@Override
	public void didRequestDevicePointStatus(Device device) {
		super.didRequestDevicePointStatus(device);
		if (device.equals(this.pairDev)) {
			closeLoadingDialog();
			boolean settingUpPointPrecent = device.isSettingUpPointPrecent();
			boolean settingDownPointPrecent = device
					.isSettingDownPointPrecent();
			if (!settingUpPointPrecent && !settingDownPointPrecent) {
				Intent intent = new Intent(this,
						SetPositionAttentionActivity.class);
				intent.putExtra("DEVICE", device);
				startActivity(intent);
				finish();
			} else {
				setPairSuccessView();
			}

		}
	}

	/**
	 * 创建设备时操作失败的提示
	 * 
	 * @param error
	 *            错误对象
	 */
	@Override
	public void didOperatorFailed(Constants.Error error) {
		super.didOperatorFailed(error);
		// Errors while no creation is pending belong to other operations and are ignored.
		if (!deviceCreating) {
			return;
		}
		String message = null;
		// The device-limit error gets its own message; every other error gets the generic one.
		switch (error) {
		case DEVICE_NUMNER_OVERFLOW:
			message = getString(R.string.content_max_device);
			break;
		default:
			message = getString(R.string.error_abnormal_operationl);
			break;
		}
		// No device was paired, so a later press of the pair button creates again.
		pairResult = false;
		deviceCreating = false;
		closeLoadingDialog();
		if (message != null) {
			DialogHelper helper = new DialogHelper(CreatDeviceActivity.this,
					DialogHelper.DialogType.ATTENTION_SIGLE, getString(R.string.title_attention),
					message);
			helper.showNoResuleDialog();
		}

	}

	@Override
	public void deviceCreated(long hostId, Device device) {
		super.deviceCreated(hostId, device);
		// The first result of a pending creation counts as a successful pairing. Devices with an
		// XC value fetch their point status before any view change; the rest show success at once.
		if (deviceCreating) {
			deviceCreating = false;
			pairResult = true;
			pairDev = device;
			if (ID2Utils.MotoDeviceIsHaveXCValue(pairDev)) {
				id2SDK.requestDevicePointStatus(hostId, pairDev);
			} else {
				setPairSuccessView();
			}

		}
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		// Same handling as a creation, so an update that arrives while a creation is pending also
		// ends the wait as success.
		if (deviceCreating) {
			deviceCreating = false;
			pairResult = true;
			pairDev = device;
			if (ID2Utils.MotoDeviceIsHaveXCValue(pairDev)) {
				id2SDK.requestDevicePointStatus(hostId, pairDev);
			} else {
				setPairSuccessView();
			}
		}
	}

	/**
	 * Stops the animation and pending ticks and restores the normal Next listener. Next then opens
	 * the editor, because onClick now sees pairResult set. ivCenterAni is removed from layCenter.
	 */
	private void setPairSuccessView() {
		deviceCreating = false;
		layCenter.clearAnimation();
		handler.removeMessages(1);
		btNext.setOnClickListener(this);
		help.tvTitlebarName.setText(getResources().getString(
				R.string.pairSuccess));
		tvPrompting.setVisibility(View.GONE);
		tvPrompting.setText(getResources().getString(R.string.youCanTry));
		btNext.setText(R.string.next);
		btNext.setBackgroundResource(R.drawable.bg_add_device_next_selector);
		ivCenterAni.setVisibility(View.INVISIBLE);
		ivBackCenter.setImageResource(R.drawable.ic_pair_success);
		layCenter.removeView(ivCenterAni);
		// Try It appears only for devices without an XC value.
		if (!ID2Utils.MotoDeviceIsHaveXCValue(pairDev)) {
			btTryIt.setVisibility(View.VISIBLE);
		}

	}

	private void setPairFailedView() {
		deviceCreating = false;
		layCenter.clearAnimation();
		handler.removeMessages(1);
		btNext.setOnClickListener(this);

		// A timed-out one-way attempt at step 4 is not shown as a failure; the flow moves on to
		// step 5, the P2 prompt.
		if (index == 4 && !pressLeft) {
			ivCenterAni.setVisibility(View.INVISIBLE);
			index++;
			refreshView();
		} else {

			help.tvTitlebarName.setText(getResources().getString(
					R.string.pairFiled));
			tvPrompting.setText(getResources().getString(R.string.pleaseCheck));
			btNext.setText(R.string.TryAgain);
			btNext.setBackgroundResource(R.drawable.bg_bt_red_selector);
			tvPrompting.setVisibility(View.VISIBLE);
			ivCenterAni.setVisibility(View.INVISIBLE);
			ivBackCenter.setImageResource(R.drawable.ic_pair_fail);

		    // The retry listener replaces the normal one. The left path and one-way attempts go
		    // back to step 3, and a failed two-way attempt on the right path goes back to step 5.
		    // refreshView then reattaches the normal listener.
		    btNext.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View view) {
					ivCenterAni.setVisibility(View.INVISIBLE);
		
					if (pressLeft
							|| deviceCreate == null
							|| deviceCreate.getDeviceKind() != Device.DeviceKind.TwoWay) {
				
						index = 3;
						refreshView();
					} else {
						ivCenterAni.setVisibility(View.INVISIBLE);
						index = 5;
						refreshView();
					}
					
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the animation and drops both pending messages so no tick touches views after the
		// activity is gone.
		super.onDestroy();
		layCenter.clearAnimation();
		handler.removeMessages(1);
		handler.removeMessages(0);
		handler = null;
	}

	/**
	 * Each row shows the hub name, the current location and a check mark on mSelectPos. The text
	 * color shows whether the hub is in Control status, and the last row gets its own background.
	 */
	private class ChooseHubAdapter extends AppBaseAdapter<HostBox> {

		private Location curLocation;

		public ChooseHubAdapter(Context context, List<HostBox> list) {
			super(context, list);
			// Location is read once when the adapter is built, so every row shows the same
			// location.
			this.curLocation = id2SDK.getCurrentLocation();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row keeps its ViewHolder in the tag, so each child view is looked up once
			// per row view.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.item_choose_hub, parent,false);
				view.setTag(new ViewHolder(view));
			} else {
				view = convertView;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			TextView tvHubName = holder.getTvHubName();
			TextView tvLocationName = holder.getTvLocationName();
			ImageView ivHubSelect = holder.getIvHubSelect();
			tvHubName.setText(mList.get(position).getName());
			if (curLocation != null) {
				tvLocationName.setText(getString(R.string.location_name,
						curLocation.getName()));
			}

			if (mList.get(position).getHostStatus() == HostBox.HostStatus.Control) {
				tvHubName.setTextColor(getResources().getColor(com.zf.iosdialog.R.color.black));
			} else {
				tvHubName.setTextColor(getResources().getColor(
						R.color.hub_not_control_color));
			}

			if (mSelectPos == position) {
				ivHubSelect.setVisibility(View.VISIBLE);
			} else {
				ivHubSelect.setVisibility(View.GONE);
			}

			if (position == mList.size() - 1) {
				view.setBackgroundResource(R.drawable.item_bottom_unpress);
			} else {
				view.setBackgroundResource(R.drawable.item_unpress);
			}

			return view;
		}

		/**
		 * Finds each child view on first request and caches it for later binds of the same row.
		 */
		private class ViewHolder {

			private TextView tvHubName;
			private TextView tvLocationName;
			private ImageView ivHubSelect;
			private View convertView;

			public ViewHolder(View convertView) {
				this.convertView = convertView;
			}

			public TextView getTvHubName() {
				if (tvHubName == null) {
					tvHubName = (TextView) convertView
							.findViewById(R.id.tv_hub_name);
				}
				return tvHubName;
			}

			public TextView getTvLocationName() {
				if (tvLocationName == null) {
					tvLocationName = (TextView) convertView
							.findViewById(R.id.tv_location_name);
				}
				return tvLocationName;
			}

			public ImageView getIvHubSelect() {
				if (ivHubSelect == null) {
					ivHubSelect = (ImageView) convertView
							.findViewById(R.id.iv_hub_select);
				}
				return ivHubSelect;
			}

		}
	}

}
