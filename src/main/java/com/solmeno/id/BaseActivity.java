/*
 * Base screen that links each activity to the shared DOOYAID2Sdk singleton and to the shared
 * PageManager stack. onCreate pushes the screen onto that stack, starts the SDK or reads its
 * current host, and, when the process was recreated, replays the saved login first. onResume
 * registers the screen as the SDK callback, and onDestroy pops the screen from the stack. Most SDK
 * callbacks only log, and many also record the same text through ID2SdkUtils.saveDebugHex. One
 * lazily built loading dialog is shown when the network is down with known hosts or a check
 * request starts, and closed on check completion, a login result or destroy.
 */
package com.solmeno.id;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.solmeno.id2ui.am.R;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.zf.iosdialog.widget.AlertDialog;
import com.zf.iosdialog.widget.LoadingDialog;
import com.zf.iosdialog.widget.TimeOutListener;

public class BaseActivity extends FragmentActivity implements DOOYAID2Sdk.DOOYAID2SdkInterface , TimeOutListener {


    /**
     * Static, so every screen logs through this one logger named after BaseActivity.
     */
    protected static Logger Log = LoggerManager.getLogger(BaseActivity.class);
    /** Logs under the name of the screen's own class. */
    protected Logger Log_2 = LoggerManager.getLogger(getClass());
    protected LoadingDialog loadingDialog;
    /**
     * isLocalLogin, MULTI_HOST_SUPPORT and ACCOUT_MANAGER_MODLE are static and re-read from
     * DOOYAID2Sdk in every onCreate, so each new screen refreshes them for all screens at once.
     */
    protected static boolean isLocalLogin = false;
    /**
     * Updated only in onCreate, and only when the SDK is already started and has a current host
     * box; otherwise it keeps its earlier value, zero until first set.
     */
    public static long currentHostId;
    /**
     * Shared SDK handle across all screens; it stays null until an onCreate fetches it, which is
     * why onResume checks for null.
     */
    protected static DOOYAID2Sdk id2SDK;
    protected static boolean MULTI_HOST_SUPPORT=false;
    protected static boolean ACCOUT_MANAGER_MODLE = false;
    public boolean isStartExternalActivity = false;

