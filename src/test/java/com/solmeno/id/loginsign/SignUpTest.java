/*
 * Signs up through SignUpActivity, opened from the sign-up link on sign-in, and then checks the
 * new account from outside the screens through DOOYAID2Sdk. The SDK answers through a callback, so
 * the test installs recorder() and reads each answer with awaitCall under its callback name. The
 * two refusal tests check that the screen stays open and shows the matching dialog.
 */
package com.solmeno.id.loginsign;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.recorder;
import static com.solmeno.id.AppTestSupport.signedUp;
import static com.solmeno.id.AppTestSupport.startApp;
import static com.solmeno.id.AppTestSupport.type;
import static com.solmeno.id.loginsign.SignInTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up from the sign-in screen: the account goes to the cloud and to the vendor API. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void signUpCreatesTheAccountInTheCloudAndTheApi() throws Exception {
		SignInActivity signIn = launch(startApp());
		signIn.findViewById(R.id.tv_signUp).performClick();
		SignUpActivity signUp = next(signIn);
		String email = newEmail("sign.up");
		type(signUp, R.id.et_email, email);
		type(signUp, R.id.et_password, "secret1");
		type(signUp, R.id.et_confirm_pw, "secret1");
		signUp.findViewById(R.id.bt_signUp).performClick();
		// The screen finishes first; only then is its confirmation dialog read.
		await(signUp::isFinishing);
		assertEquals("Your account has been made. You can now sign in with it.", dialogText());

		DOOYAID2Sdk sdk = DOOYAID2Sdk.getSharedInstance();
		// Replaces the SDK's callback with the recorder, so that checkCloudUserResult and
		// didUserLogin can be awaited by name.
		sdk.setSdkCallback(recorder());
		// The query is repeated until the first value of the answer is true, because the account
		// may not yet be known to the API when the screen finishes. The second value of that
		// answer is the stored password.
		Object[] api = await(() -> {
			sdk.checkCloudUser(email);
			Object[] result = awaitCall("checkCloudUserResult");
			return (Boolean) result[0] ? result : null;
		});
		assertEquals("secret1", api[1]);
		// Logging in with the same password through the SDK shows that the API account works, not
		// only that it exists.
		sdk.userLogin(email, "secret1");
		assertTrue((Boolean) awaitCall("didUserLogin")[0]);
	}

	@Test
	public void aTakenAddressIsRefused() throws Exception {
		SignInActivity signIn = launch(startApp());
		String email = newEmail("taken");
		// Made through the helper before the form is filled, so the address typed below is already
		// taken.
		signedUp(email, "secret1");
		signIn.findViewById(R.id.tv_signUp).performClick();
		SignUpActivity signUp = next(signIn);
		type(signUp, R.id.et_email, email);
		type(signUp, R.id.et_password, "secret2");
		type(signUp, R.id.et_confirm_pw, "secret2");
		signUp.findViewById(R.id.bt_signUp).performClick();

		assertEquals(signUp.getString(R.string.email_unavailable), dialogText());
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void passwordsThatDoNotMatchAreRefused() throws Exception {
		SignInActivity signIn = launch(startApp());
		signIn.findViewById(R.id.tv_signUp).performClick();
		SignUpActivity signUp = next(signIn);
		type(signUp, R.id.et_email, newEmail("mismatch"));
		type(signUp, R.id.et_password, "secret1");
		type(signUp, R.id.et_confirm_pw, "secret2");
		signUp.findViewById(R.id.bt_signUp).performClick();

		assertEquals(signUp.getString(R.string.content_re_enter), dialogText());
		assertFalse(signUp.isFinishing());
	}
}
