/*
 * Gives an Android app one entry point to a bound DataService: almost every public method runs
 * checkDataService and then forwards its arguments to the same-named DataService method, and the
 * rest read SDKConfig flags or static DataService state. Results come back two ways. DataService
 * receives the app's DOOYAID2SdkInterface through setSolmenoId2SdkListner, and package-prefixed
 * broadcasts caught by mBroadcastReceiver are turned into calls on that same interface. State sits
 * in static fields shared by all callers: appContext and the package name set by init, the action
 * and extra strings built by the private constructor, and dataService and isStarted, which the
 * static ServiceConnection writes. Calls must come in order: init, then getSharedInstance,
 * setSdkCallback and registReceiver, then start; facade calls made before the service first
 * connects throw IllegalStateException.
 */
package com.solmeno.id2.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Location;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.frame.Frame;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 唯一对外接口
 * <p>
 * 1、初始化该Application时候需要调用 init方法初始化
 * <p>
 */
public class DOOYAID2Sdk {

    /**
     * Class-wide logger, used for the start, stop, connect and disconnect messages and for the
     * network state line in onReceive.
     */
    private static Logger Log = LoggerManager.getLogger(DOOYAID2Sdk.class);

    /**
     * Like the other action and extra strings, this stays null until the private constructor runs,
     * which prefixes SDKConfig.PACKAGE_NAME; a package "x.y" gives "x.y.data.added".
     */
    public static String ACTION_DATA_ADDED;

    /**
     * onReceive turns this action into EntityMode.Edit on the received entity before dispatching
     * it.
     */
    public static String ACTION_DATA_UPDATED;

    /**
     * onReceive turns this action into EntityMode.Del; for a Favorite this leads to
     * favoriteDeleted.
     */
    public static String ACTION_DATA_DELETED;

    /**
     * 请求用户登录权限
     */
    public static String ACTION_REQUEST_USER_PERMISSION;
    /**
     * 获取主机上面指定设备设备的百分比
     */
    public static String ACTION_REQUEST_POINT_PRECENT;

    /**
     * 发现在线主机
     */
    public static String ACTION_HOST_FOUND;

    /**
     * 收到刷新设备列表指令
     */
    public static String ACTION_HOST_UPDATE;

    /**
     * 主机连接断开
     */
    public static String ACTION_HOST_LOSE_CONNECTION;

    /**
     * 登录主机结果
     */
    public static String ACTION_HOST_LOGIN_RESULT;

    /**
     * 主机固件升级
     */
    public static String ACTION_HOST_FIRMWARE_UPDATE_START = "";

    /**
     * 数据请求服务各项完成
     */
    public static String ACTION_READ_ALL_DATA_FINISHED = "";

    /**
     * 初始化dataservice服务结果
     */
    public static String ACTION_DATA_SERVICE_INIT_RESULT;

    /**
     * Starts as an empty string and, like the firmware and read-all actions above, is replaced by
     * the constructor; onReceive maps it to didiCheckDatas using the EXTRA_KEY_RESULT boolean.
     */
    public static String ACTION_CHECK_DATA = "";
    /**
     * intent数据key
     */
    public static String EXTRA_KEY_DATA;

    /**
     * Second extra key; onReceive reads the host login result code from it, defaulting to -1 when
     * the extra is absent.
     */
    public static String EXTRA_KEY_DATA2;

    /**
     * Carries the text of a permission reply, read with getStringExtra and passed on as is, so it
     * may be null.
     */
    public static String EXTRA_KEY_MSG;

    /**
     * Boolean extra shared by the permission, request start, request complete and check data
     * broadcasts; each read defaults to false when the extra is absent.
     */
    public static String EXTRA_KEY_RESULT;

    /**
     * Holds a serialized Constants.Role, cast back in the permission branch of onReceive.
     */
    public static String EXTRA_KEY_ROLE;

    /**
     * Set to the platform's ConnectivityManager.CONNECTIVITY_ACTION rather than a package-prefixed
     * string, so it matches the system's connectivity broadcast.
     */
    public static String ACTION_WIFI_CHANGE;

    /**
     * The request start and complete actions map to didCheckRequestStart and
     * didCheckRequestComplete, each with the EXTRA_KEY_RESULT boolean.
     */
    public static String ACTION_REQUEST_COMPLETE;

    public static String ACTION_REQUEST_START;

    /**
     * Context given to init; start, the receiver helpers and notifyServiceInitResult all use it.
     * registBroadcastReceiver and unregistBroadcastReceiver return quietly while it is null, but
     * start does not check it.
     */
    private static Context appContext = null;

    /**
     * Singleton built lazily in getSharedInstance; creating it is what fills the action and extra
     * strings.
     */
    private static DOOYAID2Sdk instance = null;

    public static String LOCATION_DATA_ADDED;
    public static String LOCATION_DATA_UPDATED;
    public static String LOCATION_DATA_DELETED;

    /**
     * APP逻辑回调接口
     */
    private static DOOYAID2SdkInterface sdkCallback = null;

    /**
     * Type string passed to didWifiConfigResult when a connectivity change finds a device being
     * onboarded through SoftAP.
     */
    public static String SOFT_MAC_DISCOVER = "DISCOVER";

    /**
     * Returns the static callback, the same object the receiver and DataService use.
     */
    public DOOYAID2SdkInterface getSdkCallback() {
        return sdkCallback;
    }

    /**
     * Stores the callback in the static field, though it is written through this, and hands it to
     * DataService at once if already connected. onServiceConnected also hands over the stored
     * value, so the callback may be set before or after the service connects.
     */
    public void setSdkCallback(DOOYAID2SdkInterface sdkCallback) {
        this.sdkCallback = sdkCallback;
        if (dataService != null) {
            dataService.setSolmenoId2SdkListner(sdkCallback);
        }
    }

    /**
     * Builds every action and extra string from SDKConfig.PACKAGE_NAME, which init sets. If
     * getSharedInstance is first called before init, the strings carry whatever PACKAGE_NAME held
     * then, and later calls reuse the same instance, so they are never rebuilt.
     */
    private DOOYAID2Sdk() {
        ACTION_DATA_ADDED = SDKConfig.PACKAGE_NAME + ".data.added";
        ACTION_DATA_UPDATED = SDKConfig.PACKAGE_NAME + ".data.updated";
        ACTION_DATA_DELETED = SDKConfig.PACKAGE_NAME + ".data.deleted";


        ACTION_REQUEST_USER_PERMISSION = SDKConfig.PACKAGE_NAME + ".user.permission";
        ACTION_REQUEST_POINT_PRECENT = SDKConfig.PACKAGE_NAME + ".point_precent";

        ACTION_HOST_FOUND = SDKConfig.PACKAGE_NAME + ".host.found";
        ACTION_HOST_UPDATE = SDKConfig.PACKAGE_NAME + ".host.update";
        ACTION_HOST_LOSE_CONNECTION = SDKConfig.PACKAGE_NAME + ".host.lose_connection";
        ACTION_HOST_LOGIN_RESULT = SDKConfig.PACKAGE_NAME + ".host.login.result";
        ACTION_HOST_FIRMWARE_UPDATE_START = SDKConfig.PACKAGE_NAME + ".host.firmware_update_start";
        ACTION_DATA_SERVICE_INIT_RESULT = SDKConfig.PACKAGE_NAME + ".dataService.init.result";
        ACTION_READ_ALL_DATA_FINISHED = SDKConfig.PACKAGE_NAME + ".read.all.data.finished";

        // Extra keys share the package prefix. The result, message and role keys sit under a
        // ".permission" segment, yet the result key is also read for the request and check
        // broadcasts.
        EXTRA_KEY_DATA = SDKConfig.PACKAGE_NAME + ".data";
        EXTRA_KEY_DATA2 = SDKConfig.PACKAGE_NAME + ".data2";
        EXTRA_KEY_RESULT = SDKConfig.PACKAGE_NAME + ".permission.result";
        EXTRA_KEY_MSG = SDKConfig.PACKAGE_NAME + ".permission.msg";
        EXTRA_KEY_ROLE = SDKConfig.PACKAGE_NAME + ".permission.role";

        ACTION_WIFI_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;

        ACTION_REQUEST_COMPLETE = SDKConfig.PACKAGE_NAME + ".request_complete";
        ACTION_REQUEST_START = SDKConfig.PACKAGE_NAME + ".request_start";
        ACTION_CHECK_DATA = SDKConfig.PACKAGE_NAME + ".check_data";
    }

