package com.solmeno.id;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solmeno.data.User;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.solmeno.standin.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notice of what is new in the installed version (versionCode 36): after an update, a remembered user
 * starting the app sees, on the home screen, the description the API publishes for that version, once.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionNoticeTest {

    @Before
    public void rememberedUserWhoSawVersion35() {
        DOOYAID2Sdk sdk = signedIn(newEmail("update"), "secret1");
        User user = sdk.getCurrentUser();
        // as SignInActivity and HomeActivity keep the signed-in user, and the home screen of version 35 kept its code
        UserUtils.storeLoginedUserInfo(RuntimeEnvironment.getApplication(), user.getName(), user.getPassswd(), user.getToken());
        prefs().edit().putString("version", "35").apply();
    }

    @Test
    public void theApisNoteOnTheInstalledVersionShowsOnHomeOnce() throws Exception {
        ApiServer.start().setLatestAppVersion("1.1.31.0717", 36, "Scenes run faster", "http://127.0.0.1/id2-36.apk");

        startApp();
        Dialog notice = await(NewVersionNoticeTest::notice);
        assertEquals("Scenes run faster", ((TextView) notice.findViewById(R.id.tv_des)).getText().toString());
        notice.findViewById(R.id.bt_OK).performClick();
        assertEquals("36", prefs().getString("version", null));

        ShadowDialog.reset();
        startApp();
        idle(1500);
        assertNull(notice());
    }

    @Test
    public void noNoticeWhileTheApiPublishesAVersionNotInstalled() throws Exception {
        ApiServer.start().setLatestAppVersion("1.1.32.0901", 37, "Timers by sunrise", "http://127.0.0.1/id2-37.apk");

        startApp();
        idle(1500);
        assertNull(notice());
    }

    /** The new-version notice, when one is showing. */
    private static Dialog notice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_des) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The app's start (Welcome), then the home screen it opens. */
    private static void startApp() throws ClassNotFoundException {
        Intent home = AppTestSupport.startApp();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppTestSupport.launch(home);
    }

    private static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
