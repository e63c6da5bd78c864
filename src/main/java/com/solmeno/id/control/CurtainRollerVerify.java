/*
 * Shows the roller-curtain control screen with a bottom bar that either deletes the device or
 * moves on to its edit screen with the DEVICE_CREAT flag set. The title-bar actions are hidden and
 * the back key does nothing, so the user must choose one of the two. Delete sends a Del entity to
 * the host and waits for the matching `deviceDeleted` callback before closing.
 */
package com.solmeno.id.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.id.device.EditDeviceDetailActivity;
import com.solmeno.id2ui.am.R;

public class CurtainRollerVerify extends CurtainRoller {
    private boolean isDeleteClick;

    /**
     * Starts this screen with the host and device ids under the same extra keys that `initData`
     * reads.
     */
    public static void start(Context context, long hostId, long deviceId) {
        Intent intent = new Intent(context, CurtainRollerVerify.class);
        intent.putExtra("HOSTID", hostId);
        intent.putExtra("DEVICEID", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom bar is added after the parent has inflated its layout, because it is attached
        // to the `rootview` container in that layout.
        addBottomView();
    }

    @Override
    public void onBackPressed() {
    }

    private void addBottomView() {
        final LayoutInflater from = LayoutInflater.from(CurtainRollerVerify.this);
        View bottomView = from.inflate(R.layout.activity_curtain_roller_verify, null, false);
        bottomView.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags the delete as user-started so that `deviceDeleted` knows when to close.
                // The loading dialog stays up until that callback arrives.
                isDeleteClick = true;
                showLoadingDialog();
                // Deletion goes through `breedDataEntity` with the entity mode set to Del.
                device.setEntityMode(HostDataEntity.EntityMode.Del);
                id2SDK.breedDataEntity(device.getHostId(), device);
            }
        });
        bottomView.findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CurtainRollerVerify.this, EditDeviceDetailActivity.class);
                // Hands over to the edit screen and closes this one, so back from the edit screen
                // does not return here.
                intent.putExtra("DEVICE_CREAT", true);
                intent.putExtra("DEVICEID", device.getDeviceId());
                intent.putExtra("HOSTID", device.getHostId());
                startActivity(intent);
                finish();
            }
        });
        ViewGroup viewById = (ViewGroup) findViewById(R.id.rootview);
        viewById.addView(bottomView);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Both title-bar actions are hidden, which leaves only the bottom bar's choices.
        leftBt.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
    }

    @Override
    public void deviceDeleted(long l, Device device) {
        super.deviceDeleted(l, device);
        // Only a delete started from this screen, matched by device id, closes the loading dialog
        // and the screen.
        if (isDeleteClick && this.device.getDeviceId() == device.getDeviceId()) {
            closeLoadingDialog();
            finish();
        }
    }

}
