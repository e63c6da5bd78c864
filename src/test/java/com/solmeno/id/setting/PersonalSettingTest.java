package com.solmeno.id.setting;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.id.HomeActivity;
import com.solmeno.id.loginsign.ResetPWActivity;
import com.solmeno.id.loginsign.SignInActivity;
import com.solmeno.id.utils.LogManager;
import com.solmeno.id.welcome.Welcome;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.api.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
		DOOYAID2Sdk sdk = signedIn(newEmail("personal.info"), "secret1");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.rLayout_person_setting).performClick();
		PerSonalSetting screen = next(home);

		screen.findViewById(R.id.lay_name).performClick();
		enterInDialog("Robin");
		await(() -> "Robin".equals(sdk.getCurrentUser().getNickName()));
		screen.findViewById(R.id.lay_ico).performClick();
		byte[] picture = pickPicture(screen);
		await(() -> sdk.getCurrentUser().getPicUri());
		screen.findViewById(R.id.bt_titlebar_left).performClick();
		backWithResult(home, screen);

		try (InputStream served = new URL(sdk.getFrontUrl() + sdk.getCurrentUser().getPicUri()).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
		ImageView drawerIcon = home.get().findViewById(R.id.iv_userIco);
		Bitmap shown = await(() -> shadowOf(drawerIcon.getDrawable()).getCreatedFromResId() == -1
				? ((BitmapDrawable) drawerIcon.getDrawable()).getBitmap() : null);
		assertEquals(0xcc, Color.red(shown.getPixel(1, 1)), 8);
		assertEquals(0x66, Color.green(shown.getPixel(1, 1)), 8);
		home.get().findViewById(R.id.rLayout_person_setting).performClick();
		assertEquals("Robin", ((TextView) next(home).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aPhotoFromTheCameraBecomesThePicture() throws Exception {
		DOOYAID2Sdk sdk = signedIn(newEmail("personal.camera"), "secret1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PerSonalSetting screen = launch(new Intent(RuntimeEnvironment.getApplication(), PerSonalSetting.class));
		screen.findViewById(R.id.lay_ico).performClick();
		ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.zf.iosdialog.R.id.lLayout_content);
		sheet.getChildAt(1).performClick();

		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult camera = await(shadow::getNextStartedActivityForResult);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera writes the file the URI names, by the roots of permission_file_paths
		String path = photo.getPath();
		File taken = path.startsWith("/root_path/") ? new File(path.substring("/root_path".length()))
				: new File(Environment.getExternalStorageDirectory(), path.substring("/external_path".length()));
		try (OutputStream out = new FileOutputStream(taken)) {
			jpeg(0xff3399cc, out);
		}
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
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
		ActivityController<HomeActivity> home = signInOnScreen(email, "secret1");
		home.get().findViewById(R.id.rLayout_person_setting).performClick();
		PerSonalSetting settings = next(home);
		settings.findViewById(R.id.lay_reset).performClick();
		ResetPWActivity reset = launch(shadowOf(settings).getNextStartedActivity());

		((EditText) reset.findViewById(R.id.et_old_pw)).setText("secret1");
		((EditText) reset.findViewById(R.id.et_new_pw)).setText("secret2");
		((EditText) reset.findViewById(R.id.et_confirm_pw)).setText("secret2");
		reset.findViewById(R.id.bt_done).performClick();
		await(reset::isFinishing);
		home.newIntent(shadowOf(reset).getNextStartedActivity());

		Intent signIn = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		signInOnScreen(email, "secret2");
	}

	@Test
	public void sendingLogsReachesTheApi() throws Exception {
		String email = newEmail("personal.logs");
		signedIn(email, "secret1");
		AtomicReference<Response<LogManager.BaseResponse>> answer = new AtomicReference<>();

		LogManager.getInstance().uploadLog(email, new Callback<LogManager.BaseResponse>() {
			@Override
			public void onResponse(Call<LogManager.BaseResponse> call, Response<LogManager.BaseResponse> response) {
				answer.set(response);
			}

			@Override
			public void onFailure(Call<LogManager.BaseResponse> call, Throwable t) {
				throw new AssertionError(t);
			}
		});

		assertTrue(await(answer::get).body().isSuccess());
		String uploaded = ApiServer.start().logFiles(email).get(0);
		assertTrue(uploaded, uploaded.contains("_Android_GizLog_Version:"));
	}

	@Test
	public void signingOutReturnsToSignInAndTheNextStartDoesNotSignIn() throws Exception {
		String email = newEmail("personal.signout");
		signedIn(email, "secret1");
		ActivityController<HomeActivity> home = signInOnScreen(email, "secret1");
		home.get().findViewById(R.id.rLayout_person_setting).performClick();
		PerSonalSetting settings = next(home);

		settings.findViewById(R.id.bt_sign_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_OK_return_yn).performClick();
		assertTrue(settings.isFinishing());
		home.newIntent(shadowOf(settings).getNextStartedActivity());
		Intent signIn = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		launch(signIn);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Welcome start = launch(new Intent(RuntimeEnvironment.getApplication(), Welcome.class));
		Intent first = await(() -> shadowOf(start).getNextStartedActivity());
		assertEquals(SignInActivity.class.getName(), first.getComponent().getClassName());
	}

	/** Signs in on SignInActivity as a user does; returns the home screen it opens. */
	private static ActivityController<HomeActivity> signInOnScreen(String email, String password) throws Exception {
		SignInActivity signIn = launch(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
		((EditText) signIn.findViewById(R.id.et_email)).setText(email);
		((EditText) signIn.findViewById(R.id.et_password)).setText(password);
		signIn.findViewById(R.id.bt_signIn).performClick();
		Intent intent = await(() -> shadowOf(signIn).getNextStartedActivity());
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}

	/** Starts the activity the home screen asked for, after the home screen went to the background. */
	private static <A extends Activity> A next(ActivityController<HomeActivity> home) throws Exception {
		Intent started = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop();
		return launch(started);
	}

	/** The finished screen's result goes to the home screen, which comes back to the front. */
	private static void backWithResult(ActivityController<HomeActivity> home, Activity finished) {
		ShadowActivity shadow = shadowOf(finished);
		assertTrue(finished.isFinishing());
		home.restart();
		shadowOf(home.get()).receiveResult(finished.getIntent(), shadow.getResultCode(),
				shadow.getResultIntent());
		home.resume();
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
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".jpg"))));
		return cropTo(shadow, shadow.getNextStartedActivityForResult());
	}

	/** The crop's answer: a square JPEG in the file the crop was asked to write; returns it. */
	private static byte[] cropTo(ShadowActivity shadow, ShadowActivity.IntentForResult crop) throws Exception {
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri output = crop.intent.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			jpeg(0xffcc6633, out);
		}
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return Files.readAllBytes(new File(output.getPath()).toPath());
	}

	private static void jpeg(int color, OutputStream out) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}
}
