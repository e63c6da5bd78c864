package com.solmeno.id.timer;

import static com.solmeno.id.AppTestSupport.addScene;
import static com.solmeno.id.AppTestSupport.addTimer;
import static com.solmeno.id.AppTestSupport.allDevices;
import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.back;
import static com.solmeno.id.AppTestSupport.clickText;
import static com.solmeno.id.AppTestSupport.command;
import static com.solmeno.id.AppTestSupport.deleteFirstRow;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.pickPercent;
import static com.solmeno.id.AppTestSupport.readCheckCode;
import static com.solmeno.id.AppTestSupport.sheet;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.AppTestSupport.swipeLeft;
import static com.solmeno.id.AppTestSupport.turnWheel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.device.EditDeviceDetailActivity;
import com.solmeno.id.scene.AddSceneActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Timers: TimerFragment, EditTimerDetailActivity, EditTimerActivity and a device's timer list over the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    /**
     * These fields are set by home() at the start of each test; every helper that touches the
     * account, hub or blind depends on that call coming first.
     */
    private DOOYAID2Sdk sdk;
    private HostBox hub;
    /**
     * The paired blind that every timer and scene here commands; its host and device ids also open
     * its own timer list in deviceTimers.
     */
    private Device kitchen;

    @Test
    public void aDeviceTimerIsAddedForWorkdaysAtHalfPastSevenMovingABlindToHalf() throws Exception {
        home("device timer");
        HomeActivity home = timersTab();
        EditTimerDetailActivity detail = newTimer(home, R.string.addDeviceTimer);

        AddDeviceActivity pick = pickFor(detail);
        // pickPercent sets the blind to 50 percent in the picker; the saved command's data must
        // later be {1, 50, 0}.
        pickPercent(allDevices(pick), 1, 50);
        back(pick, detail);
        setTime(detail, 7, 30);
        GridView days = detail.findViewById(R.id.gridview_week);
        // The day cells at positions 0 and 6 are clicked; the saved timer must then carry loop
        // mark 0x1F and show as Workday.
        days.performItemClick(null, 0, 0);
        days.performItemClick(null, 6, 6);
        // The title bar's right button saves, and the editor finishes once the add has gone
        // through, so the test waits on isFinishing before reading the SDK.
        detail.findViewById(R.id.bt_titlebar_right).performClick();

        await(detail::isFinishing);
        Timer timer = sdk.getTimerList().get(0);
        assertEquals(Timer.TimerCmdType.SingleDevice, timer.getTimerCmdType());
        assertEquals(0x1F, timer.getTimerLoopMark());
        assertArrayEquals(new byte[]{1, 50, 0}, timer.getSceneCmdList().get(0).getData());
        assertEquals(kitchen.getDeviceId(), timer.getSceneCmdList().get(0).getDeviceId());
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.TIMER_ADD_REQ));
        back(detail, home);
        // The same label must appear in the timers tab's row (tv_num) and in the blind's own timer
        // list (tv_sub_name).
        assertEquals("07:30,Kitchen blind,Workday", rowText(home.findViewById(R.id.lv_timer), R.id.tv_num));
        assertEquals("07:30,Kitchen blind,Workday", rowText(deviceTimers(home), R.id.tv_sub_name));
    }

    @Test
    public void aSceneTimerIsAdded() throws Exception {
        home("scene timer");
        Scene scene = sceneOf("Evening");
        HomeActivity home = timersTab();
        EditTimerDetailActivity detail = newTimer(home, R.string.addSceneTimer);

        AddSceneActivity pick = pickFor(detail);
        ListView scenes = pick.findViewById(R.id.lv_scene);
        // The first scene row is the Evening scene just made, the only scene in this new account.
        scenes.performItemClick(scenes.getChildAt(0), 0, 0);
        back(pick, detail);
        // No day cell is clicked, so the row further down is expected to read Everyday.
        setTime(detail, 19, 5);
        detail.findViewById(R.id.bt_titlebar_right).performClick();

        await(detail::isFinishing);
        Timer timer = sdk.getTimerList().get(0);
        assertEquals(Timer.TimerCmdType.SingleScene, timer.getTimerCmdType());
        // A scene timer is checked by the scene's id rather than by device commands.
        assertEquals(scene.getSceneId(), timer.getSceneId());
        back(detail, home);
        assertEquals("19:05,Evening,Everyday", rowText(home.findViewById(R.id.lv_timer), R.id.tv_num));
    }

    @Test
    public void aTimerIsEditedToQuarterPastEightOnSaturdays() throws Exception {
        home("edited timer");
        Timer timer = timerOf("Wake", 7, 30, 0x1F);
        HomeActivity home = timersTab();
        ListView timers = home.findViewById(R.id.lv_timer);
        await(() -> timers.getChildCount() > 0);
        // Swiping the first row left reveals its actions, and clicking the edit text opens the
        // editor for that timer.
        swipeLeft(timers, 0);
        clickText(timers, home.getString(R.string.edit));
        EditTimerDetailActivity detail = next(home);

        setTime(detail, 8, 15);
        GridView days = detail.findViewById(R.id.gridview_week);
        // The day cells 1 through 6 are clicked on a timer that started at 0x1F; the edit must end
        // at loop mark 0x20, labeled "Sat " with its trailing space.
        for (int day = 1; day <= 6; day++) {
            days.performItemClick(null, day, day);
        }
        detail.findViewById(R.id.bt_titlebar_right).performClick();

        await(detail::isFinishing);
        back(detail, home);
        // The hub's first load may still be answering with the old timer, which also closes the editor; the
        // edit's own answer follows it.
        await(() -> rowText(timers, R.id.tv_num).equals("08:15,Kitchen blind,Sat "));
        // The timer is read back by hub id and the original timer id, which the edit keeps.
        Timer edited = sdk.getTimer(hub.getHostId(), timer.getTimerId());
        assertEquals(8, edited.getHour());
        assertEquals(15, edited.getMinute());
        assertEquals(0x20, edited.getTimerLoopMark());
        // A TIMER_EDIT_REQ frame proves the change reached the hub as an edit rather than as a new
        // add.
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.TIMER_EDIT_REQ));
        assertEquals("08:15,Kitchen blind,Sat ", rowText(deviceTimers(home), R.id.tv_sub_name));
    }

    @Test
    public void aTimerIsSwitchedOffInTheDevicesTimerListAndOnInTheTimerList() throws Exception {
        home("switched timer");
        Timer timer = timerOf("Wake", 7, 30, 0x1F);
        HomeActivity home = timersTab();
        ListView deviceTimers = deviceTimers(home);

        // row() builds a fresh view for position 0, so clicking its toggle acts on the first
        // timer, and rereading row() shows the adapter's current state.
        row(deviceTimers).findViewById(R.id.tgbutton).performClick();
        // the switch follows once the hub's answer reached the screen
        await(() -> !sdk.getTimer(hub.getHostId(), timer.getTimerId()).isOn()
                && !((ToggleButton) row(deviceTimers).findViewById(R.id.tgbutton)).isToggleOn());
        // The list's context is the EditDeviceDetailActivity that deviceTimers opened, which
        // back() leaves to return home.
        back((Activity) deviceTimers.getContext(), home);
        ListView timers = home.findViewById(R.id.lv_timer);
        // The tab's switch must already show the off state that was set from the other screen.
        assertFalse(((ToggleButton) row(timers).findViewById(R.id.tg_state)).isToggleOn());

        // The timer is switched on again from the tab's list, and the blind's list opened
        // afterward must agree.
        row(timers).findViewById(R.id.tg_state).performClick();
        await(() -> sdk.getTimer(hub.getHostId(), timer.getTimerId()).isOn()
                && ((ToggleButton) row(timers).findViewById(R.id.tg_state)).isToggleOn());
        assertTrue(((ToggleButton) row(deviceTimers(home)).findViewById(R.id.tgbutton)).isToggleOn());
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.TIMER_ONOFF_EDIT_REQ));
    }

    @Test
    public void aTimerIsDeleted() throws Exception {
        home("deleted timer");
        timerOf("Wake", 7, 30, 0x1F);
        HomeActivity home = timersTab();
        // The title bar's right text opens EditTimerActivity, the list where timers are deleted.
        home.findViewById(R.id.tv_titlebar_right).performClick();
        EditTimerActivity edit = next(home);
        ListView timers = edit.findViewById(R.id.lv_timer);

        deleteFirstRow(timers);

        // Waits until both the SDK and the editor's adapter hold no timer.
        await(() -> sdk.getTimerList().isEmpty() && timers.getAdapter().getCount() == 0);
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.TIMER_DEL_REQ));
        back(edit, home);
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_timer)).getAdapter().getCount());
        ListView deviceTimers = deviceTimers(home);
        // The blind's list counts its footer views too, so they are subtracted to leave only timer
        // rows, which must number zero.
        assertEquals(0, deviceTimers.getCount() - deviceTimers.getFooterViewsCount());
    }

    @Test
    public void aTimerWithoutADeviceOrSceneIsRefused() throws Exception {
        home("refused timer");
        HomeActivity home = timersTab();
        // Runs once for each timer kind; each save without a device or scene must show the
        // matching refusal text.
        for (int type : new int[]{R.string.addDeviceTimer, R.string.addSceneTimer}) {
            EditTimerDetailActivity detail = newTimer(home, type);

            detail.findViewById(R.id.bt_titlebar_right).performClick();

            int refusal = type == R.string.addDeviceTimer ? R.string.content_add_least_device : R.string.content_add_least_scene;
            assertEquals(detail.getString(refusal),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
            // The refusal keeps the editor open.
            assertFalse(detail.isFinishing());
        }
        // Neither refused save may reach the hub as an add frame.
        assertNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.TIMER_ADD_REQ));
    }

    /** A new account with a hub (its check code read, which a new scene carries) and a paired blind. */
    private void home(String name) {
        // Spaces become dots, so "device timer" yields an email built from "device.timer" and each
        // test gets its own account.
        sdk = signedIn(newEmail(name.replace(' ', '.')), "secret1");
        hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        readCheckCode(sdk, hub.getHostId());
        kitchen = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Kitchen blind", 0);
    }

    /** A scene opening the kitchen blind, made through the SDK. */
    private Scene sceneOf(String name) {
        return addScene(sdk, name, command(kitchen, Cmd.Factory.createCmd(0x10, null)));
    }

    /** A timer, switched on, moving the kitchen blind to half at this time on these days, made through the SDK. */
    private Timer timerOf(String name, int hour, int minute, int days) {
        // The command asks for 50 percent, the same value that the device timer test picks through
        // the UI.
        return addTimer(sdk, name, command(kitchen, Cmd.Factory.createCmd(0x19,
                DataUtils.getPercentRunningLightDimmerData(true, false, (short) 50, (short) 0))), hour, minute, days);
    }

    /** The home screen on its timers tab. */
    private static HomeActivity timersTab() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // Clicking the timer radio button switches the home screen to the timers tab.
        home.findViewById(R.id.rb_timer).performClick();
        return home;
    }

    /** The timers tab's add button and, in its sheet, this kind of timer: the new timer's editor. */
    private static EditTimerDetailActivity newTimer(HomeActivity home, int type) throws Exception {
        home.findViewById(R.id.bt_add_timer).performClick();
        // sheet() is the add button's choice sheet, and the row whose text matches the given
        // string resource picks a device or a scene timer.
        clickText(sheet(), home.getString(type));
        return next(home);
    }

    /** The editor's device or scene row: the screen that picks what the timer runs. */
    private static <A extends Activity> A pickFor(EditTimerDetailActivity detail) throws Exception {
        // The return type is whatever the caller assigns: AddDeviceActivity for a device timer and
        // AddSceneActivity for a scene timer, with next() supplying the started activity.
        detail.findViewById(R.id.rLayout_scene_device_setting).performClick();
        return next(detail);
    }

    private static View row(ListView list) {
        // The view for position 0 is built straight from the adapter with no recycled view, so it
        // shows current data even before the list lays out children; the adapter must hold at
        // least one row.
        return list.getAdapter().getView(0, null, list);
    }

    /** The kitchen blind's timer list, on the screen its control screen opens (as BaseControlActivity starts it). */
    private ListView deviceTimers(Activity from) throws Exception {
        // The HOSTID and DEVICEID extras name the kitchen blind, so the page lists only that
        // blind's timers.
        Intent intent = new Intent(from, EditDeviceDetailActivity.class);
        intent.putExtra("HOSTID", kitchen.getHostId());
        intent.putExtra("DEVICEID", kitchen.getDeviceId());
        from.startActivity(intent);
        EditDeviceDetailActivity page = next(from);
        return page.findViewById(R.id.lv_add_timer);
    }

    private static String rowText(ListView list, int id) {
        // Reads one TextView from the first row's freshly built view.
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    /** Opens the time wheels (their text 15 sp) and turns them to this time of day. */
    private static void setTime(EditTimerDetailActivity detail, int hour, int minute) {
        detail.findViewById(R.id.rLayout_time_setting).performClick();
        // The first wheel picks before or after noon: index 0 for hours below 12 and index 1 from
        // 12 on.
        turnWheel(detail.findViewById(R.id.loopview1), hour < 12 ? 0 : 1, 15);
        // The hour wheel runs 1 to 12: (hour + 11) % 12 gives index 6 for both 7 and 19, 7 for 8,
        // and 11 for both 0 and 12.
        turnWheel(detail.findViewById(R.id.loopview2), (hour + 11) % 12, 15);
        // The minute wheel's index equals the minute, for example 30 for 07:30, and every wheel is
        // turned at 15 sp text.
        turnWheel(detail.findViewById(R.id.loopview3), minute, 15);
    }
}
