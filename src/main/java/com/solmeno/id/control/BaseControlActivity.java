/*
 * Serves as the parent screen for device control. It builds the shared title bar with back and
 * edit actions, opens the device edit screen and reacts to its result, and tracks the shown
 * device's battery state from SDK updates. Subclasses set `device`, inflate a layout that contains
 * the title-bar views, call `initTitle`, and may post `runnable` after requesting device info. If
 * no battery update arrives before `delayTime` runs out, the user is asked whether to retry.
 * Battery state gates clicks in `onClick` and is reported to subclasses through
 * `controllerChanged`.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.device.EditDeviceDetailActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.utils.BatteryUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;

/**
 * 设备控制界面父类
 */
public class BaseControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are set in `initTitle`, which must run after `setContentView`, so they are null
     * until then.
     */
    protected Button leftBt;
    /**
     * The device this screen controls. Subclasses assign it from the intent extras before
     * `initTitle` runs, so the title can show its name.
     */
    protected Device device;
    protected TextView rightTv;
    protected Location curLoction;
    protected TextView title;
    /**
     * Request code for the edit screen started in `startActivity`. `onActivityResult` matches on
     * it.
     */
    protected int editRequestCode = 1;
    protected boolean kaiheLeft;
    /**
     * Delay in milliseconds (6 * 1000 = 6000) before `runnable` shows the retry dialog. The same
     * delay is used again each time the user picks OK.
     */
    protected long delayTime = 6 * 1000;
    /**
     * Becomes true after the first low-battery dialog, so later Low updates do not show it again
     * for this screen instance.
     */
    private boolean hasRemind;//Remind the low battery for once time;
    protected long delayTimePoint = 2000;
    /**
     * Set to false when the battery is Empty or the user cancels the retry dialog. Its value is
     * passed to `controllerChanged`.
     */
    protected boolean canBeController = true;
    /**
     * Starts as Unknow and changes only in `deviceUpdated`, for updates that match `device`. While
     * it is Empty, `onClick` blocks every view except the two title-bar actions.
     */
    protected Device.BatteryStatus batteryStatus = Device.BatteryStatus.Unknow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getting the location throws, `curLoction` stays null and `initTitle` skips the
        // permission check, so the edit action stays visible.
        try {
            curLoction = id2SDK.getCurrentLocation();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the battery state is already known on resume, any pending retry dialog is cancelled.
        if (BatteryUtils.getBatteryStatus(device) != Device.BatteryStatus.Unknow){
            getWindow().getDecorView().removeCallbacks(runnable);
        }
    }

    protected void initTitle() {
        leftBt = (Button) findViewById(R.id.bt_titlebar_left);
        rightTv = (TextView) findViewById(R.id.tv_titlebar_right);
        title = (TextView) findViewById(R.id.tv_titlebar_name);
        ImageView iv = (ImageView) findViewById(R.id.iv_titlebar_pic);
        iv.setVisibility(View.GONE);
        int textColor = getResources().getColor(R.color.color_text_control_titlebar);
        leftBt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow_selector, 0, 0, 0);
        leftBt.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
        leftBt.setText(getResources().getString(R.string.back));
        title.setTextColor(textColor);
        rightTv.setText(R.string.edit);
        rightTv.setTextColor(textColor);
        leftBt.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        if (device != null) {
            title.setText(device.getName());
        }
        if (null != curLoction) {
            // The edit action is hidden unless the user's status for the current location is ALL.
            if (id2SDK.getLocationStatus(curLoction.getLocationId()) != Location.Status.ALL) {
                rightTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With an empty battery, clicks on anything other than back or edit show the empty-battery
        // dialog and stop here.
        if ((batteryStatus == Device.BatteryStatus.Empty) &&
                (v.getId() != R.id.bt_titlebar_left)&&
                (v.getId() != R.id.tv_titlebar_right)){
            showEmptyDialog();
            return;
        }

        int id = v.getId();
        if (id == R.id.bt_titlebar_left) {
            finish();
        } else if (id == R.id.tv_titlebar_right) {
            startActivity();
        }

    }

    /**
     * Opens the edit screen with the host and device ids as extras and waits for a result under
     * `editRequestCode`. Nothing happens if `device` is null.
     */
    protected void startActivity() {
        if (device != null) {
            Intent intent = new Intent(this, EditDeviceDetailActivity.class);
            intent.putExtra("HOSTID", device.getHostId());
            intent.putExtra("DEVICEID", device.getDeviceId());
            startActivityForResult(intent, editRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editRequestCode == requestCode) {
            // RESULT_OK from the edit screen closes this control screen.
            if (resultCode == RESULT_OK) {
                finish();
            }
            // Result code 16 closes this screen, fetches the device again and opens whatever
            // control screen `ID2Utils` maps to its current type. If no screen is mapped, no new
            // screen is started.
            if (resultCode == 16) {
                finish();
                this.device = id2SDK.getDevice(device.getHostId(), device.getDeviceId());
                Class<?> clazz = ID2Utils.getControlActivity(this, device.getDeviceType());
                if (clazz != null) {
                    Intent intent = new Intent(this, clazz);
                    intent.putExtra("HOSTID", device.getHostId());
                    intent.putExtra("DEVICEID", device.getDeviceId());
                    this.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void deviceDeleted(long l, Device device) {
        super.deviceDeleted(l, device);
        // This screen closes only when the deleted device equals the one it shows.
        if (device.equals(this.device)) {
            finish();
        }
    }

    @Override
    public void deviceUpdated(long hostId, Device updatedDevice) {
        super.deviceUpdated(hostId, updatedDevice);

        // Updates for other devices, or any update while `device` is null, are ignored, so
        // `batteryStatus` follows only this screen's device.
        if(null!=device && device.equals(updatedDevice)) {
            batteryStatus = BatteryUtils.getBatteryStatus(updatedDevice);
        } else {
            return;
        }

        // Normal: cancels the pending retry dialog and turns control back on.
        if (batteryStatus == Device.BatteryStatus.Normal) {
            //Battery Normal
            getWindow().getDecorView().removeCallbacks(runnable);
            canBeController = true;
            controllerChanged(canBeController);
        } else if (batteryStatus == Device.BatteryStatus.Low) {
            // Low: cancels the pending retry and keeps control on without calling
            // `controllerChanged`. It then warns the user once, using `hasRemind`.
            getWindow().getDecorView().removeCallbacks(runnable);
            canBeController = true;
            if(hasRemind){
                return;
            }
            hasRemind = true;
            new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_attention, R.string.content_low_power).showNoResuleDialog();
        } else if (batteryStatus == Device.BatteryStatus.Empty) {
            //Battery Empty
            canBeController = false;
            controllerChanged(canBeController);
            showEmptyDialog();
            getWindow().getDecorView().removeCallbacks(runnable);
        }
    }

    protected void showEmptyDialog() {
        new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_attention, R.string.content_empty_power).showNoResuleDialog();
    }

    /**
     * Hook for subclasses. Its argument is `canBeController`. The base version does nothing.
     */
    protected void controllerChanged(boolean batteryNormal){

    }

    /**
     * Posted after a device info request. If no battery update removes it within `delayTime`, it
     * asks the user what to do. OK sends a new request and posts itself again, which repeats until
     * an update arrives. Cancel turns control off.
     */
    protected Runnable runnable = new Runnable() {

        @Override
        public void run() {
            DialogHelper helper = new DialogHelper(BaseControlActivity.this, DialogHelper.DialogType.ATTENTION_YES_OR_NO, R.string.title_attention, R.string.content_warning_controll);
            helper.setOkBtnOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (device != null) {
                        id2SDK.requestDeviceInfo(device.getHostId(), device);
                        getWindow().getDecorView().postDelayed(runnable, delayTime);
                    }
                }
            });

            helper.setCancleBtnOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                   canBeController = false;
                    controllerChanged(canBeController);
                }
            });
            helper.showYesOrNoDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending `runnable` so the dialog cannot open after the screen is destroyed.
        getWindow().getDecorView().removeCallbacks(runnable);
    }
}
