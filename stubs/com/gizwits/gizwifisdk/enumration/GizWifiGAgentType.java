// Stand-in of the IoT cloud SDK (not served by any registry): Wi-Fi modules AirLink onboarding addresses.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentESP, GizGAgentHF
}
