package com.solmeno.id.location;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.recorder;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.data.Location;
import com.solmeno.id.HomeActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Locations from the drawer of HomeActivity and AddNewLocationActivity, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	@Test
	public void aLocationIsAddedWithANameAndAPicture() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.add"), "secret1");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.bt_add).performClick();
		AddNewLocationActivity screen = next(home);

		screen.findViewById(R.id.rLayout_name).performClick();
		enterInDialog("Beach house");
		screen.findViewById(R.id.rLayout_ico).performClick();
		byte[] picture = pickPicture(screen);
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		await(screen::isFinishing);

		back(home);
		Location added = sdk.getLocationList().get(0);
		assertEquals("Beach house", added.getName());
		try (InputStream served = new URL(sdk.getFrontUrl() + added.getPic()).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
		View row = ((ListView) home.get().findViewById(R.id.lv_location)).getAdapter().getView(0, null, null);
		assertEquals("Beach house", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aLocationIsRenamedFromTheDrawer() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.rename"), "secret1");
		String lid = locationAdded(sdk, "Home");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		clickRow(home.get().findViewById(R.id.lv_location), 0);
		AddNewLocationActivity screen = next(home);

		screen.findViewById(R.id.rLayout_name).performClick();
		enterInDialog("Lake house");
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		await(screen::isFinishing);

		Location renamed = fromApi(sdk).get(0);
		assertEquals(lid, renamed.getLocationId());
		assertEquals("Lake house", renamed.getName());
	}

	@Test
	public void anotherLocationIsChosenAsTheCurrentOne() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.current"), "secret1");
		locationAdded(sdk, "Home");
		locationAdded(sdk, "Office");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		home.findViewById(R.id.iv_titlebar_right).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_hostbox);
		assertEquals(2, list.getAdapter().getCount());
		int row = ((Location) list.getAdapter().getItem(0)).equals(sdk.getCurrentLocation()) ? 1 : 0;
		Location other = (Location) list.getAdapter().getItem(row);
		clickRow(list, row);

		assertEquals(other.getLocationId(), sdk.getCurrentLocation().getLocationId());
		assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.iv_select).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1 - row, null, list).findViewById(R.id.iv_select).getVisibility());
	}

	@Test
	public void aLocationIsDeletedWithThePassword() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.delete"), "secret1");
		locationAdded(sdk, "Home");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		clickRow(home.get().findViewById(R.id.lv_location), 0);
		AddNewLocationActivity screen = next(home);

		screen.findViewById(R.id.bt_delete).performClick();
		enterInDialog("secret1");
		await(screen::isFinishing);

		assertTrue(fromApi(sdk).isEmpty());
		back(home);
		assertEquals(0, ((ListView) home.get().findViewById(R.id.lv_location)).getAdapter().getCount() - 1);
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.empty"), "secret1");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.bt_add).performClick();
		AddNewLocationActivity screen = next(home);

		screen.findViewById(R.id.rLayout_name).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		enterInDialog("");
		assertEquals("The name cannot be empty!", ShadowToast.getTextOfLatestToast());
		assertTrue(nameDialog.isShowing());
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		idle(500);

		assertFalse(screen.isFinishing());
		assertTrue(fromApi(sdk).isEmpty());
	}

	@Test
	public void aWrongPasswordKeepsTheLocation() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("location.keep"), "secret1");
		locationAdded(sdk, "Home");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		clickRow(home.get().findViewById(R.id.lv_location), 0);
		AddNewLocationActivity screen = next(home);

		screen.findViewById(R.id.bt_delete).performClick();
		enterInDialog("secret2");
		idle(500);

		assertEquals(screen.getString(R.string.title_password_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		assertFalse(screen.isFinishing());
		assertEquals(1, fromApi(sdk).size());
	}

	/** Starts the activity the home screen asked for, after the home screen went to the background. */
	private static <A extends Activity> A next(ActivityController<HomeActivity> home) throws Exception {
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop();
		return launch(intent);
	}

	/** The home screen comes back to the front. */
	private static void back(ActivityController<HomeActivity> home) {
		home.restart().resume();
	}

	/** A location added through the SDK as AddNewLocationActivity calls it, listed again; returns its id. */
	private static String locationAdded(DOOYAID2Sdk sdk, String name) {
		sdk.setSdkCallback(recorder());
		sdk.addCloudLocation(sdk.getCurrentUser().getUid(), name, "");
		String lid = (String) awaitCall("didAddLocation")[2];
		fromApi(sdk);
		return lid;
	}

	/** The locations as the API stand-in lists them now. */
	private static List<Location> fromApi(DOOYAID2Sdk sdk) {
		sdk.setSdkCallback(recorder());
		sdk.requestCloudLocation(sdk.getCurrentUser().getUid());
		assertEquals(true, awaitCall("didRequestLocation")[0]);
		return sdk.getLocationList();
	}

	private static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	private static void enterInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText(text);
		dialog.findViewById(R.id.bt_OK_return).performClick();
	}

	/** Choose from the gallery in the action sheet, then the gallery's and the crop's answers; returns the JPEG. */
	private static byte[] pickPicture(Activity screen) throws Exception {
		ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.zf.iosdialog.R.id.lLayout_content);
		sheet.getChildAt(0).performClick();
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri output = crop.intent.getParcelableExtra("output");
		Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return Files.readAllBytes(new File(output.getPath()).toPath());
	}
}
