// Stand-in of the IoT cloud SDK (not served by any registry): accounts and hubs kept in memory,
// every answer delivered to the registered listener on the main looper. Putting a hub on Wi-Fi adds
// a hub named after the network, unless the key is too short for WPA (then the config times out);
// a hub bound to an account is listed for it after it signs in.
// A password reset by email mails a link (to the log, where a mail would go); the new password is
// chosen on the page that link opens (openResetLink).
// Like the cloud SDK, it keeps a log file under GizWifiSDK/<package> of the shared storage.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class GizWifiSDK {
    private static final String TAG = "GizWifiSDK";
    private static GizWifiSDK sharedInstance;

    private static class Account {
        String userName;
        String password;
        final String uid = UUID.randomUUID().toString().replace("-", "");
        String token;
        GizUserInfo info;
        final Set<String> boundDids = new CopyOnWriteArraySet<String>();
    }

    /** The cloud: accounts by user name, hubs by did. */
    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private static final Map<String, GizWifiDevice> hubs = new ConcurrentHashMap<String, GizWifiDevice>();
    private static final AtomicInteger hubCounter = new AtomicInteger();
    /** The password-reset links mailed: the user name each link's key resets, and each address's last key. */
    private static final Map<String, String> resetLinks = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> resetMails = new ConcurrentHashMap<String, String>();

    /** This phone: the hubs it put on Wi-Fi, the signed-in account, the SMS codes it asked for. */
    private final Set<String> onboardedDids = new CopyOnWriteArraySet<String>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private volatile Account currentAccount;
    private Account anonymousAccount;
    private volatile GizWifiSDKListener listener;
    private String productKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public static synchronized GizWifiSDK sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GizWifiSDK();
        }
        return sharedInstance;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private interface Answer {
        void to(GizWifiSDKListener listener);
    }

    private void answer(final Answer answer) {
        post(new Runnable() {
            @Override
            public void run() {
                GizWifiSDKListener l = listener;
                if (l != null) {
                    answer.to(l);
                }
            }
        });
    }

    public void startWithAppID(Context context, String appId, String appSecret, List<String> productKeys,
                               final ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        // Only the first product key is kept, appId and appSecret are only written to the log, and
        // autoSetDeviceDomain is ignored; the cloud SDK checks the app ID against the cloud before
        // it answers.
        productKey = productKeys == null || productKeys.isEmpty() ? null : productKeys.get(0);
        writeLog(context, "startWithAppID " + appId + " " + productKeys);
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didGetCurrentCloudService(GizWifiErrorCode.GIZ_SDK_SUCCESS, cloudServiceInfo);
                if (productKey != null) {
                    l.didUpdateProduct(GizWifiErrorCode.GIZ_SDK_SUCCESS, productKey, null);
                }
            }
        });
    }

    private static void writeLog(Context context, String line) {
        File dir = new File(Environment.getExternalStorageDirectory(), "GizWifiSDK/" + context.getPackageName());
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "GizSDKLog.txt"), true)) {
            writer.write(new Date() + " " + line + "\n");
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    /**
     * The body is empty here, so the level changes nothing; in the cloud SDK it sets how much the
     * SDK prints to its log.
     */
    public void setLogLevel(GizLogPrintLevel level) {
    }

    /** The code goes to the log, where an SMS would go. */
    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.i(TAG, "SMS code for " + phone + ": " + code);
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didRequestSendPhoneSMSCode(GizWifiErrorCode.GIZ_SDK_SUCCESS, null);
            }
        });
    }

    private boolean smsCodeValid(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    public void registerUser(String userName, String password, String code, GizUserAccountType accountType) {
        final GizWifiErrorCode result;
        final Account account = new Account();
        if (accountType == GizUserAccountType.GizUserPhone && !smsCodeValid(userName, code)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID;
        } else if (accounts.containsKey(userName)) {
            result = accountType == GizUserAccountType.GizUserPhone ? GizWifiErrorCode.GIZ_OPENAPI_PHONE_UNAVALIABLE
                    : accountType == GizUserAccountType.GizUserEmail ? GizWifiErrorCode.GIZ_OPENAPI_EMAIL_UNAVALIABLE
                    : GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVALIABLE;
        } else {
            account.userName = userName;
            account.password = password;
            account.token = newToken();
            accounts.put(userName, account);
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        final boolean ok = result == GizWifiErrorCode.GIZ_SDK_SUCCESS;
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didRegisterUser(result, ok ? account.uid : null, ok ? account.token : null);
            }
        });
    }

    public void userLogin(String userName, String password) {
        Account account = accounts.get(userName);
        if (account == null) {
            answerLogin(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST, null);
        } else if (!account.password.equals(password)) {
            answerLogin(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null);
        } else {
            account.token = newToken();
            currentAccount = account;
            answerLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, account);
        }
    }

    public synchronized void userLoginAnonymous() {
        if (anonymousAccount == null) {
            anonymousAccount = new Account();
            anonymousAccount.userName = "anonymous-" + anonymousAccount.uid;
            anonymousAccount.password = "";
            accounts.put(anonymousAccount.userName, anonymousAccount);
        }
        anonymousAccount.token = newToken();
        currentAccount = anonymousAccount;
        answerLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, anonymousAccount);
    }

    private void answerLogin(final GizWifiErrorCode result, final Account account) {
        final String uid = account == null ? null : account.uid;
        final String token = account == null ? null : account.token;
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didUserLogin(result, uid, token);
            }
        });
    }

    public void resetPassword(String userName, String code, String newPassword, GizUserAccountType accountType) {
        Account account = accounts.get(userName);
        GizWifiErrorCode result;
        if (accountType == GizUserAccountType.GizUserPhone && !smsCodeValid(userName, code)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID;
        } else if (account == null) {
            result = GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST;
        } else if (accountType == GizUserAccountType.GizUserEmail) {
            String key = newToken();
            resetLinks.put(key, userName);
            resetMails.put(userName, key);
            Log.i(TAG, "Mail to " + userName + ": choose a new password at the link with key " + key);
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        } else {
            account.password = newPassword;
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        answerPassword(result);
    }

    /** The key of the last password-reset link mailed to this address, or null: what the mail shows. */
    public static String resetKeyMailedTo(String email) {
        return resetMails.get(email);
    }

    /** The page a reset mail links to: sets the account's new password; each link works once. */
    public static boolean openResetLink(String key, String newPassword) {
        if (newPassword == null || newPassword.isEmpty()) {
            return false;
        }
        String userName = resetLinks.remove(key);
        Account account = userName == null ? null : accounts.get(userName);
        if (account == null) {
            return false;
        }
        account.password = newPassword;
        return true;
    }

    public void changeUserPassword(String token, String oldPassword, String newPassword) {
        Account account = accountOf(token);
        GizWifiErrorCode result;
        if (account == null) {
            result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        } else if (!account.password.equals(oldPassword)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR;
        } else {
            account.password = newPassword;
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        answerPassword(result);
    }

    private void answerPassword(final GizWifiErrorCode result) {
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didChangeUserPassword(result);
            }
        });
    }

    /**
     * A new user name (phone numbers with their SMS code) and/or new profile fields.
     */
    public void changeUserInfo(String token, String userName, String code, GizUserAccountType accountType,
                               GizUserInfo info) {
        final GizWifiErrorCode result;
        Account account = accountOf(token);
        if (account == null) {
            result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        } else if (userName != null && accountType == GizUserAccountType.GizUserPhone && !smsCodeValid(userName, code)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID;
        } else if (userName != null && accounts.containsKey(userName)) {
            result = accountType == GizUserAccountType.GizUserPhone ? GizWifiErrorCode.GIZ_OPENAPI_PHONE_UNAVALIABLE
                    : GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVALIABLE;
        } else {
            if (userName != null) {
                accounts.remove(account.userName);
                account.userName = userName;
                accounts.put(userName, account);
            }
            if (info != null) {
                account.info = info;
            }
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didChangeUserInfo(result);
            }
        });
    }

    /**
     * The hub joins the network: a new hub, named after the network, online in the cloud and
     * known to this phone. An empty key is an open network; a key of 1 to 7 characters can't be a
     * WPA passphrase, so the hub never joins and the config times out (answered at once).
     */
    public void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                    int timeout, List<GizWifiGAgentType> gagentTypes) {
        if (key != null && key.length() > 0 && key.length() < 8) {
            answer(new Answer() {
                @Override
                public void to(GizWifiSDKListener l) {
                    l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null, null, null);
                }
            });
            return;
        }
        // Mode, softAPSSIDPrefix, timeout and gagentTypes are ignored in this stub, while the
        // cloud SDK uses them to choose how it reaches the hub and how long it waits for it.
        int number = hubCounter.incrementAndGet();
        final GizWifiDevice hub = new GizWifiDevice(String.format("ACCF23%06X", number),
                UUID.randomUUID().toString().replace("-", "").substring(0, 22), productKey, ssid);
        hubs.put(hub.getDid(), hub);
        onboardedDids.add(hub.getDid());
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS, hub.getMacAddress(), hub.getDid(),
                        hub.getProductKey());
            }
        });
        answerDeviceList(GizWifiErrorCode.GIZ_SDK_SUCCESS);
    }

    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret) {
        final GizWifiErrorCode result;
        GizWifiDevice found = null;
        Account account = accountOf(token);
        if (account == null || !account.uid.equals(uid)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        } else {
            // productKey and productSecret are ignored here, so a hub is matched by its MAC alone,
            // compared case-insensitively; the cloud SDK binds the device of that MAC within the
            // given product.
            for (GizWifiDevice hub : hubs.values()) {
                if (hub.getMacAddress().equalsIgnoreCase(mac)) {
                    found = hub;
                }
            }
            if (found == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
            } else {
                account.boundDids.add(found.getDid());
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
        }
        final String did = found == null ? null : found.getDid();
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didBindDevice(result, did);
            }
        });
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            answerDeviceList(result);
        }
    }

    public void unbindDevice(String uid, String token, final String did) {
        final GizWifiErrorCode result;
        Account account = accountOf(token);
        if (account == null || !account.uid.equals(uid)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        } else if (!account.boundDids.remove(did)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
        } else {
            hubs.get(did).unsubscribe();
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didUnbindDevice(result, did);
            }
        });
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            answerDeviceList(result);
        }
    }

    /**
     * The hubs this phone knows: those bound to the signed-in account and those it put on Wi-Fi.
     */
    public List<GizWifiDevice> getDeviceList() {
        List<GizWifiDevice> list = new ArrayList<GizWifiDevice>();
        Account account = currentAccount;
        for (GizWifiDevice hub : hubs.values()) {
            if (onboardedDids.contains(hub.getDid()) || (account != null && account.boundDids.contains(hub.getDid()))) {
                list.add(hub);
            }
        }
        return list;
    }

    /**
     * With a uid and token, answers the list for that account; without them, what the phone knows.
     */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        // productKeys is ignored in this stub, so the list is never narrowed by product; the cloud
        // SDK limits it to hubs of those product keys.
        Account account = accountOf(token);
        boolean valid = uid == null && token == null || account != null && account.uid.equals(uid);
        answerDeviceList(valid ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID);
    }

    private void answerDeviceList(final GizWifiErrorCode result) {
        answer(new Answer() {
            @Override
            public void to(GizWifiSDKListener l) {
                l.didDiscovered(result, getDeviceList());
            }
        });
    }

    boolean isBoundToCurrentUser(String did) {
        Account account = currentAccount;
        return account != null && account.boundDids.contains(did);
    }

    boolean isOnboardedHere(String did) {
        return onboardedDids.contains(did);
    }

    private Account accountOf(String token) {
        if (token == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
