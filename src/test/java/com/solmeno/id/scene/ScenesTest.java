/*
 * Checks scene work against a hub driven by HubStandIn: adding, editing, timing, ordering,
 * running, favouriting and deleting scenes, plus the refusals. Each test first calls home(name),
 * which makes a fresh account with a hub and two paired roller blinds, kitchen and hall. Scenes
 * are built either through the screens or straight through the SDK with sceneOf. Results are
 * checked in the SDK's lists, in the frames HubStandIn received, and in the screens' rows, with
 * await or idle wherever the hub's answers come later.
 */
package com.solmeno.id.scene;

import static com.solmeno.id.AppTestSupport.addScene;
import static com.solmeno.id.AppTestSupport.allDevices;
import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.back;
import static com.solmeno.id.AppTestSupport.clickText;
import static com.solmeno.id.AppTestSupport.command;
import static com.solmeno.id.AppTestSupport.deleteFirstRow;
import static com.solmeno.id.AppTestSupport.drag;
import static com.solmeno.id.AppTestSupport.enterInDialog;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pairDevice;
import static com.solmeno.id.AppTestSupport.pickPercent;
import static com.solmeno.id.AppTestSupport.readCheckCode;
import static com.solmeno.id.AppTestSupport.sheet;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.AppTestSupport.swipeLeft;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.SelectPicACtivity;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.timer.EditTimerDetailActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.hub.HubStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scenes: SceneFragment, EditSceneDetailActivity, EditSceneActivity and AddSceneActivity over the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    /**
     * Set by home(name), which every test calls first; all four fields stay null until then.
     */
    private DOOYAID2Sdk sdk;
    private HostBox hub;
    /**
     * The two blinds home() pairs with room id 0; scenes refer to them by device id, which is what
     * cmdOf matches on.
     */
    private Device kitchen;
    private Device hall;

    @Test
    public void aSceneIsAddedWithANamePictureAndTwoDevicesAtTheirPositions() throws Exception {
        home("add");
        HomeActivity home = scenesTab();
        EditSceneDetailActivity detail = newScene(home);

        detail.findViewById(R.id.lay_name).performClick();
        enterInDialog("Evening");
        detail.findViewById(R.id.lay_pic).performClick();
        SelectPicACtivity pictures = next(detail);
        GridView grid = pictures.findViewById(R.id.gridView);
        // Cell 3 is tapped, and the scene's picture number is checked below as 4, one above the
        // cell.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        back(pictures, detail);
        AddDeviceActivity add = addDevices(detail);
        ExpandableListView all = allDevices(add);
        // Rows 1 and 2 of the all-devices list get 30 and 80 percent, and the assertions map them
        // to kitchen and hall, each saved as {1, percent, 0}.
        pickPercent(all, 1, 30);
        pickPercent(all, 2, 80);
        add.findViewById(R.id.bt_titlebar_right).performClick();
        // back() returns the detail screen, and its right title button saves the scene.
        back(add, detail).findViewById(R.id.bt_titlebar_right).performClick();

        await(detail::isFinishing);
        Scene scene = sdk.getSceneList().get(0);
        assertEquals("Evening", scene.getName());
        assertEquals(4, scene.getPicNo());
        assertArrayEquals(new byte[]{1, 30, 0}, cmdOf(scene, kitchen).getData());
        assertArrayEquals(new byte[]{1, 80, 0}, cmdOf(scene, hall).getData());
        // Saving also reached the hub as a scene-add request.
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.SCENE_ADD_REQ));
        back(detail, home);
        assertEquals("Evening", rowText(home.findViewById(R.id.lv_scene), 0, R.id.tv_name));
    }

    @Test
    public void aScenesDevicePositionIsChanged() throws Exception {
        home("edit");
        Scene scene = sceneOf("Evening", 30, 80);
        EditSceneDetailActivity detail = editFirstScene();

        ListView devices = detail.findViewById(R.id.lv_device);
        // Row 1 is the hall blind, set to 80 by sceneOf, and it is given a custom percent of 55.
        devices.performItemClick(devices.getChildAt(1), 1, 1);
        clickText(sheet(), detail.getString(R.string.custom_percent));
        enterInDialog("55");
        detail.findViewById(R.id.bt_titlebar_right).performClick();

        await(detail::isFinishing);
        // The hub's first load may still be answering with the old scene, which also closes the editor; the
        // edit's own answer follows it.
        await(() -> cmdOf(sdk.getScene(hub.getHostId(), scene.getSceneId()), hall).getData()[1] == 55);
        // Read again after the wait; the kitchen blind keeps its 30 while only the hall changes.
        Scene edited = sdk.getScene(hub.getHostId(), scene.getSceneId());
        assertArrayEquals(new byte[]{1, 30, 0}, cmdOf(edited, kitchen).getData());
        assertArrayEquals(new byte[]{1, 55, 0}, cmdOf(edited, hall).getData());
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.SCENE_EDIT_REQ));
    }

    @Test
    public void aTimerIsAddedToASceneOnItsPage() throws Exception {
        home("scene timer");
        Scene scene = sceneOf("Evening", 30, 80);
        EditSceneDetailActivity detail = editFirstScene();

        ListView timers = detail.findViewById(R.id.lv_add_timer);
        // The timers list ends in an add row, whose view is built from the adapter and clicked
        // directly.
        timers.getAdapter().getView(timers.getCount() - 1, null, timers).performClick();
        EditTimerDetailActivity timer = next(detail);
        // Done saves the timer as the editor opened it, and it must belong to the scene.
        timer.findViewById(R.id.bt_titlebar_right).performClick();

        await(timer::isFinishing);
        assertEquals(scene.getSceneId(), sdk.getTimerList().get(0).getSceneId());
        back(timer, detail);
        // Counts timer rows without the footers; one row means the new timer shows on the scene's
        // page.
        assertEquals(1, timers.getCount() - timers.getFooterViewsCount());
    }

    @Test
    public void scenesAreReorderedByDragging() throws Exception {
        home("order");
        Scene morning = sceneOf("Morning", 0, 0);
        Scene evening = sceneOf("Evening", 100, 100);
        HomeActivity home = scenesTab();
        // The right title button on the scenes tab opens EditSceneActivity, where rows can be
        // dragged.
        home.findViewById(R.id.tv_titlebar_right).performClick();
        EditSceneActivity edit = next(home);

        // Drags row 0 to position 1; the SDK's list is then awaited until evening, made second,
        // comes first.
        drag(edit.findViewById(R.id.lv_scene), 0, 1);

        await(() -> sdk.getSceneList().get(0).equals(evening));
        assertEquals(morning, sdk.getSceneList().get(1));
    }

    @Test
    public void aSceneIsRunOnTheHub() throws Exception {
        home("run");
        Scene scene = sceneOf("Evening", 30, 80);
        HomeActivity home = scenesTab();
        ListView scenes = home.findViewById(R.id.lv_scene);
        // Rows only exist once the scene list has loaded, so the test waits for a child.
        await(() -> scenes.getChildCount() > 0);

        // The row's go icon runs the scene.
        scenes.getChildAt(0).findViewById(R.id.iv_go).performClick();

        HubStandIn stand = HubStandIn.get(hub.getDid());
        // The SCENE_ID field's bytes, read as a long, must equal the scene's id.
        assertEquals(scene.getSceneId(), DataUtils.bytesToLong((byte[]) await(() -> stand.lastReceived(FrameKey.SCENE_EXECUTE_REQ))
                .getDataField(DataKey.SCENE_ID).getData()));
        // The run also changes the blinds as the SDK sees them: byte 1 of each command becomes
        // that blind's percent in the scene.
        await(() -> sdk.getDevice(hub.getHostId(), hall.getDeviceId()).getCmd().getData()[1] == 80
                && sdk.getDevice(hub.getHostId(), kitchen.getDeviceId()).getCmd().getData()[1] == 30);
    }

    @Test
    public void aSceneIsMarkedFavourite() throws Exception {
        home("favourite");
        Scene scene = sceneOf("Evening", 30, 80);
        HomeActivity home = launch(HomeActivity.class);
        // The favourites tab and its right button make the grid's first cell open
        // AddSceneActivity.
        home.findViewById(R.id.rb_favorites).performClick();
        home.findViewById(R.id.tv_right).performClick();
        AbsListView favourites = home.findViewById(R.id.grid_data);
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        AddSceneActivity pick = next(home);

        ListView scenes = pick.findViewById(R.id.lv_scene);
        // Tapping the scene's row marks it favourite, which the SDK then reports through
        // isFavorited.
        scenes.performItemClick(scenes.getChildAt(0), 0, 0);

        await(() -> sdk.isFavorited(hub.getHostId(), scene.getSceneId(), Favorite.FavoriteType.Scene));
    }

    @Test
    public void aFavouriteSceneRunJustBeforeHomeClosesLeavesTheAppRunning() throws Exception {
        home("leave");
        Scene scene = sceneOf("Evening", 30, 80);
        // The favourite is made through the SDK with entity mode Create, and the test waits until
        // the SDK reports it.
        Favorite<Long> favourite = new Favorite<>(Favorite.FavoriteType.Scene, scene.getSceneId());
        favourite.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(scene.getHostId(), favourite);
        await(() -> sdk.isFavorited(hub.getHostId(), scene.getSceneId(), Favorite.FavoriteType.Scene));
        // Built through a controller so the screen can be paused, stopped and destroyed below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.rb_favorites).performClick();
        home.findViewById(R.id.tv_right).performClick();
        AbsListView favourites = home.findViewById(R.id.grid_data);
        // The favourite's cell asks for confirmation, and its OK starts the run.
        favourites.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();

        // home closes while the run's loading note still shows
        home.finish();
        // The whole lifecycle down to destroy runs while the run is pending; the test passes only
        // if nothing throws and the request still reaches the hub within the 2500 ms of idling.
        controller.pause().stop().destroy();
        idle(2500);
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.SCENE_EXECUTE_REQ));
    }

    @Test
    public void aSceneIsDeleted() throws Exception {
        home("delete");
        sceneOf("Evening", 30, 80);
        HomeActivity home = scenesTab();
        home.findViewById(R.id.tv_titlebar_right).performClick();
        EditSceneActivity edit = next(home);
        ListView scenes = edit.findViewById(R.id.lv_scene);

        // Removes the first row from EditSceneActivity's list; the SDK and the hub are then
        // checked for the deletion.
        deleteFirstRow(scenes);

        // the list follows once the hub's answer reached the screen
        await(() -> sdk.getSceneList().isEmpty() && scenes.getAdapter().getCount() == 0);
        assertNotNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.SCENE_DEL_REQ));
    }

    @Test
    public void aSceneWithoutANameOrWithoutADeviceIsRefused() throws Exception {
        home("refused");
        HomeActivity home = scenesTab();
        EditSceneDetailActivity detail = newScene(home);

        detail.findViewById(R.id.bt_titlebar_right).performClick();
        // Done with no device is refused with content_add_least_scene.
        assertEquals(detail.getString(R.string.content_add_least_scene),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        AddDeviceActivity add = addDevices(detail);
        ExpandableListView all = allDevices(add);
        // One device, row 1 set to Open from the sheet, is added so that the scene has a device
        // when the name is tried.
        all.performItemClick(null, 1, 0);
        clickText(sheet(), add.getString(R.string.open));
        add.findViewById(R.id.bt_titlebar_right).performClick();
        back(add, detail).findViewById(R.id.lay_name).performClick();
        enterInDialog("");
        // An empty name is refused with a toast, the name dialog stays open, and the editor keeps
        // its default name.
        assertEquals("The name cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(detail.getString(R.string.scene_defalut), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        // Waits 300 ms to show that nothing was saved: the editor is still open, no add request
        // reached the hub and the SDK holds no scene.
        idle(300);
        assertFalse(detail.isFinishing());
        assertNull(HubStandIn.get(hub.getDid()).lastReceived(FrameKey.SCENE_ADD_REQ));
        assertTrue(sdk.getSceneList().isEmpty());
    }

    /** A new account with a hub (its check code read, which a new scene carries) and two paired blinds. */
    private void home(String name) {
        sdk = signedIn(newEmail(name), "secret1");
        hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        // Read before any scene exists, so that it is in place whenever a test saves one.
        readCheckCode(sdk, hub.getHostId());
        kitchen = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Kitchen blind", 0);
        hall = pairDevice(sdk, hub, DeviceType.ELECTRIC_ROLLER_X, "Hall blind", 0);
    }

    /** A scene moving the kitchen and the hall blinds to these positions, made through the SDK. */
    private Scene sceneOf(String name, int kitchenPercent, int hallPercent) {
        // addScene gives both commands to the SDK directly, without going through the screens.
        return addScene(sdk, name, cmd(kitchen, kitchenPercent), cmd(hall, hallPercent));
    }

    private static Scene.SceneCmd cmd(Device device, int percent) {
        // Every command here uses code 0x19 with data from getPercentRunningLightDimmerData;
        // assertions in this class expect such data as {1, percent, 0}.
        return command(device, Cmd.Factory.createCmd(0x19, DataUtils.getPercentRunningLightDimmerData(true, false, (short) percent, (short) 0)));
    }

    /** The home screen on its scenes tab. */
    private static HomeActivity scenesTab() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // The scene tab's radio button is clicked so that lv_scene and the add button are on
        // screen.
        home.findViewById(R.id.rb_scene).performClick();
        return home;
    }

    /** The scenes tab's add button: a new scene's editor. */
    private static EditSceneDetailActivity newScene(HomeActivity home) throws Exception {
        home.findViewById(R.id.bt_add_scene).performClick();
        return next(home);
    }

    /** The add row under the editor's devices: the screen that picks them. */
    private static AddDeviceActivity addDevices(EditSceneDetailActivity detail) throws Exception {
        ListView devices = detail.findViewById(R.id.lv_device);
        // The add row is the list's last entry, and its view is built from the adapter and
        // clicked.
        devices.getAdapter().getView(devices.getCount() - 1, null, devices).performClick();
        return next(detail);
    }

    /** The scenes tab, the first scene's row swiped open and its Edit: the scene's editor. */
    private static EditSceneDetailActivity editFirstScene() throws Exception {
        HomeActivity home = scenesTab();
        DragSortListView scenes = home.findViewById(R.id.lv_scene);
        // Waits for rows to load, then the swipe reveals the row's Edit button, found by its text.
        await(() -> scenes.getChildCount() > 0);
        swipeLeft(scenes, 0);
        clickText(scenes, home.getString(R.string.edit));
        return next(home);
    }

    private static Scene.SceneCmd cmdOf(Scene scene, Device device) {
        for (Scene.SceneCmd cmd : scene.getSceneCmds()) {
            if (cmd.getDeviceId() == device.getDeviceId()) {
                return cmd;
            }
        }
        // A device missing from the scene fails the test with both names.
        throw new AssertionError(device.getName() + " is not in " + scene.getName());
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds the row from the adapter instead of reading a child, so it works before the list
        // lays out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
