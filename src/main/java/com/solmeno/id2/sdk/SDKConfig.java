package com.solmeno.id2.sdk;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Flags and values read across the SDK. The flags and the protocol type are set from the manifest
 * meta-data by DataService.init; PACKAGE_NAME and USE_DEFALUT_LOCATION by DOOYAID2Sdk.init.
 */
public class SDKConfig {
    /** Byte order of the hub frames on the wire. */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.BIG_ENDIAN;
    /** Charset of the String data fields. */
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    public static boolean DEMO_MODE = false;
    public static boolean DEBUG_ENABLE = false;
    public static boolean MULTI_HOST_SUPPORT = false;
    public static boolean ACCOUNT_MANAGER_MODLE = false;
    public static boolean CACHE_HOST_ENABLE = false;
    public static boolean CACHE_ALL_DATA_ENABLE = false;
    public static boolean UI_ACCOUNT_PERMISSION = true;
    public static boolean USE_DEFALUT_LOCATION = false;

    /** HostBox.WirelessKey value of the hub's wireless protocol. */
    public static int PROTOCOL_TYPE = 0x31;

    /** Pause between two frames written to a hub (ms). */
    public static int CLOUD_DATA_SEND_TIME_SPAN = 100;
    /** A frame waiting for its answer is sent again after these many ms, at most COUNT times. */
    public static long CLOUD_DATA_RESEND_TIME_SPAN = 5000;
    public static int CLOUD_DATA_RESEND_COUNT = 3;
    public static long LAN_DATA_RESEND_TIME_SPAN = 2000;
    public static int LAN_DATA_RESEND_COUNT = 3;

    /** Delay (ms, as posted to the main handler) before a cloud log-in counts as timed out. */
    public static int GIZ_LOGIN_TIMEOUT = 15 * 1000;
    public static int GIZ_LOGIN_COUNT_MAX = 3;

    public static String PACKAGE_NAME = "com.solmeno.id2sdk";
    /** The last four characters of the phone's id. */
    public static String TELEPHONE_ID = "";
    public static String LAST_CUR_USER_NAME = "";

    public enum WifiConfigMode {
        AirLinkWifiConfigMode, SoftApWifiConfigMode
    }
}
