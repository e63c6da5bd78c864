package com.solmeno.id.device;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.devicesTab;
import static com.solmeno.id.AppTestSupport.enterInDialog;
import static com.solmeno.id.AppTestSupport.homeLoaded;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.id.HomeActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the device tests do on the device editor and the home screen. */
final class DeviceScreens {
    private DeviceScreens() {
    }

    /** Opens the device editor from the intent a screen started (kept to resume it after a chosen room). */
    static ActivityController<EditDeviceDetailActivity> editor(Intent intent) {
        return Robolectric.buildActivity(EditDeviceDetailActivity.class, intent).setup();
    }

    /** Types a name into the editor's name dialog and presses OK. */
    static void enterName(EditDeviceDetailActivity edit, String name) {
        edit.findViewById(R.id.rLayout_name).performClick();
        enterInDialog(name);
    }

    /** Picks a room in DeviceRoomActivity; its result goes back to the editor, which resumes. */
    static void chooseRoom(ActivityController<EditDeviceDetailActivity> editor, String room) throws Exception {
        EditDeviceDetailActivity edit = editor.get();
        edit.findViewById(R.id.rLayout_room).performClick();
        Intent asked = shadowOf(edit).peekNextStartedActivityForResult().intent;
        DeviceRoomActivity rooms = next(edit);
        ListView list = rooms.findViewById(R.id.lv_room);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (room.equals(((TextView) row.findViewById(R.id.tv_room_name)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        editor.pause();
        shadowOf(edit).receiveResult(asked, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        editor.resume();
    }

    /**
     * The editor's Done, then the hub's answer to the save: the app holds a device by this name. The editor also
     * closes on an earlier answer about the same device (the hub's first load, the pairing), which precedes it.
     */
    static void save(ActivityController<EditDeviceDetailActivity> editor, DOOYAID2Sdk sdk, String name) {
        editor.get().findViewById(R.id.bt_titlebar_right).performClick();
        await(editor.get()::isFinishing);
        await(() -> sdk.getDeviceList().stream().anyMatch(device -> name.equals(device.getName())));
    }

    /** The home screen's devices tab: each device's name and room. */
    static List<List<String>> homeDevices() throws Exception {
        GridView grid = devicesTab(launch(HomeActivity.class));
        List<List<String>> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(List.of(((TextView) cell.findViewById(R.id.item_info1)).getText().toString(),
                    ((TextView) cell.findViewById(R.id.item_info2)).getText().toString()));
        }
        return cells;
    }

    /**
     * The home screen's add cell on the devices tab opens the pairing screen, once the hub's first load told the
     * app the hub's version (a pairing asks for the device's kind only from hubs above 24).
     */
    static CreatDeviceActivity addDevice() throws Exception {
        HomeActivity home = homeLoaded();
        GridView grid = devicesTab(home);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        return next(home);
    }

    /** Home, the device's cell, its control screen, and its edit button: the device editor. */
    static ActivityController<EditDeviceDetailActivity> openEditor(String deviceName) throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        GridView grid = devicesTab(home);
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (deviceName.equals(((TextView) cell.findViewById(R.id.item_info1)).getText().toString())) {
                grid.performItemClick(cell, i, i);
            }
        }
        Activity control = next(home);
        control.findViewById(R.id.tv_titlebar_right).performClick();
        return editor(shadowOf(control).getNextStartedActivity());
    }
}
