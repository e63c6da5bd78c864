/*
 * Validates emails, mobile numbers and passwords, and keeps login details and a logged-out flag in
 * private SharedPreferences. Credentials are encrypted with DataUtils and AES_KEY when stored and
 * decrypted with the same key when read, so the store and restore methods must keep the same file,
 * keys and key constant. The logged-out flag lives in a separate preference file. Each storage
 * method returns quietly on a null Context and logs, rather than throws, storage or crypto errors.
 */
package com.solmeno.id.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solmeno.data.DataUtils;
import com.noveogroup.android.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserUtils {

    /**
     * Encryption and decryption use this same constant; it must match the key that was in use when
     * the values were stored.
     */
    private static final String AES_KEY = "AES_KEY_16_CHARS";

    /**
     * Check the xxx@xxx.com format of Email
     */
    public static boolean checkEmail(String emailStr) {
        boolean result = false;
        try {
	        Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	        Matcher matcher = pattern.matcher(emailStr);
	        result = matcher.matches();
		}catch (Exception e){
	    }
        return result;
    }

    //达到要求返回true
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: 1, then 3, 4, 5 (but not 54), 7, 8 (only 0 or 5 to 9) or 9, then eight
        // more digits. So 13812345678 passes, while 15412345678 and 18112345678 fail. A null input
        // throws.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(17[0-9])|(18[05-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Both passwords must be non-empty and equal
     */
    public static boolean checkPassword(String pwd, String repwd) {

        // The comparison is case-sensitive and does not trim; a null or empty value on either side
        // gives false.
        if(!isEmptyOrNull(pwd)&&!isEmptyOrNull(repwd)){
            if(pwd.equals(repwd)){
                return true;
            }
        }
        return false;
    }

    /**
     * Judging whether the input string is empty
     */
    public static boolean isEmptyOrNull(String inputStr) {
        if (inputStr == null)
            return true;
        // A string of only whitespace counts as not empty.
        if (inputStr.isEmpty())
            return true;
        return false;

    }

    /**
     * Store login information
     */
    @SuppressLint("CommitPrefEdits")
    public static void storeLoginedUserInfo(Context context, String email, String pwd, String token) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("logined_user_name", email);
            editor.putString("logined_user_password", DataUtils.encryptWithAndroid(pwd, AES_KEY));
            // A null or empty token is stored as the encryption of an empty string rather than
            // being skipped.
            editor.putString("logined_user_token", DataUtils.encryptWithAndroid(TextUtils.isEmpty(token) ? "" : token, AES_KEY));
            // commit writes synchronously, so the calling thread waits for the disk write.
            editor.commit();
        } catch (Exception e) {
            Log.e("storeLoginedUserInfo:%s", e.toString());
        }

    }

    /**
     * Aaccess to login information
     */
    public static void restoreLoginedUserInfo(Context context, String[] infoS) {
        if (context == null) {
            return;
        }
        // infoS is an out-parameter filled as {email, password, token}. This check sits outside
        // the try, so a short array throws to the caller instead of being logged.
        if (infoS == null || infoS.length < 3) {
            throw new IllegalArgumentException("para out length must be 3");
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            String email = sharedPreferences.getString("logined_user_name", "");
            String pwd = sharedPreferences.getString("logined_user_password", "");
            // An empty value is not decrypted, so a credential that was never stored comes back as
            // an empty string.
            if (!TextUtils.isEmpty(pwd)) {
                pwd = DataUtils.decryptWithAndroid(pwd, AES_KEY);
            }
            String token = sharedPreferences.getString("logined_user_token", "");
            if (!TextUtils.isEmpty(token)) {
                token = DataUtils.decryptWithAndroid(token, AES_KEY);
            }
            String temp[] = {email, pwd, token};
            // The copy happens only after every read and decryption succeeds; if anything throws,
            // infoS keeps its earlier contents.
            System.arraycopy(temp, 0, infoS, 0, 3);
        } catch (Exception e) {
            Log.e("restoreLoginedUserInfo:%s", e.toString());
        }
    }

    /**
     * Store login Status
     */
    @SuppressLint("CommitPrefEdits")
	public static void storeLoginedStatus(Context context, boolean isLoginOut) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("settings_login", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("login_out", isLoginOut);
            editor.commit();
        } catch (Exception e) {
            Log.e("storeLoginedStatus:%s", e.toString());
        }

    }

    /**
     * Aaccess to login Status
     */
    public static boolean restoreLoginedStatus(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLoginOut = false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("settings_login", Context.MODE_PRIVATE);
            // Returns false when the flag was never stored.
            isLoginOut = sharedPreferences.getBoolean("login_out", false);
        } catch (Exception e) {
            Log.e("restoreLoginedStatus:%s", e.toString());
        }
        return isLoginOut;
    }

    /**
     * judging whether the input string is Email
     */
    public static boolean isEmail(String str) {
        if ((str != null) && (!str.equals(""))) {
        	return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(str).matches();
        }
        return false;
    }

    /**
     * Getting the version number
     */
    public static String getAppVersionName(Context context) {
        // Returns an empty string for a null Context or when the package lookup throws; it can
        // return null if the package declares no version name.
        String versionName = "";
        if(context!=null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {}
        }
        return versionName;
    }
}