    /**
     * The one PageManager for the process; this screen is pushed in onCreate and popped in
     * onDestroy.
     */
    protected static PageManager pageManager = PageManager.getSharedPageManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the screen is being recreated after the system killed the app,
        // so the saved login is replayed before the normal setup runs.
        if (savedInstanceState != null) {
            Log.w("onCreate savedInstanceState is not null because app killed by system,then wait DataService bind");
            // Up to five attempts, 100 ms apart. Each failed attempt decrements n and starts the
            // SDK, fetching it first if needed. After the fifth failure n reaches 0, the launch
            // activity is restarted with CLEAR_TOP and CLEAR_TASK, and this screen finishes.
            int n = 5;
            do {
                try {
                    // restoreLoginedUserInfo fills this array; slots 0 and 1 become the two login
                    // arguments, and slot 2 must be non-empty for a login to be attempted.
                    String[] mUserInfo = new String[3];
                    UserUtils.restoreLoginedUserInfo(this, mUserInfo);
                    boolean hasLogined = UserUtils.restoreLoginedStatus(this);
                    // Logs in only when saved info exists and the stored status says not logged
                    // in; in every case where no exception is thrown, the loop ends here.
                    if (!TextUtils.isEmpty(mUserInfo[2]) && !hasLogined) {
                        id2SDK = DOOYAID2Sdk.getSharedInstance();
                        id2SDK.userLogin(mUserInfo[0], mUserInfo[1]);
                    }
                    break;
                } catch (Exception e) {
                    n--;
                    if (id2SDK == null) {
                        id2SDK = DOOYAID2Sdk.getSharedInstance();
                    }
                    id2SDK.start();
                    if (n <= 0) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } while (true);
        }
        // Runs even after the restore loop called finish, so such a screen is still pushed and
        // stays on the stack until onDestroy pops it.
        pageManager.push(this);
        MULTI_HOST_SUPPORT = DOOYAID2Sdk.isMultiHostMode();
        ACCOUT_MANAGER_MODLE = DOOYAID2Sdk.isAccountManagerModle();
        isLocalLogin = DOOYAID2Sdk.isLocalLogin();

        if (id2SDK == null) {
            id2SDK = DOOYAID2Sdk.getSharedInstance();
        }
        // A screen that finds the SDK not yet started only starts it; only a screen that finds it
        // already running reads the current host box, so currentHostId is left unchanged on the
        // first start.
        if (!id2SDK.isStarted()) {
            id2SDK.start();

        } else {
            HostBox box = id2SDK.getCurrentHostBox();
            if (box != null) {
                currentHostId = box.getHostId();
            }
        }



    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen resumed most recently is the one last passed to
        // setSdkCallback.
        if (id2SDK != null) {
            id2SDK.setSdkCallback(this);
            // connect defaults to true, so if isNetworkConnect throws IllegalStateException
            // (logged as the service still starting) no loading dialog is shown.
            boolean connect = true;
            try {
                connect = id2SDK.isNetworkConnect();
            } catch (IllegalStateException e) {
                Log.v("服务正在启动");
            }
            // The dialog appears only when the network is down and at least one host is known;
            // with an empty host list nothing is shown.
            if (!connect && id2SDK.getHostList().size() > 0)
                showLoadingDialog();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here so it is not left showing after its activity is destroyed.
        // pop(this) then finishes and removes every stack entry equal to this screen.
        closeLoadingDialog();
        pageManager.pop(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only for an EditText whose window bounds do not strictly contain the touch; a null or
     * non-EditText view gives false. Example: an EditText at left 100, top 200, 300 wide and 50
     * high spans x 100 to 400 and y 200 to 250, so a touch at (150, 260) lies below it and returns
     * true. A touch exactly on an edge also counts as outside, because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
            // 保留点击EditText的事件
        }
        return false;
    }


    /**
     * Builds the dialog on first use, with this screen as both its context and its
     * TimeOutListener; later calls reuse it, only retitle it and show it if hidden.
     */
    public void showLoadingDialog(String text) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setTitle(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    /**
     * Same as the text form but with an empty title, so a title left from an earlier call is
     * cleared.
     */
    public void showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setTitle("");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    /**
     * Only retitles a dialog that is already showing; it never creates or shows one.
     */
    public void updateLoadingDialogTitle(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setTitle(text);
        }
    }

    /**
     * Does nothing when no dialog was ever built or it is hidden, so any callback may call it
     * without checking state first.
     */
    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The id is a string resource, resolved to the title text before use.
     */
    public void showLoadingDialog(int id) {
        showLoadingDialog(getString(id));

    }

    /**
     * One-button alert with a fixed warning title, the given string resource as the message, and a
     * null listener on the button.
     */
    protected void showAlertDialog(int content) {
        new AlertDialog(this).builder().setTitle(getString(R.string.title_delete_warming))
                .setMsg(getString(content))
                .setPositiveButton(getString(R.string.sure), null).show();
    }

    /**
     * The SDK callbacks from here on mostly only log. Those that also call saveDebugHex record the
     * same text with the application context, and several are left empty.
     */
    @Override
    public void sdkInitResult(boolean result) {
        Log.i("sdk init result: " + result);
    }

    @Override
    public void idHostLoginResult(long hostId, int result) {
        Log.i("h %d auth result: %d", hostId, result);
    }

    @Override
    public void idHostLoseTcpConnection(long hostId) {
        Log.i("h %d lose connection", hostId);
    }

    @Override
    public void roomCreated(long hostId, Room room) {
        Log.i(room + "  create");

    }

    @Override
    public void roomUpdated(long hostId, Room room) {
        Log.i(room + "  update");
    }

    @Override
    public void roomdDeleted(long hostId, Room room) {
        Log.i(room + "  deleted");
    }

    @Override
    public void deviceCreated(long hostId, Device device) {
        Log.i(device + "  create");

    }

    @Override
    public void deviceUpdated(long hostId, Device device) {
        Log.i(device + "  update");
    }

    @Override
    public void deviceDeleted(long hostId, Device device) {
        Log.i(device + "  deleted");
    }

    @Override
    public void sceneCreated(long hostId, Scene scene) {
        Log.i(scene + "  created");

    }

    @Override
    public void sceneUpdated(long hostId, Scene scene) {
        Log.i(scene + "  update");
    }

    @Override
    public void sceneDeleted(long hostId, Scene scene) {
        Log.i(scene + "  deleted");
    }

    @Override
    public void timerCreated(long hostId, Timer timer) {
        Log.i(timer + "  create");

    }

    @Override
    public void timerUpdated(long hostId, Timer timer) {
        Log.i(timer + "  update");
    }

    @Override
    public void timerDeleted(long hostId, Timer timer) {
        Log.i(timer + "  deleted");
    }

    @Override
    public void sensorTriggerCreated(long hostId, SensorTrigger sensorTrigger) {
        Log.i(sensorTrigger + "  create");

    }

    @Override
    public void sensorTriggerUpdated(long hostId, SensorTrigger sensorTrigger) {
        Log.i(sensorTrigger + "  update");
    }

    @Override
    public void sensorTriggerDeleted(long hostId, SensorTrigger sensorTrigger) {
        Log.i(sensorTrigger + "  deleted");
    }

    @Override
    public void userCreated(long hostId, User user) {

    }

    @Override
    public void userUpdate(long hostId, User user) {

    }

    @Override
    public void userDeleted(long hostId, User user) {

    }



    @Override
    public void hostFound(HostBox host) {
        Log.i(host + "  found");

    }

    @Override
    public void hostUpdate(HostBox host) {
        Log.i(host + "  update");
    }


    @Override
    public void hostDataLoadFinish(long hostId) {
        Log.i("hostDataLoadFinish:%d", hostId);
    }

    @Override
    public void frameWriteFail(long hostId,String key) {

    }


    /**
     * Every login result, success or failure, closes the loading dialog. The formatted text goes
     * both to the log and to saveDebugHex.
     */
    @Override
    public void didUserLogin(boolean result, int code, String message) {
        closeLoadingDialog();
        String msg = String.format("didUserLogin : result=%s, errorCode=%d, errorMessage=%s", result + "", code, message);
        Log.v(msg);
        ID2SdkUtils.saveDebugHex(getApplicationContext(), msg);
    }

    /**
     * The ssid is not part of the message, and this text goes only to saveDebugHex, not to the
     * log.
     */
    @Override
    public void didWifiConfigResult(boolean result, String ssid,String error) {
              String msg ="didWifiConfigResult result:"+result +" error :"+error;
         ID2SdkUtils.saveDebugHex(getApplicationContext(),msg);
    }

    @Override
    public void didWifiChanged(boolean result,String message) {

    }

    @Override
    public void didBindDevice(boolean result, String deviceName, String error) {
        Log.i("didBindDevice result:"+result);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didBindDevice result:"+result);
    }

    @Override
    public void didUnBindDevice(boolean result, String deviceName, String error) {
        Log.i("didUnBindDevice result:"+result);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didUnBindDevice result:"+result);
    }

    @Override
    public void didSetDeviceSubscribe(boolean result, String deviceName, String error) {
        Log.i("didSetDeviceSubscribe result:"+result +" errotMessage :"+error);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didSetDeviceSubscribe result :"+result+" ," + error);
    }

    @Override
    public void didSetDeviceCostumInfo(boolean result, String error) {
        Log.i("didSetDeviceCostumInfo result:"+result);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didSetDeviceCostumInfo result:"+result);
    }



    /**
     * The same text is built twice: once into msg for saveDebugHex and once by the logger's own
     * formatting.
     */
    @Override
    public void didFrameSendFailed(long hostId, String frameKey, String frameData) {
        String msg = String.format("didFrameSendFailed: hostId=%d  key=%s  error=%s", hostId, frameKey, frameData);
        Log.w("didFrameSendFailed: hostId=%d  key=%s  error=%s", hostId, frameKey, frameData);
        ID2SdkUtils.saveDebugHex(getApplicationContext(), msg);
    }

    /**
     * This screen is passed as the loading dialog's TimeOutListener; here it logs and shows a
     * single-button error dialog with the time-out text.
     */
    @Override
    public void timeOutConnectError() {
        Log.w("timeOutConnectError");
        new DialogHelper(BaseActivity.this,DialogHelper.DialogType.ERROR_SIGLE,getString(R.string.title_error),getString(R.string.content_time_out)).showNoResuleDialog();
    }



    @Override
    public void didRegistCloudUser(boolean success, String result) {
        Log.i("registClouduser result :"+success+" ,"+result);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"registClouduser result :"+success+" ,"+result);
    }

