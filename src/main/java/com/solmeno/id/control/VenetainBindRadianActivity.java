/*
 * Drives a venetian blind's slat position through a half-circle seek bar whose progress runs from
 * 0 to 180. Bar units are device percent times 1.8, inverted, so a device percent p shows as (100
 * - p) * 1.8. onCreate binds the views, loads the device and its favorite from the intent, wires
 * the listeners and draws the current state, and deviceUpdated redraws on each report for this
 * device. Presses, drag releases and favorite taps convert back with 100 - progress / 1.8 and send
 * PERCENT_RUNING_LIGHT_DIMMER; the stop button sends STOP instead. The label and the Blind drawing
 * both centre on progress 90, so the label shows -90 to 90.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.curtain.controls.AmSemiRadianSeekBar;
import com.solmeno.curtain.controls.Blind;
import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Device.BatteryStatus;
import com.solmeno.id.utils.BatteryUtils;
import com.solmeno.id2ui.am.R;

import java.util.Arrays;

public class VenetainBindRadianActivity extends BaseControlActivity implements AmSemiRadianSeekBar.OnProgressChangedListener,
        AmSemiRadianSeekBar.OnFavProgressChangedListener, AmSemiRadianSeekBar.OnFavClickListener {

    /**
     * Favorite position in bar units (favorite percent times 1.8), set in initData; it is
     * protected, so subclasses can read it.
     */
    protected int deviceFavoriteProcess;
    private AmSemiRadianSeekBar seekBar;
    private Blind blind;
    private View minusBt;
    private View plusBt;
    private ImageButton stopBt;
    private ImageButton upBt;
    private View downBt;
    /**
     * Created on the first minus or plus press and then reused, so removeCallbacks can cancel a
     * pending send of this same instance.
     */
    private RunableControl downRunable;
    private RunableControl upRunable;
    /**
     * Last bar value drawn from the device's reported state in refreshView.
     */
    private int curProgress;
    private ImageView batteryIco;
    private TextView xcTv ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venetain_bind_radian);

        findView();
        initData();
        initTitle();
        addListener();
        refreshView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (device == null) {
            return;
        }
        BatteryStatus batteryStatus = BatteryUtils.getBatteryStatus(device);
        // While the battery status is not yet known, the inherited runnable is posted after
        // delayTime instead of drawing now; controllerChanged(true) removes it again.
        if (batteryStatus == BatteryStatus.Unknow) {
            getWindow().getDecorView().postDelayed(runnable, delayTime);
        } else {
            refreshView();
        }
    }

    /**
     * 初始化
     */
    private void findView() {
        seekBar = (AmSemiRadianSeekBar) findViewById(R.id.semiseekbar);
        batteryIco = (ImageView) findViewById(R.id.battery_ico);
        blind = (Blind) findViewById(R.id.blind);
        minusBt = findViewById(R.id.minus);
        plusBt = findViewById(R.id.plus);
        stopBt = (ImageButton) findViewById(R.id.stop);
        upBt = (ImageButton) findViewById(R.id.up);
        downBt = findViewById(R.id.down);
        xcTv = (TextView) findViewById(R.id.percentTv);
    }

    /**
     * 初始化
     */
    private void initData() {
        downBt.setBackgroundResource(R.drawable.ic_down_45);
        upBt.setBackgroundResource(R.drawable.ic_up_45);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to -1, and a null device leaves the favorite unset and
            // requests nothing.
            long hostId = intent.getLongExtra("HOSTID", -1);
            long deviceId = intent.getLongExtra("DEVICEID", -1);
            device = id2SDK.getDevice(hostId, deviceId);
            if (device != null) {
                // The stored favorite percent is scaled to bar units without the 100 - inversion
                // used for the live position: 50 percent gives 90.
                deviceFavoriteProcess = (int) (id2SDK.getDeviceFavoriteXCPercent(hostId, device) * 1.8);
                seekBar.setFavProgress(deviceFavoriteProcess);
                // The reply to this info request arrives through deviceUpdated, which redraws the
                // screen.
                id2SDK.requestDeviceInfo(hostId, device);
            }
        }
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        minusBt.setOnClickListener(this);
        plusBt.setOnClickListener(this);
        stopBt.setOnClickListener(this);
        upBt.setOnClickListener(this);
        downBt.setOnClickListener(this);
        seekBar.setOnProgressChangedListener(this);
        seekBar.setOnFavProgressChangedListener(this);
        seekBar.setOnFavClickListener(this);
    }

    /**
     * Sends the bar's current position once the debounce delay from onClick expires; direction
     * only selects the branch, and both branches compute the same percent.
     */
    private class RunableControl implements Runnable {

        private Direction direction;

        public RunableControl( Direction direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            // The click has already moved the bar one 5-degree step; its progress is sent, expressed
            // in percent. At progress 95: (int)(52.78) = 52, and 100 - 52 sends 48.
            if (direction == Direction.UP) {
                if (device != null) {
                    double yz = (int) (seekBar.getProgress() / 1.8);
                    id2SDK.deviceExecute(device.getHostId(), device,
                            Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(
                                    DataUtils.getPercentRunningLightDimmerData(true, false, (short) ((100 - yz)), (short) 0)));
                }
            } else if (direction == Direction.DOWN) {
                if (device != null) {
                    // At progress 85: (int)(47.22) = 47, and 100 - 47 sends 53.
                    double yz = (int) (seekBar.getProgress() / 1.8);
                    id2SDK.deviceExecute(
                            device.getHostId(),
                            device,
                            Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils.getPercentRunningLightDimmerData(true,
                                    false, ((short) (100 - yz)), (short) 0)));
                }
            }
        }
    }

    /**
     * Redraws the battery icon, the bar, the label and the blind from the device's reported state;
     * does nothing while device is null.
     */
    private void refreshView() {
        if (device != null) {
            BatteryStatus batteryStatus = BatteryUtils.getBatteryStatus(device);
            switch (batteryStatus) {
                case Unknow:
                    batteryIco.setVisibility(View.INVISIBLE);
                    break;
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

            }

            /**
             * 设置文字
             */
            int motoStatusXcPercent = device.getMotoStatusXcPercent();
            // A status percent of -1 falls back to the current percent. Example: percent 25 gives
            // (100 - 25) * 1.8 = 135, so the label reads 45 and the blind is drawn at half its
            // maximum.
            curProgress = (int) ((100 - (motoStatusXcPercent == -1 ? device.getMotoCurrentXcPercent() : motoStatusXcPercent)) * 1.8);
            seekBar.setProgress(curProgress);
            xcTv.setText(String.format("%d%s",curProgress - 90, getString(R.string.percent_sign_1)));
            blind.setmProgress(getBlindProgeress(curProgress));
        }
    }

    /**
     * Maps bar 0..180 onto -max..max of the Blind: 0 gives -max, 90 gives 0, 180 gives max, and
     * 135 gives (45 / 90) * max = max / 2.
     */
    private int getBlindProgeress(float process) {
        return (int) (((process - 90) / 90) * blind.getMaxProgress());
    }

    @Override
    public void deviceUpdated(long hostId, Device device) {
        super.deviceUpdated(hostId, device);
        // Only reports for the shown device are applied; the new object replaces the field, so
        // later commands use its data.
        if (device.equals(this.device)) {
            this.device = device;

            Log_2.d("para:%s", Arrays.toString(device.getDeviceInfo()));
            refreshView();
            title.setText(device.getName());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Presses are ignored while this screen may not control the device, and an empty battery
        // shows a dialog instead of sending anything.
        if ( !canBeController)
            return;
        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }


        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }
        switch (view.getId()) {
            case R.id.minus: {
                if (downRunable == null) {
                    downRunable = new RunableControl(Direction.DOWN);
                }
                // Each press moves the bar 5 units at once, but the send is debounced: the pending
                // post is removed and a new one scheduled, so a burst of presses sends only the
                // final position after delayTimePoint.
                seekBar.setProgress(seekBar.getProgress() - 5);
                getWindow().getDecorView().removeCallbacks(downRunable);
                getWindow().getDecorView().postDelayed(downRunable, delayTimePoint);
            }
            break;
            case R.id.plus: {
                if (upRunable == null) {
                    upRunable = new RunableControl(Direction.UP);
                }
                seekBar.setProgress(seekBar.getProgress() + 5);
                getWindow().getDecorView().removeCallbacks(upRunable);
                getWindow().getDecorView().postDelayed(upRunable, delayTimePoint);
            }
            break;
            case R.id.stop: {
                if (device != null) {
                    device.setCmd(Constants.MotoCmd.STOP);
                    id2SDK.deviceExecute(device.getHostId(), device);
                }
            }
            break;
            case R.id.up: {
                if (device != null) {

                    // Snaps to the next 45-unit stop above, sends it and moves the bar. From 100
                    // the snap gives 135, sent as 100 - 75 = 25.
                    int upBtOrdownBtProgress = getUpBtOrdownBtProgress(Direction.UP);
                    id2SDK.deviceExecute(
                            device.getHostId(),
                            device,
                            Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils.getPercentRunningLightDimmerData(true,
                                    false, ((short) (100 - upBtOrdownBtProgress /1.8)), (short) 0)));
                    seekBar.setProgress(upBtOrdownBtProgress);
                }
            }
            break;
            case R.id.down: {
                if (device != null) {
                    // Snaps to the next 45-unit stop below. From 100 the snap gives 90, sent as
                    // 100 - 50 = 50.
                    int upBtOrdownBtProgress = getUpBtOrdownBtProgress(Direction.DOWN);
                    id2SDK.deviceExecute(
                            device.getHostId(),
                            device,
                            Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils.getPercentRunningLightDimmerData(true,
                                    false, ((short) (100 - upBtOrdownBtProgress / 1.8)), (short) 0)));
                    seekBar.setProgress(upBtOrdownBtProgress);

                }
            }
            break;
        }
        // Runs after every accepted press, stop included, so the label follows the bar at once
        // even while a step send is still pending.
        xcTv.setText(String.format("%d%s",(int) seekBar.getProgress() - 90, getString(R.string.percent_sign_1)));
    }

    @Override
    public void favClickListener(int progress) {
        Log_2.v("favClickListener");
        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }
        if (device != null) {
            id2SDK.deviceExecute(
                    device.getHostId(),
                    device,
                    Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils.getPercentRunningLightDimmerData(true,
                            false, ((short) (100 - progress / 1.8)), (short) 0)));
        }
    }

    @Override
    public void onFavProgressChanged(AmSemiRadianSeekBar seekbar, float progress, boolean fromUser) {
        Log_2.v("onFavProgressChanged : " + progress);
    }

    @Override
    public void onFavStartTrackingTouch(AmSemiRadianSeekBar seekBar) {

    }

    @Override
    public void onFavStopTrackingTouch(AmSemiRadianSeekBar seekbar) {
        Log_2.v("onFavStopTrackingTouch");
        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }
        if (device != null) {
            // The favorite is stored only when the drag ends, as a plain percent with no
            // inversion: 90 stores 50.
            id2SDK.setDeviceFavoriteXCPercent(device.getHostId(), device, (int) (seekbar.getFavProgress() / 1.8));
        }

    }

    @Override
    public void onProgressChanged(AmSemiRadianSeekBar seekbar, float progress, boolean fromUser) {
        Log_2.v("onProgressChanged : progress" + progress);
        Log_2.v("onProgressChanged : blindProgress" + getBlindProgeress((int) progress));
        // fromUser is not checked, so every change the bar reports updates the drawing and the
        // label; nothing is sent from here.
        int blindProgeress = getBlindProgeress((int) progress);
        blind.setmProgress(blindProgeress);
        xcTv.setText(String.format("%d%s", (int)progress -90, getString(R.string.percent_sign_1)));
    }

    @Override
    public void onStartTrackingTouch(AmSemiRadianSeekBar seekbar) {

    }

    @Override
    public void onStopTrackingTouch(AmSemiRadianSeekBar seekbar) {
        Log_2.v("onStopTrackingTouch :" + seekbar.getProgress());
        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }

        // The command goes out only when the drag ends. Example: a release at 45 sends 100 - 25 =
        // 75.
        if (device != null) {
            id2SDK.deviceExecute(
                    device.getHostId(),
                    device,
                    Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.setData(DataUtils.getPercentRunningLightDimmerData(true,
                            false, ((short) (100 - seekbar.getProgress() / 1.8)), (short) 0)));
        }

    }

    @Override
    protected void controllerChanged(boolean control) {
        super.controllerChanged(control);
        // Gaining control cancels the battery retry posted in onStart; dragging is allowed exactly
        // while control is held.
        if (control) {
            getWindow().getDecorView().removeCallbacks(runnable);
            seekBar.setCanDrag(control);
        }else{
            seekBar.setCanDrag(control);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the device's cached info, which initData requested, and drops any pending step
        // sends.
        if (device != null) {
            device.clearDeviceInfo();
        }
        getWindow().getDecorView().removeCallbacks(downRunable);
        getWindow().getDecorView().removeCallbacks(upRunable);
    }


    /**
     * Returns the next multiple of 45 above (UP) or below (DOWN) the bar's value, kept within
     * 0..180. UP: 100 gives 135, 135 gives 180, and 180 stays 180. DOWN: 100 gives 90, 90 gives
     * 45, and 0 stays 0. Values outside 0..180 come back unchanged.
     */
    private int getUpBtOrdownBtProgress(Direction d) {
        int progress = (int) seekBar.getProgress();
        if (d == Direction.UP) {
            if (progress > 180 || progress < 135) {
                if (progress >= 135 || progress < 90) {
                    if (progress < 90&& progress >= 45) {
                        progress = 90;
                    } else
                        if (progress < 45&& progress >= 0) {
                        progress = 45;
                    }
                }else {
                    progress = 135;
                }

            } else {
                progress = 180;
            }

        } else if (d == Direction.DOWN) {
            if (progress > 180 || progress <= 135) {
                if (progress <= 135 && progress > 90) {
                    progress = 90;
                } else if (progress <= 90 && progress > 45) {
                    progress = 45;
                } else if (progress <= 45&& progress>=0) {
                    progress = 0;
                }
            } else {
                progress = 135;
            }
        }
        return progress;
    }

    /**
     * Selects the branch in RunableControl and the snap direction in getUpBtOrdownBtProgress.
     */
    public enum Direction {
        UP,
        DOWN
    }

}
