/*
 * Robolectric tests for adding a hub to a location. They start from a location screen and go
 * through AddNewHubActivity's Wi-Fi wizard, the softAP screens after a failed pairing, or a QR
 * scan of a hub another account owns. Each path ends on AddHubNameActivity, and the test then
 * checks that the SDK has the named hub as controlled in that location. onWifi sets the phone's
 * connection through shadows, and the tests change it partway through to move screens along. The
 * helpers onWifi, newLocation, locationScreen and backToLocation are package-visible, and
 * HubSettingsTest uses some of them.
 */
package com.solmeno.id.hub;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.idle;
import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.next;
import static com.solmeno.id.AppTestSupport.recorder;
import static com.solmeno.id.AppTestSupport.restart;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solmeno.data.HostBox;
import com.solmeno.data.Location;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id.qrcode.QrCodeActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding a hub to a location: Wi-Fi onboarding and naming, or taking it over from its QR code. */
@RunWith(RobolectricTestRunner.class)
public class AddHubTest {

    /** The phone on the Wi-Fi network ssid, as Wifi.getCurrentWifiSSID reads it. */
    static void onWifi(String ssid) {
        // The active network is set to connected Wi-Fi and WifiManager's connection info carries
        // the SSID, so code checking either one sees the phone on that network.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** A new location of the signed-in user, as the location list hands it to its screen. */
    static Location newLocation(DOOYAID2Sdk sdk, String name) {
        String uid = sdk.getCurrentUser().getUid();
        sdk.addCloudLocation(uid, name, "");
        // awaitCall returns the recorded callback's arguments. Index 2 of didAddLocation is the
        // new location's id, as it is used here.
        String lid = (String) awaitCall("didAddLocation")[2];
        // The cloud list is requested again and awaited before setCurrentLocation, so the new id
        // is among the SDK's locations when it is made current.
        sdk.requestCloudLocation(uid);
        awaitCall("didRequestLocation");
        sdk.setCurrentLocation(lid);
        return sdk.getCurrentLocation();
    }

    /** The location screen, as the home screen's location list opens it. */
    static ActivityController<AddNewLocationActivity> locationScreen(Location location) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewLocationActivity.class);
        // The Location goes in the "DEVICE_LOCATION" extra, where the location screen reads it.
        intent.putExtra("DEVICE_LOCATION", location);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(AddNewLocationActivity.class, intent).setup();
    }

    /** Naming ends by returning to the location screen (singleTask), which lists its hubs again. */
    static ListView backToLocation(ActivityController<AddNewLocationActivity> location, Activity from) {
        // await polls until the finishing screen has started an activity, and that intent is then
        // checked and delivered.
        Intent back = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(AddNewLocationActivity.class.getName(), back.getComponent().getClassName());
        // Robolectric does not send the intent to the running instance, so the controller acts out
        // singleTask. It pauses and stops the screen, delivers the intent with newIntent, then
        // restarts and resumes it. The hub list is read afterwards because it is rebuilt on
        // return.
        location.pause().stop().newIntent(back).restart().resume();
        return location.get().findViewById(R.id.lv_add_hub);
    }

    @Test
    public void onboardingAddsTheNamedHubToTheLocation() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("onboard"), "secret1");
        Location home = newLocation(sdk, "Home");
        // "HomeNet" is both the SSID the wizard shows and the alias the bound hub keeps.
        onWifi("HomeNet");
        ActivityController<AddNewLocationActivity> location = locationScreen(home);

        // The key "wifi-pass" lets pairing succeed, while the other tests pass "short" to make it
        // fail.
        AddNewHubActivity wizard = pair(location, "wifi-pass");
        assertEquals("HomeNet", ((TextView) wizard.findViewById(R.id.tv_wifi_name)).getText().toString());
        wizard.findViewById(R.id.bt_next).performClick();
        AddHubNameActivity naming = next(wizard);
        name(naming, "Hall hub");

        ListView hubs = backToLocation(location, naming);
        HostBox hub = controlledHub(sdk, home);
        assertEquals("Hall hub", hub.getName());
        assertEquals("HomeNet", hub.getAlias());
        // The adapter count minus footer rows is the number of hubs listed, which must be exactly
        // one.
        assertEquals(1, hubs.getAdapter().getCount() - hubs.getFooterViewsCount());
        assertEquals("Hall hub", ((HostBox) hubs.getAdapter().getItem(0)).getName());
        // The newly bound hub also becomes the SDK's current hub.
        assertEquals(hub, sdk.getCurrentHostBox());
    }

    @Test
    public void afterAFailedPairingTheHubsOwnWifiAddsItOnceThePhoneJoinsIt() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("softap"), "secret1");
        Location home = newLocation(sdk, "Home");
        onWifi("HomeNet");
        ActivityController<AddNewLocationActivity> location = locationScreen(home);

        // The "short" key makes pairing fail, and the failed wizard then shows the manual
        // configuration button.
        AddNewHubActivity failed = pair(location, "short");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.bt_manual_config).getVisibility());
        failed.findViewById(R.id.bt_manual_config).performClick();
        SoftapResetWifiActivity reset = next(failed);
        reset.findViewById(R.id.bt_next).performClick();
        SoftapConnectWifiActivity connect = next(reset);
        // Nothing has started yet: the connect screen waits for the phone to change network.
        assertNull(shadowOf(connect).getNextStartedActivity());
        // Coming back while still on HomeNet makes the connect screen show
        // content_softap_wifi_error in a dialog after a short idle.
        restart(connect);
        idle(100);
        assertEquals(connect.getString(R.string.content_softap_wifi_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The phone joins another SSID and the screen comes back again, which moves it on to the
        // recheck screen.
        onWifi("XPG-GAgent-4F2A");
        restart(connect);
        SoftapRecheckWifiActivity recheck = next(connect);
        // The recheck screen still shows the home network's SSID from earlier, not the network the
        // phone is on now.
        assertEquals("HomeNet", ((TextView) recheck.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((EditText) recheck.findViewById(R.id.et_password)).setText("wifi-pass");
        recheck.findViewById(R.id.bt_next).performClick();
        AddNewHubActivity pairing = next(recheck);
        // The second pairing has answered when Next is enabled again.
        await(() -> pairing.findViewById(R.id.bt_next).isEnabled());
        pairing.findViewById(R.id.bt_next).performClick();
        AddHubNameActivity naming = next(pairing);
        name(naming, "Hall hub");

        backToLocation(location, naming);
        assertEquals("Hall hub", controlledHub(sdk, home).getName());
    }

    @Test
    public void anEmptySsidOrHubNameIsRefused() throws Exception {
        DOOYAID2Sdk sdk = signedIn(newEmail("refuse"), "secret1");
        Location home = newLocation(sdk, "Home");

        // not on Wi-Fi: the wizard's SSID is empty, and it stays on the password page
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddNewHubActivity.class);
        add.putExtra("DEVICE_LOCATION", home);
        AddNewHubActivity wizard = launch(add);
        wizard.findViewById(R.id.bt_next).performClick();
        // Pressing bt_next_wifi with no SSID gives a toast, and the step label stays at step2_4,
        // so the wizard has not moved on.
        wizard.findViewById(R.id.bt_next_wifi).performClick();
        assertEquals("WIFI is Disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals(wizard.getString(R.string.step2_4), ((TextView) wizard.findViewById(R.id.tv_step)).getText().toString());

        // a blank name: the hub is not bound
        onWifi("HomeNet");
        // The recorder is set before startWifiConfig so that didWifiConfigResult can be awaited.
        // Its argument 1 is passed on as the "HUB_MAC" extra.
        sdk.setSdkCallback(recorder());
        sdk.startWifiConfig("HomeNet", "wifi-pass", 60);
        Intent name = new Intent(RuntimeEnvironment.getApplication(), AddHubNameActivity.class);
        name.putExtra("HUB_MAC", (String) awaitCall("didWifiConfigResult")[1]);
        name.putExtra("DEVICE_LOCATION", home);
        AddHubNameActivity naming = launch(name);
        // A name of two spaces counts as blank.
        name(naming, "  ");
        idle(500);
        // After idling, no dialog is open and the location has no hosts, so nothing was bound.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(sdk.getHostList(home.getLocationId()).isEmpty());
    }

    @Test
    public void afterAFailedPairingASecondAccountTakesOverTheHubFromItsQrCode() throws Exception {
        // Another account binds the hub in its own location first. Then a second account signs in,
        // and sdk belongs to it.
        HostBox shared = hubInNewLocation(signedIn(newEmail("owner"), "secret1"), "Home", "HomeNet", "Hall hub");
        DOOYAID2Sdk sdk = signedIn(newEmail("taker"), "secret2");
        Location flat = newLocation(sdk, "Flat");
        onWifi("FlatNet");
        // Camera permission is granted so the scanner can ask for an image capture instead of a
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AddNewLocationActivity> location = locationScreen(flat);

        // A failed pairing also shows the troubleshoot button, which leads to the scan screen.
        AddNewHubActivity failed = pair(location, "short");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.bt_troubleshoot).getVisibility());
        failed.findViewById(R.id.bt_troubleshoot).performClick();
        CamptureMiddleActivity middle = next(failed);
        middle.findViewById(R.id.bt_scan).performClick();
        // The scan screen's intent is awaited and then launched by hand, because Robolectric does
        // not start activities itself.
        Intent qr = await(() -> shadowOf(middle).getNextStartedActivity());
        QrCodeActivity scanner = launch(qr);
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result returns a QR bitmap of the shared hub's MAC in the "data" extra, as
        // ACTION_IMAGE_CAPTURE does for a thumbnail.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qrCode(shared.getMacAddr())));
        AddHubNameActivity naming = next(scanner);
        name(naming, "Flat hub");

        ListView hubs = backToLocation(location, naming);
        HostBox hub = controlledHub(sdk, flat);
        // The hub now controlled in Flat has the same MAC as the one the first account bound.
        assertEquals(shared.getMacAddr(), hub.getMacAddr());
        assertEquals("Flat hub", ((HostBox) hubs.getAdapter().getItem(0)).getName());
    }

    /** Adds a hub from the location screen with the Wi-Fi key typed; the wizard once pairing has answered. */
    private static AddNewHubActivity pair(ActivityController<AddNewLocationActivity> location, String key)
            throws ClassNotFoundException {
        // The add button opens the wizard. The first Next leads to key entry, bt_next_wifi submits
        // the key, and the second Next starts pairing. bt_next is enabled again once pairing
        // answers, whether it succeeded or failed.
        location.get().findViewById(R.id.bt_add).performClick();
        AddNewHubActivity wizard = next(location.get());
        wizard.findViewById(R.id.bt_next).performClick();
        ((EditText) wizard.findViewById(R.id.et_password)).setText(key);
        wizard.findViewById(R.id.bt_next_wifi).performClick();
        wizard.findViewById(R.id.bt_next).performClick();
        await(() -> wizard.findViewById(R.id.bt_next).isEnabled());
        return wizard;
    }

    /** Types the hub's name on the naming screen and presses Finish. */
    private static void name(AddHubNameActivity naming, String name) {
        ((EditText) naming.findViewById(R.id.et_name)).setText(name);
        naming.findViewById(R.id.bt_finish).performClick();
    }

    /** The location's hub the app controls, once there is one. */
    private static HostBox controlledHub(DOOYAID2Sdk sdk, Location location) {
        // orElse(null) makes the lookup empty until a hub in HostStatus.Control appears, and await
        // keeps polling until then.
        return await(() -> sdk.getHostList(location.getLocationId()).stream()
                .filter(h -> h.getHostStatus() == HostBox.HostStatus.Control).findFirst().orElse(null));
    }

    /** A picture of a QR code holding the text, as a camera app hands it back. */
    private static Bitmap qrCode(String text) throws Exception {
        // The text is encoded as a 240 by 240 module matrix. Each set module becomes a black pixel
        // and each clear one white, with x as the column and y as the row.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }
}
