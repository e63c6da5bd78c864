/*
 * Checks ResetPWActivity against an account made by signInScreenWithAccount, so the old password
 * is always secret1. One test changes it, follows the sign-out back to sign-in and signs in with
 * the new password. The other tries a wrong old password and then a confirmation that differs from
 * the new one.
 */
package com.solmeno.id.loginsign;

import static com.solmeno.id.AppTestSupport.changePassword;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signInWith;
import static com.solmeno.id.AppTestSupport.signedOut;
import static com.solmeno.id.AppTestSupport.type;
import static com.solmeno.id.loginsign.SignInTest.dialogText;
import static com.solmeno.id.loginsign.SignInTest.signInScreenWithAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmeno.id.HomeActivity;
import com.solmeno.id2ui.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A signed-in user resets the password (ResetPWActivity, opened from the personal settings), is signed out, and signs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPWTest {

	@Test
	public void theNewPasswordSignsIn() throws Exception {
		String email = newEmail("reset");
		SignInActivity signIn = signInScreenWithAccount(email);
		HomeActivity home = launch(signInWith(signIn, email, "secret1"));
		// Opened straight by intent from home, not through the personal settings screens.
		ResetPWActivity reset = launch(new Intent(home, ResetPWActivity.class));
		changePassword(reset, "secret1", "secret2", "secret2");

		// signed out: the running home screen (single task) gets the intent and opens sign-in
		launch(signInWith(launch(signedOut(reset, home)), email, "secret2"));
	}

	@Test
	public void aWrongOldPasswordOrUnequalNewOnesAreRefused() throws Exception {
		String email = newEmail("refused");
		SignInActivity signIn = signInScreenWithAccount(email);
		// The intent sign-in returns is not launched here; the reset screen is started from the
		// sign-in activity instead.
		signInWith(signIn, email, "secret1");
		ResetPWActivity reset = launch(new Intent(signIn, ResetPWActivity.class));

		changePassword(reset, "secret9", "secret2", "secret2");
		assertEquals(reset.getString(R.string.error_password), dialogText());

		// Only the old password and the confirmation are retyped before Done, so the refusal
		// expected next is the unequal-new-passwords one, and no screen may follow it.
		type(reset, R.id.et_old_pw, "secret1");
		type(reset, R.id.et_confirm_pw, "secret3");
		reset.findViewById(R.id.bt_done).performClick();
		assertEquals(reset.getString(R.string.content_pw_is_not_same), dialogText());
		assertNull(shadowOf(reset).getNextStartedActivity());
	}
}
