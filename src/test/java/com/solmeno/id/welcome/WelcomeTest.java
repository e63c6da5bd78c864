/*
 * Robolectric tests check where the splash sends the app at start. With no stored user it goes to
 * SignInActivity; with a remembered user who did not sign out it goes straight to HomeActivity,
 * flagged as an automatic sign-in.
 */
package com.solmeno.id.welcome;

import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.solmeno.id.HomeActivity;
import com.solmeno.id.loginsign.SignInActivity;
import com.solmeno.id.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's splash, permissions granted, opens sign-in, or home for a remembered user. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void withPermissionsGrantedTheSplashOpensSignIn() throws Exception {
		// startApp returns the Intent the splash starts, so the target class is checked by name
		// before launching it.
		Intent next = startApp();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
		SignInActivity signIn = launch(next);
		assertTrue(signIn.findViewById(com.solmeno.id2ui.am.R.id.bt_signIn).isShown());
	}

	@Test
	public void aRememberedUserWhoDidNotSignOutGoesStraightHome() throws Exception {
		// as SignInActivity leaves it after a sign-in
		Context app = RuntimeEnvironment.getApplication();
		UserUtils.storeLoginedUserInfo(app, "someone@example.com", "secret1", "token");
		UserUtils.storeLoginedStatus(app, false);

		Intent next = startApp();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// IS_AUTO must be true; the default here is false, so a missing extra fails the test.
		assertTrue(next.getBooleanExtra("IS_AUTO", false));
	}
}
