/*
 * Venetian blind screen with a percentage bar, whose thumb bar holds the user's target, and a 0 to
 * 180 angle semicircle that also drives a blind drawing. Releasing a bar, plus and minus taps, and
 * the up, down and stop buttons send motor commands through id2SDK and animate the curtain bar
 * toward the target. If an animation ends before any device update, setProgressAni requests device
 * info and queues handler message 0 five seconds later. Message 0 rolls the bar back to the value
 * saved at drag release, and message 1 restores the progress five seconds after that.
 * deviceUpdated sets isXcControlReceiveUpdate and calls refreshView, which redraws every widget
 * from the SDK's latest device state, clamped to each bar's range.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.curtain.controls.AmSemiCircleSeekBar;
import com.solmeno.curtain.controls.Blind;
import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.id.utils.BatteryUtils;
import com.solmeno.id2ui.am.R;

/**
 * 百叶窗控制界面
 *
 */
public class VenetainBindActivity extends BaseControlActivity implements
		AmSemiCircleSeekBar.OnProgressChangedListener , CurtainSeekBar.OnProgressChangedListener, Handler.Callback{
	private CurtainSeekBar curtainSeekBar;// 默认为百分比圆环
	private AmSemiCircleSeekBar seekBar;// 角度圆环
	private View minusBt, plusBt;
	private TextView xcTv;
	private ImageButton stopBt, upBt;// 停止和上升
	private View downBt;// 下降
	/**
	 * These bounds are read once from the curtain bar in findView. refreshView clamps percent into
	 * them, and up and down use them as targets.
	 */
	private int minProcess, maxProcess;// curtainseekbar的滑动最小值和最大值，用来做自由调节时方便使用
	private int percent, angle, curProgress;// XC位置和角度位置
	/**
	 * deviceUpdated sets this to true, and every command that moves the motor sets it to false.
	 * The animation-end callback and both rollback messages act only while it is false.
	 */
	private boolean isXcControlReceiveUpdate;// 百叶窗专用，是否已收到设备的更新
	private Runnable downRunable, upRunable;


	private boolean isDoPercent = false;

	private int getSameInfoCount = 0;
	
	private Handler handler;
	//临时的百分比进度
	private float preSecondProgressBeforeControl = 0F;
	
	/**
	 * Set when the post-animation info request goes out. A parameter reply then keeps the thumb
	 * target and re-animates to it instead of overwriting it.
	 */
	private boolean controlBySelf = false;
	
	private ImageView batteryIco;
	
	private Blind blind;//百叶窗进度条
	/**
	 * Curtain bar progress captured on drag release, before the animation starts; message 0 rolls
	 * back to it.
	 */
	private float preFirstProgressBeforeControl = 0F;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venetain_bind);//百叶窗
		// Built with this as callback, so messages 0 and 1 are handled by handleMessage on the
		// thread that runs onCreate.
		handler = new Handler(this);
		
		findView();

		initData();
		initTitle();
		
		addListener();
		
		refreshView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(device == null){
			return;
		}
		// While battery status is still unknown, the inherited runnable is posted after delayTime;
		// otherwise the widgets are redrawn at once.
		if(BatteryUtils.getBatteryStatus(device) == Device.BatteryStatus.Unknow){
			getWindow().getDecorView().postDelayed(runnable, delayTime);
		}else{
			refreshView();
		}
	}

	

	
	
	private void findView(){
		seekBar = (AmSemiCircleSeekBar) findViewById(R.id.semiseekbar);
		batteryIco = (ImageView) findViewById(R.id.battery_ico);
		curtainSeekBar = (CurtainSeekBar) findViewById(R.id.curtainSeekbar);
		curtainSeekBar.setAnimationSpeed(200);
	

		blind = (Blind) findViewById(R.id.blind);
		minusBt = findViewById(R.id.minus);
		plusBt = findViewById(R.id.plus);
		stopBt = (ImageButton) findViewById(R.id.stop);
		upBt = (ImageButton) findViewById(R.id.up);
		downBt = findViewById(R.id.down);
		xcTv = (TextView) findViewById(R.id.percentTv);
		
		// The 0 to 180 range matches the clamp in refreshView and the 90-degree centre used by
		// getBlindProgeress.
		seekBar.setMaxProgress(180.00F);
		minProcess = (int) curtainSeekBar.getMinProgress();
		maxProcess = (int) curtainSeekBar.getMaxProgress();
		
	}
	
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			long hoistID = intent.getLongExtra("HOSTID", -1);
			long deviceID = intent.getLongExtra("DEVICEID", -1);
			device = id2SDK.getDevice(hoistID, deviceID);
			if(device != null){
				// Asks for fresh device state right away; the reply comes back through
				// deviceUpdated.
				id2SDK.requestDeviceInfo(hoistID, device);
			}
		}
	}
	
	private void addListener(){
		minusBt.setOnClickListener(this);
		plusBt.setOnClickListener(this);
		stopBt.setOnClickListener(this);
		upBt.setOnClickListener(this);
		downBt.setOnClickListener(this);
		seekBar.setOnProgressChangedListener(this);
		curtainSeekBar.setOnThumbBarProgressChangedListener(this);
	}
	
	/**
	 * 刷新设备
	 */
	private void refreshView() {
		if(device == null){
			return;
		}
		// Re-fetches the device so the newest status fields are used. If that lookup gives null,
		// nothing is redrawn.
		device = id2SDK.getDevice(device.getHostId(), device.getDeviceId());
		if(device != null){
			Device.BatteryStatus status = BatteryUtils.getBatteryStatus(device);
			switch (status) {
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
			default:
				break;
			}
			// The status percent is preferred, and -1 falls back to the current percent. The
			// result is clamped, so 130 with a maxProcess of 100 becomes 100.
			percent = device.getMotoStatusXcPercent();
			if (percent == -1) {
				percent = device.getMotoCurrentXcPercent();
			}
			if (percent > maxProcess) {
				percent = maxProcess;
			} else if (percent < minProcess) {
				percent = minProcess;
			}
			// Same fallback for the angle, clamped to 0..180, so -5 becomes 0.
			angle = device.getMotoStatusAngle();
			if(angle== -1){
				angle = device.getMotoCurrentAngle();
			}
			if(angle > 180){
				angle = 180;
			}else if(angle < 0){
				angle = 0;
			}
			// For a parameter reply, pending message 0 is cancelled and the current-position
			// fields override the status ones. If this screen triggered the request, the bar
			// animates to the kept thumb target and returns before the blind and label update.
			if(device.isRequestPara()){
				device.setIsRequestPara(false);
				handler.removeMessages(0);
				percent = Math.max(minProcess, Math.min(maxProcess, device.getMotoCurrentXcPercent()));
				angle = Math.max(0, Math.min(180, device.getMotoCurrentAngle()));
				
				curtainSeekBar.setProgress(percent);
				seekBar.setProgress(angle);
				if(controlBySelf){
					setProgressAni(curtainSeekBar.getThumbBarprogress());
					return;
				}
				
				curtainSeekBar.setThumbBarprogress(percent);
			}else{
				// Otherwise progress and thumb target both jump to the reported percent, and
				// controlBySelf is cleared.
				Log.v("123", "3");
				controlBySelf = false;
				curtainSeekBar.setProgress(percent);
				curtainSeekBar.setThumbBarprogress(percent);
				seekBar.setProgress(angle);
			}
			
			int progress = getBlindProgeress(angle);
			blind.setmProgress(progress);//百叶窗的进度条设置进度
			
			xcTv.setText(String.format("%d%s", percent,
					getString(R.string.percent_sign)));
		}
	}
	
	
	private int getBlindProgeress(float angleValue){
		// Maps angle onto a range centred at 90. With a blind max of 100, angle 135 gives
		// 45/90*100 = 50, and angle 0 gives -100.
		return (int) ((angleValue - 90) / 90 * blind.getMaxProgress());
	}
	
	
	/**
	 * Stores the new angle and sends it together with the last known percent in one dimmer
	 * command. The second flag is true here, while the percent-only sends pass false.
	 */
	private void doAngle(int angle){
		if(device != null){
			this.angle = angle;
			id2SDK.deviceExecute(device.getHostId(), device,
					Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
					.setData(DataUtils.getPercentRunningLightDimmerData(true, true, (short)percent, (short)angle)));
		}
	}

	@Override
	public void deviceUpdated(long id, Device cur) {
		super.deviceUpdated(id, cur);
		// Only updates for this device are applied. Setting the flag makes pending rollback
		// messages and animation-end checks do nothing.
		if (cur.equals(device)) {
			this.device = cur;
			isXcControlReceiveUpdate = true;
			refreshView();
			title.setText(cur.getName());
		}
	}
	
	@Override
	protected void controllerChanged(final boolean isController) {
		super.controllerChanged(isController);
		if(isController){
			// Once control is granted, the delayed runnable posted in onStart is dropped.
			getWindow().getDecorView().removeCallbacks(runnable);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 arrives five seconds after an unanswered animation. It saves the current
		// progress, animates back to the drag-release value, and schedules message 1 five seconds
		// later, which animates to the saved value if still unanswered.
		switch (msg.what) {
		case 0:
			if(isXcControlReceiveUpdate == false){
				preSecondProgressBeforeControl = curtainSeekBar.getProgress();
				curtainSeekBar.setProgress(preFirstProgressBeforeControl,true);
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 5 * 1000);
			}
			break;
		case 1:
			if(isXcControlReceiveUpdate == false){
				curtainSeekBar.setProgress(preSecondProgressBeforeControl,true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// canBeController and batteryStatus come from the base class; taps do nothing unless this
		// screen may control the device.
		if(!canBeController){
			return;
		}
		if(batteryStatus == Device.BatteryStatus.Empty){
			showEmptyDialog();
			return;
		}
		switch (v.getId()) {
		case R.id.minus:
			// Plus and minus move the thumb target by 1 at once but delay the send. Each tap
			// removes and re-posts the runnable, so a burst of taps sends one command
			// delayTimePoint after the last tap.
			if (downRunable == null) {
				downRunable = new RunableControl(
						VenetainBindRadianActivity.Direction.DOWN);
			}
			curtainSeekBar.setThumbBarprogress(curtainSeekBar.getThumbBarprogress() - 1.0F);
			getWindow().getDecorView().removeCallbacks(downRunable);
			getWindow().getDecorView().postDelayed(downRunable, delayTimePoint);
			break;
		case R.id.plus:
			if (upRunable == null) {
				upRunable = new RunableControl(
						VenetainBindRadianActivity.Direction.UP);
			}
			curtainSeekBar.setThumbBarprogress(curtainSeekBar.getThumbBarprogress() + 1.0F);
			getWindow().getDecorView().removeCallbacks(upRunable);
			getWindow().getDecorView().postDelayed(upRunable, delayTimePoint);
			break;
		case R.id.down:
			downCmd();
			break;
		case R.id.up:
			upCmd();
			break;
		case R.id.stop:
			if(device != null){
				device.setCmd(Constants.MotoCmd.STOP);
				id2SDK.deviceExecute(device.getHostId(), device);
			}
			break;
		}
		// After any button, the label shows the thumb target truncated to an int.
		xcTv.setText(String.format("%d%s", (int)curtainSeekBar.getThumbBarprogress(),
				getString(R.string.percent_sign)));
		
	}

	/**
	 * Up targets minProcess and down targets maxProcess. Both clear the update flag, so the move
	 * counts as unanswered until deviceUpdated arrives.
	 */
	public void upCmd() {
		if(device != null){
			isXcControlReceiveUpdate = false;
			setProgressAni(minProcess);
			percent = minProcess;
			curtainSeekBar.setThumbBarprogress(minProcess);
			device.setCmd(Constants.MotoCmd.UP);
			id2SDK.deviceExecute(device.getHostId(), device);
		}
	}

	private void downCmd() {
		if(device != null){
			isXcControlReceiveUpdate = false;
			setProgressAni(maxProcess);
			percent = maxProcess;
			curtainSeekBar.setThumbBarprogress(maxProcess);
			device.setCmd(Constants.MotoCmd.DOWN);
			id2SDK.deviceExecute(device.getHostId(), device);
		}
	}

	@Override
	public void onProgressChanged(AmSemiCircleSeekBar seekBar, float progress,
			boolean hasFocus) {
		// A live angle drag only redraws the blind; the command goes out on release through
		// doAngle.
		int bprogress = getBlindProgeress((int)progress);
		blind.setmProgress(bprogress);
	}
	
	@Override
	public void onStartTrackingTouch(AmSemiCircleSeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(AmSemiCircleSeekBar seekBar) {
		if(batteryStatus == Device.BatteryStatus.Empty){
			showEmptyDialog();
			return;
		}
		doAngle((int) seekBar.getProgress());
	}
	
	/**
	 * 销毁当前界面，并进行释放
	 */
	@Override
	protected void onDestroy() {
		// Cancels the animation and both rollback messages before handler is nulled; the animation
		// callback still checks handler for null.
		super.onDestroy();
		if(device != null){
			device.clearDeviceInfo();
		}
		if (curtainSeekBar != null) {
			curtainSeekBar.cancelProgressAnimation();
		}
		handler.removeMessages(0);
		handler.removeMessages(1);
		
		handler = null;
		getWindow().getDecorView().removeCallbacks(downRunable);
		getWindow().getDecorView().removeCallbacks(upRunable);
	}


	@Override
	public void onProgressChanged(CurtainSeekBar seekBar, float progress,
			boolean fromUser) {
		// The label follows only user drags; moves made in code are shown by refreshView.
		if(xcTv != null && fromUser){
			xcTv.setText(String.format("%d%s", (int)progress,
					getString(R.string.percent_sign)));
		}
	}

	@Override
	public void onStartTrackingTouch(CurtainSeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(CurtainSeekBar seekBar) {
		if(batteryStatus == Device.BatteryStatus.Empty){
			showEmptyDialog();
			return;
		}
		// Saves progress before animating to the new target, so message 0 can roll back to it if
		// the device never answers.
		preFirstProgressBeforeControl = curtainSeekBar.getProgress();
		xcTv.setText(String.format("%d%s", (int)seekBar.getThumbBarprogress(),
				getString(R.string.percent_sign)));
		setProgressAni(seekBar.getThumbBarprogress());
		if(device != null){
			// Sends the target percent, truncated to short, with the current angle kept unchanged.
			id2SDK.deviceExecute(
					device.getHostId(),
					device,
					Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils
							.getPercentRunningLightDimmerData(true, false,
									(short)seekBar.getThumbBarprogress(), (short)angle)));
			isXcControlReceiveUpdate = false;
		}
	}
	
	private void setProgressAni(float progress){
		// The listener runs when the animation finishes and starts the info request and timeout if
		// no update has come.
		curtainSeekBar.setProgress(progress, true,new CurtainSeekBar.OnProgressAnimationEndListener() {
			
			@Override
			public void onAnimationEnd() {
				if(isXcControlReceiveUpdate == false){
					
					
					/*动画结束后仍未收到设备更新时，主动请求设备信息，并在5秒后进行超时处理*/
					if(device != null){
						controlBySelf = true;
						id2SDK.requestDeviceInfo(device.getHostId(), device);
					}
					if(handler != null){
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 5 * 1000);
					}
				}
			}
		});
	}

	/**
	 * Deferred sender for plus and minus. Both directions run the same code and read the thumb
	 * target at run time, so only the value after the last tap is sent.
	 */
	private class RunableControl implements Runnable {
		private VenetainBindRadianActivity.Direction direction;

		public RunableControl(VenetainBindRadianActivity.Direction direction) {
			this.direction = direction;
		}

		@Override
		public void run() {
			if (direction == VenetainBindRadianActivity.Direction.UP) {
				if(device != null){
					int process2 = (int) curtainSeekBar.getThumbBarprogress();
					setProgressAni(process2);
					isXcControlReceiveUpdate = false;
					id2SDK.deviceExecute(
							device.getHostId(),
							device,
							Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
									.setData(DataUtils
											.getPercentRunningLightDimmerData(true,
													false, (short)process2, (short)angle)));
				}
			} else if (direction == VenetainBindRadianActivity.Direction.DOWN) {
				if(device != null){
					int process2 = (int) curtainSeekBar.getThumbBarprogress();
					setProgressAni(process2);
					isXcControlReceiveUpdate = false;
					id2SDK.deviceExecute(
							device.getHostId(),
							device,
							Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER
									.setData(DataUtils
											.getPercentRunningLightDimmerData(true,
													false, (short)process2, (short)angle)));
				}
			}
		}
		
	}
	
}
