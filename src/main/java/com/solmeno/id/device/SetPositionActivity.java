/*
 * Walks the user through up to three steps of setting up a motor device: direction (page 1), top
 * position (page 2) and bottom position (page 3). curPageIndex decides which step initView shows.
 * While the seek bar is dragged it drives the motor up or down, and releasing it stops the motor;
 * the arrow buttons and the reverse button each send a single command. Setting a position sends a
 * set command and then asks the SDK for point status, and didRequestDevicePointStatus answers by
 * advancing, showing an error or opening the device edit screen. In single-page mode (SIGN_PAGE)
 * the screen finishes right after the set command instead.
 */
package com.solmeno.id.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.curtain.controls.AmSeekBar;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2ui.am.R;

public class SetPositionActivity extends BaseActivity implements
		AmSeekBar.OnProgressChangedListener, View.OnClickListener {

	private TitlebarHelp help;
	private AmSeekBar amseekbar;
	private ImageButton ibReverse;
	private TextView tvReverse;
	private TextView tvStep;
	private Button btSet;
	private CharSequence btSetText;
	private View layReverse;
	private Device device;
	/**
	 * Last direction sent during the current drag, so each direction is sent once per change
	 * rather than on every progress event; UNKNOW means nothing has been sent yet.
	 */
	private Cmd curCmd = Constants.MotoCmd.UNKNOW;
	/**
	 * Current step, from 1 to 3; any other value makes initView leave the views unchanged.
	 */
	private int curPageIndex = 1;
	private boolean signPage;
	private ImageView ivUp, ivDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_position);
		findView();
		init();
		setTitlebar();
		addListener();
		initView();
	}

	private void findView() {
		amseekbar = (AmSeekBar) findViewById(R.id.amseekbar);
		ibReverse = (ImageButton) findViewById(R.id.ib_reverse);
		tvReverse = (TextView) findViewById(R.id.tv_reverse);
		tvStep = (TextView) findViewById(R.id.tv_step);
		btSet = (Button) findViewById(R.id.bt_set);
		btSetText = btSet.getText();
		layReverse = findViewById(R.id.lay_reverse);
		ivUp = (ImageView) findViewById(R.id.up);
		ivDown = (ImageView) findViewById(R.id.down);
	}

	private void init() {
		// Expects the extra DEVICE, and optionally CUR_PAGE_INDEX (default 1) and SIGN_PAGE
		// (default false); single-page mode hides the step counter.
		device = (Device) getIntent().getSerializableExtra("DEVICE");
		curPageIndex = getIntent().getIntExtra("CUR_PAGE_INDEX", 1);
		signPage = getIntent().getBooleanExtra("SIGN_PAGE", false);
		if (signPage) {
			tvStep.setVisibility(View.GONE);
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.setBackTvname("");
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		amseekbar.setOnProgressChangedListnter(this);
		ibReverse.setOnClickListener(this);
		btSet.setOnClickListener(this);
		ivUp.setOnClickListener(this);
		ivDown.setOnClickListener(this);
	}

	private void initView() {
		switch (curPageIndex) {
		case 1:
			btSet.setText(btSetText);
			help.setTitleName(getString(R.string.setDirection));
			layReverse.setVisibility(View.VISIBLE);
			tvStep.setText(R.string.step1_3);
			break;
		case 2:
			btSet.setText(R.string.setPosition);
			help.setTitleName(getString(R.string.setTopPosition));
			layReverse.setVisibility(View.GONE);
			tvStep.setText(R.string.step2_3);
			break;
		case 3:
			btSet.setText(R.string.setPosition);
			help.setTitleName(getString(R.string.setDownPosition));
			layReverse.setVisibility(View.GONE);
			tvStep.setText(R.string.step3_3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(AmSeekBar amSeekBar, float progress,
			boolean fromUser) {
		// Progress above the 50 midpoint means up and below it means down, while exactly 50 sends
		// nothing. Example: dragging from 50 to 70 sends UP once, moving on to 80 sends nothing
		// more, and dropping to 40 sends DOWN.
		if (progress > 50.0F) {
			if (curCmd != Constants.MotoCmd.UP) {
				curCmd = Constants.MotoCmd.UP;
				id2SDK.deviceExecute(device.getHostId(), device, curCmd);
			}
		} else if (progress < 50.0F) {
			if (curCmd != Constants.MotoCmd.DOWN) {
				curCmd = Constants.MotoCmd.DOWN;
				id2SDK.deviceExecute(device.getHostId(), device, curCmd);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(AmSeekBar amSeekBar) {
		// Clearing the last command makes the first move of each new drag send its direction, even
		// if it matches the previous drag.
		curCmd = Constants.MotoCmd.UNKNOW;
	}

	@Override
	public void onStopTrackingTouch(AmSeekBar amSeekBar) {
		// Releasing snaps the bar back to the midpoint and stops the motor.
		amseekbar.setProgress(50.0F);
		curCmd = Constants.MotoCmd.UNKNOW;
		id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.STOP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_set:
			doNext();
			break;
		case R.id.bt_titlebar_left:
			onBackPressed();
			break;
		case R.id.ib_reverse:
			id2SDK.deviceExecute(device.getHostId(), device,
					Constants.MotoCmd.REVERSING);
			break;
		case R.id.up:
            id2SDK.deviceExecute(device.getHostId(), device,
                    Constants.MotoCmd.POINTER_UP);
			break;
		case R.id.down:
			id2SDK.deviceExecute(device.getHostId(), device,
                    Constants.MotoCmd.POINTER_DOWN);
			break;
		default:
			break;
		}
	}

	private void doNext() {
		if (curPageIndex == 1) {
			curPageIndex++;
			initView();
		} else if (curPageIndex == 2) {
			// In normal mode the step only advances once the status reply confirms the point; see
			// didRequestDevicePointStatus.
			id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.POINTER_UP_SET);
			if (!signPage) {
				id2SDK.requestDevicePointStatus(device.getHostId(), device);
			} else {
    			finish();
			}
		} else if (curPageIndex == 3) {
			id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.POINTER_DOWN_SET);
			if (!signPage) {
				id2SDK.requestDevicePointStatus(device.getHostId(), device);
			} else {
				finish();
			}
		}
	}
	
	@Override
	public void didRequestDevicePointStatus(Device device) {
		super.didRequestDevicePointStatus(device);
		// Replies for other devices are ignored; the parameter shadows the field, so this.device
		// is the device being configured.
		if (device.equals(this.device)) {
			boolean upPoint = device.isSettingUpPointPrecent();
			boolean downPoint = device.isSettingDownPointPrecent();
			if (curPageIndex == 2) {
				if (upPoint) {
					curPageIndex++;
					initView();
				} else {
					// 弹出提示对话框提示设置上位置失败
					new DialogHelper(this,DialogHelper.DialogType.ERROR_SIGLE,
							R.string.title_error,R.string.content_set_up_point).
							showNoResuleDialog();
				}
			} else if (curPageIndex == 3) {
				if (downPoint) {
					// When the bottom point is confirmed, status is requested again before the
					// device is handed to the edit screen as newly created, and this screen
					// closes.
					id2SDK.requestDevicePointStatus(device.getHostId(), device);
					// 跳转修改设备信息界面
					Intent intent = new Intent(this,
							EditDeviceDetailActivity.class);
					intent.putExtra("DEVICE_CREAT", true);
					intent.putExtra("DEVICEID", device.getDeviceId());
					intent.putExtra("HOSTID", device.getHostId());
					startActivity(intent);
					finish();
				} else {
					// 弹出提示对话框提示设置下位置失败
					new DialogHelper(this,DialogHelper.DialogType.ERROR_SIGLE,
							R.string.title_error,R.string.content_set_down_point).
							showNoResuleDialog();
				}
			}
		}
	}
	
	/** 设备更新回调 */
	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		if (device.equals(this.device)) {
			// Keeps the held device in step with SDK updates, so later commands and comparisons
			// use its current state.
			this.device.update(device);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (signPage) {
			super.onBackPressed();
			return;
		}
		// Outside single-page mode, back from step 2 or 3 returns to the previous step instead of
		// leaving.
		if (curPageIndex == 1) {
			super.onBackPressed();
		} else {
			curPageIndex--;
			initView();
		}
	}
}
