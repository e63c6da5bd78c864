package com.solmeno.id2.sdk;

import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solmeno.data.Location;
import com.solmeno.json.data.YWYJsonMac;
import com.solmeno.standin.api.ApiServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud account's locations and hubs, through DOOYAID2Sdk as the screens call it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudLocationTest {

	@Test
	public void locationWithAHubListsBackFromTheApi() throws Exception {
		String email = newEmail("cloud.location");
		DOOYAID2Sdk sdk = signedIn(email, "secret1");
		String uid = sdk.getCurrentUser().getUid();

		// AddNewLocationActivity: add with a picture, then rename
		File picture = File.createTempFile("location", ".png");
		// A small byte file is uploaded as the picture and later compared byte for byte with what
		// the front URL serves.
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		sdk.addCloudLocation(uid, "Home", picture.getPath());
		Object[] added = awaitCall("didAddLocation");
		assertEquals(true, added[0]);
		// The callback's first argument is the success flag, and its third is the new location id
		// used by the later calls.
		String lid = (String) added[2];
		sdk.changeCloudLocationInfo(uid, lid, "Beach house", "");
		assertEquals(true, awaitCall("didChangeLocationInfo")[0]);

		// AddHubNameActivity, once the hub is bound: into the location, then the list again
		sdk.addCloudHubToLocationWithAppIdAndProductKey(lid, "A0B1C2D3E4F5", "did-1", email, uid, "Living room hub");
		assertEquals(true, awaitCall("didAddCloudHubToLocation")[0]);
		// Requesting the list again refreshes the SDK's copy that getLocation reads.
		sdk.requestCloudLocation(uid);
		assertEquals(true, awaitCall("didRequestLocation")[0]);

		Location location = sdk.getLocation(lid);
		assertEquals("Beach house", location.getName());
		YWYJsonMac hub = location.getmBox().get(0);
		assertEquals("A0B1C2D3E4F5", hub.getMac_name());
		assertEquals("Living room hub", hub.getMac_remark());
		assertNotNull(hub.getMac_id());
		try (InputStream served = new URL(sdk.getFrontUrl() + location.getPic()).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
		}

		// The cloud check must reject a wrong password.
		assertFalse(sdk.checkCloudUserPassword(email, "wrong"));
	}

	@Test
	public void aLocationRequestTheApiDoesNotAnswerFailsAsALocationAnswer() {
		DOOYAID2Sdk sdk = signedIn(newEmail("cloud.down"), "secret1");
		ApiServer.start().stop();
		try {
			sdk.requestCloudLocation(sdk.getCurrentUser().getUid());
			assertEquals(false, awaitCall("didRequestLocation")[0]);
		} finally {
			ApiServer.start();
		}
	}
}
