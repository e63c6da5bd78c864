// Stand-in of the IoT cloud SDK (not served by any registry): a hub's link state.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled, GizDeviceUnavailable
}
