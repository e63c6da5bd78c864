/*
 * Robolectric tests for adding, renaming, choosing and deleting locations through HomeActivity's
 * drawer and AddNewLocationActivity. Most results are checked by reloading the location list from
 * the cloud rather than trusting the screens. locationAdded and fromApi call the SDK directly,
 * each installing a new recorder callback before its request and awaiting the reply. fromApi
 * asserts that the reload succeeded before returning the SDK's list.
 */
package com.solmeno.id.location;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.back;
import static com.solmeno.id.AppTestSupport.enterInDialog;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pickPicture;
import static com.solmeno.id.AppTestSupport.recorder;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Location;
import com.solmeno.id.HomeActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Locations from the drawer of HomeActivity and AddNewLocationActivity, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	@Test
	public void aLocationIsAddedWithANameAndAPicture() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.add"), "secret1");
		HomeActivity home = launch(HomeActivity.class);
		AddNewLocationActivity screen = addLocation(home);

		screen.findViewById(R.id.rLayout_name).performClick();
		enterInDialog("Beach house");
		screen.findViewById(R.id.rLayout_ico).performClick();
		// pickPicture returns the bytes of the picture chosen, which are later compared with what
		// the server serves.
		byte[] picture = pickPicture(screen);
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		await(screen::isFinishing);

		back(screen, home);
		Location added = sdk.getLocationList().get(0);
		assertEquals("Beach house", added.getName());
		// The stored picture is fetched from the SDK's front URL joined with the location's pic
		// path and must match byte for byte.
		try (InputStream served = new URL(sdk.getFrontUrl() + added.getPic()).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
		// A row built from the drawer adapter's first position must show the new name.
		View row = ((ListView) home.findViewById(R.id.lv_location)).getAdapter().getView(0, null, null);
		assertEquals("Beach house", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aLocationIsRenamedFromTheDrawer() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.rename"), "secret1");
		// The location is added before HomeActivity launches, so the drawer lists it.
		String lid = locationAdded(sdk, "Home");
		HomeActivity home = launch(HomeActivity.class);
		AddNewLocationActivity screen = firstLocation(home);

		screen.findViewById(R.id.rLayout_name).performClick();
		enterInDialog("Lake house");
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		await(screen::isFinishing);

		// The reloaded location keeps the same id, so it was renamed rather than replaced.
		Location renamed = fromApi(sdk).get(0);
		assertEquals(lid, renamed.getLocationId());
		assertEquals("Lake house", renamed.getName());
	}

	@Test
	public void anotherLocationIsChosenAsTheCurrentOne() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.current"), "secret1");
		locationAdded(sdk, "Home");
		locationAdded(sdk, "Office");
		HomeActivity home = launch(HomeActivity.class);

		home.findViewById(R.id.iv_titlebar_right).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_hostbox);
		assertEquals(2, list.getAdapter().getCount());
		// Of the two rows, the test picks the one that is not current. If row 0 is current, row 1
		// is chosen; otherwise row 0.
		int row = ((Location) list.getAdapter().getItem(0)).equals(sdk.getCurrentLocation()) ? 1 : 0;
		Location other = (Location) list.getAdapter().getItem(row);
		clickRow(list, row);

		assertEquals(other.getLocationId(), sdk.getCurrentLocation().getLocationId());
		assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.iv_select).getVisibility());
		// 1 - row is the other row, which must lose its check mark.
		assertEquals(View.GONE, list.getAdapter().getView(1 - row, null, list).findViewById(R.id.iv_select).getVisibility());
	}

	@Test
	public void aLocationIsDeletedWithThePassword() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.delete"), "secret1");
		locationAdded(sdk, "Home");
		HomeActivity home = launch(HomeActivity.class);
		AddNewLocationActivity screen = firstLocation(home);

		screen.findViewById(R.id.bt_delete).performClick();
		// Deleting asks for the account password, given here correctly.
		enterInDialog("secret1");
		await(screen::isFinishing);

		assertTrue(fromApi(sdk).isEmpty());
		back(screen, home);
		// The drawer list keeps one row besides the locations, so the count minus one is the
		// number of locations.
		assertEquals(0, ((ListView) home.findViewById(R.id.lv_location)).getAdapter().getCount() - 1);
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.empty"), "secret1");
		HomeActivity home = launch(HomeActivity.class);
		AddNewLocationActivity screen = addLocation(home);

		screen.findViewById(R.id.rLayout_name).performClick();
		// The dialog is kept before the empty name is entered, so the test can check afterwards
		// that it is still open.
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		enterInDialog("");
		assertEquals("The name cannot be empty!", ShadowToast.getTextOfLatestToast());
		assertTrue(nameDialog.isShowing());
		// Saving without a name must not finish the screen or create a location, which the
		// half-second idle gives time to show.
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		idle(500);

		assertFalse(screen.isFinishing());
		assertTrue(fromApi(sdk).isEmpty());
	}

	@Test
	public void aWrongPasswordKeepsTheLocation() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.keep"), "secret1");
		locationAdded(sdk, "Home");
		HomeActivity home = launch(HomeActivity.class);
		AddNewLocationActivity screen = firstLocation(home);

		screen.findViewById(R.id.bt_delete).performClick();
		enterInDialog("secret2");
		// The idle gives the wrong-password reply time to arrive and show its error dialog.
		idle(500);

		assertEquals(screen.getString(R.string.title_password_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		assertFalse(screen.isFinishing());
		assertEquals(1, fromApi(sdk).size());
	}

	/** The drawer's add button: a new location's screen. */
	private static AddNewLocationActivity addLocation(HomeActivity home) throws Exception {
		home.findViewById(R.id.bt_add).performClick();
		return next(home);
	}

	/** The drawer's first location: its screen. */
	private static AddNewLocationActivity firstLocation(HomeActivity home) throws Exception {
		clickRow(home.findViewById(R.id.lv_location), 0);
		return next(home);
	}

	/** A location added through the SDK as AddNewLocationActivity calls it, listed again; returns its id. */
	private static String locationAdded(DOOYAID2Sdk sdk, String name) {
		// A new recorder is set before each call, so awaitCall waits for this call's reply.
		sdk.setSdkCallback(recorder());
		sdk.addCloudLocation(sdk.getCurrentUser().getUid(), name, "");
		String lid = (String) awaitCall("didAddLocation")[2];
		// The list is reloaded so the SDK's list includes the new location.
		fromApi(sdk);
		return lid;
	}

	/** The locations as the API stand-in lists them now. */
	private static List<Location> fromApi(DOOYAID2Sdk sdk) {
		sdk.setSdkCallback(recorder());
		sdk.requestCloudLocation(sdk.getCurrentUser().getUid());
		// Argument 0 of didRequestLocation is the success flag.
		assertEquals(true, awaitCall("didRequestLocation")[0]);
		return sdk.getLocationList();
	}

	private static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The clicked row is a real view for that position, with the adapter's id for it, as a
		// user tap would pass.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
