package com.solmeno.id.hub;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A hub's settings: its time from the wheel pickers, its admin users. */
@RunWith(RobolectricTestRunner.class)
public class HubSettingsTest {

    /** The settings of the user's hub, opened from its location's hub list. */
    private static ActivityController<SetHubActivity> settings(DOOYAID2Sdk sdk) {
        AddNewLocationActivity location = Robolectric.buildActivity(AddNewLocationActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AddNewLocationActivity.class)
                .putExtra("DEVICE_LOCATION", sdk.getCurrentLocation())).setup().get();
        ListView hubs = location.findViewById(R.id.lv_add_hub);
        hubs.performItemClick(hubs.getChildAt(0), 0, 0);
        return Robolectric.buildActivity(SetHubActivity.class, shadowOf(location).getNextStartedActivity()).setup();
    }

    @Test
    public void theTimeSetOnTheWheelsReachesTheHub() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("time"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        SetHubActivity settings = settings(sdk).get();
        await(() -> ((TextView) settings.findViewById(R.id.tv_hub_time)).length() > 0);

        settings.findViewById(R.id.rLayout_hub_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
        SetHubTimeActivity time = next(settings);
        LoopView month = time.findViewById(R.id.lp_month);
        LoopView day = time.findViewById(R.id.lp_day);
        LoopView hour = time.findViewById(R.id.lp_hour);
        LoopView minute = time.findViewById(R.id.lp_min);
        int m = pick(month, 5), d = pick(day, 9), h = pick(hour, 13), min = pick(minute, 30);
        time.findViewById(R.id.tv_titlebar_right).performClick();

        Frame sent = await(() -> HubStandIn.get(hub.getDid()).lastReceived(FrameKey.HOSTTIME_EDIT_REQ));
        byte[] t = (byte[]) sent.getDataField(DataKey.TIME).getData();
        assertArrayEquals(new byte[] {(byte) (m + 1), (byte) (d + 1), (byte) h, (byte) min},
                new byte[] {t[1], t[2], t[3], t[4]});
        assertEquals(17, shadowOf(time).getResultCode());
    }

    @Test
    public void anAdminUserIsAddedListedAndRemoved() throws Exception {
        String admin = newEmail("admin");
        signedIn(admin, "secret2");
        DOOYAID2Sdk sdk = signedIn(newEmail("installer"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        ActivityController<SetHubActivity> screen = settings(sdk);
        SetHubActivity settings = screen.get();
        ListView users = settings.findViewById(R.id.lv_add_user);

        users.findViewById(R.id.bt_add).performClick();
        Intent add = shadowOf(settings).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        AddAdminUserActivity adding = launch(add);
        ((EditText) adding.findViewById(R.id.et_email)).setText(admin);
        adding.findViewById(R.id.bt_done).performClick();
        await(adding::isFinishing);
        shadowOf(settings).receiveResult(add, shadowOf(adding).getResultCode(), null);
        screen.restart().resume();
        await(() -> users.getAdapter().getCount() - users.getFooterViewsCount() == 1
                && admin.equals(((User) users.getAdapter().getItem(0)).getName()));

        swipeLeft(users, users.getChildAt(0));
        findText(users, settings.getString(R.string.delete)).performClick();
        await(() -> users.getAdapter().getCount() - users.getFooterViewsCount() == 0);
        assertTrue(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.USER_DEL_REQ) != null);
    }

    /** Turns the wheel by dragging it up until the item at index is in the middle; returns the index. */
    private static int pick(LoopView wheel, int index) {
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics());
        int rows = index - wheel.getSelectedItem();
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 500 - rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
        assertEquals(index, wheel.getSelectedItem());
        return index;
    }

    private static void swipeLeft(View list, View row) {
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.2f, y, 0));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