    /**
     * Double-checked creation under the class lock: the outer test skips locking once the instance
     * exists, and the inner one keeps two threads that pass the outer test together from both
     * running the constructor.
     */
    public static DOOYAID2Sdk getSharedInstance() {
        if (instance == null) {
            synchronized (DOOYAID2Sdk.class) {
                if (instance == null) {
                    instance = new DOOYAID2Sdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，必须对进行初始化
     *
     * @param context ApplicationContext
     */
    public static void init(Context context) {
        // Same as init(context, false), so SDKConfig.USE_DEFALUT_LOCATION is set to false on every
        // call through this overload.
        init(context, false);
    }

    /**
     * 初始化，必须对进行初始化
     *
     * @param context            ApplicationContext
     * @param useDefaultLocation
     */
    public static void init(Context context, boolean useDefaultLocation) {
        // A null context raises Error rather than an exception, so an ordinary catch of Exception
        // does not intercept it.
        if (context == null) {
            throw new Error("you must make the para context to be invalide ApplciationContext object");
        }
        SDKConfig.USE_DEFALUT_LOCATION = useDefaultLocation;
        DOOYAID2Sdk.appContext = context;
        // PACKAGE_NAME must be set here before the first getSharedInstance call, because the
        // constructor builds every action string from it.
        SDKConfig.PACKAGE_NAME = context.getPackageName();
        // Compares the package name with the name ID2SdkUtils.getPackageNameByPid returns for this
        // process id. DataService is bound here only when the two match; otherwise init just
        // stores its settings.
        boolean isDataServiceProccess = context.getPackageName().
                equals(ID2SdkUtils.getPackageNameByPid(DOOYAID2Sdk.appContext, android.os.Process.myPid()));
        if (isDataServiceProccess) {
            Intent intent = new Intent(context, DataService.class);
            // BIND_AUTO_CREATE creates the service if needed. The result arrives later in
            // mServiceConnection, and until then dataService stays null and facade calls throw.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Registers mBroadcastReceiver; without this call no broadcast reaches the callback, including
     * the service init result.
     */
    void registReceiver() {
        registBroadcastReceiver();
    }

    /**
     * Unregisters only when the flag shows a registration, because Android throws
     * IllegalArgumentException when asked to unregister a receiver it does not hold.
     */
    void unRegistReceiver() {
        if (isReceiverRegistered) {
            unregistBroadcastReceiver();
        }
    }

    /**
     * Like every facade call, this throws IllegalStateException through checkDataService until the
     * service has connected once.
     */
    public String getFrontUrl() {
        checkDataService();
        return dataService.getFrontUrl();
    }
    /**
     * 开始SDK，一般在用户成功登录之后调用
     */
    public void start() {
        // Binds DataService again with the same static connection, even if init already bound it;
        // init must have set appContext first, or this throws NullPointerException.
        Intent intent = new Intent(appContext, DataService.class);
        appContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // isStarted turns true before the connection exists; onServiceConnected sets it again once
        // the service is up.
        isStarted = true;
        Log.d("sdk start called");
    }

    /**
     * 关闭SDK，一般在用户退出之后
     */
    public void stop() {
        // Does nothing when not started, including after onServiceDisconnected has cleared the
        // flag, so unbindService is not reached in that case.
        if (isStarted) {
            // dataService can still be null if stop comes before the first connection finished;
            // the unbind runs anyway.
            if (dataService != null) {
                dataService.stop();
                Log.d("sdk stop called");
            }
            appContext.unbindService(mServiceConnection);
            isStarted = false;
        }
    }

    /**
     * Reflects start, stop and the two connection callbacks, which all write the same static flag.
     */
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Set only in onServiceConnected and never cleared in this class, so checkDataService passes
     * after the first connection even once the service has disconnected or stop has run.
     */
    private static DataService dataService = null;
    /**
     * Static so that the static ServiceConnection can update it alongside start and stop.
     */
    private static boolean isStarted = false;
    /**
     * Per-instance record of whether mBroadcastReceiver is registered with appContext.
     */
    private boolean isReceiverRegistered = false;
    /**
     * DataService interface
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reports failure through the same init-result broadcast used on connect, so the app
            // gets sdkInitResult(false) when the service goes away.
            notifyServiceInitResult(false);
            Log.w("id2DataService disconnect");
            isStarted = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a binder of type DataService.DataServiceBinder is used, the kind an in-process
            // DataService returns. Any other binder is ignored, and no init result is broadcast
            // for it.
            if (service instanceof DataService.DataServiceBinder) {
                dataService = ((DataService.DataServiceBinder) service).getService();
                // The callback is handed over before the success broadcast and before
                // dataService.start, so DataService can report through it from the moment it
                // starts.
                dataService.setSolmenoId2SdkListner(sdkCallback);
                notifyServiceInitResult(true);
                dataService.start();
                Log.d("id2DataService connect");
                isStarted = true;
            }
        }

        // Broadcasts the flag under ACTION_DATA_SERVICE_INIT_RESULT in EXTRA_KEY_DATA;
        // mBroadcastReceiver turns it into sdkInitResult, so the app hears nothing unless
        // registReceiver has run.
        private void notifyServiceInitResult(boolean flag) {
            Intent intent = new Intent(ACTION_DATA_SERVICE_INIT_RESULT);
            intent.putExtra(EXTRA_KEY_DATA, flag);
            appContext.sendBroadcast(intent);
        }
    };

    /**
     * 是否为演示模式
     *
     * @return
     */
    public static boolean isDemoMode() {
        // Reads SDKConfig directly, so it works before init and needs no connected service;
        // isMultiHostMode below does the same.
        return SDKConfig.DEMO_MODE;
    }

    /**
     * 是否支持多主机切换
     *
     * @return
     */
    public static boolean isMultiHostMode() {
        return SDKConfig.MULTI_HOST_SUPPORT;
    }

    /**
     * SDK使用的协议类型，一般为SDKConfig中ID2的值
     *
     * @return
     */
    public static HostBox.WirelessKey getProtocolType() {
        // Enum.valueOf needs SDKConfig.PROTOCOL_TYPE to spell a HostBox.WirelessKey constant
        // exactly. Any other string raises IllegalArgumentException, and null raises
        // NullPointerException.
        return HostBox.WirelessKey.valueOf(SDKConfig.PROTOCOL_TYPE);
    }

    /**
     * 保存APP界面上用户自定义的房频顺序
     *
     * @param list
     */
    public void putOrderedHostDataEntity(List<HostDataEntity> list) {
        checkDataService();
        dataService.putOrderedHostDataEntity(list);
    }


    /**
     * 保存APP界面上用户自定义的房频顺序
     *
     * @param list
     */
    public void putOrderedHostDataEntityInRoom(List<HostDataEntity> list) {
        checkDataService();
        dataService.putOrderedHostDataEntityInRoom(list);
    }

    /**
     * 获取在线主机列表
     *
     * @return
     */
    public ArrayList<HostBox> getHostList() {
        checkDataService();
        // Copies the list DataService returns, so adding or removing items on the result leaves
        // DataService's list untouched; the HostBox entries themselves are shared.
        return new ArrayList<HostBox>(dataService.getHostList());
    }

    /**
     * 获取在线主机列表
     *
     * @return
     * @para mac
     */
    public ArrayList<HostBox> getHostList(String mac) {
        checkDataService();
        return new ArrayList<HostBox>(dataService.getHostList(mac));
    }

    /**
     * 获取指定主机
     *
     * @param hostId
     * @return
     */
    public HostBox getHostBox(long hostId) {
        checkDataService();
        return dataService.getHostBox(hostId);
    }

    /**
     * 当前主机
     *
     * @return
     */
    public HostBox getCurrentHostBox() {
        checkDataService();
        return dataService.getCurrentHostBox();
    }

    /**
     * 设置当前主机
     *
     * @param hostId
     * @return
     */
    public void setCurrentHostBox(long hostId) {
        checkDataService();
        dataService.setCurrentHostBox(hostId);
    }

    /**
     * 设置主机中窗帘点的百分比，用于显示界面时候的百分比指示
     *
     * @param hostId   主机ID
     * @param device   设备对象
     * @param xcPrecnt 百分比 取值0~100
     * @return
     */
    public void setDeviceFavoriteXCPercent(long hostId, Device device, int xcPrecnt) {
        checkDataService();
        // The 0 to 100 range is not checked here; the value goes to DataService unchanged.
        dataService.setDeviceFavoriteXCPercent(hostId, device, xcPrecnt);
    }

    /**
     * 获取主机中窗帘点的百分比
     *
     * @param hostId 主机ID
     * @param device 设备对象
     * @return 百分比 取值0~100
     */
    public int getDeviceFavoriteXCPercent(long hostId, Device device) {
        checkDataService();
        return dataService.getDeviceFavoriteXCPercent(hostId, device);
    }

    /**
     * 获取所有主机的所有房间
     *
     * @return
     */
    public ArrayList<Room> getRoomList() {
        checkDataService();
        return new ArrayList<Room>(dataService.getRoomList());
    }

    /**
     * 获取所有主机的所有房间
     *
     * @return
     */
    public ArrayList<Room> getRoomList(String mac) {
        checkDataService();
        return new ArrayList<Room>(dataService.getRoomList(mac));
    }

    /**
     * 获取指定主机的所有房间
     *
     * @param hostId 主机ID
     * @return
     */
    public ArrayList<Room> getRoomList(long hostId) {
        checkDataService();
        // Casts rather than copies, so the caller gets the list object DataService returned, and a
        // list of any other class would raise ClassCastException here.
        return (ArrayList<Room>) dataService.getRoomList(hostId);
    }

    /**
     * 获取某个主机下的指定房间
     *
     * @param hostId 主机ID
     * @param roomId 房间ID
     * @return
     */
    public Room getRoom(long hostId, long roomId) {
        checkDataService();
        return dataService.getRoom(hostId, roomId);
    }

    /**
     * 获取所有设备
     *
     * @return
     */
    public ArrayList<Device> getDeviceList() {
        checkDataService();
        // Cast rather than copy, the same as getRoomList(long); the other device list overloads
        // below do the same.
        return (ArrayList<Device>) dataService.getDeviceList();
    }

    public ArrayList<Device> getDeviceList(long hostId) {
        checkDataService();
        return (ArrayList<Device>) dataService.getDeviceList(hostId);
    }

    public ArrayList<Device> getDeviceList(String mac) {
        checkDataService();
        return (ArrayList<Device>) dataService.getDeviceList(mac);
    }

    /**
     * 获取某个房间下的所有设备
     *
     * @param hostId 主机ID
     * @param roomId 房间ID
     * @return
     */
    public ArrayList<Device> getDeviceList(long hostId, long roomId) {
        checkDataService();
        return (ArrayList<Device>) (dataService.getDeviceList(hostId, roomId));
    }

    /**
     * 获取指定设备
     *
     * @param hostId   主机ID
     * @param deviceId 设备ID
     * @return
     */

    public Device getDevice(long hostId, long deviceId) {
        checkDataService();
        return dataService.getDevice(hostId, deviceId);
    }

    public ArrayList<Device> getDeviceListForTDBU(long hostId) {
        checkDataService();
        // Returned as DataService gives it, with neither copy nor cast.
        return dataService.getDeviceListForTDBU(hostId);
    }

    /**
     * 获取所有情景
     *
     * @return
     */
    public ArrayList<Scene> getSceneList() {
        checkDataService();
        return (ArrayList<Scene>) dataService.getSceneList();
    }

    /**
     * 获取所有情景
     *
     * @return
     */
    public ArrayList<Scene> getSceneList(String mac) {
        checkDataService();
        return (ArrayList<Scene>) dataService.getSceneList(mac);
    }

    /**
     * 获取某个主机下所有情景
     *
     * @param hostId 主机ID
     * @return
     */

    public ArrayList<Scene> getSceneList(long hostId) {
        checkDataService();
        // Copied, unlike getSceneList() and getSceneList(String), which cast the DataService
        // result.
        return new ArrayList<Scene>(dataService.getSceneList(hostId));
    }

    /**
     * 获取某个主机下的指定情景
     *
     * @param hostId  主机ID
     * @param sceneId 情景ID
     * @return
     */
    public Scene getScene(long hostId, long sceneId) {
        checkDataService();
        return dataService.getScene(hostId, sceneId);
    }

    /**
     * 获取所有定时器
     *
     * @return
     */

    public ArrayList<Timer> getTimerList() {
        checkDataService();
        return (ArrayList<Timer>) dataService.getTimerList();
    }

    /**
     * 获取所有定时器
     *
     * @return
     */
    public ArrayList<Timer> getTimerList(String mac) {
        checkDataService();
        return (ArrayList<Timer>) dataService.getTimerList(mac);
    }

    /**
     * 获取某个主机下所有定时器
     *
     * @param hostId 主机ID
     * @return
     */
    public ArrayList<Timer> getTimerList(long hostId) {
        checkDataService();
        return new ArrayList<Timer>(dataService.getTimerList(hostId));
    }

    /**
     * 获取某个主机下的指定定时器
     *
     * @param hostId  主机ID
     * @param timerId 定时器ID
     * @return
     */
    public Timer getTimer(long hostId, long timerId) {
        checkDataService();
        return dataService.getTimer(hostId, timerId);
    }

    /**
     * 获取所有收藏
     *
     * @return
     */

    public ArrayList<Favorite<?>> getFavoriteList() {
        checkDataService();
        // Casts the list DataService returns, whereas getFavoriteList(long) copies it.
        return (ArrayList<Favorite<?>>) dataService.getFavorites();
    }

    /**
     * 获取某个主机下所有收藏
     *
     * @param hostId 主机ID
     * @return
     */
    public ArrayList<Favorite<?>> getFavoriteList(long hostId) {
        checkDataService();
        return new ArrayList<Favorite<?>>(dataService.getFavorites(hostId));
    }

    public <T> boolean isFavorited(long hostId, T target, Favorite.FavoriteType type) {
        checkDataService();
        return dataService.isFavorited(hostId, target, type);
    }

    /**
     * 删除一个收藏
     *
     * @param hostId
     * @param device
     * @param type   当type为FAVORITE_POINT的时候，device.pointIndex有效，不能为null
     */
    public <T> void delFavorite(long hostId, T device, Favorite.FavoriteType type) {
        checkDataService();
        dataService.delFavorite(hostId, device, type);
    }

    /**
     * 获取某个主机下所有yyds传感器
     *
     * @param hostId 主机ID
     * @return
     */
    @Deprecated
    public ArrayList<SensorTrigger> getSensorTriggerList(long hostId) {
        checkDataService();
        return new ArrayList<SensorTrigger>(dataService.getSensorTriggerList(hostId));
    }

    /**
     * 获取所有yyds传感器
     *
     * @return
     */
    @Deprecated
    public ArrayList<SensorTrigger> getSensorTriggerList() {
        checkDataService();
        return (ArrayList<SensorTrigger>) dataService.getSensorTriggerList();
    }

    /**
     * 获取某个主机下所有用户
     *
     * @param hostId 主机ID
     * @return
     */
    public ArrayList<User> getUserList(long hostId) {
        checkDataService();
        return (ArrayList<User>) dataService.getUserList(hostId);
    }

    /**
     * 得到但前的APP用在那个host上的用户
     *
     * @param mac 主机mac
     * @return
     */
    public User getUserList(long hostId, String mac) {
        checkDataService();
        // Despite sharing the getUserList name, this overload returns a single User for the given
        // host id and mac.
        return dataService.getUserList(hostId, mac);
    }

    /**
     * 获取所有用户
     *
     * @return
     */
    public ArrayList<User> getUserList() {
        checkDataService();
        return (ArrayList<User>) dataService.getUserList();
    }

    /**
     * 创建一个数据实体对象
     *
     * @param hostId
     * @param hostDataEntity
     */
    public void breedDataEntity(long hostId, HostDataEntity hostDataEntity) {
        checkDataService();
        dataService.breedDataEntity(hostId, hostDataEntity);
    }

    /**
     * 发送控制指令，打开关闭和两次暂停房间;房间下所有设备都会收到指令并且执行
     *
     * @param room 房间对象
     * @param cmd  指令对象
     */
    public void roomExecute(Room room, Cmd cmd) {
        checkDataService();
        dataService.roomExecute(room, cmd);
    }

    /**
     * 发送控制指令，打开关闭和两次暂停设备
     *
     * @param hostId
     * @param device
     */
    public void deviceExecute(long hostId, Device device) {
        checkDataService();
        dataService.deviceExecute(hostId, device);
    }

    /**
     * 发送控制指令，打开关闭和两次暂停设备
     *
     * @param hostId
     * @param device
     * @param cmd
     */
    public void deviceExecute(long hostId, Device device, Cmd cmd) {
        checkDataService();
        dataService.deviceExecute(hostId, device, cmd);
    }

    /**
     * 同时发送多个设备的命令
     *
     * @param hostId
     * @param map
     */
    public void deviceMultiExecute(long hostId, ArrayMap<Device, Cmd> map) {
        checkDataService();
        // The map goes to DataService as given, with no check on its size or entries.
        dataService.deviceMultiExecute(hostId, map);
    }

    /**
     * 发送控制指令
     *
     * @param hostId 主机ID
     * @param device 设备对象
     * @param hasPc  是否包含百分比数据：true 为包含，百分比才有效
     * @param hasAng 是否包含角度数据：true为包含，角度才有效
     * @param pc     百分比  取值0～100
     * @param ang    角度  取值-90～90
     */

    public void deviceExecute(long hostId, Device device, boolean hasPc, boolean hasAng, int pc, int ang) {
        checkDataService();
        // pc and ang are not range-checked here; together with the two flags they go to
        // DataService unchanged.
        dataService.deviceExecute(hostId, device, hasPc, hasAng, pc, ang);
    }

    /**
     * 执行情景
     *
     * @param hostId 主机ID
     * @param scene  场景对象
     */
    public void sceneExecute(long hostId, Scene scene) {
        checkDataService();
        dataService.sceneExecute(hostId, scene);
    }

    /**
     * 请求某个情景的详细数据
     *
     * @param hostId
     * @param scene
     * @return
     */
    public void sceneDataRequest(long hostId, Scene scene) {
        checkDataService();
        dataService.sceneDataRequest(hostId, scene);
    }

    /**
     * 使能停用该定时器
     *
     * @param hostId
     * @param timer
     */
    @Deprecated
    public void timerEnable(long hostId, Timer timer) {
        checkDataService();
        dataService.timerEnable(hostId, timer);
    }

    /**
     * 使能停用指定定时器
     *
     * @param hostId
     * @param timer
     * @param enable
     */
    public void timerEnable(long hostId, Timer timer, boolean enable) {
        checkDataService();
        dataService.timerEnable(hostId, timer, enable);
    }

    /**
     * 请求主机时间
     *
     * @param hostId
     */
    public void requestHostTime(long hostId) {
        checkDataService();
        dataService.requestHostTime(hostId);
    }

    /**
     * 设置主机时间
     *
     * @param hostId    主机ID
     * @param datetimes
     */
    public void setHostTime(long hostId, byte[] datetimes) {
        checkDataService();
        // The byte array is forwarded with no check on its length or content.
        dataService.setHostTime(hostId, datetimes);
    }

    /**
     * 设置主机时间
     *
     * @param mac    主机ID
     * @param datetimes
     */
    public void setHostTime(String mac, byte[] datetimes) {
        checkDataService();
        dataService.setHostTime(mac, datetimes);
    }

    /**
     * 请求主机信息
     *
     * @param hostId
     * @return
     */
    public void requestHostBoxInfo(long hostId, HostBox.WirelessKey wirelessKey) {
        checkDataService();
        dataService.requestHostBoxInfo(hostId, wirelessKey);
    }

    /**
     * 请求点的百分比
     *
     * @param hostId
     * @param pointDevice
     */
    public void requestDevicePointStatus(long hostId, Device pointDevice) {
        checkDataService();
        dataService.requestDevicePointStatus(hostId, pointDevice);
    }

    /**
     * 请求视频类设备信息
     *
     * @param hostId
     * @param device
     */
    public void requestDeviceInfo(long hostId, Device device) {
        checkDataService();
        dataService.requestDeviceInfo(hostId, device);
    }

    /**
     * 请求视频设备的状态
     *
     * @param hostId
     * @param device
     */
    public void requestDeviceStatus(long hostId, Device device) {
        checkDataService();
        dataService.requestDeviceStatus(hostId, device);
    }

    /**
     * 发送一个数据帧
     *
     * @param hostId
     * @param frame
     */
    public void sendData(long hostId, Frame frame) {
        checkDataService();
        dataService.sendData(hostId, frame);
    }

    /**
     * 当前连接的Wifi名称
     *
     * @return
     */
    public String getCurentWifiSSID() {
        checkDataService();
        return dataService.getCurentWifiSSID();
    }

    /**
     * 获取当前的用户
     *
     * @return
     */
    public User getCurrentUser() {
        checkDataService();
        return dataService.getCurrentUser();
    }

    /**
     * 为设备创建管理者口令
     *
     * @param hostId
     * @param userName
     * @param pass
     * @param remark
     */
    @Deprecated
    public void addUserAdminPermission(long hostId, String userName, String pass, String remark) {
        checkDataService();
        // A null remark is replaced by an empty string before forwarding, as in the other
        // permission adders below.
        dataService.addUserPermission(hostId, userName, pass, remark == null ? "" : remark);
    }

    /***
     * 为设备创建管理者口令，返回结果通过个请求中所带的 requestTag 进行匹配
     * @param appId
     * @param mac
     * @param pass
     * @param remark
     */
    public void addUserAdminPermissionWithAppIdAndProductKey(long requestTag, String appId, String mac, String pass, String remark) {
        checkDataService();
        dataService.addUserPermissionWithAppIdAndProductKey(requestTag, appId, mac, pass, remark == null ? "" : remark);
    }

    /**
     * 为设备创建使用者口令
     *
     * @param mac
     * @param userName
     * @param remark
     */
    public void addUserMainPermission(String mac, String userName, String remark) {
        checkDataService();
        dataService.addUserMainPermission(mac, userName, remark == null ? "" : remark);
    }

    /**
     * 删除设备的管理者总开关
     *
     * @param hostId
     * @param mac
     * @param pass
     */
    public void delUserAdminPermission(long hostId, String mac, String pass) {
        checkDataService();
        dataService.delUserAdminPermission(hostId, mac, pass);
    }

    /**
     * 请求向手机号码发送短信验证码
     *
     * @param phone
     */
    public void requestSendPhoneSMSCode(String phone) {
        checkDataService();
        dataService.requestSendPhoneSMSCode(phone);
    }

    /**
     * The account calls from here to changeUserInfo forward their strings with no null or format
     * checks. They return nothing, so any outcome can only reach the app asynchronously.
     */
    public void registerUser(String userName, String pass) {
        checkDataService();
        dataService.registerUser(userName, pass);
    }

    public void registerUserByEmail(String email, String pass) {
        checkDataService();
        dataService.registerUserByEmail(email, pass);
    }

    public void registerUserByPhone(String phone, String pass, String captcha) {
        checkDataService();
        dataService.registerUserByPhone(phone, pass, captcha);
    }

    public void resetUserPasswordByEmail(String email, String newPass) {
        checkDataService();
        dataService.resetUserPasswordByEmail(email, newPass);
    }

    public void resetUserPasswordByPhone(String phone, String newPass, String captcha) {
        checkDataService();
        dataService.resetUserPasswordByPhone(phone, newPass, captcha);
    }

    public void changeUserPassword(String userName, String oldPass, String newPass) {
        checkDataService();
        dataService.changeUserPassword(userName, oldPass, newPass);
    }

    public void changeUserEmail(String newEmail, String captcha) {
        checkDataService();
        dataService.changeUserEmail(newEmail, captcha);
    }

    public void changeUserPhone(String newPhone, String captcha, String pass) {
        checkDataService();
        dataService.changeUserPhone(newPhone, captcha, pass);
    }

    public void changeUserInfo(String nickName, String remark, String phone, String email, String newPass, User.GenderType sex) {
        checkDataService();
        dataService.changeUserInfo(nickName, remark, phone, email, newPass, sex);
    }

    /**
     * 登录已经绑定的主机
     *
     * @param hostBox
     * @param userName
     * @param pass
     * @throws NullPointerException
     */
    @Deprecated
    public void loginIdHost(HostBox hostBox, String userName, String pass)
            throws NullPointerException {
        checkDataService();
        dataService.loginIdHost(hostBox, userName, pass);
    }

    /**
     * 指定id登录
     *
     * @param userName userName
     * @param pass     password
     * @return
     */
    public void userLogin(String userName, String pass) {
        checkDataService();
        dataService.userLogin(userName, pass);
    }

    /**
     * http 请求当前用户绑定的主机列表
     *
     * @return
     */
    public void requestBoundDevices() {
        checkDataService();
        dataService.requestBoundDevices();
    }

    /**
     * 返回用户是否是用本地登录，或者是否是availale登录
     * <p>
     * return true是本地登录，否则是available登录
     */
    public static boolean isLocalLogin() {
        // Reads a static DataService field, so unlike its neighbours it skips checkDataService and
        // works before the service connects.
        return DataService.isLocalLogin;
    }

    /**
     * 请求用户在主机上面的权限
     */
    public void requestUserPermission(long requestTag, String hostMac, String hostPassword) {
        checkDataService();
        dataService.requestUserPermission(requestTag, hostMac, hostPassword);
    }

    /**
     * 获取某个主机上面的用户权限
     *
     * @param hostId
     * @return
     */
    @Deprecated
    public Constants.Role getUserRole(long hostId) {
        checkDataService();
        return dataService.getUserRole(hostId);
    }

    /**
     * 获取某个主机上面的用户权限
     *
     * @param hostMac
     * @return
     */
    @Deprecated
    public Constants.Role getUserRole(String hostMac) {
        checkDataService();
        return dataService.getUserRole(hostMac);
    }

    /**
     * 开始进入配网模式
     */
    public void startWifiConfig(String wifiSSID, String wifiPass, int timeout) {
        checkDataService();
        // This overload always uses AirLink configuration.
        dataService.startWifiConfig(wifiSSID, wifiPass, timeout, GizWifiConfigureMode.GizWifiAirLink);
    }


    /**
     * 开始进入配网模式
     */
    public void startWifiConfig(String wifiSSID, String wifiPass, int timeout, SDKConfig.WifiConfigMode mode) {
        checkDataService();
        // Only AirLinkWifiConfigMode maps to GizWifiAirLink; every other value, null included,
        // maps to GizWifiSoftAP.
        dataService.startWifiConfig(wifiSSID, wifiPass, timeout, mode == SDKConfig.WifiConfigMode.AirLinkWifiConfigMode ? GizWifiConfigureMode.GizWifiAirLink : GizWifiConfigureMode.GizWifiSoftAP);
    }

    /**
     * 为用户添加绑定某个主机
     *
     * @param mac        主机mac
     */
    public void bindHost(String userName, String mac, String pk) {
        checkDataService();
        dataService.bindHost(userName, mac, pk);
    }

    /**
     * 为用户解绑某个主机
     *
     * @param mac        主机mac
     */
    public void unbindHost(String userName, String mac, String pk) {
        checkDataService();
        dataService.unbindHost(userName, mac, pk);
    }

    /**
     * 为主机设置自定义信息
     *
     * @param mac
     * @param hostCostomDate
     */
    public void setHostCostomInfo(String userName, String mac, String hostCostomDate) {
        checkDataService();
        dataService.setHostCostomInfo(userName, mac, hostCostomDate);
    }

    /**
     * 获取SDK支持的能够正常通讯的HostBox最小版本号
     *
     * @return
     */
    public int getMinHostboxVersion() {
        checkDataService();
        return dataService.getMinHostboxVersion();
    }

    /**
     * Guards every facade call. dataService is null until onServiceConnected, so a call made
     * straight after init or start, before the binding completes, still throws.
     */
    private void checkDataService() {
        if (dataService == null) {
            throw new IllegalStateException("DataService doesn.t  initialized , do you call DOOYAID2Sdk.init(Context)");
        }
    }

    /**
     * Used by onReceive: the exception escapes onReceive on the main thread, because the receiver
     * is registered without a Handler, so setSdkCallback must come before any handled broadcast
     * arrives.
     */
    private void checkCallback() {
        if (sdkCallback == null) {
            throw new IllegalStateException("sdkCallback doesn.t  initialized");
        }
    }

    /**
     * Turns each registered broadcast into one callback method. The receiver is an instance field,
     * so the constructor has already filled the action strings and the equals tests never compare
     * against a null constant.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The connectivity branch tolerates a missing callback; the other branches that reach
            // the callback run checkCallback first.
            if (ACTION_WIFI_CHANGE.equals(action)) {
                // getNetworkInfo and getActiveNetworkInfo can return null, and both results are
                // null-checked below before use.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (sdkCallback != null) {
                    // The second argument is the active network's type name from NetworkInfo, not
                    // an SSID, or an empty string when no network is active. With only mobile data
                    // up, the call gets false and "MOBILE".
                    sdkCallback.didWifiChanged(wifiNetworkInfo != null ? wifiNetworkInfo.isConnected()
                            : false, activeNetworkInfo == null ? "" : activeNetworkInfo
                            .getTypeName());
                }

                // The onboarding check below runs only when a network is active and the service
                // has connected.
                if (activeNetworkInfo != null) {
                    Log.v("wifi:" + (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) + "\nactive:" + activeNetworkInfo.getTypeName());

                    if (dataService != null) {
                        // A non-null mac from a SoftAP onboarding is reported as a successful
                        // config result tagged SOFT_MAC_DISCOVER, once on each connectivity
                        // broadcast for as long as DataService keeps returning it.
                        String soft_mac = dataService.getSoftapOnbordingDeviceMac();
                        if (soft_mac != null && sdkCallback != null) {
                            sdkCallback.didWifiConfigResult(true, soft_mac, SOFT_MAC_DISCOVER);
                        }
                    }

                }

            } else if (ACTION_DATA_SERVICE_INIT_RESULT.equals(action)) {
                checkCallback();
                // An absent extra reads as false, so such a broadcast reports failure.
                boolean result = intent.getBooleanExtra(EXTRA_KEY_DATA, false);
                sdkCallback.sdkInitResult(result);
            } else if (ACTION_HOST_LOGIN_RESULT.equals(action)) {
                // The extra holds the host id as a long. -1 marks it absent, and then the
                // broadcast is dropped; an absent result code arrives as -1.
                long mac = intent.getLongExtra(EXTRA_KEY_DATA, -1);
                int result = intent.getIntExtra(EXTRA_KEY_DATA2, -1);
                if (mac != -1) {
                    checkCallback();
                    sdkCallback.idHostLoginResult(mac, result);
                }
            } else if (ACTION_DATA_ADDED.equals(action) || ACTION_DATA_UPDATED.equals(action)
                    || ACTION_DATA_DELETED.equals(action)) {
                // The entity comes through the intent as a Serializable, so the callback gets a
                // deserialized object, not one shared with the sender; if the extra is absent,
                // handling ends.
                HostDataEntity data = ((HostDataEntity) intent
                        .getSerializableExtra(EXTRA_KEY_DATA));
                if (data == null) {
                    return;
                }

                // The action decides the mode written onto the entity, and
                // dealWithDataChangeIntentData switches on that mode; only one of the three tests
                // can match.
                if (ACTION_DATA_ADDED.equals(action)) {
                    data.setEntityMode(HostDataEntity.EntityMode.Create);
                }
                if (ACTION_DATA_UPDATED.equals(action)) {
                    data.setEntityMode(HostDataEntity.EntityMode.Edit);
                }
                if (ACTION_DATA_DELETED.equals(action)) {
                    data.setEntityMode(HostDataEntity.EntityMode.Del);
                }
                dealWithDataChangeIntentData(data);
            } else if (ACTION_HOST_FOUND.equals(action)) {
                checkCallback();
                HostBox hostbox = (HostBox) intent.getSerializableExtra(EXTRA_KEY_DATA);
                // The host box is null if the extra is absent, and it is passed on without a
                // check.
                sdkCallback.hostFound(hostbox);
            } else if (ACTION_HOST_UPDATE.equals(action)) {
                checkCallback();
                HostBox hostbox = (HostBox) intent.getSerializableExtra(EXTRA_KEY_DATA);
                sdkCallback.hostUpdate(hostbox);
            } else if (ACTION_READ_ALL_DATA_FINISHED.equals(action)) {
                long mac = intent.getLongExtra(EXTRA_KEY_DATA, -1);
                // -1 is the only value treated as absent here; any other id, including 0, is
                // reported as finished.
                if (mac != -1) {
                    checkCallback();
                    sdkCallback.hostDataLoadFinish(mac);
                }
            } else if (ACTION_HOST_LOSE_CONNECTION.equals(action)) {
                // checkCallback runs before the id is read, and only ids above zero are forwarded,
                // so both 0 and -1 are dropped.
                checkCallback();
                long hostMac = intent.getLongExtra(EXTRA_KEY_DATA, -1);
                if (hostMac > 0) {
                    sdkCallback.idHostLoseTcpConnection(hostMac);
                }

            } else if (ACTION_REQUEST_USER_PERMISSION.equals(action)) {
                checkCallback();
                boolean result = intent.getBooleanExtra(EXTRA_KEY_RESULT, false);
                String msg = intent.getStringExtra(EXTRA_KEY_MSG);
                // The Role is cast from the serializable extra; null reaches the callback when the
                // extra is absent.
                Constants.Role role = (Constants.Role) intent.getSerializableExtra(EXTRA_KEY_ROLE);
                sdkCallback.didRequestUserPermission(result, msg, role);
            } else if (ACTION_REQUEST_POINT_PRECENT.equals(action)) {
                checkCallback();
                Device pointDevice = (Device) intent.getSerializableExtra(EXTRA_KEY_DATA);
                sdkCallback.didRequestDevicePointStatus(pointDevice);
            } else if (ACTION_REQUEST_COMPLETE.equals(action)) {
                checkCallback();
                boolean result = intent.getBooleanExtra(EXTRA_KEY_RESULT, false);
                sdkCallback.didCheckRequestComplete(result);
            } else if (ACTION_REQUEST_START.equals(action)) {
                checkCallback();
                boolean result = intent.getBooleanExtra(EXTRA_KEY_RESULT, false);
                sdkCallback.didCheckRequestStart(result);
            } else if (ACTION_CHECK_DATA.equals(action)) {
                checkCallback();
                boolean result = intent.getBooleanExtra(EXTRA_KEY_RESULT, false);
                sdkCallback.didiCheckDatas(result);
            }
        }

    };

    /**
     * Returns without registering while init has not supplied appContext, leaving
     * isReceiverRegistered false.
     */
    private void registBroadcastReceiver() {
        if (DOOYAID2Sdk.appContext == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // Exactly these fifteen actions reach onReceive; a new broadcast needs both an addAction
        // here and a branch there.
        intentFilter.addAction(ACTION_REQUEST_POINT_PRECENT);
        intentFilter.addAction(ACTION_REQUEST_USER_PERMISSION);
        intentFilter.addAction(ACTION_DATA_ADDED);
        intentFilter.addAction(ACTION_DATA_UPDATED);
        intentFilter.addAction(ACTION_DATA_DELETED);
        intentFilter.addAction(ACTION_DATA_SERVICE_INIT_RESULT);
        intentFilter.addAction(ACTION_HOST_FOUND);
        intentFilter.addAction(ACTION_HOST_UPDATE);
        intentFilter.addAction(ACTION_HOST_LOSE_CONNECTION);
        intentFilter.addAction(ACTION_HOST_LOGIN_RESULT);
        intentFilter.addAction(ACTION_READ_ALL_DATA_FINISHED);
        intentFilter.addAction(ACTION_WIFI_CHANGE);
        intentFilter.addAction(ACTION_REQUEST_COMPLETE);
        intentFilter.addAction(ACTION_REQUEST_START);
        intentFilter.addAction(ACTION_CHECK_DATA);
        // These broadcasts come from the app itself: other apps may not send them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists from API 33, hence the version test; with no Handler
            // given, onReceive runs on the main thread.
            appContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the receiver instead requires senders to hold this permission named
            // from the package; the null scheduler again means delivery on the main thread.
            appContext.registerReceiver(mBroadcastReceiver, intentFilter,
                    appContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        isReceiverRegistered = true;
    }

    private void unregistBroadcastReceiver() {
        // Mirrors registBroadcastReceiver: with no appContext it returns and leaves the flag as it
        // was.
        if (DOOYAID2Sdk.appContext == null) {
            return;
        }
        appContext.unregisterReceiver(mBroadcastReceiver);
        isReceiverRegistered = false;
    }

    /**
     * checkCallback runs first, so a missing callback throws even before the null test. The
     * instanceof chain takes the first matching type, and an entity of none of these types
     * produces no callback.
     */
    private void dealWithDataChangeIntentData(HostDataEntity data) {
        checkCallback();
        if (data == null)
            return;
        if (data instanceof Room) {
            // The mode comes from the action that carried the entity: added gives Create, updated
            // gives Edit, deleted gives Del.
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.roomCreated(data.getHostId(), (Room) data);
                    break;
                case Edit:
                    sdkCallback.roomUpdated(data.getHostId(), (Room) data);
                    break;
                case Del:
                    sdkCallback.roomdDeleted(data.getHostId(), (Room) data);
                    break;
            }
        } else if (data instanceof Device) {
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.deviceCreated(data.getHostId(), (Device) data);
                    break;
                case Edit:
                    sdkCallback.deviceUpdated(data.getHostId(), (Device) data);
                    break;
                case Del:
                    sdkCallback.deviceDeleted(data.getHostId(), (Device) data);
                    break;
            }
        } else if (data instanceof Scene) {
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.sceneCreated(data.getHostId(), (Scene) data);
                    break;
                case Edit:
                    sdkCallback.sceneUpdated(data.getHostId(), (Scene) data);
                    break;
                case Del:
                    sdkCallback.sceneDeleted(data.getHostId(), (Scene) data);
                    break;
            }
        } else if (data instanceof Timer) {
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.timerCreated(data.getHostId(), (Timer) data);
                    break;
                case Edit:
                    sdkCallback.timerUpdated(data.getHostId(), (Timer) data);
                    break;
                case Del:
                    sdkCallback.timerDeleted(data.getHostId(), (Timer) data);
                    break;
            }
        } else if (data instanceof SensorTrigger) {
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.sensorTriggerCreated(data.getHostId(),
                            (SensorTrigger) data);
                    break;
                case Edit:
                    sdkCallback.sensorTriggerUpdated(data.getHostId(),
                            (SensorTrigger) data);
                    break;
                case Del:
                    sdkCallback.sensorTriggerDeleted(data.getHostId(),
                            (SensorTrigger) data);
                    break;
            }
        } else if (data instanceof User) {
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.userCreated(data.getHostId(), (User) data);
                    break;
                case Edit:
                    sdkCallback.userUpdate(data.getHostId(), (User) data);
                    break;
                case Del:
                    sdkCallback.userDeleted(data.getHostId(), (User) data);
                    break;
            }
        } else if (data instanceof Favorite) {
            // Favorites have only create and delete callbacks, so a favorite in Edit mode reaches
            // no method.
            switch (data.getEntityMode()) {
                case Create:
                    sdkCallback.favoriteCreated(data.getHostId(), (Favorite) data);
                    break;
                case Del:
                    sdkCallback.favoriteDeleted(data.getHostId(), (Favorite) data);
                    break;
            }
        }
    }

    /**
     * 是否为账号管理模式
     *
     * @return
     */
    @Deprecated
    public static boolean isAccountManagerModle() {
        // Read from SDKConfig; doSomeSycGizAndYwy below does its work only when this is true.
        return SDKConfig.ACCOUNT_MANAGER_MODLE;
    }


    /**
     * 返回当前位置
     *
     * @return
     */
    public Location getCurrentLocation() {
        checkDataService();
        return dataService.getCurrentLocation();
    }

    /**
     * 设置当前位置
     *
     * @param id
     */
    public void setCurrentLocation(String id) {
        checkDataService();
        dataService.setCurrentLocation(id);
    }

    /**
     * 注册百加云用户并且登陆
     *
     * @param name
     * @param pass
     */
    public void registerCloudUser(String name, String pass, String nickName) {
        checkDataService();
        dataService.registerCloudUser(name, pass, nickName);
    }

    /**
     * 改变百加云用户信息
     *
     * @param id
     * @param nickName
     * @param remark
     */
    public void changeCloudUserInfo(String id, String nickName, String remark) {
        checkDataService();
        dataService.changeCloudUserInfo(id, nickName, remark);
    }

    /**
     * 改变百加云用户名称
     *
     * @param id
     * @param name
     */
    public void changeCloudUserNickName(String id, String name) {
        checkDataService();
        dataService.changeCloudUserNickName(id, name);
    }

    /**
     * 改变当前百加云用户头像
     *
     * @param id
     * @param icon
     */
    public void changeCloudUserIcon(String id, String icon) {
        checkDataService();
        dataService.changeCloudUserIcon(id, icon);
    }

    /**
     * 修改百加云icon
     *
     * @param id
     * @param iconNumber icon 制定0~15
     */
    public void changeCloudUserIcon(String id, int iconNumber) {
        checkDataService();
        dataService.changeCloudUserIcon(id, iconNumber);
    }

    /**
     * 请求百加云所有数据
     *
     * @param id
     */
    public void requestCloudAll(String id) {
        checkDataService();
        dataService.requestCloudAll(id);
    }

    /**
     * 添加一个百加云Location
     *
     * @param id
     * @param name
     * @param icon
     */
    public void addCloudLocation(String id, String name, String icon) {
        checkDataService();
        // String-icon form: the number argument is fixed at -1 alongside the given icon.
        dataService.addCloudLocation(id, name, icon, -1);
    }

    /**
     * 添加一个百加云Location
     *
     * @param id
     * @param name
     * @param iconNumber 0~13
     */
    public void addCloudLocation(String id, String name, int iconNumber) {
        checkDataService();
        // Number form of the same call: the icon string is empty and the number carries the
        // choice.
        dataService.addCloudLocation(id, name, "", iconNumber);
    }

    /**
     * 添加一个百加云Location
     *
     * @param id
     * @param name
     * @param iconNumber 0~15
     */
    public void addCloudLocationByIconNumber(String id, String name, int iconNumber) {
        checkDataService();
        // Goes to a separate three-argument DataService overload rather than the four-argument one
        // the two methods above use.
        dataService.addCloudLocation(id, name, iconNumber);
    }

    public void changeCloudUserPassword(String id, String oldPass, String newPass) {
        checkDataService();
        dataService.changeCloudUserPassword(id, oldPass, newPass);
    }

    public void delCloudLocation(String id, String locationId) {
        checkDataService();
        dataService.delCloudLocation(id, locationId);
    }

    /**
     * http 请求某个已经绑定的用户的数据
     *
     * @param userName
     * @return 返回的
     */
    public void requestCloudLocation(String userName) {
        checkDataService();
        dataService.requestClodeLocation(userName);
    }

    /**
     * 修改百加云某个域的信息，请使用后台返回的id！！！
     *
     * @param userName
     * @param locationId
     * @param locationName
     * @param iconUrl
     */
    public void changeCloudLocationInfo(String userName, String locationId,
                                        String locationName, String iconUrl) {
        checkDataService();
        dataService.changeCloudLocationInfo(userName, locationId, locationName, iconUrl);
    }

    /**
     * 修改百加云某个域的信息，请使用后台返回的id！！！
     *
     * @param userName
     * @param locationId
     * @param locationName
     * @param iconNumber   0~13
     */
    public void changeCloudLocationInfo(String userName, String locationId, String locationName, int iconNumber) {
        checkDataService();
        dataService.changeCloudLocationInfo(userName, locationId, locationName, iconNumber);
    }

    /**
     * 修改百加云某个域的信息，请使用后台返回的id！！！
     *
     * @param userName
     * @param locationId
     * @param locationName
     * @param iconNumber   0~15
     */
    public void changeCloudLocationInfoByIconNumber(String userName, String locationId,
                                                    String locationName, int iconNumber) {
        checkDataService();
        dataService.changeCloudLocationInfoByIconNumber(userName, locationId, locationName, iconNumber);
    }


    /**
     * 验证登陆的账号密码
     *
     * @param userName id
     */
    public void checkCloudUser(String userName) {
        checkDataService();
        // Always passes false as the second DataService argument.
        dataService.checkCloudUser(userName, false);
    }

    /**
     * 请求其他用户的共享信息
     *
     * @param hostId
     * @param usernames
     */
    public void requestClouduserInfo(long hostId, List<String> usernames) {
        checkDataService();
        // A null or empty list returns without a request, but only after checkDataService, so an
        // unconnected SDK still throws.
        if (usernames == null || usernames.size() <= 0)
            return;
        dataService.requestClouduserInfo(hostId, usernames);
    }

    /**
     * 添加一个新的Domian
     *
     * @param userName
     * @param locationId
     * @param mac
     * @param pk
     */
    @Deprecated
    public void addCloudHubToLocation(String userName, String locationId,
                                      String mac, String pk) {
        checkDataService();
        // Fills the two trailing DataService arguments with false and an empty string; the app-id
        // variant below does the same.
        dataService.addCloudHubToLocation(userName, locationId, mac, pk, false, "");
    }

    /**
     * 添加一个新的Domian
     *
     * @param appId
     * @param userName
     * @param locationId
     * @param mac
     * @param pk
     * @param remark
     */
    public void addCloudHubToLocationWithAppIdAndProductKey(String appId, String userName, String locationId,
                                                            String mac, String pk, String remark) {
        checkDataService();
        dataService.addCloudHubToLocationWithAppIdAndProductKey(appId, userName, locationId, mac, pk, remark, false, "");
    }

    /**
     * 修改一个mac的remark
     *
     * @param userName
     * @param locationId
     * @param mac
     * @param remark
     */
    public void editCloudHubRemark(String userName, String locationId, String mac, String remark) {
        checkDataService();
        dataService.editCloudMacRemark(userName, locationId, mac, remark);
    }

    /**
     * 删除一个主机
     *
     * @param userName
     * @param locationId
     * @param mac
     */
    public void delCloudHub(String userName, String locationId, String mac) {
        checkDataService();
        // Always passes false as the trailing flag.
        dataService.delCloudHub(userName, locationId, mac, false);
    }

    /**
     * 上报用户的appId
     *
     * @param appID
     */
    public void updateUserAppId(String appID) {
        checkDataService();
        dataService.updateUserAppId(appID);
    }

    /**
     * 当有新的设备上线时候，需要调用此接口添加新设备的信息
     *
     * @param mac
     * @param list
     */
    public void updateMacProductKey(String mac, ArrayList<GizWifiDevice> list) {
        checkDataService();
        dataService.updateMacProductKey(mac, list);
    }

    /**
     * 获取百加云用户验证密码接口是否正确
     *
     * @param userName
     * @param pass
     * @return
     */
    public boolean checkCloudUserPassword(String userName, String pass) {
        checkDataService();
        // Returns DataService's boolean directly, unlike most cloud calls here, which return
        // nothing.
        return dataService.checkCloudUserPassword(userName, pass);
    }

    /**
     * 请求指定App的最新版本
     *
     * @param postfix     请求地址后缀
     * @param version     SDK端的当前版本号
     * @param productCode APP产品码
     */
    public void requestAppLatestVersion(String postfix, String version, String productCode) {
        checkDataService();
        dataService.requestAppLatestVersion(postfix, version, productCode);
    }

    /**
     * 百加云链接状态查询
     *
     * @return
     */
    public boolean isCloudConnect() {
        checkDataService();
        return dataService.isCloudConnect();
    }

    /**
     * 获取百加所有的domian
     *
     * @return
     */
    public List<Location> getLocationList() {
        checkDataService();
        // Declared to return List but cast to ArrayList on the way, so a DataService list of any
        // other class would raise ClassCastException.
        return (ArrayList<Location>) dataService.getLoctionList();
    }

    /**
     * 获取指定id的loction
     *
     * @param id
     * @return
     */
    public Location getLocation(String id) {
        checkDataService();
        return dataService.getLocation(id);
    }

    /**
     * 获取主机的状态
     *
     * @param mac
     * @return
     */
    @Deprecated
    public Location.Status getHostBoxStatus(long mac) {
        checkDataService();
        return dataService.getHostBoxStatus(mac);
    }

    /**
     * 获取主机的状态
     *
     * @param mac
     * @return
     */
    public Location.Status getLocationStatus(String mac) {
        checkDataService();
        return dataService.getLocationStatus(mac);
    }

    /**
     * mac是否可以控制
     *
     * @param mac
     * @return
     */
    public boolean hostCanbeControl(String mac) {
        checkDataService();
        return dataService.hostCanbeControl(mac);
    }


    /**
     * 账号管理模式下只执行一次的同步操作
     */
    @Deprecated
    public void doSomeSycGizAndYwy() {
        // Unlike the other calls, this returns quietly instead of throwing when the callback or
        // the service is missing.
        if (sdkCallback == null || dataService == null)
            return;
        // sigleDo lives on the DataService object and is set before the work starts, so the sync
        // runs at most once per DataService instance, and only in account manager mode.
        if (!dataService.sigleDo && DOOYAID2Sdk.isAccountManagerModle()) {
            dataService.sigleDo = true;
            dataService.doSomeSycGizAndYwy();
        }
    }

    /**
     * 用过主机mac来存储权限db
     *
     * @param mac
     * @param user
     * @param senters
     * @return
     */
    public boolean storeUserPermission(String mac, User user, List<User> senters) {
        checkDataService();
        // Builds a comma-separated name list that ends in a comma: senders named a and b give
        // "a,b,". A null or empty list gives "", and a sender whose name is null adds "null,".
        String names = "";
        if (senters != null) {
            for (User u : senters) {
                names += u.getName() + ",";
            }
        }
        // A null user is stored with an empty name.
        return dataService.storeUserPermission(mac, user == null ? "" : user.getName(), names);
    }

    /**
     * 用过主机mac来删除权限db
     *
     * @param mac
     * @return
     */
    public boolean deleteUserPermissionDB(String mac) {
        checkDataService();
        return dataService.deleteUserPermissionDB(mac);
    }

    /**
     * 用过主机mac来查询权限db
     *
     * @param mac
     * @return
     */
    public List<String> queryPermissionUser(String mac) {
        checkDataService();
        return dataService.queryPermissionUser(mac);
    }

    /**
     * gizwit设备状态查询
     *
     * @param mac
     * @return
     */
    public GizWifiDeviceNetStatus getGizDeviceStatus(String mac) {
        checkDataService();
        return dataService.getGizDeviceStatus(mac);
    }


    /**
     * 当前是网络是否连接手机网路
     *
     * @return
     */
    public boolean isNetworkConnect() {
        checkDataService();
        return dataService.isNetworkConnect();
    }


    /**
     * The body is empty, so calls leave SDKConfig.DEMO_MODE, which isDemoMode reads, as it was.
     */
    @Deprecated
    public static void setDemoMode(boolean isDemo) {
    }


    /**
     * 回调接口
     */
    public interface DOOYAID2SdkInterface {
        /**
         * SDK初始化完成
         *
         * @param isOK SDK是否初始化成功
         */
        void sdkInitResult(boolean isOK);

        /**
         * 主机初次登陆返回数据
         *
         * @param hostId
         * @param resultCode 1为成功，-1为密码错误，0为未知错误
         */
        void idHostLoginResult(long hostId, int resultCode);

        /**
         * onReceive calls this with the id from ACTION_HOST_LOSE_CONNECTION, and only when that id
         * is above zero.
         */
        void idHostLoseTcpConnection(long hostId);

        /**
         * 请求查询主机的权限
         *
         * @param result     操作的结果
         * @param role       权限Role
         * @param message    操作结果的其他描述
         */
        void didRequestUserPermission(boolean result, String message, Constants.Role role);

        /**
         * 添加用户返回
         *
         * @param isOK
         * @param tag
         */
        void didAddUserPermission(boolean isOK, Object tag);

        /**
         * 数据库中房间创建刷新
         *
         * @param hostId
         * @param room
         */
        void roomCreated(long hostId, Room room);

        /**
         * 数据库中房间删除刷新
         *
         * @param hostId
         * @param room
         */
        void roomdDeleted(long hostId, Room room);

        /**
         * 数据库中房间更新刷新
         *
         * @param hostId
         * @param room
         */
        void roomUpdated(long hostId, Room room);

        /**
         * 数据库中设备列表创建刷新
         *
         * @param hostId
         * @param device
         */
        void deviceCreated(long hostId, Device device);

        /**
         * 数据库中设备删除刷新
         *
         * @param hostId
         * @param device
         */
        void deviceDeleted(long hostId, Device device);

        /**
         * 数据库中设备刷新
         *
         * @param hostId
         * @param device
         */
        void deviceUpdated(long hostId, Device device);

        /**
         * 数据库中情景创建刷新
         *
         * @param hostId
         * @param scene
         */
        void sceneCreated(long hostId, Scene scene);

        /**
         * 数据库中情景删除刷新
         *
         * @param hostId
         * @param scene
         */
        void sceneDeleted(long hostId, Scene scene);

        /**
         * 数据库中情景刷新
         *
         * @param hostId
         * @param scene
         */
        void sceneUpdated(long hostId, Scene scene);

        /**
         * 数据库中定时器创建刷新
         *
         * @param hostId
         * @param timer
         */
        void timerCreated(long hostId, Timer timer);

        /**
         * 数据库中定时器删除刷新
         *
         * @param hostId
         * @param timer
         */
        void timerDeleted(long hostId, Timer timer);

        /**
         * 数据库中定时器刷新
         *
         * @param hostId
         * @param timer
         */
        void timerUpdated(long hostId, Timer timer);

        /**
         * 数据库中传感器创建刷新
         *
         * @param hostId
         * @param sensorTrigger
         */
        @Deprecated
        void sensorTriggerCreated(long hostId, SensorTrigger sensorTrigger);

        /**
         * 数据库中传感器删除刷新
         *
         * @param hostId
         * @param sensorTrigger
         */
        @Deprecated
        void sensorTriggerDeleted(long hostId, SensorTrigger sensorTrigger);

        /**
         * 数据库中传感器刷新
         *
         * @param hostId
         * @param sensorTrigger
         */
        @Deprecated
        void sensorTriggerUpdated(long hostId, SensorTrigger sensorTrigger);

        /**
         * 数据库中用户创建刷新
         *
         * @param hostId
         * @param user
         */
        void userCreated(long hostId, User user);

        /**
         * 数据库中用户删除刷新
         *
         * @param hostId
         * @param user
         */
        void userDeleted(long hostId, User user);

        /**
         * 数据库中用户刷新
         *
         * @param hostId
         * @param user
         */
        void userUpdate(long hostId, User user);

        /**
         * 数据库中收藏刷新
         *
         * @param hostId
         * @param favorite 利用deviceId和pointIndex来区分一个收藏
         */
        void favoriteCreated(long hostId, Favorite<?> favorite);

        /**
         * 数据库中收藏刷新
         *
         * @param hostId
         * @param favorite
         */
        void favoriteDeleted(long hostId, Favorite<?> favorite);

        /**
         * 发现广播中的主机信息
         *
         * @param host
         */
        void hostFound(HostBox host);

        /**
         * 主机信息更新时的回调
         */
        void hostUpdate(HostBox host);

        /**
         * 单个主机数据全部读取完成，但是与其他主机的数据读取可能未完成
         */
        void hostDataLoadFinish(long hostId);

        /**
         * 读取某个主机的点百分比
         *
         * @param device
         */
        void didRequestDevicePointStatus(Device device);

        /**
         * 请求开始时的回调
         *
         * @param result
         */
        void didCheckRequestStart(boolean result);

        /**
         * 请求完成时的回调
         *
         * @param result
         */
        void didCheckRequestComplete(boolean result);

        /**
         * 数据检查结果回调
         *
         * @param result
         */
        void didiCheckDatas(boolean result);

        /**
         * 绑定设备
         *
         * @param isOK       结果
         * @param HostMac    主机mac
         * @param reasonCode 错误状态码；
         */
        void didBindDevice(boolean isOK, String HostMac, String reasonCode);

        /**
         * 解绑设备
         *
         * @param isOK       结果
         * @param HostMac    主机mac
         * @param reasonCode 错误状态码；
         */
        void didUnBindDevice(boolean isOK, String HostMac, String reasonCode);

        /**
         * 为主机设置自定定义信息
         *
         * @param isOK    结果
         * @param message 信息
         */
        void didSetDeviceCostumInfo(boolean isOK, String message);

        /**
         * 订阅消息
         *
         * @param isOK       结果
         * @param mac
         * @param reasonCode 错误状态码；
         */
        void didSetDeviceSubscribe(boolean isOK, String mac, String reasonCode);

        /**
         * 设置设备时间回调
         *
         * @param flga 结果
         * @param mac  mac地址
         */
        void didSetHostTime(boolean flga, String mac);

        /**
         * 主机设备操作失败
         *
         * @param reason
         */
        void didOperatorFailed(Constants.Error reason);

        /**
         * 主机端socket接收数据失败
         *
         * @param mac
         * @param reason 失败原因
         */
        @Deprecated
        void frameWriteFail(long mac, String reason);

        /**
         * 数据发送失败
         *
         * @param host
         * @param remark
         * @param reason Constants.Error.toString()
         */
        void didFrameSendFailed(long host, String remark, String reason);

        /**
         * Wifi的状态发生了改变
         *
         * @param isConnected true 为wifi连接上
         * @param wifiSSID    当前网络连接的名字
         */
        void didWifiChanged(boolean isConnected, String wifiSSID);

        /**
         * 给某个APP请求最新版本信息
         *
         * @param isUpdated  是否需要升级，false为不需要
         * @param currentVer 当前SDK版本
         * @param version    最新版本号
         * @param url        最新版本地址
         * @param forced
         * @param message
         */
        void didRequestAppLatestVersion(boolean isUpdated, String currentVer, String version, String url, String forced, String message);

        /**
         * 请求注册用户的回调接口
         *
         * @param isOK 是否成功
         * @param name 用户名称
         */
        void didRegistCloudUser(boolean isOK, String name);

        /**
         * 请求修改Location的状态
         *
         * @param flag     结果
         * @param remark   tag
         */
        void didChangeLocationInfo(boolean flag, String remark);

        /**
         * 请求添加一个location
         *
         * @param success    是否成功
         * @param locationId 添加loction后产生的id
         */
        void didAddLocation(boolean success, String tag, String locationId);

        /**
         * 请求Location的回调
         *
         * @param success
         * @param id
         */
        void didRequestLocation(boolean success, String id);

        /**
         * 登陆验证回调
         *
         * @param success
         * @param id
         */
        void checkCloudUserResult(boolean success, String id);

        /**
         * 查看百加其他用户信息成功回调
         *
         * @param success
         */
        void didRequestClouduserInfo(boolean success, String id);

        /**
         * 添加domian回调
         *
         * @param success
         */
        void didAddCloudHubToLocation(boolean success, String mac);

        /**
         * 删除domian回调
         *
         * @param success
         */
        void didDelCloudHub(boolean success, String mac, String locationId);

        /**
         * 删除Location回调
         *
         * @param success
         */
        void didDelLocation(boolean success, String id);

        /**
         * 修改domian remake
         *
         * @param success
         */
        void didEditCloudHubRemark(boolean success, String locationId);

        /**
         * 请求百加云数据成功回调
         *
         * @param success
         */
        void didRequestCloudAll(boolean success, String id);

        /**
         * 修改密码
         *
         * @param success
         */
        void didChangeUserPassword(boolean success, int truePasswordStatus, String message);

        /**
         * 修改个人信息回调
         *
         * @param success 是否成功
         * @param id      id
         */
        void didChangeUserInfo(boolean success, String id);

        /**
         * 修改百加云用户信息回调
         *
         * @param success
         * @param flag
         * @param id
         */
        void didChangeCloudUserInfo(boolean success, boolean flag, String id);

        /**
         * Not called from this class; unlike didChangeUserPassword, it carries no integer status,
         * only success and a message.
         */
        void didChangerCloudPassword(boolean success, String message);

        /**
         * 请求配网成功返回
         *
         * @param isOK true 表示配网成功；
         */
        void didWifiConfigResult(boolean isOK, String mac, String type);

        /**
         * 检测到是否为百加用户
         *
         * @param success
         */
        @Deprecated
        void didDiscoveredBySoftap(String success);

        /**
         * 收到网络状态改变的时候的异步回调
         *
         * @param isConnected true为连接网络
         */
        void didNetworkConnectChanged(boolean isConnected);

        /**
         * 用户注册成功回调
         *
         * @param isOK     true表示注册成功
         * @param phone    注册用户名 （手机号）
         * @param wirkPass 生成的WIRK密码
         */
        void didRegisterUser(boolean isOK, String phone, String wirkPass);

        /**
         * 用户登录回调
         *
         * @param isOK      true表示登录成功
         * @param errorCode 登录错误返回码
         * @param phone     登录用户名()
         */
        void didUserLogin(boolean isOK, int errorCode, String phone);

        /**
         * 用户注销登录
         *
         * @param isOK      true表示注销登录成功
         * @param id2Result 登录错误返回码
         */
        @Deprecated
        void didUserLogout(boolean isOK, String id2Result);

        /**
         * 请求向手机号码发送短信验证码
         *
         * @param isOK    true表示发送成功
         * @param message 中文描述结果信息
         */
        void didRequestSendPhoneSMSCode(boolean isOK, String message);

        /**
         * 请求向手机号码或邮箱发送短信验证码 current
         *
         * @param isOK    true表示发送成功
         * @param message 中文描述结果信息
         */
        @Deprecated
        void didRequestSendVerifyCode(boolean isOK, String message);

        /**
         * 请求向邮箱发送短信验证码
         *
         * @param isOK    true表示发送成功
         * @param message 中文描述结果信息
         */
        @Deprecated
        void didVerifyPhoneSMSCode(boolean isOK, String message);

        /**
         * 修改用户手机回调
         *
         * @param isOK    true表示修改手机
         * @param message 中文描述结果信息
         */
        @Deprecated
        void didChangeUserPhone(boolean isOK, String message);

        /**
         * 修改用户邮箱
         *
         * @param isOK    true表示修改手机
         * @param message 中文描述结果信息
         */
        @Deprecated
        void didChangeUserEmail(boolean isOK, String message);

        /**
         * 获取用户信息的回调. 注意回调是在UI线程
         *
         * @param isOK    true表示修改手机
         * @param message 中文描述结果信息
         * @param user    如果isOK为true, 表示操作成功，该字段表示用户的信息，否则为null
         */
        @Deprecated
        void didGetUserInfo(boolean isOK, String message, User user);

        /**
         * 获取验证码
         *
         * @param isOK       true表示修改手机
         * @param id2Code    中文描述结果信息
         * @param message    Id2拿到后台返回的中文CODE
         */
        @Deprecated
        void didGetCaptchaCode(boolean isOK, String id2Code, String message, String phone, String email);
    }
}
