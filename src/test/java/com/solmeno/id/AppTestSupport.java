package com.solmeno.id;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.data.center.DataCenter;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.standin.api.ApiServer;
import com.solmeno.standin.hub.HubStandIn;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the job tests share: the stand-ins running, the main looper driven while the cloud and the hub answer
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

    /** The controller of each activity launch() started, for back(). */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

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
        return launch(intent);
    }

    /**
     * Starts the app as Android does (its launcher activity), with the permissions the splash asks for granted;
     * returns the intent of the screen the splash opens.
     */
    public static Intent startApp() throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return await(() -> shadowOf(splash).getNextStartedActivity());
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
        DOOYAID2Sdk sdk = DOOYAID2Sdk.getSharedInstance();
        DOOYAID2Sdk.init(RuntimeEnvironment.getApplication());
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
        calls.clear();
        sdk.registerUserByEmail(email, password);
        assertTrue((Boolean) awaitCall("didRegisterUser")[0]);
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
     * result (if any) comes back, then restart, start and resume (so it is the SDK's callback again).
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A back(Activity from, A to) {
        if (!from.isFinishing()) {
            from.finish();
        }
        ActivityController<A> controller = ((ActivityController<A>) controllers.get(to)).pause().stop();
        if (shadowOf(from).getResultIntent() != null) {
            shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        return controller.restart().resume().get();
    }

    /** Clicks the view under root that shows this text (an action sheet's row, a swipe menu's button). */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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

    /**
     * A scene that opens these devices, as EditSceneDetailActivity saves it with AddDeviceActivity's commands.
     * A scene carries its hub's check code, which the app has once it read the hub's info (as the hub's first
     * load or SetHubActivity asks for it); without it, the hub's next scene list drops the scene.
     */
    public static Scene addScene(DOOYAID2Sdk sdk, String name, Device... devices) {
        sdk.setSdkCallback(recorder());
        long hostId = devices[0].getHostId();
        if (DataCenter.getHostBox(hostId).getHostCrc() == 0) {
            sdk.requestHostBoxInfo(hostId, DOOYAID2Sdk.getProtocolType());
            await(() -> DataCenter.getHostBox(hostId).getHostCrc() != 0);
        }
        Scene scene = new Scene();
        scene.setName(name);
        scene.setPicNo((short) 1);
        for (Device device : devices) {
            Scene.SceneCmd cmd = new Scene.SceneCmd(device.getHostId(), device.getDeviceAddr());
            cmd.setCmd(Constants.MotoCmd.UP);
            scene.getSceneCmds().add(cmd);
        }
        scene.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(hostId, scene);
        return (Scene) awaitCall("sceneCreated")[1];
    }

    /** A timer, switched on, that runs the scene daily at this time, as EditTimerDetailActivity saves it. */
    public static Timer addTimer(DOOYAID2Sdk sdk, String name, Scene scene, int hour, int minute) {
        sdk.setSdkCallback(recorder());
        Timer timer = new Timer();
        timer.setName(name);
        timer.setPicNo((short) 3);
        timer.setSceneId(scene.getSceneId());
        timer.setTimerCmdType(Timer.TimerCmdType.SingleScene);
        timer.setTimerLoopMark(0x7f);
        timer.setHour((short) hour);
        timer.setMinute((short) minute);
        timer.setOn(true);
        timer.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(scene.getHostId(), timer);
        return (Timer) awaitCall("timerCreated")[1];
    }
}
