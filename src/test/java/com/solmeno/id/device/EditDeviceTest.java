/*
 * Robolectric tests for a device's editor screen and for ExistingDeviceActivity. Each test signs
 * in an account, adds a location, hub, rooms and devices through AppTestSupport, opens the editor
 * by device name, and then reads the home device list, the SDK's lists or the editor's own views.
 * The private timer helper adds timers straight through the SDK. The private address helper reads
 * a device's address from a newly opened editor.
 */
package com.solmeno.id.device;

import static com.solmeno.id.AppTestSupport.addTimer;
import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.command;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.markFavourite;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.newRoom;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.device.DeviceScreens.chooseRoom;
import static com.solmeno.id.device.DeviceScreens.enterName;
import static com.solmeno.id.device.DeviceScreens.homeDevices;
import static com.solmeno.id.device.DeviceScreens.openEditor;
import static com.solmeno.id.device.DeviceScreens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.Room;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's name, room and timers in EditDeviceDetailActivity, and its deletion. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {

    @Test
    public void aDeviceIsRenamedAndMovedToAnotherRoom() throws Exception {
        // newEmail builds the account's address from the given word, and each test passes its own
        // word.
        DOOYAID2Sdk sdk = signedIn(newEmail("edit"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        Room kitchen = newRoom(sdk, "Kitchen");
        newRoom(sdk, "Study");
        // The device starts in Kitchen, so choosing Study below is a real change of room.
        pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", kitchen.getRoomId());

        // Edits are made in order: the name dialog first, then the room picker. save gets the SDK
        // and the new name, because the device has that name once the edit is stored.
        ActivityController<EditDeviceDetailActivity> editor = openEditor("Blind");
        enterName(editor.get(), "Study blind");
        chooseRoom(editor, "Study");
        save(editor, sdk, "Study blind");

        // homeDevices gives one name-and-room pair per device. A single pair shows that the device
        // was renamed and moved, not added a second time.
        assertEquals(List.of(List.of("Study blind", "Study")), homeDevices());
    }

    @Test
    public void eachPairedDeviceShowsItsOwnAddress() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("address"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        // Both devices are on the same hub with the same room argument, so only their addresses
        // tell them apart.
        pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);
        pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Other", 0);

        String blind = address("Blind");
        String other = address("Other");

        // The pattern requires "Address: ", then three characters from '!' to '~' (printable ASCII
        // without space), a dash and three more. The address itself is the failure message.
        assertTrue(blind, blind.matches("Address: [!-~]{3}-[!-~]{3}"));
        assertTrue(other, other.matches("Address: [!-~]{3}-[!-~]{3}"));
        // Different strings show that each editor reads its own device's address and not a shared
        // value.
        assertNotEquals(blind, other);
    }

    @Test
    public void anEmptyNameIsRefusedWithANoteAndTheNameDialogStaysOpen() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("noname"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);

        // An empty string is submitted in the editor's name dialog.
        enterName(openEditor("Blind").get(), "");

        assertEquals("The name cannot be empty!", ShadowToast.getTextOfLatestToast());
        // If the latest dialog is still showing, the blank name did not close the name dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDeviceTimersListShowsTheTimersThatDriveIt() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("timers"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        Device blind = pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);
        Device other = pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Other", 0);
        // Blind has two timers and Other has one, so the editor's list must keep only the timers
        // for its own device.
        timer(sdk, "Morning", blind);
        timer(sdk, "Evening", blind);
        timer(sdk, "Elsewhere", other);

        ListView list = openEditor("Blind").get().findViewById(R.id.lv_add_timer);

        List<String> names = new ArrayList<>();
        // Footer rows are subtracted so only timer rows are read. A null convertView makes getView
        // inflate a new row for each position.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        // A null comparator sorts by natural order because the list's own order is not checked.
        // "Evening" sorts before "Morning".
        names.sort(null);
        assertEquals(List.of("Evening", "Morning"), names);
    }

    @Test
    public void aDeletedDeviceLeavesEveryList() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("delete"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        Room kitchen = newRoom(sdk, "Kitchen");
        Device blind = pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", kitchen.getRoomId());
        // The device is in a room, marked as a favourite and driven by a timer, so the test can
        // check each place it must leave.
        markFavourite(sdk, blind);
        timer(sdk, "Morning", blind);

        EditDeviceDetailActivity edit = openEditor("Blind").get();
        edit.findViewById(R.id.bt_delete).performClick();
        // Delete only opens a yes/no dialog, and its OK button carries out the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
        // The test waits for the editor to finish and for the SDK's timer list to empty, because
        // both happen only after the deletion completes.
        await(edit::isFinishing);
        await(() -> sdk.getTimerList().isEmpty());

        assertEquals(List.of(), homeDevices());
        // The Kitchen room's device list from the SDK must be empty too.
        assertEquals(0, sdk.getDeviceList(-1L, kitchen.getRoomId()).size());
        // The favourite is looked up by hub id and device id, and it must be gone.
        assertFalse(sdk.isFavorited(hub.getHostId(), blind.getDeviceId(), Favorite.FavoriteType.Device));
    }

    @Test
    public void theExistingDevicesScreenListsTheDevicesInTheirRoomsAndMarksAChosenOne() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("existing"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        Room kitchen = newRoom(sdk, "Kitchen");
        pairDevice(sdk, hub, Constants.DeviceType.ELECTRIC_ROLLER_X, "Blind", kitchen.getRoomId());

        // registered and laid out, though no screen starts it
        ExistingDeviceActivity existing = launch(ExistingDeviceActivity.class);
        ListView list = existing.findViewById(R.id.lv_device);
        // Row 0 is clicked first, because the iv_select check below expects it to be chosen.
        list.performItemClick(null, 0, 0);

        // The row is inflated again after the click, so it shows the adapter's current choice and
        // not a view built before it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Blind", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.tv_room)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_select).getVisibility());
    }

    /** The Address row of the device's editor. */
    private static String address(String deviceName) throws Exception {
        // Each call opens a new editor for the named device and returns its tv_mac text.
        return ((TextView) openEditor(deviceName).get().findViewById(R.id.tv_mac)).getText().toString();
    }

    /** A timer that moves the device up, as EditTimerDetailActivity sends one. */
    private static void timer(DOOYAID2Sdk sdk, String name, Device device) {
        // The command sends Constants.MotoCmd.UP to the given device. The other arguments go to
        // addTimer unchanged.
        addTimer(sdk, name, command(device, Constants.MotoCmd.UP), 7, 30, 0x7f);
    }
}
