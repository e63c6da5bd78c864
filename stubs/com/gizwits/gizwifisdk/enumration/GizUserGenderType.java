// Stand-in of the IoT cloud SDK (not served by any registry): a user's gender in the profile.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserGenderType {
    GizUserGenderMale, GizUserGenderFemale, GizUserGenderUnknown
}
