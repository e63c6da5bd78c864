package com.solmeno.id2.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.solmeno.id.app.SdkCallbackImpl;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-up, sign-in and a new hub, through DOOYAID2Sdk and its DataService on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    private HttpServer web;

    private static class Callback extends SdkCallbackImpl {
        volatile String registeredUid, hubMac, boundDid;
        volatile boolean loggedIn;

        @Override
        public void didRegisterUser(boolean result, String uid, String msg) {
            if (result) registeredUid = uid;
        }

        @Override
        public void didUserLogin(boolean result, int code, String msg) {
            loggedIn |= result && code == 0;
        }

        @Override
        public void didWifiConfigResult(boolean result, String mac, String msg) {
            if (result) hubMac = mac;
        }

        @Override
        public void didBindDevice(boolean result, String did, String msg) {
            if (result) boundDid = did;
        }
    }

    /** Runs the main looper until the condition holds (the cloud and the network answer on other threads). */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @After
    public void stopWeb() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("robolectric.bindRealServices");
        if (web != null) web.stop(0);
    }

    @Test
    public void signUpSignInAndBindANewHub() throws Exception {
        // The sign-in first checks that the internet answers: every web request goes to a loopback
        // server (as a proxy) that answers 404.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        web.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getAddress().getPort()));

        // DOOYAID2Sdk.init binds the manifest's DataService, which is then created and bound for real.
        System.setProperty("robolectric.bindRealServices", "true");
        DOOYAID2Sdk.init(RuntimeEnvironment.getApplication());
        final DOOYAID2Sdk sdk = DOOYAID2Sdk.getSharedInstance();
        final Callback callback = new Callback();
        sdk.setSdkCallback(callback);
        await(sdk::isStarted);

        sdk.registerUserByEmail("ann@example.com", "secret1");
        String uid = await(() -> callback.registeredUid);
        sdk.userLogin("ann@example.com", "secret1");
        await(() -> callback.loggedIn);
        User user = sdk.getCurrentUser();
        assertEquals(uid, user.getUid());

        sdk.startWifiConfig("HomeNet", "wifi-pass", 60, SDKConfig.WifiConfigMode.SoftApWifiConfigMode);
        String mac = await(() -> callback.hubMac);
        sdk.bindHost(user.getUid(), user.getToken(), mac);
        await(() -> callback.boundDid);

        HostBox hub = await(() -> {
            HostBox box = sdk.getHostBox(mac.hashCode());
            return box != null && box.getHostStatus() == HostBox.HostStatus.Control ? box : null;
        });
        assertEquals("HomeNet", hub.getAlias());
        assertEquals(callback.boundDid, hub.getDid());
    }
}
