/*
 * Walks the forgot-password path through Robolectric: the sign-in screen's forgot link opens
 * ForgotPWActivity, and its Next button either asks the cloud for a reset mail or reports a
 * problem. The first test follows the mail's link to set a new password and then signs in with it
 * on the same sign-in screen. The second test checks the two refusals, a malformed address and an
 * unknown one.
 */
package com.solmeno.id.loginsign;

import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.signInWith;
import static com.solmeno.id.AppTestSupport.signedUp;
import static com.solmeno.id.AppTestSupport.startApp;
import static com.solmeno.id.AppTestSupport.type;
import static com.solmeno.id.loginsign.SignInTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.solmeno.id2ui.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: the cloud mails a reset link, the user chooses a new password there and signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPWTest {

	@Test
	public void aForgottenPasswordIsResetByMailAndTheNewOneSignsIn() throws Exception {
		// Built through a controller instead of launched, so this same sign-in instance can be
		// paused and resumed once the forgot screen is left.
		ActivityController<SignInActivity> signInScreen = Robolectric.buildActivity(SignInActivity.class, startApp()).setup();
		SignInActivity signIn = signInScreen.get();
		String email = newEmail("forgot");
		// The account has to exist before the reset is asked for; an unknown address gets
		// account_not_exist instead, as the second test shows.
		signedUp(email, "secret1");
		signIn.findViewById(R.id.tv_forgotPW).performClick();
		ForgotPWActivity forgot = next(signIn);
		type(forgot, R.id.et_email, email);
		forgot.findViewById(R.id.bt_next).performClick();
		assertEquals(forgot.getString(R.string.content_check_email), dialogText());

		// the mail's link, where the user chooses the new password
		assertTrue(GizWifiSDK.openResetLink(GizWifiSDK.resetKeyMailedTo(email), "secret2"));
		forgot.findViewById(R.id.bt_isMember).performClick();
		// Pausing and resuming brings sign-in back to the front, as after the forgot screen is
		// left, before the new password is typed into it.
		signInScreen.pause().resume();
		launch(signInWith(signIn, email, "secret2"));
	}

	@Test
	public void anAddressThatIsNoAccountOrNoAddressIsTold() throws Exception {
		SignInActivity signIn = launch(startApp());
		signIn.findViewById(R.id.tv_forgotPW).performClick();
		ForgotPWActivity forgot = next(signIn);

		// Not an address at all, so it is refused with a toast; the well-formed but unknown
		// address below gets a dialog instead.
		type(forgot, R.id.et_email, "no address");
		forgot.findViewById(R.id.bt_next).performClick();
		assertEquals(forgot.getString(R.string.content_address_error), ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.et_email, newEmail("nobody"));
		forgot.findViewById(R.id.bt_next).performClick();
		assertEquals(forgot.getString(R.string.account_not_exist), dialogText());
	}
}
