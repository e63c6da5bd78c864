/*
 * Robolectric tests that drive HomeActivity against a hub set up through the SDK before each test:
 * a signed-in account, one hub, rooms Kitchen and Bedroom, three paired devices, a scene of two of
 * them and a timer running that scene. Each test clicks tab buttons or rows, then reads the page
 * that is visible at that moment by walking its view tree for TextViews with a given id. Every
 * read first idles the app for 100, so views filled asynchronously have settled. The timer test
 * also inspects the frame that the hub's HubStandIn last received.
 */
package com.solmeno.id;

import static com.solmeno.id.AppTestSupport.newRoom;
import static com.solmeno.id.AppTestSupport.addScene;
import static com.solmeno.id.AppTestSupport.addTimer;
import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.back;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.markFavourite;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;
import com.solmeno.id.control.KaiHeDoubleCurtain;
import com.solmeno.id.control.RollerShadeVertical;
import com.solmeno.id.control.RomeBlind;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen after sign-in, with a hub that holds two rooms, three devices, a scene and a timer added
 * through the SDK: its four tabs, a device's control screen, favourites, switching a timer (running a scene from
 * its list: ScenesTest#aSceneIsRunOnTheHub).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit builds a new instance for every test, so these fields and the whole hub setup are
     * fresh each time.
     */
    private DOOYAID2Sdk sdk;
    private HostBox hub;
    /**
     * Kept so the favourites test can mark this device and later query the SDK for it.
     */
    private Device roman;
    /**
     * Kept so the frame sent on switching can be matched by its id bytes.
     */
    private Timer timer;
    private HomeActivity home;

    @Before
    public void hubWithRoomsDevicesSceneAndTimer() throws Exception {
        sdk = signedIn(newEmail("home"), "secret1");
        hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        Room kitchen = newRoom(sdk, "Kitchen");
        Room bedroom = newRoom(sdk, "Bedroom");
        // Roller and Curtain go into Kitchen and Roman into Bedroom, and the scene uses only the
        // first two.
        Device roller = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Roller", kitchen.getRoomId());
        Device curtain = pairDevice(sdk, hub, DeviceType.ELECTRIC_CURTAIN_X, "Curtain", kitchen.getRoomId());
        roman = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROMAN_BLIND_X, "Roman", bedroom.getRoomId());
        Scene scene = addScene(sdk, "Morning", roller, curtain);
        // The timer runs the scene at 7:30, and the timer test expects it to start switched on.
        timer = addTimer(sdk, "Wake", scene, 7, 30);
        // as SignInActivity starts it
        home = launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void eachTabListsTheHubsRoomsDevicesScenesAndTimers() {
        // The rooms page is the one shown at launch, and it lists rooms in the order they were
        // created.
        assertEquals(List.of("Kitchen", "Bedroom"), texts(R.id.item_info1));
        // Clicking tv_right on the shown page switches it to the device list, whose order the test
        // does not fix, so the names are sorted before comparing.
        rowView(R.id.tv_right).performClick();
        assertEquals(List.of("Curtain", "Roller", "Roman"), sorted(texts(R.id.item_info1)));

        tab(R.id.rb_scene);
        assertEquals(List.of("Morning"), texts(R.id.tv_name));
        tab(R.id.rb_timer);
        assertEquals(List.of("Wake"), texts(R.id.tv_name));
    }

    @Test
    public void tappingADeviceStartsTheControlScreenForItsType() throws Exception {
        rowView(R.id.tv_right).performClick();
        // The names as displayed give each device's grid position, so the clicks below do not
        // depend on the display order.
        List<String> names = texts(R.id.item_info1);
        AdapterView<?> grid = (AdapterView<?>) rowView(R.id.grid_data);
        List<Class<?>> started = new ArrayList<>();
        for (String name : List.of("Roller", "Curtain", "Roman")) {
            // next(home) yields the activity that this click started, so each entry in started
            // matches one click, in the order of the loop.
            grid.performItemClick(null, names.indexOf(name), 0);
            started.add(AppTestSupport.next(home).getClass());
        }
        assertEquals(List.of(RollerShadeVertical.class, KaiHeDoubleCurtain.class, RomeBlind.class), started);
    }

    @Test
    public void aDeviceMarkedFavouriteShowsUnderFavourites() throws Exception {
        tab(R.id.rb_favorites);
        // The grid starts empty, and clicking its position 0 opens the device picker.
        assertEquals(List.of(), texts(R.id.item_info1));
        AdapterView<?> grid = (AdapterView<?>) rowView(R.id.grid_data);
        grid.performItemClick(null, 0, 0);
        Activity pick = AppTestSupport.next(home);

        ExpandableListView list = pick.findViewById(R.id.elv_scene);
        // In an ExpandableListView, flat position 0 is the group header, and once it is expanded
        // its children sit at flat positions 1, 2 and so on.
        list.performItemClick(null, 0, 0); // opens the group of all devices
        list.performItemClick(null, 1 + indexOf(list, "Roller"), 0);
        pick.finish();
        // Returning to home lets it reload its favourites before the page is read again.
        back(pick, home);

        assertEquals(List.of("Roller"), texts(R.id.item_info1));
    }

    @Test
    public void inEditModeAFavouriteIsRemovedByItsDeleteMark() {
        // as AddDeviceActivity marks it
        markFavourite(sdk, roman);
        tab(R.id.rb_favorites);
        assertEquals(List.of("Roman"), texts(R.id.item_info1));

        // The title bar's right button turns on edit mode, which makes the delete mark visible on
        // each favourite.
        home.findViewById(R.id.tv_titlebar_right).performClick();
        View mark = rowView(R.id.iv_delete);
        assertTrue(mark.isShown());
        mark.performClick();

        assertEquals(List.of(), texts(R.id.item_info1));
        // The removal is checked in the SDK as well as on the page.
        assertFalse(sdk.isFavorited(roman.getHostId(), roman.getDeviceId(), Favorite.FavoriteType.Device));
    }

    @Test
    public void switchingATimerOffReachesTheHubAndTheListShowsItOff() {
        tab(R.id.rb_timer);
        assertTrue(((ToggleButton) rowView(R.id.tg_state)).isToggleOn());
        rowView(R.id.tg_state).performClick();

        // await retries until the hub has recorded a timer on/off request, which fails the test if
        // it never arrives.
        Frame sent = await(() -> HubStandIn.get(hub.getDid()).lastReceived(FrameKey.TIMER_ONOFF_EDIT_REQ));
        assertArrayEquals(timer.getTimerIdBytes(), (byte[]) field(sent, DataKey.TIMER_ID));
        // A mark of 0 means the timer was switched off.
        assertEquals(0, ((Number) field(sent, DataKey.TIMER_ONOFF_MARK)).intValue());
        // The toggle is expected to read off only after the list refreshes, so this waits instead
        // of checking once.
        await(() -> !((ToggleButton) rowView(R.id.tg_state)).isToggleOn());
    }

    /**
     * Clicks a tab's button and idles so the page switch completes before anything is read.
     */
    private void tab(int id) {
        home.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    /** Where the device of this name stands in the first group of the list. */
    private static int indexOf(ExpandableListView list, String name) {
        // Searches only group 0, and an unknown name fails the test with that name as the message.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            if (name.equals(((Device) list.getExpandableListAdapter().getChild(0, i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** The first view with this id on the shown page. */
    private View rowView(int id) {
        AppTestSupport.idle(100);
        return visiblePage().findViewById(id);
    }

    private View visiblePage() {
        // Only one child of page_content is visible at a time, and the first visible child is
        // taken as the shown page.
        ViewGroup pages = home.findViewById(R.id.page_content);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts of the TextViews with this id on the shown page, in order. */
    private List<String> texts(int id) {
        AppTestSupport.idle(100);
        List<String> texts = new ArrayList<>();
        collect(visiblePage(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Hidden subtrees are skipped whole, so rows belonging to other pages or modes never
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so unfilled TextViews on an empty page yield an empty list.
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy in natural order and leaves the caller's list unchanged.
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }

    private static Object field(Frame frame, DataKey key) {
        // Returns the data of the first field with this key, or null if the frame has none.
        for (DataField<?> field : frame.getData()) {
            if (field.getKey() == key) {
                return field.getData();
            }
        }
        return null;
    }
}
