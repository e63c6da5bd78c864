package com.solmeno.id.setting;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.back;
import static com.solmeno.id.AppTestSupport.changePassword;
import static com.solmeno.id.AppTestSupport.cropTo;
import static com.solmeno.id.AppTestSupport.enterInDialog;
import static com.solmeno.id.AppTestSupport.jpeg;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.pickPicture;
import static com.solmeno.id.AppTestSupport.signInWith;
import static com.solmeno.id.AppTestSupport.signedOut;
import static com.solmeno.id.AppTestSupport.signedIn;
import static com.solmeno.id.AppTestSupport.startApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.id.HomeActivity;
import com.solmeno.id.loginsign.ResetPWActivity;
import com.solmeno.id.loginsign.SignInActivity;
import com.solmeno.id.utils.LogManager;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.api.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** PerSonalSetting, opened from the drawer of HomeActivity, against the cloud and API stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingTest {

	@Test
	public void nicknameAndPictureChangeAndShowInTheDrawer() throws Exception {
		// signedIn returns the SDK already holding this user, so the checks below read nickname
		// and picture straight from sdk.getCurrentUser().
		DOOYAID2Sdk sdk = signedIn(newEmail("personal.info"), "secret1");
		HomeActivity home = launch(HomeActivity.class);
		PerSonalSetting screen = settings(home);

		screen.findViewById(R.id.lay_name).performClick();
		// The name row opens a text dialog, and enterInDialog types the nickname and confirms it;
		// the save completes asynchronously, hence the await on the SDK's user rather than an
		// immediate assert.
		enterInDialog("Robin");
		await(() -> "Robin".equals(sdk.getCurrentUser().getNickName()));
		screen.findViewById(R.id.lay_ico).performClick();
		// pickPicture returns the bytes the screen ends up uploading; the download further down
		// must equal them byte for byte.
		byte[] picture = pickPicture(screen);
		// A picture URI appearing on the current user marks the upload as done.
		await(() -> sdk.getCurrentUser().getPicUri());
		// The title bar's left button closes settings, and back() then returns to the home screen
		// so its drawer shows the new values.
		screen.findViewById(R.id.bt_titlebar_left).performClick();
		assertTrue(screen.isFinishing());
		back(screen, home);

		// The front URL joined with the stored relative URI serves the picture over HTTP, which
		// proves the server keeps exactly the picked bytes.
		try (InputStream served = new URL(sdk.getFrontUrl() + sdk.getCurrentUser().getPicUri()).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
		ImageView drawerIcon = home.findViewById(R.id.iv_userIco);
		// The lambda yields null while the drawer icon still comes from a resource; a created-from
		// id of -1 means a loaded bitmap replaced it, and that bitmap is returned.
		Bitmap shown = await(() -> shadowOf(drawerIcon.getDrawable()).getCreatedFromResId() == -1
				? ((BitmapDrawable) drawerIcon.getDrawable()).getBitmap() : null);
		// The pixel at (1, 1) is compared channel by channel with a delta of 8, so small color
		// shifts from decoding do not fail the test.
		assertEquals(0xcc, Color.red(shown.getPixel(1, 1)), 8);
		assertEquals(0x66, Color.green(shown.getPixel(1, 1)), 8);
		// Reopening settings from the drawer must show the saved nickname in the name row.
		assertEquals("Robin", ((TextView) settings(home).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aPhotoFromTheCameraBecomesThePicture() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("personal.camera"), "secret1");
		// CAMERA is granted up front so that the camera choice starts the capture intent without
		// asking for permission first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PerSonalSetting screen = launch(new Intent(RuntimeEnvironment.getApplication(), PerSonalSetting.class));
		screen.findViewById(R.id.lay_ico).performClick();
		ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.zf.iosdialog.R.id.lLayout_content);
		// Item 1 of the picture sheet is the camera choice, as the ACTION_IMAGE_CAPTURE check
		// right after it confirms.
		sheet.getChildAt(1).performClick();

		ShadowActivity shadow = shadowOf(screen);
		// The capture intent is started for a result; the test plays the camera by writing the
		// named file itself and then delivering RESULT_OK.
		ShadowActivity.IntentForResult camera = await(shadow::getNextStartedActivityForResult);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera writes the file the URI names, by the roots of permission_file_paths
		String path = photo.getPath();
		// For example, /root_path/data/x.jpg becomes the file /data/x.jpg, while
		// /external_path/x.jpg becomes x.jpg under external storage.
		File taken = path.startsWith("/root_path/") ? new File(path.substring("/root_path".length()))
				: new File(Environment.getExternalStorageDirectory(), path.substring("/external_path".length()));
		try (OutputStream out = new FileOutputStream(taken)) {
			jpeg(0xff3399cc, out);
		}
		// Delivering the result makes the screen start the crop on the same URI the camera wrote,
		// which the next assert checks.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		// cropTo answers the crop request and returns the bytes that the server must then serve as
		// the account picture.
		byte[] picture = cropTo(shadow, crop);

		String face = await(() -> sdk.getCurrentUser().getPicUri());
		try (InputStream served = new URL(sdk.getFrontUrl() + face).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
	}

	@Test
	public void thePasswordChangesAndTheNewOneSignsIn() throws Exception {
		String email = newEmail("personal.password");
		signedIn(email, "secret1");
		// signedIn only prepares the account; signing in again through SignInActivity yields a
		// home screen reached the way a user reaches it.
		HomeActivity home = signInOnScreen(email, "secret1");
		PerSonalSetting settings = settings(home);
		settings.findViewById(R.id.lay_reset).performClick();
		ResetPWActivity reset = next(settings);

		// The old password comes first, then the new one twice for the form's confirmation.
		changePassword(reset, "secret1", "secret2", "secret2");
		await(reset::isFinishing);
		// Once the reset screen has closed, signedOut takes the app from reset and home to the
		// signed-out state, and only then is the new password tried on screen.
		signedOut(reset, home);
		signInOnScreen(email, "secret2");
	}

	@Test
	public void sendingLogsReachesTheApi() throws Exception {
		String email = newEmail("personal.logs");
		signedIn(email, "secret1");
		// Holds the response that Retrofit hands to onResponse, so that the test thread can wait
		// on it.
		AtomicReference<Response<LogManager.BaseResponse>> answer = new AtomicReference<>();

		LogManager.getInstance().uploadLog(email, new Callback<LogManager.BaseResponse>() {
			@Override
			public void onResponse(Call<LogManager.BaseResponse> call, Response<LogManager.BaseResponse> response) {
				answer.set(response);
			}

			@Override
			public void onFailure(Call<LogManager.BaseResponse> call, Throwable t) {
				// A transport failure is rethrown as an AssertionError carrying the cause.
				throw new AssertionError(t);
			}
		});

		// Waits until a response is stored, then requires the body's success flag.
		assertTrue(await(answer::get).body().isSuccess());
		String uploaded = ApiServer.start().logFiles(email).get(0);
		assertTrue(uploaded, uploaded.contains("_Android_GizLog_Version:"));
	}

	@Test
	public void signingOutReturnsToSignInAndTheNextStartDoesNotSignIn() throws Exception {
		String email = newEmail("personal.signout");
		signedIn(email, "secret1");
		HomeActivity home = signInOnScreen(email, "secret1");
		PerSonalSetting settings = settings(home);

		// Sign out asks for confirmation, and pressing OK in that dialog closes settings.
		settings.findViewById(R.id.bt_sign_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
		assertTrue(settings.isFinishing());
		// launch() starts whatever signedOut returns, which completes the move back to sign-in.
		launch(signedOut(settings, home));

		// A fresh app start must land on sign-in, so signing out also cleared the remembered
		// automatic sign-in.
		Intent first = startApp();
		assertEquals(SignInActivity.class.getName(), first.getComponent().getClassName());
	}

	/** Signs in on SignInActivity as a user does; returns the home screen it opens. */
	private static HomeActivity signInOnScreen(String email, String password) throws Exception {
		// The sign-in screen is launched from a plain Intent; signInWith fills it in and returns
		// what the screen starts, and launch turns that into the HomeActivity.
		SignInActivity signIn = launch(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
		return launch(signInWith(signIn, email, password));
	}

	/** The drawer's personal settings row: their screen. */
	private static PerSonalSetting settings(HomeActivity home) throws Exception {
		// Clicking the drawer row starts PerSonalSetting, and next(home) returns that started
		// activity as the expected type.
		home.findViewById(R.id.rLayout_person_setting).performClick();
		return next(home);
	}
}
