// Stand-in of the IoT cloud SDK (not served by any registry): how much the SDK logs.
package com.gizwits.gizwifisdk.enumration;

public enum GizLogPrintLevel {
    GizLogPrintNone, GizLogPrintAll
}
