package com.solmeno.id.control;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.devicesTab;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solmeno.curtain.controls.AmSeekBar;
import com.solmeno.curtain.controls.AmSemiCircleSeekBar;
import com.solmeno.curtain.controls.AmSemiRadianSeekBar;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Constants.MotoCmd;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.frame.Frame;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.help.DeviceHelp;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The control screens, each opened from the home screen's device grid as the app opens it, driving a
 * motor the hub stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {
    /**
     * Set by paired; each call replaces it with a new signed-in account.
     */
    private DOOYAID2Sdk sdk;
    private HostBox hub;
    private HubStandIn hubStandIn;
    /**
     * Index of the first frame in hubStandIn.received() not yet examined. It starts at 0 in each
     * test instance, and assertSent moves it past every frame it looks at, including frames that
     * are not commands.
     */
    private int seen;

    @Test
    public void aRollerShadeOpensClosesStopsMovesToFortyGoesToItsFavouriteAndShowsSeventy() throws Exception {
        Device device = paired(DeviceType.ELECTRIC_ROLLER_X);
        // ELECTRIC_ROLLER_X opens RollerShadeVertical from home; the generic return type lets the
        // test assign it without a cast.
        RollerShadeBase screen = openFromHome(device);
        assertEquals(RollerShadeVertical.class, screen.getClass());

        screen.findViewById(R.id.up).performClick();
        assertSent(MotoCmd.UP, null);
        screen.findViewById(R.id.down).performClick();
        assertSent(MotoCmd.DOWN, null);
        screen.findViewById(R.id.stop).performClick();
        assertSent(MotoCmd.STOP, null);

        TextView percent = screen.findViewById(R.id.percentTv);
        // Drags upward one pixel per step until the label reads 40%; the resulting frame carries
        // the three bytes 1, 40, 0.
        drag(screen.findViewById(R.id.curtainSeekbar), 0, -1, () -> "40%".contentEquals(percent.getText()));
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, 40, 0});

        View favourite = screen.findViewById(R.id.favorite_ico);
        // A press held for 1000 ms of idle time, then a move 60 px up, edits the favourite. A
        // quick down and up on the marker drives the motor to the saved favourite.
        touch(favourite, MotionEvent.ACTION_DOWN, 0, 0);
        idle(1000);
        touch(favourite, MotionEvent.ACTION_MOVE, 0, -60);
        touch(favourite, MotionEvent.ACTION_UP, 0, -60);
        idle(200);
        int saved = sdk.getDeviceFavoriteXCPercent(device.getHostId(), device);
        assertTrue("the favourite moved up from 50: " + saved, saved < 50);
        touch(favourite, MotionEvent.ACTION_DOWN, 0, 0);
        touch(favourite, MotionEvent.ACTION_UP, 0, 0);
        idle(200);
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, (byte) saved, 0});

        // A position reported by the hub must reach the percent label without any touch.
        hubStandIn.reportPosition(device.getDeviceAddr(), 70);
        await(() -> "70%".contentEquals(percent.getText()));
    }

    @Test
    public void aPlusPressMovesTheShadeOneStep() throws Exception {
        RollerShadeBase screen = openFromHome(paired(DeviceType.ELECTRIC_ROLLER_X));
        TextView percent = screen.findViewById(R.id.percentTv);
        screen.findViewById(R.id.plus).performClick();
        // The label changes at once, but the command is only expected after 2500 ms of idle time,
        // and the label still reads 1% afterwards.
        assertEquals("1%", percent.getText().toString());
        idle(2500);
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, 1, 0});
        idle(500);
        assertEquals("1%", percent.getText().toString());
    }

    @Test
    public void eachCurtainTypeOpensItsScreenFromHome() throws Exception {
        // Only makes the account and hub that assertEachOpens pairs into; the returned device is
        // not used.
        paired(DeviceType.ELECTRIC_CURTAIN);
        Object[][] screens = {{DeviceType.ELECTRIC_CURTAIN_X, KaiHeDoubleCurtain.class},
                {DeviceType.ELECTRIC_DIMMING_VENETIAN_BLIND_X, VenetainBindRadianActivity.class},
                {DeviceType.ELECTRIC_DAY_LIGHT_BLIND_X, RollerShadeVertical.class},
                {DeviceType.ELECTRIC_ROMAN_BLIND_X, RomeBlind.class},
                {DeviceType.ELECTRIC_VERTICAL_BLIND_X, KaiHeCurtainLeft.class},
                {DeviceType.ELECTRIC_WINDOW_OPENER_X, KaiHeCurtainRight.class},
                {DeviceType.ELECTRIC_CLOTHESHORSE_X, VenetainBindActivity.class},
                {DeviceType.ELECTRIC_CURTAIN, CurtainRoller.class}};
        assertEachOpens(screens, this::openFromHome);
    }

    @Test
    public void onALeftOpeningCurtainTheArrowsSwap() throws Exception {
        // On this screen the arrows are swapped: up sends DOWN and down sends UP.
        KaiHeCurtainLeft screen = openFromHome(paired(DeviceType.ELECTRIC_VERTICAL_BLIND_X));
        screen.findViewById(R.id.up).performClick();
        assertSent(MotoCmd.DOWN, null);
        screen.findViewById(R.id.down).performClick();
        assertSent(MotoCmd.UP, null);
    }

    @Test
    public void aCurtainRollerOpensClosesAndStops() throws Exception {
        CurtainRoller screen = openFromHome(paired(DeviceType.ELECTRIC_CURTAIN));
        screen.findViewById(R.id.up).performClick();
        assertSent(MotoCmd.UP, null);
        screen.findViewById(R.id.down).performClick();
        assertSent(MotoCmd.DOWN, null);
        screen.findViewById(R.id.stop).performClick();
        assertSent(MotoCmd.STOP, null);
    }

    @Test
    public void aVenetianBlindTiltsItsSlatsAndShowsSeventy() throws Exception {
        Device device = paired(DeviceType.ELECTRIC_CLOTHESHORSE_X);
        VenetainBindActivity screen = openFromHome(device);
        screen.findViewById(R.id.down).performClick();
        assertSent(MotoCmd.DOWN, null);

        AmSemiCircleSeekBar tilt = screen.findViewById(R.id.semiseekbar);
        // Drags upward until the tilt reaches at least 60.
        drag(tilt, 0, -1, () -> tilt.getProgress() >= 60);
        // The float progress is truncated to int before the byte cast; for example, 63.7 becomes
        // 63.
        byte angle = (byte) (int) tilt.getProgress();
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{3, 100, angle});

        TextView percent = screen.findViewById(R.id.percentTv);
        idle(1000);
        screen.findViewById(R.id.minus).performClick();
        // Starting from 100%, one minus press shows 99%. The command sent after 2500 ms keeps the
        // tilt angle set above.
        assertEquals("99%", percent.getText().toString());
        idle(2500);
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, 99, angle});

        hubStandIn.reportPosition(device.getDeviceAddr(), 70);
        await(() -> "70%".contentEquals(percent.getText()));
    }

    @Test
    public void aDimmingBlindTiltsAndGoesToItsFavourite() throws Exception {
        VenetainBindRadianActivity screen = openFromHome(paired(DeviceType.ELECTRIC_DIMMING_VENETIAN_BLIND_X));
        AmSemiRadianSeekBar tilt = screen.findViewById(R.id.semiseekbar);
        // Drags downward until the progress is at most 90.
        drag(tilt, 0, 1, () -> tilt.getProgress() <= 90);
        // The percent is 100 minus progress/1.8; progress 90 gives 100 − 50 = 50. The label shows
        // progress − 90 degrees, so 90 reads "0°".
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, (byte) (100 - tilt.getProgress() / 1.8), 0});
        assertEquals((int) tilt.getProgress() - 90 + "°", ((TextView) screen.findViewById(R.id.percentTv)).getText().toString());

        // a long press on the favourite marker (left of the arc) without a move leaves it about where it is
        float before = tilt.getFavProgress();
        // Scanning from the left reaches the favourite marker rather than the thumb.
        Point favourite = press(tilt, false);
        idle(1000);
        touch(tilt, MotionEvent.ACTION_UP, favourite.x, favourite.y);
        assertEquals(before, tilt.getFavProgress(), 20);

        // a long press on the favourite marker drags it; a tap on it drives there
        favourite = press(tilt, false);
        idle(1000);
        touch(tilt, MotionEvent.ACTION_MOVE, favourite.x, favourite.y - 40);
        idle(100);
        touch(tilt, MotionEvent.ACTION_UP, favourite.x, favourite.y - 40);
        // The stored favourite percent is favProgress/1.8 truncated; for example, favProgress 90
        // is stored as 50.
        assertEquals((int) (tilt.getFavProgress() / 1.8), sdk.getDeviceFavoriteXCPercent(hub.getHostId(), screen.device));
        favourite = press(tilt, false);
        touch(tilt, MotionEvent.ACTION_UP, favourite.x, favourite.y);
        // A tap (down and up with no wait) on the marker sends 100 minus the truncated favProgress
        // divided by 1.8; for example, 90 sends 50.
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, (byte) (100 - (int) tilt.getFavProgress() / 1.8), 0});

        idle(1000);
        screen.findViewById(R.id.plus).performClick();
        // Computed from the tilt after the plus press; for example, progress 81 gives 81/1.8 = 45,
        // so 55 is sent.
        byte shown = (byte) (100 - (int) (tilt.getProgress() / 1.8));
        idle(2500);
        assertSent(MotoCmd.PERCENT_RUNING_LIGHT_DIMMER, new byte[]{1, shown, 0});
    }

    @Test
    public void eachScreenDeviceHelpPicksOpens() throws Exception {
        paired(DeviceType.ELECTRIC_CURTAIN);
        // DeviceHelp can pick a different screen than home for the same type. ELECTRIC_CURTAIN
        // gives CurtainVertical here but CurtainRoller from home, and ELECTRIC_CURTAIN_X gives
        // RollerShadeVertical here but KaiHeDoubleCurtain from home.
        Object[][] screens = {{DeviceType.ELECTRIC_CURTAIN, CurtainVertical.class},
                {DeviceType.ELECTRIC_WINDOW_OPENER, CurtainHorizontal.class},
                {DeviceType.ELECTRIC_AL_BLIND, VenetianBlindVertical.class},
                {DeviceType.ELECTRIC_PLEATED_BLIND, VenetianBlindHorizontal.class},
                {DeviceType.ELECTRIC_CURTAIN_X, RollerShadeVertical.class},
                {DeviceType.ELECTRIC_WINDOW_OPENER_X, RollerShadeHorizontal.class},
                {DeviceType.ELECTRIC_DAY_LIGHT_BLIND_X, RomeBlindLightTuningVertical.class},
                {DeviceType.ELECTRIC_ROMAN_BLIND_X, RomeBlind.class}};
        assertEachOpens(screens, this::openThroughDeviceHelp);
    }

    @Test
    public void aCurtainMovesToFortyAndThenOpensFully() throws Exception {
        CurtainVertical screen = openThroughDeviceHelp(paired(DeviceType.ELECTRIC_CURTAIN));
        screen.findViewById(R.id.down).performClick();
        assertSent(MotoCmd.DOWN, null);
        screen.findViewById(R.id.stop).performClick();
        assertSent(MotoCmd.STOP, null);

        AmSeekBar bar = screen.findViewById(R.id.amseekbar);
        drag(bar, 0, -1, () -> (int) bar.getProgress() == 40);
        // This screen sends PERCENT_RUNING with a single byte, not the three bytes the shade
        // screens send.
        assertSent(MotoCmd.PERCENT_RUNING, new byte[]{40});
        screen.findViewById(R.id.up).performClick();
        assertSent(MotoCmd.UP, null);
    }

    /** A new account with a hub and one motor of this type paired with it. */
    private Device paired(DeviceType type) {
        sdk = signedIn(newEmail("control"), "secret1");
        hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        hubStandIn = HubStandIn.get(hub.getDid());
        // The device is named after its type and placed in room 0.
        return pairDevice(sdk, hub, type, type.name(), 0);
    }

    /** Pairs a motor of each type in turn; each opens this screen (titled with its name) the given way. */
    private void assertEachOpens(Object[][] screens, Opening opening) throws Exception {
        for (Object[] screen : screens) {
            // Every motor joins the hub made by the earlier paired call. Its name, taken from the
            // type, is what the title bar must show.
            Device device = pairDevice(sdk, hub, (DeviceType) screen[0], ((DeviceType) screen[0]).name(), 0);
            BaseControlActivity opened = opening.open(device);
            assertEquals(screen[1], opened.getClass());
            assertEquals(device.getName(), ((TextView) opened.findViewById(R.id.tv_titlebar_name)).getText().toString());
        }
    }

    /** A way the app opens a device's control screen. */
    private interface Opening {
        BaseControlActivity open(Device device) throws Exception;
    }

    /** Opens the home screen, shows its devices and taps this one; returns the control screen once the motor reported. */
    @SuppressWarnings("unchecked")
    private <A extends BaseControlActivity> A openFromHome(Device device) throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        AdapterView<?> grid = devicesTab(home);
        int position = 0;
        // Finds the grid position whose adapter item equals the device.
        while (!device.equals(grid.getItemAtPosition(position))) {
            position++;
        }
        // Drains activities the home screen started on launch, so next(home) returns the control
        // screen the tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen started before the tap
        }
        grid.performItemClick(null, position, position);
        A screen = next(home);
        // A battery status other than Unknow shows the screen has received the motor's report.
        await(() -> screen.batteryStatus != Device.BatteryStatus.Unknow);
        return screen;
    }

    /** Opens the screen DeviceHelp picks for the device, as the room and timer editors ask it to. */
    private <A extends BaseControlActivity> A openThroughDeviceHelp(Device device) throws Exception {
        // A plain activity that is set up serves as the context DeviceHelp starts the screen from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new DeviceHelp(from, device.getHostId(), device.getDeviceId()).startControlActivity();
        A screen = next(from);
        idle(500);
        return screen;
    }

    /** The next device command the hub received: this command with these data. */
    private void assertSent(MotoCmd cmd, byte[] data) {
        Frame frame = await(() -> {
            // Scans from the cursor for the next DEVICE_EXECUTE_REQ and returns null while none
            // has arrived yet. A matched frame is returned with the cursor already moved past it.
            java.util.List<Frame> received = hubStandIn.received();
            for (; seen < received.size(); seen++) {
                if (received.get(seen).getKey() == FrameKey.DEVICE_EXECUTE_REQ) {
                    return received.get(seen++);
                }
            }
            return null;
        });
        // the hub's status answer updates the screen's device before the next press, as with a person's pace
        idle(300);
        assertEquals(cmd.getCmd(), ((Number) frame.getDataField(DataKey.DEVICE_CMD).getData()).intValue());
        // Commands without a DEVICE_CMD_DATA field, such as UP, DOWN and STOP, are compared
        // against null.
        assertArrayEquals(data, frame.getDataField(DataKey.DEVICE_CMD_DATA) == null ? null
                : (byte[]) frame.getDataField(DataKey.DEVICE_CMD_DATA).getData());
    }

    /** Presses the control where it takes a touch and drags it by step until done. */
    private static void drag(View bar, int dx, int dy, Callable<Boolean> done) throws Exception {
        Point at = press(bar, true);
        // done is checked before each move, so a control already in the wanted state is only
        // pressed and released. Step i moves i pixels from the pressed point along the given
        // direction.
        for (int i = 1; !done.call(); i++) {
            // Fails after 999 moves rather than looping forever.
            assertTrue("never reached", i < 1000);
            touch(bar, MotionEvent.ACTION_MOVE, at.x + dx * i, at.y + dy * i);
        }
        touch(bar, MotionEvent.ACTION_UP, at.x, at.y);
    }

    /**
     * Draws the control (it lays out its touch areas when drawn) and presses the part that takes a touch
     * farthest right (its thumb), or farthest left (the arc's favourite marker).
     */
    private static Point press(View bar, boolean right) {
        // Drawing into an offscreen bitmap sized like the view makes the control lay out its touch
        // areas before any probe.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Probes every second column, from the right or the left edge, and every second row from
        // the top. The first point whose ACTION_DOWN the view consumes wins.
        for (int i = 0; i < bar.getWidth(); i += 2) {
            int x = right ? bar.getWidth() - 1 - i : i;
            for (int y = 0; y < bar.getHeight(); y += 2) {
                // Each probe is a real touch-down, so the returned point is already pressed; the
                // caller goes on with moves and a release.
                if (touch(bar, MotionEvent.ACTION_DOWN, x, y)) {
                    return new Point(x, y);
                }
            }
        }
        throw new AssertionError("the control takes no touch");
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, with no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // The returned flag tells press whether the view consumed the event.
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }
}
