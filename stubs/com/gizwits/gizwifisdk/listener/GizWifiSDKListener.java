// Stand-in of the IoT cloud SDK (not served by any registry): the account and hub callbacks,
// delivered on the main looper; each does nothing unless overridden.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDKListener {
    public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    public void didChangeUserInfo(GizWifiErrorCode result) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
    }

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productSecret) {
    }

    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
    }
}
