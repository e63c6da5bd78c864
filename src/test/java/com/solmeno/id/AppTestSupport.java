package com.solmeno.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.id.fragment.HomeFragment;
import com.solmeno.id.loginsign.ResetPWActivity;
import com.solmeno.id.loginsign.SignInActivity;
import com.solmeno.id.welcome.Welcome;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.api.ApiServer;
import com.solmeno.standin.hub.HubStandIn;
import com.weidongjian.meitu.wheelviewdemo.view.LoopView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the stand-ins running, the main looper driven while the cloud and the hub answer
 * on other threads, activities started as Android starts them, and an account with a hub set up through
 * DOOYAID2Sdk as the screens call it.
 */
public final class AppTestSupport {
    private static final AtomicInteger accounts = new AtomicInteger();

    /** The last arguments of each DOOYAID2SdkInterface callback, while {@link #recorder()} is the SDK's callback. */
    public static final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    static {
        ApiServer.start();
    }

    /** The hubs, by host id, whose first full load (the one a sign-in starts, see homeLoaded) has finished. */
    private static final Set<Long> loadedHubs = ConcurrentHashMap.newKeySet();

    /** The controller of each activity launch() started, for back(). */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    /** The activities next() started for a result, which back() hands their result to, as Android does. */
    private static final Set<Activity> startedForResult = Collections.newSetFromMap(new WeakHashMap<>());

    private AppTestSupport() {
    }

    /**
     * Runs the main looper until the condition holds (a non-null, non-false value) and returns it. The looper's
     * clock goes no faster than the real one, so the app's own timeouts don't overtake the other threads' work
     * on a busy machine; a minute at most.
     */
    public static <T> T await(Callable<T> condition) {
        try {
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the main looper and the other threads run for a while. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity an intent names, as Android would, through onResume. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) throws ClassNotFoundException {
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    public static <A extends Activity> A launch(Class<A> cls) throws ClassNotFoundException {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the given one asked for last. */
    public static <A extends Activity> A next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
        A started = launch(intent);
        if (asked != null && asked.intent == intent && asked.requestCode >= 0) {
            startedForResult.add(started);
        }
        return started;
    }

    /**
     * Home, once the current hub's first load has finished, as a person waits for it. With the app in front, a hub
     * is loaded when a sign-in finds it controlled in a location, so the current user signs in on the sign-in screen.
     */
    public static HomeActivity homeLoaded() throws ClassNotFoundException {
        User user = DOOYAID2Sdk.getSharedInstance().getCurrentUser();
        HomeActivity home = launch(signInWith(launch(SignInActivity.class), user.getName(), user.getPassswd()));
        await(() -> loadedHubs.contains(BaseActivity.currentHostId));
        return home;
    }

    /** The activity goes to the background and comes back to the front: pause, stop, restart, resume. */
    public static void restart(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
    }

    /**
     * Starts the app as Android does (its launcher activity), with the permissions the splash asks for granted;
     * returns the intent of the screen the splash opens.
     */
    public static Intent startApp() throws ClassNotFoundException {
        inFront();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return await(() -> shadowOf(splash).getNextStartedActivity());
    }

    /**
     * The host reports the app's task in front, as Android does while one of the app's screens shows
     * (ID2SdkUtils.isForeground reads it); Robolectric's task list is empty otherwise.
     */
    private static void inFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), Welcome.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
    }

