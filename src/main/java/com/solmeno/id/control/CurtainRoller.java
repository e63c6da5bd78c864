/*
 * Shows a control screen for a roller curtain, with up, stop and down buttons that send the
 * matching motor command to the device. The device is loaded from the host and device id extras,
 * and fresh info is requested for it. Unlike the horizontal screen, it posts no retry timer.
 * Battery gating and title handling come from the parent class.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.id2ui.am.R;

/**
 * roller curtain control
 */
public class CurtainRoller extends BaseControlActivity implements View.OnClickListener {

    private View upBt;
    private View stopBt;
    private View downBt;
    protected CurtainSeekBar curtainSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the title-bar views and the up, stop and down buttons before
        // `initTitle` and `initView` run.
        setContentView(R.layout.activity_curtain_roller);
        initData();
        initTitle();
        initView();
    }

    /**
     * Missing extras default to -1. If the SDK finds no device for those ids, `device` stays null
     * and no commands are sent.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            long hostId = intent.getLongExtra("HOSTID", -1);
            long deviceId = intent.getLongExtra("DEVICEID", -1);
            device = id2SDK.getDevice(hostId, deviceId);
            if (device != null) {
                id2SDK.requestDeviceInfo(hostId, device);
            }
        }
    }

    private void initView() {
        upBt = findViewById(R.id.up);
        stopBt = findViewById(R.id.stop);
        downBt = findViewById(R.id.down);
        downBt.setOnClickListener(this);
        stopBt.setOnClickListener(this);
        upBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This repeats the parent's empty-battery check so that back and edit clicks, which the
        // parent lets through, cannot send commands.
        if (batteryStatus == Device.BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }
        int id = v.getId();
        // Each button sets its command on the shared `device` and executes it on the device's
        // host.
        if (id == R.id.down) {
            if (device != null) {
                device.setCmd(Constants.MotoCmd.DOWN);
                id2SDK.deviceExecute(device.getHostId(), device);
            }
        } else if (id == R.id.stop) {
            if (device != null) {
                device.setCmd(Constants.MotoCmd.STOP);
                id2SDK.deviceExecute(device.getHostId(), device);
            }
        } else if (id == R.id.up) {
            if (device != null) {
                device.setCmd(Constants.MotoCmd.UP);
                id2SDK.deviceExecute(device.getHostId(), device);
            }
        }

    }

    @Override
    public void deviceUpdated(long hostId, Device device) {
        super.deviceUpdated(hostId, device);
        // Keeps the title in step with the device name when this device is updated.
        if (device.equals(this.device)) {
            title.setText(device.getName());
        }
    }

}
