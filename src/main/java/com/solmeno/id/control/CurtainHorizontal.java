/*
 * Shows a control screen for a horizontal curtain, with left, right and stop buttons and a
 * position slider running from 0 to 100. It loads the device from intent extras, requests fresh
 * info and starts the inherited battery-warning timer. The buttons send UP, DOWN or STOP.
 * Releasing the slider sends the chosen position as a percentage command. Battery gating comes
 * from the parent class, and the title follows renames of the device.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmeno.curtain.controls.AmSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.id2ui.am.R;

/**
 * horizontal curtain control
 */
public class CurtainHorizontal extends BaseControlActivity implements
        View.OnClickListener,AmSeekBar.OnProgressChangedListener {
    private Button curtainLeftBt;
    private Button curtainRightBt;
    private Button curtainStopBt;
    private Button favoritedBt;
    private AmSeekBar smSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_horizontal);
        initData();
        initTitle();
        initView();
    }

    private void initView() {
        // The left and right button ids come from the SDK's resource class, not this app's.
        curtainLeftBt = findViewById(com.solmeno.id2sdk.R.id.left);
        curtainRightBt = findViewById(com.solmeno.id2sdk.R.id.right);
        curtainStopBt = findViewById(R.id.stop);
        favoritedBt = findViewById(R.id.favorite);
        smSeekBar = findViewById(R.id.amseekbar);
        smSeekBar.setOnProgressChangedListnter(this);
        smSeekBar.setMaxProgress(100);
        smSeekBar.setMinProgress(0);
        // The slider starts at the first byte of the device's last command data. For example, data
        // {40} puts it at 40. Without data, it keeps its default position.
        if (device != null && device.getCmd() != null) {
            byte[] data = device.getCmd().getData();
            if (data != null && data.length > 0) {
                smSeekBar.setProgress(data[0]);
            }
        }
        curtainLeftBt.setOnClickListener(this);
        curtainRightBt.setOnClickListener(this);
        curtainStopBt.setOnClickListener(this);
        favoritedBt.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            long hostId = intent.getLongExtra("HOSTID", -1);
            long deviceId = intent.getLongExtra("DEVICEID", -1);
            device = id2SDK.getDevice(hostId, deviceId);
            if (device != null) {
                id2SDK.requestDeviceInfo(hostId, device);
                // Starts the parent's retry timer. A battery update for this device within
                // `delayTime` cancels it.
                getWindow().getDecorView().postDelayed(runnable, delayTime);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The parent has already checked for an empty battery. This second check also stops the
        // back and edit clicks from sending commands.
        if (batteryStatus == Device.BatteryStatus.Empty){
            showEmptyDialog();
            return;
        }
        int id = v.getId();
        // Left sends UP and right sends DOWN. Each command is set on the shared `device` object
        // and then executed on its host.
        if (id == com.solmeno.id2sdk.R.id.left) {
            if (device != null) {
                device.setCmd(Constants.MotoCmd.UP);
                id2SDK.deviceExecute(device.getHostId(), device);
            }
        } else if (id == com.solmeno.id2sdk.R.id.right) {
            if (device != null) {
                device.setCmd(Constants.MotoCmd.DOWN);
                id2SDK.deviceExecute(device.getHostId(), device);
            }
        } else if (id == R.id.stop) {
            if (device != null) {
                device.setCmd(Constants.MotoCmd.STOP);
                id2SDK.deviceExecute(device.getHostId(), device);
            }
        }
    }

    @Override
    public void deviceUpdated(long hostId, Device device) {
        super.deviceUpdated(hostId, device);
        // Renames of this device are shown in the title.
        if (device.equals(this.device)) {
            title.setText(device.getName());
        }
    }

    @Override
    public void onProgressChanged(AmSeekBar seekBar, float amProcess,
                                  boolean fromUser) {

    }


    @Override
    public void onStartTrackingTouch(AmSeekBar seekBar) {

    }

    /**
     * A command is sent only when the drag ends, so intermediate positions are never sent.
     */
    @Override
    public void onStopTrackingTouch(AmSeekBar seekBar) {
        if (batteryStatus == Device.BatteryStatus.Empty){
            showEmptyDialog();
            return;
        }
        if (device != null) {
            // The slider's float progress is cut to an int and sent as one byte. For example, 75.0
            // becomes {75} in a PERCENT_RUNING command.
            device.setCmd(Constants.MotoCmd.PERCENT_RUNING.setData(new byte[]{(byte) ((int) seekBar.getProgress())}));
            id2SDK.deviceExecute(device.getHostId(), device);
        }
    }

}
