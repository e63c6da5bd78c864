/*
 * Reads Wi-Fi and connectivity state from the platform services: the current SSID, the device's
 * Wi-Fi address, the subnet broadcast address, the active network type, and whether a network is
 * on the 5 GHz band. The current SSID feeds the band check. That check takes the frequency from
 * the connection info when it can and otherwise from the last scan results. The quote helpers
 * handle SSIDs that the platform reports wrapped in double quotes.
 */
package com.solmeno.id2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.List;

public class Wifi {

    /**
     * Removes at most one leading and one trailing double quote, each on its own, so "\"home\""
     * and "\"home" both give "home"; null or empty input is returned unchanged.
     */
    public static String trimSlash(String str) {
        if (!TextUtils.isEmpty(str)) {
            String trimmedStr = str;

            if (trimmedStr.startsWith("\"")) {
                trimmedStr = trimmedStr.substring(1);
            }

            if (trimmedStr.endsWith("\"")) {
                trimmedStr = trimmedStr.substring(0, trimmedStr.length() - 1);
            }

            return trimmedStr;
        }

        return str;
    }

    public static String convertToQuotedString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        final int lastPos = str.length() - 1;
        // lastPos > 0 requires at least two characters, so a lone quote does not count as quoted
        // and becomes three quotes.
        if (lastPos > 0 && (str.charAt(0) == '"' && str.charAt(lastPos) == '"')) {
            return str;
        }

        return "\"" + str + "\"";
    }

    /**
     * Returns "" for a null context but null when DHCP info or address building fails.
     */
    public static String getBroadcastAddress(Context context) {
        if(null==context)return "";
        WifiManager myWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo mDhcpInfo = myWifiManager.getDhcpInfo();
        if (mDhcpInfo == null) {
        	System.out.println("Could not get broadcast address");
            return null;
        }
        int broadcast = (mDhcpInfo.ipAddress & mDhcpInfo.netmask) | ~mDhcpInfo.netmask;
        byte[] quads = new byte[4];
        // The lowest byte is taken first and used as the first octet of the dotted address.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        try {
            // getHostName may do a reverse DNS lookup and otherwise gives the dotted text.
            return InetAddress.getByAddress(quads).getHostName();
        } catch (Exception e) {
            return null;
        }
    }
    
    public static InetAddress getWifiIpAddress(Context context) {
        if(null==context)return null;
        WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
        // An address of 0 is treated as no Wi-Fi address.
        if (myWifiInfo == null || myWifiInfo.getIpAddress() == 0)
        {
        	System.out.println("Could not get wifi ip address");
            return null;
        }
        int ipAddress = myWifiInfo.getIpAddress();
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);
        
        try {
            return InetAddress.getByAddress(quads);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns the ConnectivityManager type of the active network, or -1 when the context is null
     * or no network is connected.
     */
    public static int getCurrentNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager conInfo = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conInfo.getActiveNetworkInfo();

            if ((netInfo != null) && (netInfo.isConnected())) {
                return netInfo.getType();
            }
        }

        return -1;
    }

    public static String getCurrentWifiSSID(Context context) {
        String result = "";

        // A null context yields type -1, so "" is returned before getApplicationContext is ever
        // called.
        if (getCurrentNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    String ssid = info.getSSID();

                    // When the connection info gives no SSID, the extra info of the Wi-Fi
                    // NetworkInfo is used instead.
                    if (TextUtils.isEmpty(ssid) || ssid.equalsIgnoreCase("<unknown ssid>")) {
                        ConnectivityManager conInfo = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conInfo.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (netInfo != null)
                            ssid = netInfo.getExtraInfo();
                    }

                    result = trimSlash(ssid);
                }
            }
        }

        return result;
    }

    public static boolean is5GWiFi(Context context) {
        int mhz = getWiFiFrequency(context, getCurrentWifiSSID(context));
        return is5GWiFiFrequency(mhz);
    }

    public static boolean is5GWiFi(Context context, String ssid) {
        int mhz = getWiFiFrequency(context, ssid);
        return is5GWiFiFrequency(mhz);
    }

    /**
     * Returns the frequency in MHz, or 0 when the service or SSID is missing or no match is found.
     */
    private static int getWiFiFrequency(Context context, String ssid) {
        int result = 0;

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || TextUtils.isEmpty(ssid)) {
            return result;
        }

        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            // The connection's frequency is used only for the connected SSID, compared after quote
            // trimming, and only above API 21. Otherwise the first scan result with the same SSID
            // supplies the frequency.
            if (ssid.equals(trimSlash(info.getSSID())) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)) {
                result = info.getFrequency();
            } else if (ssid.length() > 2) {
                List<ScanResult> networks = wifi.getScanResults();

                for (ScanResult item : networks) {
                    if (item.SSID.equals(ssid)) {
                        result = item.frequency;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Both bounds are strict: 5180 MHz gives true, 2437 gives false, and the 0 from a failed
     * lookup gives false.
     */
    public static boolean is5GWiFiFrequency(int mhz) {
        return (mhz > 4900) && (mhz < 5900);
    }
}
