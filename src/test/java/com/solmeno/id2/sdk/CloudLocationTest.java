package com.solmeno.id2.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.solmeno.data.Location;
import com.solmeno.id.app.SdkCallbackImpl;
import com.solmeno.json.data.YWYJsonMac;
import com.solmeno.standin.api.ApiServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud account's locations and hubs, through DOOYAID2Sdk as the screens call it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudLocationTest {

	private final Map<String, Object[]> events = new ConcurrentHashMap<>();

	private final SdkCallbackImpl callback = new SdkCallbackImpl() {
		@Override
		public void didRegisterUser(boolean ok, String uid, String msg) {
			events.put("didRegisterUser", new Object[] {ok, uid});
		}

		@Override
		public void didRegistCloudUser(boolean ok, String msg) {
			events.put("didRegistCloudUser", new Object[] {ok});
		}

		@Override
		public void didAddLocation(boolean ok, String msg, String lid) {
			events.put("didAddLocation", new Object[] {ok, lid});
		}

		@Override
		public void didChangeLocationInfo(boolean ok, String msg) {
			events.put("didChangeLocationInfo", new Object[] {ok});
		}

		@Override
		public void didAddCloudHubToLocation(boolean ok, String msg) {
			events.put("didAddCloudHubToLocation", new Object[] {ok});
		}

		@Override
		public void didRequestLocation(boolean ok, String msg) {
			events.put("didRequestLocation", new Object[] {ok});
		}
	};

	@Test
	public void locationWithAHubListsBackFromTheApi() throws Exception {
		ApiServer.start();
		DOOYAID2Sdk sdk = startSdk();
		String email = "cloud.location@example.com";

		// SignUpActivity
		sdk.registerUserByEmail(email, "secret1");
		String uid = (String) await("didRegisterUser")[1];
		assertEquals(true, await("didRegistCloudUser")[0]);

		// AddNewLocationActivity: add with a picture, then rename
		File picture = File.createTempFile("location", ".png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		sdk.addCloudLocation(uid, "Home", picture.getPath());
		Object[] added = await("didAddLocation");
		assertEquals(true, added[0]);
		String lid = (String) added[1];
		sdk.changeCloudLocationInfo(uid, lid, "Beach house", "");
		assertEquals(true, await("didChangeLocationInfo")[0]);

		// AddHubNameActivity, once the hub is bound: into the location, then the list again
		sdk.addCloudHubToLocationWithAppIdAndProductKey(lid, "A0B1C2D3E4F5", "did-1", email, uid, "Living room hub");
		assertEquals(true, await("didAddCloudHubToLocation")[0]);
		sdk.requestCloudLocation(uid);
		assertEquals(true, await("didRequestLocation")[0]);

		Location location = sdk.getLocation(lid);
		assertEquals("Beach house", location.getName());
		YWYJsonMac hub = location.getmBox().get(0);
		assertEquals("A0B1C2D3E4F5", hub.getMac_name());
		assertEquals("Living room hub", hub.getMac_remark());
		assertNotNull(hub.getMac_id());
		try (InputStream served = new URL(sdk.getFrontUrl() + location.getPic()).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
		}

		assertFalse(sdk.checkCloudUserPassword(email, "wrong"));
	}

	/** DOOYAID2Sdk.init as Welcome calls it, with the service bound as Android would bind it. */
	private DOOYAID2Sdk startSdk() {
		Application app = RuntimeEnvironment.getApplication();
		DataService service = Robolectric.buildService(DataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataService.class),
				service.onBind(new Intent(app, DataService.class)));
		DOOYAID2Sdk.init(app);
		DOOYAID2Sdk.getSharedInstance().setSdkCallback(callback);
		shadowOf(Looper.getMainLooper()).idle();
		return DOOYAID2Sdk.getSharedInstance();
	}

	/** Runs the main looper until the callback came (the API answers on other threads), and takes its arguments. */
	private Object[] await(String event) throws InterruptedException {
		for (int i = 0; i < 1000 && !events.containsKey(event); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		assertTrue("no " + event, events.containsKey(event));
		return events.remove(event);
	}
}