    /** A callback that records every call into {@link #calls}. */
    public static DOOYAID2Sdk.DOOYAID2SdkInterface recorder() {
        return (DOOYAID2Sdk.DOOYAID2SdkInterface) Proxy.newProxyInstance(AppTestSupport.class.getClassLoader(),
                new Class<?>[] {DOOYAID2Sdk.DOOYAID2SdkInterface.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(calls, args);
                    }
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
                });
    }

    /** Waits for the recorded callback and takes its arguments. */
    public static Object[] awaitCall(String name) {
        Object[] args = await(() -> calls.remove(name));
        return args;
    }

    /** The SDK as Welcome starts it, its service bound, with the recorder as its callback. */
    public static DOOYAID2Sdk startSdk() {
        inFront();
        DOOYAID2Sdk sdk = DOOYAID2Sdk.getSharedInstance();
        DOOYAID2Sdk.init(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadedHubs.add(intent.getLongExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, -1));
            }
        }, new IntentFilter(DOOYAID2Sdk.ACTION_READ_ALL_DATA_FINISHED));
        sdk.setSdkCallback(recorder());
        await(sdk::isStarted);
        return sdk;
    }

    /** An address no earlier test took. */
    public static String newEmail(String name) {
        return name + "." + accounts.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    /** Signs up a new account through the started SDK, as SignUpActivity calls it. */
    public static void signedUp(String email, String password) {
        DOOYAID2Sdk sdk = DOOYAID2Sdk.getSharedInstance();
        await(sdk::isStarted);
        sdk.setSdkCallback(recorder());
        calls.clear();
        sdk.registerUserByEmail(email, password);
        assertTrue((Boolean) awaitCall("didRegisterUser")[0]);
    }

    /** Signs up and signs in a new account through the SDK, as SignUpActivity and SignInActivity call it. */
    public static DOOYAID2Sdk signedIn(String email, String password) {
        DOOYAID2Sdk sdk = startSdk();
        signedUp(email, password);
        sdk.userLogin(email, password);
        Object[] login = awaitCall("didUserLogin");
        assertTrue("sign-in failed: " + login[2], (Boolean) login[0]);
        return sdk;
    }

    /**
     * Puts a new hub (Wi-Fi onboarding with this SSID) into a new location, both current, as AddNewHubActivity,
     * AddHubNameActivity and the location list do it; returns the hub once the app controls it.
     */
    public static HostBox hubInNewLocation(DOOYAID2Sdk sdk, String location, String ssid, String hubName) {
        sdk.setSdkCallback(recorder());
        String uid = sdk.getCurrentUser().getUid();
        sdk.addCloudLocation(uid, location, "");
        Object[] added = awaitCall("didAddLocation");
        assertTrue((Boolean) added[0]);
        String lid = (String) added[2];
        sdk.startWifiConfig(ssid, "wifi-pass", 60, SDKConfig.WifiConfigMode.SoftApWifiConfigMode);
        String mac = (String) awaitCall("didWifiConfigResult")[1];
        sdk.bindHost(uid, sdk.getCurrentUser().getToken(), mac);
        String did = (String) awaitCall("didBindDevice")[1];
        sdk.setHostCostomInfo(did, ssid, hubName);
        sdk.addCloudHubToLocationWithAppIdAndProductKey(lid, mac, did, sdk.getCurrentUser().getName(), uid, hubName);
        assertTrue((Boolean) awaitCall("didAddCloudHubToLocation")[0]);
        sdk.addUserMainPermission(did, sdk.getCurrentUser().getName(), sdk.getCurrentUser().getPassswd());
        sdk.requestCloudLocation(uid);
        awaitCall("didRequestLocation");
        sdk.setCurrentLocation(lid);
        HostBox hub = await(() -> {
            for (HostBox box : sdk.getHostList()) {
                if (mac.equals(box.getMacAddr()) && box.getHostStatus() == HostBox.HostStatus.Control) {
                    return box;
                }
            }
            return null;
        });
        sdk.setCurrentHostBox(hub.getHostId());
        BaseActivity.currentHostId = hub.getHostId();
        return hub;
    }

    /** A room on every hub of the current location, as EditRoomDetailActivity adds one; returns it once the hub has it. */
    public static Room newRoom(DOOYAID2Sdk sdk, String name) {
        sdk.setSdkCallback(recorder());
        Room room = new Room(name, (short) 1);
        room.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(-1, room);
        return (Room) awaitCall("roomCreated")[1];
    }

    /**
     * Pairs a motor that reports this type with the hub, named and in a room, as CreatDeviceActivity and
     * EditDeviceDetailActivity send it; returns it once the hub has it.
     */
    public static Device pairDevice(DOOYAID2Sdk sdk, HostBox hub, Constants.DeviceType type, String name, long roomId) {
        HubStandIn.get(hub.getDid()).setPairType(type);
        sdk.setSdkCallback(recorder());
        Device device = new Device();
        device.setHostId(hub.getHostId());
        device.setName(name);
        device.setPicNo((short) 0);
        device.setRoomId(roomId);
        device.setDeviceKind(Device.DeviceKind.TwoWay);
        device.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(hub.getHostId(), device);
        return (Device) awaitCall("deviceCreated")[1];
    }

    /**
     * Back to an activity from the one it started, as Android does it: the latter finishes (if it has not), the
     * result (if it was started for one) comes back, then restart, start and resume (so it is the SDK's callback
     * again).
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A back(Activity from, A to) {
        if (!from.isFinishing()) {
            from.finish();
        }
        ActivityController<A> controller = ((ActivityController<A>) controllers.get(to)).pause().stop();
        if (startedForResult.contains(from)) {
            shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        return controller.restart().resume().get();
    }

    /** Clicks the one view under root that shows this text (an action sheet's row, a swipe menu's button). */
    public static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        findText(root, text, found);
        assertEquals("views that show " + text, 1, found.size());
        found.get(0).performClick();
    }

    private static void findText(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The view of the dialog shown last (an action sheet). */
    public static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** AddDeviceActivity's list, its first group (every device) open. */
    public static ExpandableListView allDevices(Activity add) {
        ExpandableListView all = add.findViewById(R.id.elv_scene);
        all.expandGroup(0);
        return all;
    }

    /** Picks the device at this flat position of AddDeviceActivity's list, then this percent from its command sheet. */
    public static void pickPercent(ExpandableListView all, int flatPosition, int percent) {
        all.performItemClick(null, flatPosition, 0);
        clickText(sheet(), all.getContext().getString(R.string.custom_percent));
        enterInDialog(String.valueOf(percent));
    }

    /** Deletes the first row of an edit screen's list: its delete mark, then the Delete button it shows. */
    public static void deleteFirstRow(ListView list) {
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        clickText(list, list.getContext().getString(R.string.delete));
    }

    /** Types into the text dialog shown last (a name, a percent, a password) and presses its OK. */
    public static void enterInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(text);
        dialog.findViewById(R.id.bt_OK_return).performClick();
    }

    /** Types the text into the screen's text field with this id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills in the sign-in screen, signs in and returns the intent of the screen it opens. */
    public static Intent signInWith(SignInActivity signIn, String email, String password) {
        type(signIn, R.id.et_email, email);
        type(signIn, R.id.et_password, password);
        signIn.findViewById(R.id.bt_signIn).performClick();
        Intent next = await(() -> shadowOf(signIn).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Fills in the password screen (the old password, the new one twice) and presses Done. */
    public static void changePassword(ResetPWActivity reset, String oldPassword, String newPassword, String confirmation) {
        type(reset, R.id.et_old_pw, oldPassword);
        type(reset, R.id.et_new_pw, newPassword);
        type(reset, R.id.et_confirm_pw, confirmation);
        reset.findViewById(R.id.bt_done).performClick();
    }

    /**
     * Signed out on a screen over home: the running home screen (single task) gets the intent that screen started
     * and opens sign-in; returns the intent of sign-in.
     */
    public static Intent signedOut(Activity from, HomeActivity home) {
        controllers.get(home).newIntent(await(() -> shadowOf(from).getNextStartedActivity()));
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        return signIn;
    }

    /** The page of the home screen's first tab (HomeFragment's view): the rooms, or the devices after its tv_right. */
    public static View homePage(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home fragment");
    }

    /** The devices tab of the home screen: its grid. */
    public static GridView devicesTab(HomeActivity home) {
        View page = homePage(home);
        page.findViewById(R.id.tv_right).performClick();
        return page.findViewById(R.id.grid_data);
    }

    /** A finger swiping a row of the list to the left, as it opens the row's menu. */
    public static void swipeLeft(ListView list, int row) {
        View a = list.getChildAt(row);
        float y = a.getTop() + a.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, a.getWidth() / 3f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, a.getWidth() / 3f, y, 0));
    }

    /**
     * Drags a row or a cell of a list or grid onto another until the app shows it took the move: a refresh of
     * the list (the cloud's or the hub's answers coming in) while the finger is down cancels the press, as it
     * would on a phone, and the finger tries again.
     */
    public static void dragUntil(AbsListView list, int from, int to, Callable<Boolean> done) throws Exception {
        for (int attempt = 0; attempt < 5; attempt++) {
            drag(list, from, to);
            for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
                idle(20);
                if (done.call()) {
                    return;
                }
            }
        }
        throw new AssertionError("the move never took");
    }

    /** A long press on one child of a list or grid, a move onto another, and a lift, as a finger drags a row or a cell. */
    public static void drag(AbsListView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x = a.getLeft() + a.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        idle(1000);
        long now = SystemClock.uptimeMillis();
        x = b.getLeft() + b.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, b.getTop() + b.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, b.getTop() + b.getHeight() / 2f, 0));
    }

    /**
     * Drags a wheel by as many rows as it takes to bring this item to its middle (a row: twice the size, in sp,
     * its screen gives the wheel's text); returns the index.
     */
    public static int turnWheel(LoopView wheel, int index, float textSizeSp) {
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, wheel.getResources().getDisplayMetrics());
        float y = wheel.getHeight() / 2f;
        float to = y - (index - wheel.getSelectedItem()) * row;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, to, 0));
        assertEquals(index, wheel.getSelectedItem());
        return index;
    }

    /** Choose from the gallery in the action sheet, then the gallery's and the crop's answers; returns the JPEG. */
    public static byte[] pickPicture(Activity screen) throws Exception {
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.zf.iosdialog.R.id.lLayout_content);
        sheet.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".jpg"))));
        return cropTo(shadow, shadow.getNextStartedActivityForResult());
    }

    /** The crop's answer: a square JPEG in the file the crop was asked to write; returns it. */
    public static byte[] cropTo(ShadowActivity shadow, ShadowActivity.IntentForResult crop) throws Exception {
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            jpeg(0xffcc6633, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return Files.readAllBytes(new File(output.getPath()).toPath());
    }

    /** A square picture of one colour, as a JPEG. */
    public static void jpeg(int color, OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /**
     * Reads the hub's check code, which a new scene carries, as the hub's first load or SetHubActivity asks for
     * it, unless the app has it already; without it, the hub's next scene list drops a new scene.
     */
    public static void readCheckCode(DOOYAID2Sdk sdk, long hostId) {
        if (DataCenter.getHostBox(hostId).getHostCrc() == 0) {
            sdk.requestHostBoxInfo(hostId, DOOYAID2Sdk.getProtocolType());
            await(() -> DataCenter.getHostBox(hostId).getHostCrc() != 0);
        }
    }

    /** The device marked favourite, as AddDeviceActivity marks it. */
    public static void markFavourite(DOOYAID2Sdk sdk, Device device) {
        Favorite<Long> favourite = new Favorite<>(Favorite.FavoriteType.Device, device.getDeviceId());
        favourite.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(device.getHostId(), favourite);
    }

    /** A device's command, as a scene or a timer carries it. */
    public static Scene.SceneCmd command(Device device, Cmd cmd) {
        Scene.SceneCmd sceneCmd = new Scene.SceneCmd(device.getHostId(), device.getDeviceAddr());
        sceneCmd.setCmd(cmd);
        return sceneCmd;
    }

    /** A scene that opens these devices, as EditSceneDetailActivity saves it with AddDeviceActivity's commands. */
    public static Scene addScene(DOOYAID2Sdk sdk, String name, Device... devices) {
        Scene.SceneCmd[] cmds = new Scene.SceneCmd[devices.length];
        for (int i = 0; i < devices.length; i++) {
            cmds[i] = command(devices[i], Constants.MotoCmd.UP);
        }
        return addScene(sdk, name, cmds);
    }

    /** A scene that sends these commands, as EditSceneDetailActivity saves it (the hub's check code read first). */
    public static Scene addScene(DOOYAID2Sdk sdk, String name, Scene.SceneCmd... cmds) {
        sdk.setSdkCallback(recorder());
        long hostId = cmds[0].getHostId();
        readCheckCode(sdk, hostId);
        Scene scene = new Scene();
        scene.setName(name);
        scene.setPicNo((short) 1);
        for (Scene.SceneCmd cmd : cmds) {
            scene.getSceneCmds().add(cmd);
        }
        scene.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(hostId, scene);
        return (Scene) awaitCall("sceneCreated")[1];
    }

    /** A timer, switched on, that runs the scene daily at this time, as EditTimerDetailActivity saves it. */
    public static Timer addTimer(DOOYAID2Sdk sdk, String name, Scene scene, int hour, int minute) {
        Timer timer = new Timer();
        timer.setSceneId(scene.getSceneId());
        timer.setTimerCmdType(Timer.TimerCmdType.SingleScene);
        return addTimer(sdk, timer, name, hour, minute, 0x7f, scene.getHostId());
    }

    /**
     * A timer, switched on, that sends one device this command at this time on these days (a bit a day, Monday's
     * first), as EditTimerDetailActivity saves it.
     */
    public static Timer addTimer(DOOYAID2Sdk sdk, String name, Scene.SceneCmd cmd, int hour, int minute, int days) {
        Timer timer = new Timer();
        timer.setTimerCmdType(Timer.TimerCmdType.SingleDevice);
        timer.putSceneCmd(cmd);
        return addTimer(sdk, timer, name, hour, minute, days, cmd.getHostId());
    }

    private static Timer addTimer(DOOYAID2Sdk sdk, Timer timer, String name, int hour, int minute, int days, long hostId) {
        sdk.setSdkCallback(recorder());
        timer.setName(name);
        timer.setPicNo((short) 3);
        timer.setTimerLoopMark(days);
        timer.setHour((short) hour);
        timer.setMinute((short) minute);
        timer.setOn(true);
        timer.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(hostId, timer);
        return (Timer) awaitCall("timerCreated")[1];
    }
}
