// Stand-in of the IoT cloud SDK (not served by any registry): the kinds of account names.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserNormal, GizUserPhone, GizUserEmail
}
