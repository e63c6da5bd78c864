// Stand-in of the IoT cloud SDK (not served by any registry): the result codes its callbacks carry.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0),
    GIZ_SDK_PARAM_INVALID(1),
    GIZ_SDK_CONNECTION_TIMEOUT(2),
    GIZ_SDK_CONNECTION_REFUSED(3),
    GIZ_SDK_CONNECTION_ERROR(4),
    GIZ_SDK_CONNECTION_CLOSED(5),
    GIZ_SDK_SSL_HANDSHAKE_FAILED(6),
    GIZ_SDK_INTERNET_NOT_REACHABLE(7),
    GIZ_SDK_DEVICE_NOT_SUBSCRIBED(8),
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT(9),
    GIZ_OPENAPI_CODE_INVALID(101),
    GIZ_OPENAPI_USERNAME_UNAVALIABLE(102),
    GIZ_OPENAPI_PHONE_UNAVALIABLE(103),
    GIZ_OPENAPI_USER_NOT_EXIST(9005),
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR(105),
    GIZ_OPENAPI_TOKEN_INVALID(106),
    GIZ_OPENAPI_DEVICE_NOT_FOUND(107),
    GIZ_OPENAPI_EMAIL_UNAVALIABLE(108);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
