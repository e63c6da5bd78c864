package com.solmeno.id;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: the stand-ins running, the main looper driven while the cloud and the hub answer
 * on other threads, activities started as Android starts them, and an account with a hub set up through
 * DOOYAID2Sdk as the screens call it.
 */
public final class AppTestSupport {
    private static final AtomicInteger accounts = new AtomicInteger();
    private static long lastRoomSecond;

    /** The last arguments of each DOOYAID2SdkInterface callback, while {@link #recorder()} is the SDK's callback. */
    public static final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    static {
        ApiServer.start();
    }

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds (a non-null, non-false value) and returns it. */
    public static <T> T await(Callable<T> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(5);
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
        return Robolectric.buildActivity(cls, intent).setup().get();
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

    /**
     * A room on the hub, as EditRoomDetailActivity creates it (multi-host mode sends it with host -1). A new
     * room's id is made from the clock's second (DataUtils.generateID), so rooms are added a second apart.
     */
    public static Room addRoom(DOOYAID2Sdk sdk, String name) {
        await(() -> System.currentTimeMillis() / 1000 != lastRoomSecond);
        lastRoomSecond = System.currentTimeMillis() / 1000;
        sdk.setSdkCallback(recorder());
        Room room = new Room(name, (short) 1);
        room.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(-1, room);
        return (Room) awaitCall("roomCreated")[1];
    }

    /** A motor of this type paired with the hub into a room, as CreatDeviceActivity creates it. */
    public static Device pairDevice(DOOYAID2Sdk sdk, HostBox hub, long roomId, String name, Constants.DeviceType type) {
        sdk.setSdkCallback(recorder());
        HubStandIn.get(hub.getDid()).setPairType(type);
        Device device = new Device();
        device.setHostId(hub.getHostId());
        device.setName(name);
        device.setRoomId(roomId);
        device.setPicNo((short) 0);
        device.setEntityMode(HostDataEntity.EntityMode.Create);
        device.setDeviceKind(Device.DeviceKind.TwoWay);
        sdk.breedDataEntity(hub.getHostId(), device);
        return (Device) awaitCall("deviceCreated")[1];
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
