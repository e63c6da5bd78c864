// Stand-in of the IoT cloud SDK (not served by any registry): the ways a hub is put on Wi-Fi.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiSoftAP, GizWifiAirLink
}
