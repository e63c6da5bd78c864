package com.solmeno.id.device;

import static com.solmeno.id.AppTestSupport.allDevices;
import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.newRoom;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.device.DeviceScreens.addDevice;
import static com.solmeno.id.device.DeviceScreens.chooseRoom;
import static com.solmeno.id.device.DeviceScreens.editor;
import static com.solmeno.id.device.DeviceScreens.enterName;
import static com.solmeno.id.device.DeviceScreens.homeDevices;
import static com.solmeno.id.device.DeviceScreens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.Room;
import com.solmeno.frame.Frame;
import com.solmeno.id.control.CurtainRollerVerify;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A curtain motor paired with the hub, its type, limits, name and room, as a new user adds one. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void aCurtainIsPairedTwoWaySetToItsLimitsNamedAndPutInARoom() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("curtain"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        newRoom(sdk, "Living room");
        HubStandIn hubDevice = HubStandIn.get(hub.getDid());
        hubDevice.setPairType(Constants.DeviceType.ELECTRIC_CURTAIN_X);

        // the hub is the only one, so it is chosen; the remote's left button pairs two-way
        CreatDeviceActivity pair = pairWith(R.id.bt_left);
        assertEquals(Device.DeviceKind.TwoWay, kindSent(hubDevice));

        // a motor with limits and none set yet: the notice, then the limits wizard
        SetPositionAttentionActivity notice = launch(await(() -> shadowOf(pair).getNextStartedActivity()));
        notice.findViewById(R.id.bt_start).performClick();
        SetPositionActivity limits = next(notice);
        // Two presses set the first limit. The title then turns to the down-position prompt, and
        // the third press finishes the wizard and starts the editor.
        limits.findViewById(R.id.bt_set).performClick();
        limits.findViewById(R.id.bt_set).performClick();
        TextView title = limits.findViewById(R.id.tv_titlebar_name);
        await(() -> limits.getString(R.string.setDownPosition).equals(title.getText().toString()));
        limits.findViewById(R.id.bt_set).performClick();
        ActivityController<EditDeviceDetailActivity> editor = editor(await(() -> shadowOf(limits).getNextStartedActivity()));
        enterName(editor.get(), "Bay curtain");
        chooseRoom(editor, "Living room");
        save(editor, sdk, "Bay curtain");

        // The account is new and holds only this device, so it is at index 0.
        Device curtain = sdk.getDeviceList().get(0);
        assertEquals(Constants.DeviceType.ELECTRIC_CURTAIN_X, curtain.getDeviceType());
        // After the wizard, both limit flags are set.
        assertTrue(curtain.isSettingUpPointPrecent() && curtain.isSettingDownPointPrecent());
        // One grid cell: the name and room entered in the editor.
        assertEquals(List.of(List.of("Bay curtain", "Living room")), homeDevices());
    }

    @Test
    public void aRollerBlindIsPairedOneWayTriedNamedAndPutInARoom() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("roller"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        newRoom(sdk, "Bedroom");
        HubStandIn hubDevice = HubStandIn.get(hub.getDid());
        hubDevice.setPairType(Constants.DeviceType.ELECTRIC_ROLLER);

        // the remote's right button: a one-way pairing; a motor without limits can be tried at once
        CreatDeviceActivity pair = pairWith(R.id.bt_right);
        // The try button is awaited because it only becomes visible once the pairing has
        // completed.
        await(() -> pair.findViewById(R.id.bt_try_it).getVisibility() == View.VISIBLE);
        assertEquals(Device.DeviceKind.OneWay, kindSent(hubDevice));
        pair.findViewById(R.id.bt_try_it).performClick();
        CurtainRollerVerify verify = next(pair);
        verify.findViewById(R.id.bt_next).performClick();

        // The editor is built from the intent the verify screen started on Next.
        ActivityController<EditDeviceDetailActivity> editor = editor(shadowOf(verify).getNextStartedActivity());
        enterName(editor.get(), "Roller blind");
        chooseRoom(editor, "Bedroom");
        save(editor, sdk, "Roller blind");

        assertEquals(Constants.DeviceType.ELECTRIC_ROLLER, sdk.getDeviceList().get(0).getDeviceType());
        assertEquals(List.of(List.of("Roller blind", "Bedroom")), homeDevices());
    }

    @Test
    public void aDeviceFromAnotherRoomIsMovedIntoTheRoomOnlyOnceTheMoveIsConfirmed() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("move"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        Room kitchen = newRoom(sdk, "Kitchen");
        Room study = newRoom(sdk, "Study");
        pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", kitchen.getRoomId());

        // the room screen's "add existing device"; group 0 holds every device
        AddDeviceActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("ROOM", study));
        allDevices(add).performItemClick(null, 1, 0);
        idle(500);
        // The click alone only asks for confirmation; Study is still empty.
        assertEquals(0, sdk.getDeviceList(-1L, study.getRoomId()).size());

        // Accepting the dialog moves the device: it appears in Study and leaves Kitchen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
        await(() -> sdk.getDeviceList(-1L, study.getRoomId()).size() == 1);
        assertEquals(0, sdk.getDeviceList(-1L, kitchen.getRoomId()).size());
    }

    /** The pairing screen from home, through its first pages to the remote's button pressed, and on. */
    private static CreatDeviceActivity pairWith(int remoteButton) throws Exception {
        CreatDeviceActivity pair = addDevice();
        // Two Next presses pass the first pages. The chosen remote button sets the pairing kind,
        // and the final Next sends the pairing request.
        pair.findViewById(R.id.bt_next).performClick();
        pair.findViewById(R.id.bt_next).performClick();
        pair.findViewById(remoteButton).performClick();
        pair.findViewById(R.id.bt_next).performClick();
        return pair;
    }

    /** The kind of pairing the last device request asked the hub for. */
    private static Device.DeviceKind kindSent(HubStandIn hub) {
        Frame added = await(() -> hub.lastReceived(Constants.FrameKey.DEVICE_ADD_REQ));
        // The numeric field is mapped back to the enum with DeviceKind.valueOf(int).
        return Device.DeviceKind.valueOf(((Number) added.getDataField(Constants.DataKey.DEVICE_KIND).getData()).intValue());
    }
}
