/*
 * Robolectric tests for a hub's SetHubActivity: renaming the hub, setting its clock from wheel
 * pickers, and adding and removing an admin user. Each test reaches settings by clicking the first
 * row of a location screen's hub list. The one-argument settings overload builds a new location
 * screen for the SDK's current location. The rename test keeps its own controller so it can bring
 * the same screen back with backToLocation. Results are checked in the hub list, in the SDK and in
 * the frames HubStandIn recorded for the hub.
 */
package com.solmeno.id.hub;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.back;
import static com.solmeno.id.AppTestSupport.clickText;
import static com.solmeno.id.AppTestSupport.enterInDialog;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.AppTestSupport.swipeLeft;
import static com.solmeno.id.AppTestSupport.turnWheel;
import static com.solmeno.id.hub.AddHubTest.backToLocation;
import static com.solmeno.id.hub.AddHubTest.locationScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.frame.Frame;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id.user.AddAdminUserActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;
import com.weidongjian.meitu.wheelviewdemo.view.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A hub's settings: its name, its time from the wheel pickers, its admin users. */
@RunWith(RobolectricTestRunner.class)
public class HubSettingsTest {

    /** The settings of the user's hub, opened from its location's hub list. */
    private static SetHubActivity settings(DOOYAID2Sdk sdk) throws Exception {
        return settings(locationScreen(sdk.getCurrentLocation()).get());
    }

    private static SetHubActivity settings(AddNewLocationActivity location) throws Exception {
        ListView hubs = location.findViewById(R.id.lv_add_hub);
        // Each test's location has one hub, so the first child view at position 0 is that hub.
        hubs.performItemClick(hubs.getChildAt(0), 0, 0);
        return next(location);
    }

    @Test
    public void aRenamedHubKeepsItsNameWhenTheLocationScreenComesBack() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("rename"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Cabin", "CabinNet", "Cabin hub");
        ActivityController<AddNewLocationActivity> location = locationScreen(sdk.getCurrentLocation());
        SetHubActivity settings = settings(location.get());

        settings.findViewById(R.id.rLayout_name).performClick();
        enterInDialog("Attic hub");
        // Saving from the title bar returns to the location screen with an intent, as the naming
        // screen does, so backToLocation can deliver it.
        settings.findViewById(R.id.bt_titlebar_right).performClick();
        ListView hubs = backToLocation(location, settings);
        // Idling the main looper runs pending main-thread work before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Attic hub", ((HostBox) hubs.getAdapter().getItem(0)).getName());
        assertEquals("Attic hub", sdk.getHostBox(hub.getHostId()).getName());
        // Settings reopened from the same location screen must show the stored name, not the name
        // it started with.
        SetHubActivity again = settings(location.get());
        assertEquals("Attic hub", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theTimeSetOnTheWheelsReachesTheHub() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("time"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        SetHubActivity settings = settings(sdk);
        // Editing waits until the hub's time text is filled in, that is, until the hub's time has
        // been shown.
        await(() -> ((TextView) settings.findViewById(R.id.tv_hub_time)).length() > 0);

        settings.findViewById(R.id.rLayout_hub_time).performClick();
        // The time row first asks for confirmation, and only its OK button opens
        // SetHubTimeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
        SetHubTimeActivity time = next(settings);
        LoopView month = time.findViewById(R.id.lp_month);
        LoopView day = time.findViewById(R.id.lp_day);
        LoopView hour = time.findViewById(R.id.lp_hour);
        LoopView minute = time.findViewById(R.id.lp_min);
        // turnWheel returns the index each wheel stops at. The target values and the 16 are passed
        // to it as they stand.
        int m = turnWheel(month, 5, 16), d = turnWheel(day, 9, 16), h = turnWheel(hour, 13, 16), min = turnWheel(minute, 30, 16);
        time.findViewById(R.id.tv_titlebar_right).performClick();

        Frame sent = await(() -> HubStandIn.get(hub.getDid()).lastReceived(FrameKey.HOSTTIME_EDIT_REQ));
        byte[] t = (byte[]) sent.getDataField(DataKey.TIME).getData();
        // Bytes 1 to 4 of the TIME field are checked as month, day, hour and minute, and byte 0 is
        // not checked. The month and day wheels count from zero, so a month index of 5 is sent as
        // 6.
        assertArrayEquals(new byte[] {(byte) (m + 1), (byte) (d + 1), (byte) h, (byte) min},
                new byte[] {t[1], t[2], t[3], t[4]});
        assertEquals(17, shadowOf(time).getResultCode());
    }

    @Test
    public void anAdminUserIsAddedListedAndRemoved() throws Exception {
        String admin = newEmail("admin");
        // The admin account is created by signing it in first. The installer signs in next and
        // owns sdk from then on.
        signedIn(admin, "secret2");
        DOOYAID2Sdk sdk = signedIn(newEmail("installer"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        SetHubActivity settings = settings(sdk);
        ListView users = settings.findViewById(R.id.lv_add_user);

        // The add button is found inside the user list's own views.
        users.findViewById(R.id.bt_add).performClick();
        AddAdminUserActivity adding = next(settings);
        ((EditText) adding.findViewById(R.id.et_email)).setText(admin);
        adding.findViewById(R.id.bt_done).performClick();
        // The add screen finishes once the hub has accepted the user, and back then returns to
        // settings so the list can refresh.
        await(adding::isFinishing);
        back(adding, settings);
        // The wait ends when exactly one user row is listed and its name is the admin's email.
        await(() -> users.getAdapter().getCount() - users.getFooterViewsCount() == 1
                && admin.equals(((User) users.getAdapter().getItem(0)).getName()));

        // Swiping row 0 to the left reveals its delete action, which is clicked by its text.
        swipeLeft(users, 0);
        clickText(users, settings.getString(R.string.delete));
        await(() -> users.getAdapter().getCount() - users.getFooterViewsCount() == 0);
        // Besides the row disappearing, the hub must have received a user delete request.
        assertTrue(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.USER_DEL_REQ) != null);
    }
}
