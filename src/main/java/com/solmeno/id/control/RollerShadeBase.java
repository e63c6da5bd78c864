/*
 * Drives a shade's control screen: buttons, a CurtainSeekBar drag and a draggable favourite icon
 * become motor commands sent through id2SDK, while device updates feed the bar, the percent text
 * and the battery icon. A sent command animates the bar toward its target. When that animation
 * ends with no update yet, the screen requests device info and queues message 0. Five seconds
 * later, message 0 rolls the bar back to the pre-control progress, and message 1 five seconds
 * after that restores the value it had just before the rollback. isXcControlReceiveUpdate is the
 * shared flag: sends clear it, deviceUpdated sets it, and both rollback messages act only while it
 * is false. Subclasses must call initFavIbMisc before setFaIbPostion, because the latter divides
 * by the sizes and progress range it fills in.
 */
package com.solmeno.id.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeno.curtain.controls.BaseView;
import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.id.utils.BatteryUtils;
import com.solmeno.id2ui.am.R;

import java.util.Arrays;

/**
 * 卷帘窗 control 父类
 */
public class RollerShadeBase extends BaseControlActivity implements View.OnClickListener,
		CurtainSeekBar.OnProgressChangedListener, View.OnTouchListener, Handler.Callback {
	
	private View plusBt; // 加号
	private View minusBt; // 减号
	protected View stopBt; // 停止
	protected View upBt; // 上
	protected View downBt; // 下
	
	protected ImageButton favIb; // 收藏
	private RelativeLayout.LayoutParams favIbLayOut;
	protected CurtainSeekBar curtainSeekBar; // seekBar
	
	/**
	 * Both are created on the first plus or minus click. Each press removes and reposts the
	 * runnable, so one percent command goes out only after delayTimePoint with no further press on
	 * that button.
	 */
	private RunableControl upRunable;
	private RunableControl downRunable;
	/**
	 * onDestroy sets this to null, which is why setProgressAni checks it before queuing the
	 * rollback message.
	 */
	private Handler handler = new Handler(this);
	
	/**
	 * The favourite position in seek-bar progress units. initData loads it from id2SDK, a
	 * long-press drag changes it, and it is saved when the finger is released.
	 */
	protected int deviceFavoriteProcess; // 收藏百分比
	private int tempProcess;
	private ImageView batteryIco;
	private TextView xcTv; // 电机百分比
	
	/**
	 * Set only in onStopTrackingTouch, from the bar's actual progress before the animation starts;
	 * message 0 rolls back to it.
	 */
	private float preFirstProgressBeforeControl = 0; // 第一次触摸之前百分比
	private float preSecondProgressBeforeControl = 0; // 第二次触摸之前百分比
	/**
	 * False from the moment a command is sent until deviceUpdated arrives; while false, the
	 * animation end queries the device and the rollback messages run.
	 */
	private boolean isXcControlReceiveUpdate = false;// 收到更新
	
	private Vibrator vibrator;
	
	//fav ib
	private CheckFavIbLongPressCheck longPressedCheck = new CheckFavIbLongPressCheck();
	/**
	 * The system long-press delay; after it, CheckFavIbLongPressCheck decides whether the touch on
	 * the favourite icon is a long press.
	 */
	private final int longPressedTimeOut = ViewConfiguration.getLongPressTimeout(); // 长按识别是否长按
	private boolean isLongPressTriggered = false;
	
	private int actionDownX;
	private int actionDownY;
	private int moveX;
	private int moveY;
	/**
	 * The favourite value when the finger went down. Each move adds its whole offset from the down
	 * point to this value, so successive moves do not pile up.
	 */
	private int actionDownDeviceFavoriteProcess;
	
	/**
	 * These five fields are filled only by initFavIbMisc; until it runs they hold null or zero.
	 */
	private BaseView.Oritention curtainOritention;
	private int minProcess;
	private int maxProcess;
	private int curtainFabricWidth;
	private int curtainFabricHeight;
	
	private boolean openVibrator = true;
	
	
	/**
	 * True when this screen asked for device info after its own animation. refreshView then keeps
	 * the user's thumb target instead of snapping the thumb to the reported position.
	 */
	private boolean controlBySelf = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roller_shade_base);
		// initData runs before initView so that the device and the favourite value exist when a
		// subclass's initView positions the icon; refreshView runs last because it writes to the
		// views.
		initData();
		initTitle();
		initView();
		refreshView();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras read as -1. If getDevice then returns null, deviceFavoriteProcess
			// stays 0 and the later device calls are skipped by their null checks.
			long hostId = intent.getLongExtra("HOSTID", -1);
			long deviceId = intent.getLongExtra("DEVICEID", -1);
			device = id2SDK.getDevice(hostId, deviceId);
			if (device != null) {
				deviceFavoriteProcess = id2SDK.getDeviceFavoriteXCPercent(hostId, device);
				// Asks for current info so that a later deviceUpdated brings the live position.
				id2SDK.requestDeviceInfo(hostId, device);
			}
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		if (device == null)
			return;
		// While the battery status is unknown, the screen posts the inherited runnable instead of
		// refreshing; controllerChanged removes it once control is allowed.
		if (BatteryUtils.getBatteryStatus(device) == Device.BatteryStatus.Unknow) {
			getWindow().getDecorView().postDelayed(runnable, delayTime);
		} else {
			refreshView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (device != null) {
			device.clearDeviceInfo();
		}
		if (curtainSeekBar!=null) {
			curtainSeekBar.cancelProgressAnimation();
		}
		// Both rollback messages are removed before the handler is set to null; otherwise
		// handleMessage could run afterwards and reach the null handler.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler = null;
		// Drops any pending plus or minus command so nothing is sent after the screen closes.
		getWindow().getDecorView().removeCallbacks(downRunable);
		getWindow().getDecorView().removeCallbacks(upRunable);
	}
	

	protected void initView() {
		curtainSeekBar = (CurtainSeekBar) findViewById(R.id.curtainSeekbar);
		curtainSeekBar.setAnimationSpeed(200); // 动画速率
		curtainSeekBar.setOnThumbBarProgressChangedListener(this);
		
		minusBt = findViewById(R.id.minus);
		plusBt = findViewById(R.id.plus);
		stopBt = findViewById(R.id.stop);
		upBt = findViewById(R.id.up);
		downBt = findViewById(R.id.down);
		favIb = (ImageButton) findViewById(R.id.favorite_ico);
		
		// Both listeners go on the icon. onTouch always returns false, so the click still fires on
		// release, and onClick skips the favourite jump when the touch was a long press.
		favIb.setOnTouchListener(this);
		favIb.setOnClickListener(this);
		favIbLayOut = (RelativeLayout.LayoutParams) favIb.getLayoutParams();
		
		xcTv = (TextView) findViewById(R.id.percentTv);
		
		minusBt.setOnClickListener(this);
		plusBt.setOnClickListener(this);
		stopBt.setOnClickListener(this);
		upBt.setOnClickListener(this);
		downBt.setOnClickListener(this);
		
		batteryIco = (ImageView) findViewById(R.id.battery_ico);
	}
	
	/**
	 * 设置收藏位置只用到的变量
	 */
	protected void initFavIbMisc(){
		Resources resource = getResources();
		Drawable curTopDrawable = resource.getDrawable(R.drawable.roller_shade_top);
		Drawable mixbarDrawable = resource.getDrawable(R.drawable.control_bar);
		Drawable vmixbarDrawable = resource.getDrawable(R.drawable.control_bar_v);
		Drawable favSelectDrawable = resource.getDrawable(R.drawable.favorite_selected);
		Drawable vfavSelectDrawable = resource.getDrawable(R.drawable.favorite_v_selected);
		
		// Vertical travel is the curtain height minus the top piece, minus half of the taller of
		// the icon and the bar. Example: with dimen 600, top 40 and max(60,50)=60, the height is
		// 600-40-30 = 530.
		double height = resource.getDimensionPixelOffset(R.dimen.curtain_vertical_curtain_height) - curTopDrawable.getIntrinsicHeight();
		double oHFest = Math.max(favSelectDrawable.getIntrinsicHeight(), mixbarDrawable.getIntrinsicHeight());
		curtainFabricHeight = (int) (height-oHFest/2.0);
		
		// Horizontal travel is the double width minus the wider of the vertical icon and the
		// vertical bar.
		curtainFabricWidth = resource.getDimensionPixelOffset(R.dimen.curtain_double_width) - Math.max(vfavSelectDrawable.getIntrinsicWidth(), vmixbarDrawable.getIntrinsicWidth());
		
		curtainOritention = curtainSeekBar.getOrientation();
		minProcess = (int)curtainSeekBar.getMinProgress();
		maxProcess = (int)curtainSeekBar.getMaxProgress();
		
		// On a split horizontal curtain each half covers only half the width, so the travel is
		// halved.
		if ( curtainSeekBar.isCurtainSpliteEnable() && curtainOritention == BaseView.Oritention.Horizontal) {
			curtainFabricWidth = curtainFabricWidth/2;
		}
	}


	/**
	 * 对单片遮阳帘长按移动位置
	 * @param process
	 */
	protected void setFaIbPostion(int process){
		// Progress maps to pixels linearly at fabric/(max-min) per unit. Vertical example with
		// height 530 and range 0..100: process 50 gives bottomMargin 530-265 = 265, so higher
		// progress sits lower. A left head grows leftMargin with progress, and a right head
		// mirrors it. Any other case reapplies the margins unchanged.
		favIbLayOut = (RelativeLayout.LayoutParams) favIb.getLayoutParams();
		if (curtainOritention == BaseView.Oritention.Vertical) { 
			int bottomMargin = curtainFabricHeight - (int)((float)curtainFabricHeight/(maxProcess-minProcess)*process);
			favIbLayOut.bottomMargin = bottomMargin;
		} else if (curtainOritention == BaseView.Oritention.Horizontal && curtainSeekBar.getCurtainHeadPosition() == CurtainSeekBar.CurtainHeadPosition.Left){
			int leftMargin = (int)((float)curtainFabricWidth/(maxProcess-minProcess)*process);
			favIbLayOut.leftMargin = leftMargin;
		} else if (curtainOritention == BaseView.Oritention.Horizontal && curtainSeekBar.getCurtainHeadPosition() == CurtainSeekBar.CurtainHeadPosition.Right){
			int leftMargin = curtainFabricWidth - (int)((float)curtainFabricWidth/(maxProcess-minProcess)*process);
			favIbLayOut.leftMargin = leftMargin;
		}
		favIb.setLayoutParams(favIbLayOut);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The empty-battery dialog is checked before canBeController, so it shows even when
		// control is not allowed.
		if (batteryStatus == Device.BatteryStatus.Empty) {
			showEmptyDialog();
			return;
		}
	
		if (!canBeController) {  //不能被控制
			return;
		}
		
		switch (view.getId()) {
		case R.id.up:
			// When kaiheLeft is true, the up and down buttons swap meaning.
			if (kaiheLeft) {
				downCmd();
			} else {
				upCmd();
			}
			break;
		case R.id.stop:
			if (device != null) {
				device.setCmd(Constants.MotoCmd.STOP);
				id2SDK.deviceExecute(device.getHostId(), device);
			}
			break;
		case R.id.down:
			if (kaiheLeft) {
				upCmd();
			} else {
				downCmd();
			}
			break;
		// The thumb moves by 1 at once, and the command is deferred. Example: three quick taps
		// from 40 put the thumb at 43, and a single command for 43 is sent delayTimePoint after
		// the last tap.
		case R.id.plus: { // 向上+1
			if (upRunable == null)
				upRunable = new RunableControl(VenetainBindRadianActivity.Direction.UP);
			curtainSeekBar.setThumbBarprogress(curtainSeekBar.getThumbBarprogress() + 1);
			getWindow().getDecorView().removeCallbacks(upRunable);
			getWindow().getDecorView().postDelayed(upRunable, delayTimePoint);
		}
			break;
		case R.id.minus: { // 向下-1
			if (downRunable == null)
				downRunable = new RunableControl(VenetainBindRadianActivity.Direction.DOWN);
			curtainSeekBar.setThumbBarprogress(curtainSeekBar.getThumbBarprogress() - 1);
			getWindow().getDecorView().removeCallbacks(downRunable);
			getWindow().getDecorView().postDelayed(downRunable, delayTimePoint);
		}
			break;
		case R.id.favorite_ico: // 收藏
			if (device != null) {
				// This click also fires at the end of a long-press drag; the flag stops it from
				// jumping to the favourite in that case.
				if (!isLongPressTriggered) {
					setProgressAni(deviceFavoriteProcess);
					curtainSeekBar.setThumbBarprogress(deviceFavoriteProcess);
					id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
							.setData(DataUtils.getPercentRunningLightDimmerData(true, false, 
									(short) deviceFavoriteProcess, (short) 0)));
					// Cleared so that the animation-end query and the rollback timer apply to this
					// command.
					isXcControlReceiveUpdate = false;
				}
				
			}
			break;
		}
		// The percent text is refreshed after every branch that did not return early.
		xcTv.setText(String.format("%d%s", (int)curtainSeekBar.getThumbBarprogress(), getString(R.string.percent_sign)));
	}


	/**
	 * 上升
	 */
	public void upCmd(){
		if (device != null) {
			isXcControlReceiveUpdate = false;
			// Up drives the bar to minProcess, so the minimum progress is the raised end.
			setProgressAni(minProcess);
			curtainSeekBar.setThumbBarprogress(minProcess);
			device.setCmd(Constants.MotoCmd.UP);
			id2SDK.deviceExecute(device.getHostId(), device);
		}
	}
	
	/**
	 * 降下
	 */
	private void downCmd(){
		if (device != null) {
			isXcControlReceiveUpdate = false;
			// Down drives the bar to maxProcess, the lowered end.
			setProgressAni(maxProcess);
			curtainSeekBar.setThumbBarprogress(maxProcess);
			device.setCmd(Constants.MotoCmd.DOWN);
			id2SDK.deviceExecute(device.getHostId(), device);
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every path returns false so the button's own press state and click still work; the
		// long-press check relies on favIb.isPressed().
		if (!canBeController) {
			return false;
		}
		if (batteryStatus == Device.BatteryStatus.Empty) {
			showEmptyDialog();
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isLongPressTriggered = false;
			// Raw screen coordinates are used so that moving the icon does not shift the reference
			// point during the drag.
			actionDownX = (int)event.getRawX();
			actionDownY = (int)event.getRawY();
			
			favIb.postDelayed(longPressedCheck, longPressedTimeOut);
			
			actionDownDeviceFavoriteProcess = deviceFavoriteProcess;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isLongPressTriggered) {
				moveX = (int)(event.getRawX()-actionDownX);
				moveY = (int)(event.getRawY()-actionDownY);
				
				if (curtainOritention == BaseView.Oritention.Vertical) {  // 垂直
					// A pixel offset becomes progress as range/fabric times the offset, rounded.
					// Example: range 100, height 530 and moveY 106 give 100/530*106 = 20, so
					// dragging down raises the favourite by 20. For a right head, the sign is
					// flipped.
					tempProcess = Math.round(((float)(maxProcess-minProcess))/curtainFabricHeight*moveY);
				} else if(curtainOritention == BaseView.Oritention.Horizontal && curtainSeekBar.getCurtainHeadPosition() == CurtainSeekBar.CurtainHeadPosition.Left){ //左卷
					tempProcess = Math.round(((float)(maxProcess-minProcess))/curtainFabricWidth*moveX);
				} else if(curtainOritention == BaseView.Oritention.Horizontal && curtainSeekBar.getCurtainHeadPosition() == CurtainSeekBar.CurtainHeadPosition.Right){ //右卷
					tempProcess = -Math.round(((float)(maxProcess-minProcess))/curtainFabricWidth*moveX);
				}
				deviceFavoriteProcess = actionDownDeviceFavoriteProcess+tempProcess;
				// The result is clamped to the bar's range.
				if (deviceFavoriteProcess > maxProcess) {
					deviceFavoriteProcess = maxProcess;
				} else if(deviceFavoriteProcess < minProcess){
					deviceFavoriteProcess = minProcess;
				}
				
				setFaIbPostion(deviceFavoriteProcess);
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// If the long press fired, the dragged favourite is saved through id2SDK. Otherwise
			// the pending check is removed, so a short tap cannot turn into a long press later.
			if (isLongPressTriggered) {
				setFaIbPostion(deviceFavoriteProcess);
				if (device != null)
					id2SDK.setDeviceFavoriteXCPercent(device.getHostId(), device, deviceFavoriteProcess);
			} else {
				favIb.removeCallbacks(longPressedCheck);
			}
			break;
		}
		return false;
	}


	@Override
	public void onProgressChanged(CurtainSeekBar window, float newProgress, boolean fromUser) {
		// Only user drags update the text here; programmatic changes set it in their own paths.
		if (xcTv != null && fromUser)
			xcTv.setText(String.format("%d%s", (int)newProgress, getString(R.string.percent_sign)));
	}

	@Override
	public void onStartTrackingTouch(CurtainSeekBar window) {
	}

	
	@Override
	public void onStopTrackingTouch(CurtainSeekBar window) {
		if (batteryStatus == Device.BatteryStatus.Empty) {
			showEmptyDialog();
			return;
		}

		// Records the bar's current progress before the animation toward the thumb starts; message
		// 0 rolls back to it if no update arrives.
		preFirstProgressBeforeControl = curtainSeekBar.getProgress();
		xcTv.setText(String.format("%d%s",(int) window.getThumbBarprogress(), getString(R.string.percent_sign)));
		setProgressAni(window.getThumbBarprogress());
		if (device != null) {
			id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
					.setData(DataUtils.getPercentRunningLightDimmerData(true, false,
							(short) window.getThumbBarprogress(), (short) 0)));
			isXcControlReceiveUpdate = false;
		}
	}
	
	
	/**
	 * 播放动画
	 * @param value
	 */
	private void setProgressAni(float value){
		// Animates the progress to value. When the animation ends with no update yet, the method
		// marks the request as its own, queries the device, and restarts the single 5 s message 0;
		// removing the message before sending keeps one timer across repeated commands.
		curtainSeekBar.setProgress(value, true, new CurtainSeekBar.OnProgressAnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				if (!isXcControlReceiveUpdate) {  // 没有收到更新, 查询一次.
					if (device != null) {
						controlBySelf = true;  //自身发起的命令
						id2SDK.requestDeviceInfo(device.getHostId(), device);
					}
					
					if (handler != null) {
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 5 * 1000);
					}
				}
			}
		});
	}
	
	
	/**
	 * Either direction does the same: it takes the thumb's position truncated to int, animates the
	 * bar there, clears the update flag, and sends it as a percent command.
	 */
	private class RunableControl implements Runnable {
		private VenetainBindRadianActivity.Direction direction;
		public RunableControl(VenetainBindRadianActivity.Direction direction) {
			this.direction = direction;
		}
		@Override
		public void run() {
			if (direction == VenetainBindRadianActivity.Direction.UP) {
				if (device != null) {
					int progress = (int)curtainSeekBar.getThumbBarprogress();
					setProgressAni(progress);
					isXcControlReceiveUpdate = false;
					id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
							.setData(DataUtils.getPercentRunningLightDimmerData(true, false,
									(short) progress, (short) 0)));
				}
				
			}else  if (direction == VenetainBindRadianActivity.Direction.DOWN) {
				if (device != null) {
					int progress = (int)curtainSeekBar.getThumbBarprogress();
					setProgressAni(progress);
					isXcControlReceiveUpdate = false;
					id2SDK.deviceExecute(device.getHostId(), device, Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
							.setData(DataUtils.getPercentRunningLightDimmerData(true, false,
									(short) progress, (short) 0)));
				}
				
			}
		}
		
	}
	
	
	private void refreshView() {
		if (device != null) {
			// A device not on AC shows the icon matching its BatteryUtils status and hides it when
			// the status is unknown; an AC device shows the AC icon.
			if (!device.isACBattery()) {
				Device.BatteryStatus batteryStatus = BatteryUtils.getBatteryStatus(device);
				switch (batteryStatus) {
				case Normal:
					batteryIco.setVisibility(View.VISIBLE);
					batteryIco.setImageResource(R.drawable.battery_normal);
					break;
				case Low:
					batteryIco.setVisibility(View.VISIBLE);
					batteryIco.setImageResource(R.drawable.battery_low);
					break;
				case Empty:
					batteryIco.setVisibility(View.VISIBLE);
					batteryIco.setImageResource(R.drawable.battery_empty);
					break;
				case Unknow:
					batteryIco.setVisibility(View.INVISIBLE);
					break;
				}
			} else {
				batteryIco.setVisibility(View.VISIBLE);
				batteryIco.setImageResource(R.drawable.ic_ac_battery);
			}
			
			int xcPercent;
			// The status percent is preferred; -1 means the device has not replied, so the current
			// percent is used instead. The value is then clamped; for example, 120 in a 0..100
			// range becomes 100.
			xcPercent = device.getMotoStatusXcPercent();
			if (xcPercent == -1) {  //设备没有回
				xcPercent = device.getMotoCurrentXcPercent();
			}
			
			if (xcPercent > maxProcess) {
				xcPercent = maxProcess;
			} else if (xcPercent < minProcess) {
				xcPercent = minProcess;
			}
			
			// This is a reply to a parameter request, so the pending rollback is cancelled and the
			// progress is set to the clamped current percent.
			if (device.isRequestPara()) {
				device.setIsRequestPara(false);
				handler.removeMessages(0);
				xcPercent = Math.max(minProcess, Math.min(maxProcess, device.getMotoCurrentXcPercent()));
				curtainSeekBar.setProgress(xcPercent);
				
				// When this screen started the request, the animation toward the user's thumb is
				// replayed and the method returns without touching the text. The flag is already
				// true, so that animation's end sends no new query.
				if (controlBySelf) {
					Log.v("123", "1");
					setProgressAni(curtainSeekBar.getThumbBarprogress());
					return;
				} else {
					Log.v("123", "2");
					curtainSeekBar.setThumbBarprogress(xcPercent);
				}
			} else {
				// An unsolicited update resets controlBySelf and snaps both the progress and the
				// thumb to the device's value.
				Log.v("123", "3");
				controlBySelf = false; //不是自己发起的.
				curtainSeekBar.setProgress(xcPercent);
				curtainSeekBar.setThumbBarprogress(xcPercent);
			}
			
			xcTv.setText(String.format("%d%s", xcPercent, getString(R.string.percent_sign)));
		}
	}
	
	

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		// Updates are matched to this screen's device by Device.equals, and the new instance
		// replaces the old one. The flag is set before refreshView, so pending rollbacks and
		// animation ends do nothing.
		if (device.equals(this.device)) {
			this.device = device;
			Log_2.d("para:%s", Arrays.toString(device.getDeviceInfo()));
			isXcControlReceiveUpdate = true;
			refreshView();
			title.setText(device.getName());
		}
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Saves the current progress in preSecond, animates back to preFirst, then queues message
		// 1 in 5 s to return to preSecond if there is still no update. Every message returns true.
		case 0: { // 控制后未收到更新时恢复
			if (!isXcControlReceiveUpdate) {
				preSecondProgressBeforeControl = curtainSeekBar.getProgress();
				curtainSeekBar.setProgress(preFirstProgressBeforeControl, true);
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 5 * 1000);
			}
		} 
			break;
		case 1: {
			if (!isXcControlReceiveUpdate) {
				curtainSeekBar.setProgress(preSecondProgressBeforeControl, true);
			}
		}
			break;
		}
		return true;
	}
	
	
	
	private class CheckFavIbLongPressCheck implements Runnable{
		@Override
		public void run() {
			// Runs after the long-press timeout; only a button that is still pressed counts, and
			// the drag moves in onTouch take effect only after it.
			if (favIb != null && favIb.isPressed()) {
				isLongPressTriggered = true;
				playVibrator();
			}
		}
	}
	

	
	/**
	 * 震动
	 */
	private void playVibrator() {
		if (openVibrator) {
			// A one-shot 400 ms buzz: API 26 and later use VibrationEffect, and older versions use
			// the pattern of 0 delay and 400 on, with -1 meaning no repeat.
			long[] pattern = { 0, 400 };
			if (vibrator == null) {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}
			if (Build.VERSION.SDK_INT >= 26) {
				vibrator.vibrate(VibrationEffect.createOneShot(400,
						VibrationEffect.DEFAULT_AMPLITUDE));
			}else {
				vibrator.vibrate(pattern, -1);
			}
			
		}
	}
	
	
	public void openVibrator(boolean open){
		// Turns the long-press vibration on or off.
		openVibrator = open;
	}
	
	@Override
	protected void controllerChanged(boolean canBeControl) {
		super.controllerChanged(canBeControl);
		// Once control is allowed, the runnable that onStart posted for an unknown battery is
		// removed.
		if (canBeControl) {
			getWindow().getDecorView().removeCallbacks(runnable);
		}
	}
}
