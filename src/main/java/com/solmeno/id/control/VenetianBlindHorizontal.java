/*
 * Controls a horizontally moving venetian blind with left, right and stop buttons and a 0 to 100
 * seek bar. initData must run before initView, because initView reads the device's last command to
 * place the bar. Left, right and stop set UP, DOWN or STOP on the device and execute it, and
 * releasing the bar sends PERCENT_RUNING with the position as a single byte. An empty battery
 * shows a dialog instead of sending any command.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmeno.curtain.controls.AmSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.Device.BatteryStatus;
import com.solmeno.id2ui.am.R;

public class VenetianBlindHorizontal extends BaseControlActivity implements View.OnClickListener, AmSeekBar.OnProgressChangedListener {
    private Button angleLeftBt;
    private Button angleRightBt;
    private Button curtainLeftBt;
    private Button curtainRightBt;
    private Button curtainStopBt;
    private Button favoritedBt;

    private AmSeekBar smSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venetian_blind_horizontal);
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            long hostId = intent.getLongExtra("HOSTID", -1);
            long deviceId = intent.getLongExtra("DEVICEID", -1);
            // Missing extras default to -1, and a null device leaves every later send skipped.
            device = id2SDK.getDevice(hostId, deviceId);
        }
    }

    private void initView() {
        curtainLeftBt = (Button) findViewById(com.solmeno.id2sdk.R.id.left);
        curtainRightBt = (Button) findViewById(com.solmeno.id2sdk.R.id.right);
        curtainStopBt = (Button) findViewById(R.id.stop);
        favoritedBt = (Button) findViewById(R.id.favorite);
        angleLeftBt = (Button) findViewById(R.id.angleLeftBt);
        angleRightBt = (Button) findViewById(R.id.angleRightBt);
        smSeekBar = (AmSeekBar)findViewById(R.id.amseekbar);
        smSeekBar.setOnProgressChangedListnter(this);
        smSeekBar.setMaxProgress(100);
        smSeekBar.setMinProgress(0);
        // The bar starts at the first data byte of the device's last command, if there is one;
        // otherwise it keeps its default position.
        if ( device != null && device.getCmd() != null){
            byte[] data = device.getCmd().getData();
            if ( data != null && data.length > 0){
                smSeekBar.setProgress(data[0]);
            }
        }
        curtainLeftBt.setOnClickListener(this);
        curtainRightBt.setOnClickListener(this);
        curtainStopBt.setOnClickListener(this);
        // The favorite and both angle buttons are registered, but the switch in onClick has no
        // case for them, so they reach only super.onClick and the battery check.
        favoritedBt.setOnClickListener(this);
        angleLeftBt.setOnClickListener(this);
        angleRightBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }

        switch (v.getId()) {
            // Left and right use ids from the SDK's resources and map to the motor's UP and DOWN
            // commands.
            case com.solmeno.id2sdk.R.id.left: {
                if (device != null) {
                    device.setCmd(Constants.MotoCmd.UP);
                    id2SDK.deviceExecute(device.getHostId(), device);
                }
            }
            break;
            case com.solmeno.id2sdk.R.id.right: {
                if (device != null) {
                    device.setCmd(Constants.MotoCmd.DOWN);
                    id2SDK.deviceExecute(device.getHostId(), device);
                }
            }
            break;
            case R.id.stop: {
                if (device != null) {
                    device.setCmd(Constants.MotoCmd.STOP);
                    id2SDK.deviceExecute(device.getHostId(), device);
                }
            }
            break;
        }
    }

    @Override
    public void onProgressChanged(AmSeekBar seekBar, float progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(AmSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(AmSeekBar seekBar) {
        if (batteryStatus == BatteryStatus.Empty) {
            showEmptyDialog();
            return;
        }

        if (device != null) {
            // The bar's range of 0..100 fits in one byte, so the cast keeps a value such as 73
            // unchanged.
            device.setCmd(Constants.MotoCmd.PERCENT_RUNING.setData(new byte[]{(byte) seekBar.getProgress()}));
            id2SDK.deviceExecute(device.getHostId(), device);
        }
    }

}
