/*
 * Exercises room management for a signed-in account with one hub, driving the screens by hand. A
 * deque plays Android's back stack: open() pushes the activity the top one started, and back()
 * pops it and hands its result to the one below. Tests check both what the home grid shows and
 * what the SDK holds, and use await where the hub's answers arrive later. The home grid ends with
 * an add cell whose name is empty, which is why "" appears in the expected names.
 */
package com.solmeno.id.room;

import static com.solmeno.id.AppTestSupport.allDevices;
import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.clickText;
import static com.solmeno.id.AppTestSupport.dragUntil;
import static com.solmeno.id.AppTestSupport.enterInDialog;
import static com.solmeno.id.AppTestSupport.homePage;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.newRoom;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.restart;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.AppTestSupport.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Constants.MotoCmd;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.id.AppTestSupport;
import com.solmeno.id.HomeActivity;
import com.solmeno.frame.Frame;
import com.solmeno.id.control.VenetainBindRadianActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rooms made, changed, ordered and deleted from the home screen, through EditRoomActivity and EditRoomDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /** The screens as Android stacks them, the top one in front. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private DOOYAID2Sdk sdk;
    private HostBox hub;

    @Before
    public void signedInWithAHub() {
        // Each test signs up under a new address from newEmail, so it starts with no rooms.
        sdk = signedIn(newEmail("rooms"), "secret1");
        hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
    }

    @Test
    public void twoRoomsAddedWithNamesAndPictures() throws Exception {
        home();
        // The picture argument is a grid position, and the stored pic is one higher, as the loop
        // below checks: position 2 gives 3 and position 4 gives 5.
        addRoom("Kitchen", 2);
        addRoom("Bedroom", 4);

        List<String> names = homeNames();
        // Sorted so the grid's display order does not matter; the add cell's empty name sorts
        // first.
        Collections.sort(names);
        assertEquals(Arrays.asList("", "Bedroom", "Kitchen"), names);
        for (Room room : sdk.getRoomList()) {
            assertEquals(room.getName().equals("Kitchen") ? 3 : 5, room.getPic());
        }
    }

    @Test
    public void aRoomRenamed() throws Exception {
        newRoom(sdk, "Kitchen");
        home();
        Activity detail = editRoom(0);
        setName(detail, "Living room");
        done(detail);

        // The hub's first load may still be answering with the old name, which also closes the editor; the
        // rename's own answer follows it.
        TextView title = screens.peek().findViewById(R.id.tv_titlebar_name);
        // Waits on the room screen's title bar until it shows the new name.
        await(() -> title.getText().toString().equals("Living room"));
        // The left title button closes the room screen, and back() then returns to home.
        screens.peek().findViewById(R.id.bt_titlebar_left).performClick();
        back();
        assertEquals(Arrays.asList("Living room", ""), homeNames());
    }

    @Test
    public void twoRoomsSwappedByDraggingOnTheHomeScreen() throws Exception {
        newRoom(sdk, "Kitchen");
        newRoom(sdk, "Bedroom");
        home();
        List<String> before = homeNames();

        // Drags cell 0 onto cell 1, repeating until the SDK's first room is the one that was shown
        // second.
        dragUntil(homeGrid(), 0, 1, () -> sdk.getRoomList().get(0).getName().equals(before.get(1)));

        // The order is read after a restart, so it has to come from what was stored and not from
        // the dragged views.
        restart(screens.peek());
        assertEquals(Arrays.asList(before.get(1), before.get(0), ""), homeNames());
    }

    @Test
    public void devicesPutIntoARoomAndTakenOut() throws Exception {
        Room room = newRoom(sdk, "Kitchen");
        // Paired with room id 0; after removal the blind's room id is checked to be 0 again.
        pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);
        home();
        Activity detail = editRoom(0);

        detail.findViewById(R.id.bt_add).performClick();
        // Taps position 1 of the all-devices list, then waits until the SDK lists one device under
        // the room's id.
        allDevices(open()).performItemClick(null, 1, 0);
        await(() -> sdk.getDeviceList(-1, room.getRoomId()).size() == 1);
        screens.peek().findViewById(R.id.bt_titlebar_left).performClick();
        back();
        ListView devices = detail.findViewById(R.id.lv_device);
        assertEquals(Arrays.asList("Blind"), rowNames(devices));

        // Swiping the row left reveals its remove button, which is found and clicked by its text.
        swipeLeft(devices, 0);
        clickText(devices.getChildAt(0), detail.getString(R.string.remove));
        await(() -> rowNames(devices).isEmpty());
        assertEquals(0, sdk.getDeviceList().get(0).getRoomId());
    }

    @Test
    public void aDeviceInARoomOpensTheScreenHomeOpensAndItsStopReachesTheHub() throws Exception {
        Room room = newRoom(sdk, "Kitchen");
        // Paired straight into the room, so the blind is row 0 of the room's device list without
        // being added.
        pairDevice(sdk, hub, DeviceType.ELECTRIC_DIMMING_VENETIAN_BLIND_X, "Blind", room.getRoomId());
        home();
        ListView devices = editRoom(0).findViewById(R.id.lv_device);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Activity screen = open();
        assertTrue(screen instanceof VenetainBindRadianActivity);

        screen.findViewById(R.id.stop).performClick();
        // Waits until HubStandIn has received an execute request for this hub; the command field
        // it carries must equal STOP's code.
        Frame sent = await(() -> HubStandIn.get(hub.getDid()).lastReceived(FrameKey.DEVICE_EXECUTE_REQ));
        assertEquals(MotoCmd.STOP.getCmd(), ((Number) sent.getDataField(DataKey.DEVICE_CMD).getData()).intValue());
    }

    @Test
    public void aRoomDeletedLeavesTheHomeScreen() throws Exception {
        newRoom(sdk, "Kitchen");
        home();
        assertEquals(Arrays.asList("Kitchen", ""), homeNames());
        Activity detail = editRoom(0);

        detail.findViewById(R.id.bt_delete).performClick();
        // Confirms the deletion dialog, after which the editor finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
        await(detail::isFinishing);
        back();
        // The room screen under the editor finishes as well, so a second back() lands on home.
        assertTrue(screens.peek().isFinishing());
        back();
        assertEquals(Arrays.asList(""), homeNames());
        assertTrue(sdk.getRoomList().isEmpty());
    }

    @Test
    public void anEmptyNameAndDeletingARoomWithDevicesAreRefused() throws Exception {
        Room room = newRoom(sdk, "Kitchen");
        Device blind = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);
        // Moves the blind into the room through the SDK, waiting for deviceUpdated, so the room
        // holds a device when deletion is tried.
        blind.setRoomId(room.getRoomId());
        blind.setEntityMode(HostDataEntity.EntityMode.Edit);
        sdk.breedDataEntity(blind.getHostId(), blind);
        awaitCall("deviceUpdated");
        home();
        Activity detail = editRoom(0);

        detail.findViewById(R.id.lay_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast while the name dialog stays open; Cancel then
        // closes it.
        enterInDialog("");
        assertEquals("The name cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        name.findViewById(R.id.bt_cancle).performClick();

        detail.findViewById(R.id.bt_delete).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        // With a device still in the room, delete shows content_delete_room, and its OK leaves the
        // room in place.
        assertEquals(detail.getString(R.string.content_delete_room), ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());
        refused.findViewById(R.id.bt_OK).performClick();
        // Leaves time for any deletion to reach the SDK before the room is checked to still exist.
        idle(500);
        assertEquals("Kitchen", sdk.getRoomList().get(0).getName());
    }

    /** Starts home, as the sign-in screen does. */
    private void home() throws Exception {
        // Pushed first, so it stays at the bottom of the deque, where homeGrid reads it.
        screens.push(launch(HomeActivity.class));
    }


    /** From the home grid's add cell: the room's name, its picture from SelectPicACtivity, Done. */
    private void addRoom(String name, int picture) throws Exception {
        GridView grid = homeGrid();
        // The last cell of the grid is the add cell.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        Activity detail = open();
        setName(detail, name);
        detail.findViewById(R.id.lay_pic).performClick();
        // lay_pic opens SelectPicACtivity; its tapped cell is returned, and back() delivers it to
        // the detail screen.
        GridView pictures = open().findViewById(R.id.gridView);
        pictures.performItemClick(null, picture, picture);
        back();
        done(detail);
    }


    /** Home's room cell, EditRoomActivity's Edit: EditRoomDetailActivity. */
    private Activity editRoom(int position) throws Exception {
        homeGrid().performItemClick(null, position, position);
        // The room cell opens EditRoomActivity first, and its right title button then opens the
        // detail editor.
        open().findViewById(R.id.bt_titlebar_right).performClick();
        return open();
    }

    private void setName(Activity detail, String name) {
        detail.findViewById(R.id.lay_name).performClick();
        enterInDialog(name);
    }

    private void done(Activity detail) {
        detail.findViewById(R.id.bt_titlebar_right).performClick();
        // Done finishes the editor once the change is accepted; back() then passes its result to
        // the screen below.
        await(detail::isFinishing);
        back();
    }

    /** Starts the activity the top screen asked for, as Android does. */
    private Activity open() throws Exception {
        // next() gives the activity the current top screen started, which becomes the new top.
        screens.push(next(screens.peek()));
        return screens.peek();
    }

    /** The finished top screen goes; the one below gets its result and comes back. */
    private void back() {
        // The result reaches the screen below, and 100 ms of idling lets it handle the result
        // before the next step.
        Activity top = screens.pop();
        AppTestSupport.back(top, screens.peek());
        idle(100);
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        // Footer views are left out, so only device rows are counted.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row's view is built from the adapter with no view to reuse, so rows that are
            // not laid out still count.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private List<String> homeNames() {
        GridView grid = homeGrid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads every cell through the adapter, including the add cell, whose item_info1 is
            // empty.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_info1)).getText().toString());
        }
        return names;
    }

    private GridView homeGrid() {
        // getLast is the bottom of the deque, the home screen, even while other screens are pushed
        // above it.
        return homePage((HomeActivity) screens.getLast()).findViewById(R.id.grid_data);
    }
}
