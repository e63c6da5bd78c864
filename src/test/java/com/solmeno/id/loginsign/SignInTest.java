/*
 * Signs in against accounts made beforehand with signedUp and checks where the app goes: home on
 * success, or staying on sign-in with an error dialog for a wrong or empty password. The two
 * static helpers are shared with the other loginsign tests. dialogText waits for the latest
 * DialogHelper and reads its content. signInScreenWithAccount prepares the app, the account and
 * the first screen, in that order.
 */
package com.solmeno.id.loginsign;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signInWith;
import static com.solmeno.id.AppTestSupport.signedUp;
import static com.solmeno.id.AppTestSupport.startApp;
import static com.solmeno.id.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solmeno.id.HomeActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id2ui.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in from the app's start, with an account signed up before. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInOpensHome() throws Exception {
		String email = newEmail("sign.in");
		SignInActivity signIn = signInScreenWithAccount(email);

		HomeActivity home = launch(signInWith(signIn, email, "secret1"));
		// A successful sign-in also stores the address under logined_user_name in the "settings"
		// preferences, opened with mode 0.
		assertEquals(email, home.getSharedPreferences("settings", 0).getString("logined_user_name", null));
	}

	@Test
	public void aWrongPasswordStaysOnSignInWithTheError() throws Exception {
		String email = newEmail("wrong.password");
		SignInActivity signIn = signInScreenWithAccount(email);

		type(signIn, R.id.et_email, email);
		type(signIn, R.id.et_password, "secret2");
		signIn.findViewById(R.id.bt_signIn).performClick();
		assertEquals("The email or password is missing or wrong.", dialogText());
		assertNull(shadowOf(signIn).getNextStartedActivity());
		// The screen must stay open after a failure so the user can try again on it.
		assertFalse(signIn.isFinishing());
	}

	@Test
	public void anEmptyPasswordIsRefused() throws Exception {
		SignInActivity signIn = launch(startApp());
		type(signIn, R.id.et_email, newEmail("empty"));
		signIn.findViewById(R.id.bt_signIn).performClick();

		// The empty-password error is read straight from the latest dialog rather than through
		// dialogText, so that its title can be checked as well.
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(signIn.getString(R.string.title_error), ((TextView) error.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(signIn.getString(R.string.isEmpty), ((TextView) error.findViewById(R.id.tv_content)).getText().toString());
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	/** The content of the message dialog (DialogHelper) shown last, once there is one. */
	static String dialogText() {
		// Polls until the latest dialog is a DialogHelper, because the answer comes later and
		// another dialog may be the latest one until then.
		Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof DialogHelper ? ShadowDialog.getLatestDialog() : null);
		return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
	}

	/** The app started, an account signed up with the password secret1, and the sign-in screen the start opens. */
	static SignInActivity signInScreenWithAccount(String email) throws Exception {
		// startApp runs before signedUp, so the account is made after the app starts but before
		// its first screen is launched.
		Intent start = startApp();
		signedUp(email, "secret1");
		return launch(start);
	}
}