    @Override
    public void didRegisterUser(boolean success, String info, String email) {

    }

    @Override
    public void didGetUserInfo(boolean success, String content, User user) {

    }

    @Override
    public void didChangeUserInfo(boolean success, String message) {

    }

    @Override
    public void didChangeUserPassword(boolean success, int errorCode, String message) {

    }

    @Override
    public void didChangeUserPhone(boolean success, String message) {

    }

    @Override
    public void didChangeUserEmail(boolean success, String message) {

    }

    @Override
    public void didUserLogout(boolean success, String message) {

    }

    @Override
    public void checkCloudUserResult(boolean result, String message) {
        Log.i("checkCloudUser result :"+result +" ,"+message);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"checkCloudUser result :"+result+" ,"+message);
    }

    @Override
    public void didAddLocation(boolean result, String appId, String message) {
        Log.i("didAddLocation result :"+result +" ,"+appId+" ,"+message);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didAddLocation result :"+result+" ,"+appId+" ,"+message);
    }

    @Override
    public void didChangerCloudPassword(boolean result, String message) {
        Log.i("didChangerCloudPassword result :"+result +" ,"+message);
    }

    @Override
    public void didDelLocation(boolean result, String appId) {
        Log.i("didDelLocation result :"+result+" ,"+appId);
    }

    @Override
    public void didRequestClouduserInfo(boolean result, String content) {
        Log.i("didRequestClouduserInfo result :"+result+" ,"+content);
    }

    @Override
    public void didRequestCloudAll(boolean result, String message) {
        Log.i("didRequestCloudAll result :"+result+" ,"+message);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didRequestCloudAll result :"+result +" ,"+message);
    }

    @Override
    public void didChangeLocationInfo(boolean result, String message) {
        Log.i("didChangeLocationInfo result :"+result+" ,"+message);
    }

    @Override
    public void didAddCloudHubToLocation(boolean result, String hubId) {
        Log.i("didAddCloudHubToLocation result :"+result+" ,"+hubId);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didAddCloudHubToLocation result :"+result+" ,"+hubId);
    }

    @Override
    public void didDelCloudHub(boolean result, String hubId, String appId) {
        Log.i("didDelCloudHub result :"+result+" ,email,"+hubId+" "+appId);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didDelCloudHub result :"+result+" ,email,"+hubId+" "+appId);
    }

    @Override
    public void didRequestUserPermission(boolean result, String type, Constants.Role role) {
        Log.i("didRequestUserPermission result :"+result+" ,"+type +", " +role);
    }

    @Override
    public void didChangeCloudUserInfo(boolean resultNickName, boolean resultIcon, String message) {
        Log.i("didChangeCloudUserInfo resultNickName :"+resultNickName+"resultIcon :"+resultIcon
                +"message :"+message);
    }

    @Override
    public void didAddUserPermission(boolean result, Object obj) {
        Log.i("didAddUserPermission result :"+result+"data :"+obj);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didAddUserPermission result:"+result+" data :"+obj);
    }

    @Override
    public void didRequestSendPhoneSMSCode(boolean result, String message) {

    }

    @Override
    public void didRequestSendVerifyCode(boolean result, String message) {

    }

    @Override
    public void didVerifyPhoneSMSCode(boolean result, String message) {

    }

    @Override
    public void didGetCaptchaCode(boolean result, String message,
                                  String smsIdentify, String phone, String password) {

    }

    @Override
    public void didSetHostTime(boolean result, String message) {
        Log.i("didSetHostTime result :"+result+","+message);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didSetHostTime result :"+result+","+message);
    }

    /**
     * A disconnect clears flag_start, so the next successful didCheckRequestStart can show the
     * loading dialog again; a reconnect leaves the flag as it is.
     */
    @Override
    public void didNetworkConnectChanged(boolean connect) {
        Log.i("didNetworkConnectChanged  networkConnect:%s", connect);
        if(!connect){//网络断开
            flag_start=false;
        }

    }

    /**
     * Only a true result closes the dialog; false leaves it showing. flag_start is not cleared
     * here, so a later start shows the dialog again only after a disconnect.
     */
    @Override
    public void didCheckRequestComplete(boolean result) {
        Log.i("didCheckRequestComplete result :"+result);
        if(result){
            //请求完成
            closeLoadingDialog();
        }
    }

    /**
     * Guards the check-request dialog: set when didCheckRequestStart shows it and cleared only by
     * a network disconnect. It is an instance field, so each screen keeps its own copy.
     */
    private boolean flag_start=false;

    @Override
    public void didRequestAppLatestVersion(boolean result  ,String id,String packageName,String version,String newestVersion,String newestPackage) {
        Log.i("didRequestAppLatestVersion");
    }

    @Override
    public void didRequestDevicePointStatus(Device device) {
        Log.i("didRequestDevicePointStatus");
    }

    @Override
    public void didDiscoveredBySoftap(String mac) {
        Log.i("didDiscoveredBySoftap mac :"+mac);
    }

    /**
     * Example: with the flag false, a true start shows the dialog and sets the flag; a second true
     * start does nothing until didNetworkConnectChanged(false) clears it. A false start never
     * shows it.
     */
    @Override
    public void didCheckRequestStart(boolean result) {
        Log.i("didCheckRequestStart result :"+result);
        if(result&&!flag_start){
            //请求开始
            showLoadingDialog();
            flag_start=true;
        }
    }

    @Override
    public void didRequestLocation(boolean result, String msg) {
        Log.i("didRequestLocation result :"+result+" ,"+msg);

    }

    @Override
    public void didEditCloudHubRemark(boolean result, String hubId) {
        Log.i("didEditCloudHubRemark result :"+result+" ,"+hubId);
        ID2SdkUtils.saveDebugHex(getApplicationContext(),"didEditCloudHubRemark result :"+result+" ,"+hubId);
    }

    @Override
    public void favoriteCreated(long hostId, Favorite<?> favorite) {

    }

    @Override
    public void favoriteDeleted(long hostId, Favorite<?> favorite) {

    }

    @Override
    public void didOperatorFailed(Constants.Error error) {

        Log.i("didOperatorFailed Error :"+error);

    }

    @Override
    public void didiCheckDatas(boolean isCheckSuccessful) {

    }





}
