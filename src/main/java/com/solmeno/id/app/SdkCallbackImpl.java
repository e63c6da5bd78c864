/*
 * Shows an empty implementation of every callback in the DOOYAID2Sdk interface. No method reads
 * its arguments or keeps state, so each event the SDK reports is received and dropped. It can
 * serve as a base where a subclass overrides only the callbacks it needs and leaves the rest as
 * no-ops.
 */
package com.solmeno.id.app;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.id2.sdk.DOOYAID2Sdk;

/**
 * Each method body below is empty, so the SDK can be given an instance of this class without any
 * event reaching the app. No event depends on another having been handled first.
 */
public class SdkCallbackImpl implements DOOYAID2Sdk.DOOYAID2SdkInterface {
    /**
     * The login, registration, logout and password callbacks pass a success flag and a message,
     * and some also pass a numeric code. All of them are ignored here.
     */
    @Override
    public void didUserLogin(boolean result, int code, String msg) {

    }

    @Override
    public void didRegistCloudUser(boolean result, String msg) {

    }

    @Override
    public void didUserLogout(boolean result, String msg) {

    }

    @Override
    public void checkCloudUserResult(boolean result, String msg) {

    }

    @Override
    public void didChangeCloudUserInfo(boolean result, boolean identity, String msg) {

    }

    @Override
    public void didChangerCloudPassword(boolean result, String msg) {

    }

    @Override
    public void didChangeUserInfo(boolean result, String msg) {

    }

    @Override
    public void didChangeUserPassword(boolean result, int code, String msg) {

    }

    @Override
    public void didChangeUserEmail(boolean result, String msg) {

    }

    @Override
    public void didChangeUserPhone(boolean result, String msg) {

    }

    /**
     * These two callbacks report the start and end of a check request with a single flag. They do
     * nothing here.
     */
    @Override
    public void didCheckRequestStart(boolean e) {

    }

    @Override
    public void didCheckRequestComplete(boolean e) {

    }

    @Override
    public void didRegisterUser(boolean e, String um, String msg) {

    }

    @Override
    public void didRequestSendVerifyCode(boolean e, String msg) {

    }

    @Override
    public void didRequestSendPhoneSMSCode(boolean e, String msg) {

    }

    @Override
    public void didRequestAppLatestVersion(boolean e, String downloadUrl, String path, String version, String appname, String msg) {

    }

    /**
     * Host discovery and the device create, update and delete events are not handled in this
     * class. A screen that must react to them needs its own override.
     */
    @Override
    public void hostFound(HostBox hostBox) {

    }

    @Override
    public void deviceUpdated(long l, Device device) {

    }

    @Override
    public void didNetworkConnectChanged(boolean e) {

    }

    /**
     * Operation failures are dropped here, so no error reaches the user from this class.
     */
    @Override
    public void didOperatorFailed(Constants.Error error) {

    }

    @Override
    public void deviceCreated(long l, Device device) {

    }

    @Override
    public void deviceDeleted(long l, Device device) {

    }

    @Override
    public void didUnBindDevice(boolean e, String did, String msg) {

    }

    @Override
    public void roomCreated(long l, Room room) {

    }

    @Override
    public void roomUpdated(long l, Room room) {

    }

    @Override
    public void roomdDeleted(long l, Room room) {

    }

    /**
     * The Wi-Fi setup, location and cloud-hub callbacks below all leave their results unused.
     */
    @Override
    public void didDiscoveredBySoftap(String s) {

    }

    @Override
    public void didWifiConfigResult(boolean e, String msg, String ssid) {

    }

    @Override
    public void didWifiChanged(boolean e, String ssid) {

    }

    @Override
    public void didRequestLocation(boolean e, String id) {

    }

    @Override
    public void didAddLocation(boolean e, String id, String name) {

    }

    @Override
    public void didDelLocation(boolean e, String id) {

    }

    @Override
    public void didChangeLocationInfo(boolean e, String name) {

    }

    @Override
    public void didAddUserPermission(boolean e, Object results) {

    }

    @Override
    public void didAddCloudHubToLocation(boolean e, String msg) {

    }

    @Override
    public void didRequestUserPermission(boolean e, String lid, Constants.Role role) {

    }

    @Override
    public void didDelCloudHub(boolean e, String msg, String chid) {

    }

    @Override
    public void didEditCloudHubRemark(boolean e, String rk) {

    }

    @Override
    public void didRequestCloudAll(boolean e, String msg) {

    }

    @Override
    public void didRequestClouduserInfo(boolean e, String msg) {

    }

    @Override
    public void didBindDevice(boolean e, String devId, String msg) {

    }

    /**
     * Frame write and send failures are ignored here, and no retry is made.
     */
    @Override
    public void frameWriteFail(long l, String s) {

    }

    /**
     * Timer, sensor trigger, scene, favorite and user changes each arrive as separate create,
     * update and delete callbacks. All of them are no-ops here.
     */
    @Override
    public void timerCreated(long l, Timer timer) {

    }

    @Override
    public void timerUpdated(long l, Timer timer) {

    }

    @Override
    public void timerDeleted(long l, Timer timer) {

    }

    @Override
    public void sensorTriggerCreated(long l, SensorTrigger sensorTrigger) {

    }

    @Override
    public void sensorTriggerUpdated(long l, SensorTrigger sensorTrigger) {

    }

    @Override
    public void sensorTriggerDeleted(long l, SensorTrigger sensorTrigger) {

    }

    @Override
    public void sceneCreated(long l, Scene scene) {

    }

    @Override
    public void sceneUpdated(long l, Scene scene) {

    }

    @Override
    public void sceneDeleted(long l, Scene scene) {

    }

    @Override
    public void favoriteCreated(long l, Favorite<?> favorite) {

    }

    @Override
    public void favoriteDeleted(long l, Favorite<?> favorite) {

    }

    @Override
    public void userCreated(long l, User user) {

    }

    @Override
    public void userDeleted(long l, User user) {

    }

    @Override
    public void userUpdate(long l, User user) {

    }

    @Override
    public void hostUpdate(HostBox hostBox) {

    }

    /**
     * hostDataLoadFinish is left empty, so nothing waits on or reacts to the end of loading in
     * this class.
     */
    @Override
    public void hostDataLoadFinish(long l) {

    }

    @Override
    public void didFrameSendFailed(long l, String s, String msg) {

    }

    @Override
    public void didGetCaptchaCode(boolean e, String msg, String path, String code, String ae) {

    }

    @Override
    public void didVerifyPhoneSMSCode(boolean e, String id) {

    }

    @Override
    public void didRequestDevicePointStatus(Device device) {

    }

    @Override
    public void didiCheckDatas(boolean e) {

    }

    @Override
    public void didSetDeviceCostumInfo(boolean e, String msg) {

    }

    @Override
    public void didSetDeviceSubscribe(boolean e, String msg, String id) {

    }

    /**
     * The result of SDK initialization is not checked here, so a failed initialization goes
     * unnoticed by this class.
     */
    @Override
    public void sdkInitResult(boolean e) {

    }

    @Override
    public void idHostLoginResult(long l, int code) {

    }

    @Override
    public void didGetUserInfo(boolean e, String uid, User user) {

    }

    @Override
    public void didSetHostTime(boolean e, String hid) {

    }

    /**
     * A lost TCP connection to a host is not reported or acted on here.
     */
    @Override
    public void idHostLoseTcpConnection(long l) {

    }
}
