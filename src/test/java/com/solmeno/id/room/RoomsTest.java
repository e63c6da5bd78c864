package com.solmeno.id.room;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.newRoom;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.recorder;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.control.RollerShadeVertical;
import com.solmeno.id.fragment.HomeFragment;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rooms made, changed, ordered and deleted from the home screen, through EditRoomActivity and EditRoomDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /** The screens as Android stacks them: the top one resumed, those below stopped; with the intents that started them. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private DOOYAID2Sdk sdk;
    private HostBox hub;

    @Before
    public void signedInWithAHub() {
        sdk = signedIn(newEmail("rooms"), "secret1");
        hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
    }

    @Test
    public void twoRoomsAddedWithNamesAndPictures() throws Exception {
        home();
        addRoom("Kitchen", 2);
        addRoom("Bedroom", 4);

        List<String> names = homeNames();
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

        assertEquals("Living room", ((TextView) screens.peek().get().findViewById(R.id.tv_titlebar_name)).getText().toString());
        screens.peek().get().findViewById(R.id.bt_titlebar_left).performClick();
        back();
        assertEquals(Arrays.asList("Living room", ""), homeNames());
    }

    @Test
    public void twoRoomsSwappedByDraggingOnTheHomeScreen() throws Exception {
        newRoom(sdk, "Kitchen");
        newRoom(sdk, "Bedroom");
        home();
        List<String> before = homeNames();

        GridView grid = homeGrid();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        idle(1000);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        await(() -> sdk.getRoomList().get(0).getName().equals(before.get(1)));

        screens.peek().pause().stop();
        screens.peek().restart().resume();
        assertEquals(Arrays.asList(before.get(1), before.get(0), ""), homeNames());
    }

    @Test
    public void devicesPutIntoARoomAndTakenOut() throws Exception {
        Room room = newRoom(sdk, "Kitchen");
        pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);
        home();
        Activity detail = editRoom(0);

        detail.findViewById(R.id.bt_add).performClick();
        ExpandableListView all = open().findViewById(R.id.elv_scene);
        all.expandGroup(0);
        all.performItemClick(null, 1, 0);
        await(() -> sdk.getDeviceList(-1, room.getRoomId()).size() == 1);
        screens.peek().get().findViewById(R.id.bt_titlebar_left).performClick();
        back();
        ListView devices = detail.findViewById(R.id.lv_device);
        assertEquals(Arrays.asList("Blind"), rowNames(devices));

        View row = devices.getChildAt(0);
        touch(devices, MotionEvent.ACTION_DOWN, row);
        touch(devices, MotionEvent.ACTION_MOVE, row, -row.getWidth() / 2);
        touch(devices, MotionEvent.ACTION_UP, row, -row.getWidth() / 2);
        menuButton(row, detail.getString(R.string.remove)).performClick();
        await(() -> rowNames(devices).isEmpty());
        assertEquals(0, sdk.getDeviceList().get(0).getRoomId());
    }

    @Test
    public void aDeviceInARoomOpensItsControlScreen() throws Exception {
        Room room = newRoom(sdk, "Kitchen");
        pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Blind", room.getRoomId());
        home();
        ListView devices = editRoom(0).findViewById(R.id.lv_device);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertTrue(open() instanceof RollerShadeVertical);
    }

    @Test
    public void aRoomDeletedLeavesTheHomeScreen() throws Exception {
        newRoom(sdk, "Kitchen");
        home();
        assertEquals(Arrays.asList("Kitchen", ""), homeNames());
        Activity detail = editRoom(0);

        detail.findViewById(R.id.bt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
        await(detail::isFinishing);
        back();
        assertTrue(screens.peek().get().isFinishing());
        back();
        assertEquals(Arrays.asList(""), homeNames());
        assertTrue(sdk.getRoomList().isEmpty());
    }

    @Test
    public void anEmptyNameAndDeletingARoomWithDevicesAreRefused() throws Exception {
        Room room = newRoom(sdk, "Kitchen");
        Device blind = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Blind", 0);
        blind.setRoomId(room.getRoomId());
        blind.setEntityMode(HostDataEntity.EntityMode.Edit);
        sdk.breedDataEntity(blind.getHostId(), blind);
        awaitCall("deviceUpdated");
        home();
        Activity detail = editRoom(0);

        detail.findViewById(R.id.lay_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("");
        name.findViewById(R.id.bt_OK_return).performClick();
        assertEquals("The name cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        name.findViewById(R.id.bt_cancle).performClick();

        detail.findViewById(R.id.bt_delete).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.content_delete_room), ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());
        refused.findViewById(R.id.bt_OK).performClick();
        idle(500);
        assertEquals("Kitchen", sdk.getRoomList().get(0).getName());
    }

    /** Starts home, as the sign-in screen does. */
    private void home() {
        screens.push(Robolectric.buildActivity(HomeActivity.class).setup());
    }


    /** From the home grid's add cell: the room's name, its picture from SelectPicACtivity, Done. */
    private void addRoom(String name, int picture) throws Exception {
        GridView grid = homeGrid();
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        Activity detail = open();
        setName(detail, name);
        detail.findViewById(R.id.lay_pic).performClick();
        GridView pictures = open().findViewById(R.id.gridView);
        pictures.performItemClick(null, picture, picture);
        back();
        done(detail);
    }


    /** Home's room cell, EditRoomActivity's Edit: EditRoomDetailActivity. */
    private Activity editRoom(int position) throws Exception {
        homeGrid().performItemClick(null, position, position);
        open().findViewById(R.id.bt_titlebar_right).performClick();
        return open();
    }

    private void setName(Activity detail, String name) {
        detail.findViewById(R.id.lay_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.bt_OK_return).performClick();
    }

    private void done(Activity detail) {
        detail.findViewById(R.id.bt_titlebar_right).performClick();
        await(detail::isFinishing);
        back();
    }

    /** Starts the activity the top screen asked for, as Android does: the top one pauses, the new one comes up, the old one stops. */
    private Activity open() throws Exception {
        ActivityController<? extends Activity> top = screens.peek();
        Intent intent = shadowOf(top.get()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        top.pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        top.stop();
        screens.push(next);
        intents.push(intent);
        return next.get();
    }

    /** The finished top screen goes; the one below gets its result and comes back. */
    private void back() {
        ActivityController<? extends Activity> top = screens.pop();
        Intent intent = intents.pop();
        ActivityController<? extends Activity> below = screens.peek();
        top.pause();
        shadowOf(below.get()).receiveResult(intent, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        below.restart().resume();
        top.stop().destroy();
        idle(100);
    }

    private static void touch(View parent, int action, View at) {
        touch(parent, action, at, 0);
    }

    /** A finger on the middle of a child view (moved dx), in the parent's coordinates. */
    private static void touch(View parent, int action, View at, int dx) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f + dx, at.getTop() + at.getHeight() / 2f, 0);
        parent.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View menuButton(View row, String title) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private List<String> homeNames() {
        GridView grid = homeGrid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_info1)).getText().toString());
        }
        return names;
    }

    private GridView homeGrid() {
        for (Fragment f : ((HomeActivity) screens.getLast().get()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView().findViewById(R.id.grid_data);
            }
        }
        throw new AssertionError("no home fragment");
    }
}
