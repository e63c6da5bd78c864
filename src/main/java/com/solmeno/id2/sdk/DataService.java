/*
 * An Android service that fronts a smart-home SDK. It keeps per-host data in the static DataCenter
 * registry. It turns client calls into protocol Frames built by FrameFactory and hands those
 * frames to GizDataManager for delivery. Cloud account, location and permission calls pass through
 * to GizDataManager. onCreate copies device and meta-data settings into SDKConfig and GizSdkConfig
 * before the cloud managers are created, so later calls see those flags. Most host-scoped methods
 * first turn the host id into a usable one through checkHostBox, then branch on
 * SDKConfig.MULTI_HOST_SUPPORT to act on one DataCenter or on all of them. Login first probes the
 * network, then picks cloud login or a cached offline login. Persistence and cleanup work is
 * queued on an executor that executeLongRunTask creates on demand.
 */
package com.solmeno.id2.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.solmeno.data.center.DataCenter;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameConsumer;
import com.solmeno.frame.FrameFactory;
import com.solmeno.id2.cloud.giz.DyCloudDataManager;
import com.solmeno.id2.cloud.giz.GizDataManager;
import com.solmeno.id2.cloud.giz.GizSdkConfig;
import com.solmeno.id2.cloud.giz.ID2GizDevice;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.solmeno.id2.utils.MetaDataUtil;
import com.solmeno.id2.utils.VolleyUtils;
import com.solmeno.id2.utils.Wifi;
import com.solmeno.netty.client.IDClient;
import com.solmeno.threading.ExecutorFactory;
import com.solmeno.xutils.DbHelp;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Clients reach this object through the binder that onBind returns, and
 * DataServiceBinder.getService hands back the service itself. Public methods therefore run on the
 * caller's thread, except for the work they queue through executeLongRunTask.
 */
public class DataService extends Service {
    private static final Logger Log = LoggerManager.getLogger(DataService.class);

    /**
     * Only userLoginOffLine sets this, and it sets it to true. requestBoundDevices reads it to
     * choose the offline device request over the cloud one. Because it is static, it outlives a
     * single service instance.
     */
    public static boolean isLocalLogin = false;
    /**
     * Static and package-visible, so other classes in this package can read it across service
     * instances. onDestroy resets it to false.
     */
    static boolean sigleDo = false;
    /**
     * Receives SDK events. setSolmenoId2SdkListner also forwards it to both cloud managers.
     * userLogin posts didUserLogin to it and bindHost calls didBindDevice on it directly, so it
     * must be set before those paths run.
     */
    private DOOYAID2Sdk.DOOYAID2SdkInterface solmenoId2SdkListner;
    /**
     * Created in onCreate, so it uses the main thread's looper. It is passed to both cloud
     * managers and is used to post login results and the delayed data-center check.
     */
    private Handler mainHandler = null;
    /**
     * The same binder instance is returned by every onBind call.
     */
    private DataServiceBinder dataServiceBinder = new DataServiceBinder();
    private GizDataManager gizDataManager ;
    private DyCloudDataManager dyCloudDataManager;
    /**
     * Created lazily by executeLongRunTask and created again whenever it is null or shut down.
     */
    private ExecutorService executor;
    /**
     * The account of the current session. userLogin sets it, and getCurrentUser or
     * userLoginOffLine fill it from stored data. It is the lock shared by both login probe
     * callbacks, and stop uses its name to find the user database to close.
     */
    private User logineUser;
    /**
     * Delayed data-center check that userLogin posts when all-data caching is on. onBind cancels
     * it if it has not run yet.
     */
    private Runnable taskRun;
    /**
     * Kept so that onDestroy can unregister the same callback object that init registered.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * The order matters. DataCenter gets the application context first. mainHandler must exist
     * before init and initGizWifiSDK, because both hand it on. init fills SDKConfig and
     * GizSdkConfig from meta-data before initGizWifiSDK creates the cloud managers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("id2DataService onCreate");

        DataCenter.initContext(getApplicationContext());

        mainHandler = new Handler();
        init();
        initGizWifiSDK();
        DbHelp.init(getApplication());
        registCrashHandler();
        initTencentBugly();

    }

    /**
     * Builds a four-character device feature id, copies meta-data into the config statics, and
     * registers the activity lifecycle callbacks.
     */
    private void init() {
        String imei = "";
        // 依次使用 ANDROID_ID、序列号、随机UUID 生成设备特征ID
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString (
                    getContentResolver (),
                    Settings.Secure.ANDROID_ID
            );
        }

        if (TextUtils.isEmpty (imei)){
            imei = Build.SERIAL;
        }
        // A random UUID string is never empty, so after this step imei holds text and the block
        // below always sets TELEPHONE_ID.
        if (TextUtils.isEmpty (imei)) {
            imei = UUID.randomUUID().toString();
        }

        if (!TextUtils.isEmpty (imei)) {
            // Ids longer than four characters keep only their last four. For example, "abcdef12"
            // gives "ef12".
            if(imei.length() > 4){
                SDKConfig.TELEPHONE_ID = imei.substring(imei.length() - 4);
            }else {
                // For ids of four characters or fewer, the text of a random int is appended to the
                // original id until the result reaches four characters, and the last four are
                // kept. For example, "ab" plus -123456 gives "ab-123456" and so "3456". The clock
                // seed makes the value differ between launches.
                Random rand = new Random(System.currentTimeMillis());
                String val = "";
                while (val.length() < 4) {
                    val = imei + rand.nextInt();
                }
                SDKConfig.TELEPHONE_ID = val.substring(val.length() - 4);
            }
        }

        Log.i ("device feature id : %s", SDKConfig.TELEPHONE_ID);
        try {
            // When the meta-data bundle is null, every SDKConfig and GizSdkConfig value keeps its
            // current setting.
            Bundle metaDatas = MetaDataUtil.getAppBundle(this);
            if(metaDatas != null) {
                // Bundle.getBoolean returns false for a missing key, so these flags turn off when
                // their key is absent. ui_account_permission defaults to true instead, and the int
                // settings keep their current values as defaults.
                SDKConfig.DEBUG_ENABLE = metaDatas.getBoolean("debug_enable");
                SDKConfig.CACHE_HOST_ENABLE
                        = metaDatas.getBoolean("cache_host_data");
                SDKConfig.MULTI_HOST_SUPPORT = metaDatas.getBoolean("multi_host_mode");
                SDKConfig.CACHE_ALL_DATA_ENABLE
                        = metaDatas.getBoolean("cache_all_data");

                SDKConfig.UI_ACCOUNT_PERMISSION = metaDatas.getBoolean("ui_account_permission",true);
                SDKConfig.PROTOCOL_TYPE = metaDatas.getInt("protocol_type",SDKConfig.PROTOCOL_TYPE);
                SDKConfig.CLOUD_DATA_SEND_TIME_SPAN
                        = metaDatas.getInt("cloud_data_send_time_span"
                        ,SDKConfig.CLOUD_DATA_SEND_TIME_SPAN);
                SDKConfig.ACCOUNT_MANAGER_MODLE = metaDatas.getBoolean("account_manager_modle");
                // 云服务密钥
                GizSdkConfig.APP_ID = metaDatas.getString("app_id");
                GizSdkConfig.APP_SECRET = metaDatas.getString("app_secret");
                GizSdkConfig.PRODUCT_KEY = metaDatas.getString("product_key");
                GizSdkConfig.PRODUCT_SECRET = metaDatas.getString("product_secret");
                // getInt without a default yields 0 when national_server is missing.
                GizSdkConfig.GIZ_SERVER = metaDatas.getInt("national_server");
            }
            //如果是云模式，默认直接开启多host兼容
            if(SDKConfig.ACCOUNT_MANAGER_MODLE){
                SDKConfig.MULTI_HOST_SUPPORT = true;
            }

        } catch (Exception e) {
            Log.e("DataService,%s",e.toString());
        }
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            // Every activity resume calls requestBoundDevices when isNetworkConnect reports false.
            // With isLocalLogin set, that request takes the offline path.
            @Override
            public void onActivityResumed(Activity activity) {
                if (!isNetworkConnect ()) {
                    requestBoundDevices();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // Registered on the Application, so it sees the resumes of every activity in the process
        // until onDestroy removes it.
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Needs onCreate to have created gizDataManager first.
     */
    public String getFrontUrl(){
        return gizDataManager.getFrontUrl();
    }

    /**
     * Both managers receive mainHandler, which is why onCreate calls this only after creating the
     * handler.
     */
    private void initGizWifiSDK(){
        gizDataManager = GizDataManager.getSharedInstance();
        gizDataManager.init(getApplication(),mainHandler);
        // 云服务
        dyCloudDataManager = DyCloudDataManager.getInstance(getApplication(),mainHandler);
    }
    private void registCrashHandler(){
        boolean debugEnable = SDKConfig.DEBUG_ENABLE;
    }
    /**
     * Starts Bugly crash reporting with the application context.
     */
    private void initTencentBugly(){
        CrashReport.initCrashReport(getApplicationContext());
    }
    public DOOYAID2Sdk.DOOYAID2SdkInterface getSolmenoId2SdkListner() {
        return solmenoId2SdkListner;
    }

    /**
     * The listener is always stored. It is forwarded only to managers that already exist, and
     * those are created in onCreate, so a listener set before onCreate does not reach them.
     */
    public void setSolmenoId2SdkListner(DOOYAID2Sdk.DOOYAID2SdkInterface solmenoId2SdkListner) {
        this.solmenoId2SdkListner = solmenoId2SdkListner;
        if(gizDataManager != null){
            gizDataManager.setDOOYAID2SDKCallback(solmenoId2SdkListner);
        }
        if(dyCloudDataManager != null){
            dyCloudDataManager.setSolmenoIt2SdkListner(solmenoId2SdkListner);
        }
    }
    /**
     * Starts GizDataManager. It pairs with stop.
     */
    public void start() {
        gizDataManager.start();
    }
    /**
     * The save-and-clear work is queued, so gizDataManager.stop at the end runs right away and may
     * finish before the queued task. Inside the task, the current host and location ids are saved
     * before the DataCenter caches are cleared. Those lookups need the caches, and
     * getCurrentHostBox and getCurrentLocation read the saved ids back later.
     */
    public void stop() {
        executeLongRunTask (new Runnable() {
            @Override
            public void run() {
                HostBox curBox = getCurrentHostBox();
                if (curBox != null) {
                    ID2SdkUtils.saveCurrentHostId(getApplicationContext(),curBox.getHostId());
                }
                Location curLocation = getCurrentLocation();
                if (curLocation != null) {
                    ID2SdkUtils.saveCurrentLocationId(getApplicationContext(),curLocation.getLocationId());
                }
                DataCenter.clear ();
                DataCenter.clearHosts ();
                DataCenter.clearLocations ();
                DataCenter.clearDataCenters ();

                //关闭本地数据库连接
                if(logineUser != null){
                    DbHelp db = DbHelp.getInstance(logineUser.getName());
                    if(db != null){
                        db.closeDB();
                    }
                }
            }
        });
        gizDataManager.stop();
    }
    /**
     * Each bind registers the SDK receiver. It also cancels the delayed data-center check posted
     * by userLogin, if that check is still pending.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DOOYAID2Sdk.getSharedInstance().registReceiver();
        if(mainHandler != null){
            mainHandler.removeCallbacks(taskRun);
        }
        Log.d("id2 service onBind");
        return dataServiceBinder;
    }

    /**
     * Unregisters the receiver that onBind registered. Returning true tells Android to call
     * onRebind, not onBind, when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        DOOYAID2Sdk.getSharedInstance().unRegistReceiver();
        Log.d("id2 service onUnbind");
        return true;
    }

    /**
     * Removes the lifecycle callback, releases the frame consumer and kills the executor factory.
     * executeLongRunTask checks for a null or shut-down executor before reusing one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sigleDo = false;
        if(activityLifecycleCallbacks != null){
            getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        FrameConsumer.getInstance ().release ();
        ExecutorFactory.killExecutorFactory ();
        Log.d("id2Sdk onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("id2 service onLowMemory");
    }

    /**
     * START_STICKY asks Android to recreate the service after its process is killed. The intent
     * and flags are not used.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * 管理数据实体的显示顺序
     * @param datas
     */
    public void putOrderedHostDataEntity(final List<HostDataEntity> datas) {
        // Positions follow the list order, but an index is used up only when DataCenter finds the
        // entity, so [A, unknown, B] gives A order 0 and B order 1. The work is queued. After
        // renumbering, the order of every host's DataCenter is stored, because one list can mix
        // entities from several hosts.
        if(datas == null || datas.isEmpty()){
            return;
        }
        executeLongRunTask (new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for(HostDataEntity dataInfo: datas) {
                    HostDataEntity dataEntity = DataCenter.getHostDataEntity(dataInfo);
                    if (dataEntity != null) {
                        dataEntity.setOrder(i++);
                    }
                    if(dataInfo instanceof HostBox){

                    }
                }
                for( HostBox hostBox : DataCenter.getHostBoxList()){
                    DataCenter.getInstance(hostBox.getHostId()).storeDataEntityOrder();
                }
            }
        });

    }
    /**
     * 管理数据实体在房间内的的显示顺序
     */
    public void putOrderedHostDataEntityInRoom(final List<HostDataEntity> datas) {
        if(datas == null || datas.isEmpty()){
            return;
        }
        executeLongRunTask (new Runnable() {
            @Override
            public void run() {
                // Same numbering rule as putOrderedHostDataEntity, applied to the in-room order.
                // Both methods persist through storeDataEntityOrder for every host.
                int i = 0;
                for(HostDataEntity dataInfo: datas) {
                    HostDataEntity dataEntity = DataCenter.getHostDataEntity(dataInfo);
                    if (dataEntity != null) {
                        dataEntity.setOrderInRoom(i++);
                    }
                }
                for( HostBox hostBox : DataCenter.getHostBoxList()){
                    DataCenter.getInstance(hostBox.getHostId()).storeDataEntityOrder();
                }
            }
        });
    }
    public Collection<HostBox> getHostList() {
        return DataCenter.getHostBoxList();
    }
    public Collection<HostBox> getHostList(final String userName) {
        return DataCenter.getHostBoxList(userName);
    }
    public HostBox getHostBox(long hostId) {
        return DataCenter.getHostBox(hostId);
    }
    /**
     * The stored id, unless it is -3, decides the current flag: the host with that id is marked
     * and every other host is cleared. A stored id of -3, or one with no matching host, leaves the
     * existing flags alone. In both cases DataCenter.getCurrentHostBox supplies the result.
     */
    public HostBox getCurrentHostBox() {
        long curHostId = ID2SdkUtils.readCurrentHostId(getApplicationContext());
        if(-3 != curHostId) {
            if(DataCenter.isHostBoxExist(curHostId)) {
                for (HostBox entity : DataCenter.getHostBoxList()) {
                    if(entity.getHostId() == curHostId){
                        entity.setCurrentHost(true);
                    }else {
                        entity.setCurrentHost(false);
                    }
                }
            }
        }
        return DataCenter.getCurrentHostBox();
    }
    /**
     * Does nothing when hostId is already current. Otherwise the old host loses its flag before
     * the new one is looked up, so an unknown hostId leaves no host flagged in memory and leaves
     * the saved id unchanged.
     */
    public void setCurrentHostBox(long hostId) {
        HostBox curBox = getCurrentHostBox();
        if(curBox != null) {
            if(curBox.getHostId() == hostId) {
                return;
            }
            curBox.setCurrentHost(false);
        }
        HostBox box = getHostBox(hostId);
        if(box != null){
            box.setCurrentHost(true);
            ID2SdkUtils.saveCurrentHostId(getApplicationContext(),box.getHostId());
        }
    }

    /**
     * 保存滑窗滑动百分比
     * @param hostId
     * @param dev
     * @param value
     */
    public void setDeviceFavoriteXCPercent(long hostId,Device dev, int value) {
        // checkHostBox turns 0 into the current host id, and -2 means no usable host. The percent
        // is saved under the resolved host id and the device id.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(dev == null){
            return;
        }
        ID2SdkUtils.saveDeviceFavoriteXCPercent(getApplicationContext(),hostId,dev.getDeviceId(),value);
    }
    /**
     * 获取滑窗滑动百分比
     * @param hostId
     * @param dev
     * @return
     */
    public int getDeviceFavoriteXCPercent(long hostId,Device dev) {
        // Returns 0 when the host cannot be resolved or dev is null.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return 0;
        }
        if(dev == null){
            return 0;
        }
        return ID2SdkUtils.readDeviceFavoriteXCPercent(getApplicationContext(),hostId,dev.getDeviceId());
    }
    /**
     * 获取所有房间列表
     */
    public Collection<Room> getRoomList() {
        return DataCenter.getRoomListOnMultiHost();
    }
    /**
     * 获取房间列表，按照sync hub的接口描述，hostId可以填0或者-1
     * @param hostId
     */
    public Collection<Room> getRoomList(long hostId) {
        // In multi-host mode the hostId only has to resolve, and the result is the list merged
        // from all hosts. In single-host mode a new ArrayList copy of that host's rooms is
        // returned, so adding to or removing from it leaves DataCenter's collection unchanged.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            return getRoomList();
        }else {
            DataCenter dataCenter = DataCenter.getInstance(hostId);
            return new ArrayList<> (dataCenter.getRoomList());
        }
    }
    public Collection<Room> getRoomList(final String userName) {
        return DataCenter.getRoomListOnMultiHost(userName);
    }
    /**
     * 获取ID为roomId的房间
     * @param hostId
     * @param roomId
     * @return
     */
    public Room getRoom(long hostId,long roomId) {
        // Multi-host mode finds the room by id across all hosts and ignores the resolved hostId.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            return DataCenter.getRoomOnMultiHost(roomId);
        }else {
            return DataCenter.getInstance(hostId).getRoom(roomId);
        }
    }
    /**
     * 返回所有的设备列表
     * @return
     */
    public Collection<Device> getDeviceList() {
        // Devices whose TDBU part is the bottom one are dropped. The removal works on whatever
        // collection DataCenter.getDeviceListOnMultiHost returned.
        Collection<Device> devList = DataCenter.getDeviceListOnMultiHost();
        Iterator<Device> iterator = devList.iterator();
        while (iterator.hasNext()){
            Device dev  = iterator.next();
            if(dev.getTdbuPart() == Device.TDBU_PART_BOTTOM){
                iterator.remove();
            }
        }
        return devList;
    }
    /**
     * 获取设备列表，按照sync hub的接口描述，hostId可以填0或者-1
     * @param hostId
     */
    public Collection<Device> getDeviceList(long hostId) {
        // Multi-host mode returns getDeviceList(), which has bottom parts removed. The single-host
        // branch copies the host's list without that filter.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            return getDeviceList();
        }else {
            DataCenter dataCenter = DataCenter.getInstance(hostId);
            return new ArrayList<> (dataCenter.getDeviceList());
        }
    }
    public Collection<Device> getDeviceList(final String userName) {

        return DataCenter.getDeviceListOnMultiHost(userName);
    }
    /**
     * 获取房间roomId中的设备列表，按照sync hub的接口描述，hostId可以填0或者-1
     * @param hostId
     * @param roomId
     * @return
     */
    public Collection<Device>  getDeviceList(long hostId,long roomId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {

            // Devices with this room id are gathered from every DataCenter into a new list before
            // the bottom-part filter, so removing items never touches DataCenter's own lists.
            Collection<Device> devices = new ArrayList<>();
            for (DataCenter center : DataCenter.centers()) {
                devices.addAll(center.getDeviceList(roomId));
            }
            //剔除底部按钮
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()){
                if(iterator.next().getTdbuPart() == Device.TDBU_PART_BOTTOM){
                    iterator.remove();
                }
            }
            return devices;
        }else {
            // The single-host branch returns DataCenter's collection for the room directly, with
            // no copy and no bottom-part filter.
            return DataCenter.getInstance(hostId).getDeviceList(roomId);
        }
    }
    /**
     * @param hostId
     * @param devId
     * @return
     */
    public Device getDevice(long hostId,long devId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            // Returns the first device with this id in DataCenter.centers() order. An id present
            // on two hosts resolves to whichever center comes first.
            for(DataCenter center : DataCenter.centers()){
                Device dev = center.getDevice(devId);
                if(dev != null){
                    return dev;
                }
            }
            return null;
        }else {
            return DataCenter.getInstance(hostId).getDevice(devId);
        }
    }
    /**
     * 返回tdbuId相同的所有设备列表
     * @param tdbuId
     * @return
     */
    public ArrayList<Device> getDeviceListForTDBU(long tdbuId) {
        // Scans every DataCenter in both modes, without host resolution, and keeps bottom parts.
        ArrayList<Device> devList = new ArrayList<Device>();
        for(DataCenter center: DataCenter.centers()) {
            for (Device dev : center.getDeviceList()) {
                if (tdbuId == dev.getTdbuId()) {
                    devList.add(dev);
                }
            }
        }
        return devList;
    }
    /**
     * 获取所有情景列表
     */
    public Collection<Scene> getSceneList() {
        return DataCenter.getSceneListOnMultiHost();
    }

    /**
     * 获取情景列表，按照sync hub的接口描述，hostId可以填0或者-1
     * @param hostId
     */
    public Collection<Scene> getSceneList(long hostId) {
        // Same branching as getRoomList(long): the merged list in multi-host mode, a copied
        // single-host list otherwise.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            return getSceneList();
        }else {
            DataCenter dataCenter = DataCenter.getInstance(hostId);
            return new ArrayList<> (dataCenter.getSceneList());
        }
    }
    public Collection<Scene> getSceneList(final String userName) {
        return DataCenter.getSceneListOnMultiHost(userName);
    }
    public Scene getScene(long hostId,long sceneId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            // Multi-host lookup is by scene id alone.
            return DataCenter.getSceneOnMultiHost(sceneId);
        }else {
            return DataCenter.getInstance(hostId).getScene(sceneId);
        }
    }
    /**
     * 获取所有定时列表
     */
    public Collection<Timer> getTimerList() {
        return DataCenter.getTimerListOnMultiHost();
    }

    public Collection<Timer> getTimerList(final String userName) {
        return DataCenter.getTimerListOnMultiHost(userName);
    }

    /**
     * 获取定时列表，按照sync hub的接口描述，hostId可以填0或者-1
     * @param hostId
     * @return
     */
    public Collection<Timer> getTimerList(long hostId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            return getTimerList();
        }else {
            DataCenter dataCenter = DataCenter.getInstance(hostId);
            return new ArrayList<> (dataCenter.getTimerList());
        }
    }
    /**
     * 获取定时ID为timerId的定时指令
     * @param hostId
     * @param timerId
     */
    public Timer getTimer(long hostId,long timerId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            // Multi-host lookup is by timer id alone, whatever hostId resolved to.
            return DataCenter.getTimerOnMultiHost(timerId);
        }else {
            return DataCenter.getInstance(hostId).getTimer(timerId);
        }
    }
    /**
     * 获取所有场景触发器的列表
     */
    public Collection<SensorTrigger> getSensorTriggerList() {
        // Collects triggers from each host in getHostList order, whatever the multi-host flag
        // says. Triggers from different hosts are all kept.
        Collection<SensorTrigger> sensorTriggers = new ArrayList<SensorTrigger>();
        for(HostBox hostbox: getHostList ()) {
            sensorTriggers.addAll(DataCenter.getInstance(hostbox.getHostId()).getSensorTriggerList());
        }
        return sensorTriggers;
    }
    /**
     * 获取指定host的场景触发器的列表
     */
    public Collection<SensorTrigger> getSensorTriggerList(long hostId) {
        // Unlike most lookups here, an unresolved host gives an empty list rather than null, and
        // the result is a copy.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return new ArrayList<SensorTrigger>();
        }
        DataCenter dataCenter = DataCenter.getInstance(hostId);
        return new ArrayList<SensorTrigger> (dataCenter
                .getSensorTriggerList());
    }
    /**
     * 获取传感器触发器ID为triggerId的传感器触发器
     * @param hostId
     * @param triggerId
     */
    public SensorTrigger getSensorTrigger(long hostId,int triggerId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        // Triggers are always looked up on a single host, even in multi-host mode.
        return DataCenter.getInstance(hostId).getSensorTrigger(triggerId);
    }
    /**
     * 所有收藏的列表
     */
    public Collection<Favorite<?>> getFavorites() {
        Collection<Favorite<?>> favorites = new ArrayList<Favorite<?>>();
        // 多host时，把重复ID的收藏去除
        Map<Long,Favorite<?>> map = new ConcurrentHashMap<> ();
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            for (DataCenter center: DataCenter.centers()) {
                for (Favorite<?> favorite : center.getFavoriteList()) {
                    // Later DataCenters overwrite earlier ones with the same id, so the favorite
                    // kept comes from the last host in centers() order. getFavoriteId must return
                    // a Long for this cast, and ConcurrentHashMap rejects a null key or value.
                    map.put((Long) favorite.getFavoriteId (), favorite);
                }
            }
            favorites.addAll(map.values());
        }else {
            // Single-host mode still concatenates the favorites of every DataCenter, duplicates
            // included.
            for (DataCenter center: DataCenter.centers()) {
                favorites.addAll (center.getFavoriteList ());
            }
        }
        return favorites;
    }
    public Collection<Favorite<?>> getFavorites(long hostId) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        // Multi-host mode ignores the resolved host and returns the merged, de-duplicated list.
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            return getFavorites();
        }else {
            DataCenter dataCenter = DataCenter.getInstance(hostId);
            return new ArrayList<>(dataCenter.getFavoriteList());
        }
    }
    /**
     * 指定id和类型的数据实体是否收藏
     * @param hostId
     * @param id
     * @param type
     * @return
     */
    public <T> boolean isFavorited(long hostId,T id,Favorite.FavoriteType type) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return false;
        }
        // In multi-host mode a scene favorite counts as favorited if any DataCenter has it. Every
        // other type, and all types in single-host mode, are checked only on the resolved host.
        if(SDKConfig.MULTI_HOST_SUPPORT && type == Favorite.FavoriteType.Scene) {
            for(DataCenter center: DataCenter.centers()){
                if(center.isFavorited(id,type)){
                    return true;
                }
            }
            return false;
        }else {
            return DataCenter.getInstance(hostId).isFavorited(id, type);
        }
    }
    /**
     * 移除某一收藏
     * @param hostId
     * @param id
     * @param type
     * @param <T>
     */
    public <T> void delFavorite(long hostId, T id, Favorite.FavoriteType type) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        // A scene favorite is removed from every DataCenter, so a scene shared by id disappears
        // from all hosts at once.
        if(SDKConfig.MULTI_HOST_SUPPORT && type == Favorite.FavoriteType.Scene) {
            for(DataCenter center: DataCenter.centers()){
                center.delFavorite(id,type);
            }
        }else {
            DataCenter.getInstance(hostId).delFavorite(id, type);
        }
    }
    /**
     * 移除不存在的data entity
     * @param hostId
     * @param dataInfo
     */
    public void delNotExistDataEntity(long hostId, HostDataEntity dataInfo) {
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        // Only Room and Scene entities are handled, and any other type is ignored. In multi-host
        // mode the id is deleted from every DataCenter.
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            for(DataCenter center: DataCenter.centers()) {
                if (dataInfo instanceof Room) {
                    center.delRoom(((Room) dataInfo).getRoomId());
                } else if (dataInfo instanceof Scene) {
                    center.delScene(((Scene) dataInfo).getSceneId());
                }
            }
        }else {
            DataCenter dataCenter = DataCenter.getInstance(hostId);
            if (dataInfo instanceof Room) {
                dataCenter.delRoom(((Room) dataInfo).getRoomId());
            } else if (dataInfo instanceof Scene) {
                dataCenter.delScene(((Scene) dataInfo).getSceneId());
            }
        }
    }
    /**
     * 已绑定的用户信息列表
     */
    public Collection<User> getUserList(long hostId) {
        // Gives an empty list rather than null for an unresolved host. The result is a copy.
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return new ArrayList<>();
        }
        DataCenter dataCenter = DataCenter.getInstance(hostId);
        return new ArrayList<>(dataCenter.getUserList());
    }

    /**
     * Returns the single User with this name on the resolved host. A null name or an unresolved
     * host gives null.
     */
    public User getUserList(long hostId, String name){
        if(name == null){
            return null;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return null;
        }
        return DataCenter.getInstance(hostId).getUserList(name);
    }

    /**
     * 获取所有用户信息的集合
     * @return
     */
    public Collection<User> getUserList(){
        // Concatenates the users of every listed host, so a user bound to two hosts appears twice.
        Collection<User> userInfos = new ArrayList<User>();
        for(HostBox hostbox: getHostList ()) {
            userInfos.addAll(DataCenter.getInstance(hostbox.getHostId()).getUserList());
        }
        return userInfos;
    }

    /**
     * 登陆指定中控
     */
    public void loginIdHost(HostBox idHost,String userName,String password) throws
            NullPointerException,IllegalStateException{
        // Throws NullPointerException for a null host. Demo mode only marks the host as logged in.
        // Otherwise an empty address or a negative port raises IllegalStateException before an
        // IDClient is created and asked to log in. This class does not keep that client.
        if(idHost == null){
            throw new NullPointerException ("idHost is null");
        }
        // 如果是演示模式，直接给idHost设置登陆就返回；
        if (SDKConfig.DEMO_MODE) {
            idHost.setLogined (true);
            return;
        }
        String host = idHost.getIpAddr ();
        int port = idHost.getTcpServicePort ();
        if ((host.length () == 0) || (port < 0)) {
            throw new IllegalStateException (
                    "the idHost doesn't have invalide ip address or service port");
        }
        IDClient client = new IDClient (
                idHost.getHostId (),
                idHost.getIpAddr (),
                idHost.getTcpServicePort (),
                userName,
                password
        );
        client.login();
    }

    /**
     * 按照sync hub的接口描述，hostId可以填0或者-1
     * 对设备或情景加入／移除收藏，其它数据实体发送到host
     * @param hostId
     * @param dataInfo Favorite<T>、(SensorTrigger和Timer不行)
     */
    public void breedDataEntity(final long hostId, HostDataEntity dataInfo) {
        // Demo mode and an unresolved host return before the null check on dataInfo is reached.
        if(SDKConfig.DEMO_MODE){
            return;
        }
        long hostBoxId = checkHostBox(hostId);
        if(hostBoxId == -2) {
            return;
        }
        if(dataInfo == null) {
            throw new NullPointerException("the para dataInfo is null");
        }

        // Favorites are never sent to a host. They are changed in DataCenter, persisted on the
        // executor, and then the method returns.
        if(dataInfo instanceof Favorite){
            final Favorite favorite = (Favorite) dataInfo;
            Favorite.FavoriteType type = favorite.getType();

            HostDataEntity.EntityMode mode = favorite.getEntityMode();
            // For a scene favorite in multi-host mode, every DataCenter holding a scene with the
            // favorite's id receives the change. The favorite's host id is reset on each match, so
            // it ends as the last matching host. A null entity mode returns before any change.
            if(SDKConfig.MULTI_HOST_SUPPORT && type == Favorite.FavoriteType.Scene) {
               // 需要确定多个Host中是否存在相同情景ID的scene
                if(mode == null){
                    return;
                }
                for (final DataCenter dataC : DataCenter.centers()) {
                    switch (type) {
                        case Device:
                            if (dataC.getDevice ((Long) favorite.getFavoriteId ()) == null) {
                                continue;
                            }else{
                                favorite.setHostId (dataC.getHostId ());
                                if(mode == HostDataEntity.EntityMode.Create){
                                    dataC.putFavorite(favorite);
                                }else if(mode == HostDataEntity.EntityMode.Del){
                                    dataC.delFavorite(favorite);
                                }
                                // storeFavoriteData runs on the executor, so the write to storage
                                // happens off the caller's thread.
                                executeLongRunTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataC.storeFavoriteData ();
                                    }
                                });
                            }
                            break;
                        case Scene:
                            if (dataC.getScene ((Long) favorite.getFavoriteId ()) == null) {
                                continue;
                            }else{
                                favorite.setHostId (dataC.getHostId ());
                                if(mode == HostDataEntity.EntityMode.Create){
                                    dataC.putFavorite(favorite);
                                }else if(mode == HostDataEntity.EntityMode.Del){
                                    dataC.delFavorite(favorite);
                                }
                                executeLongRunTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataC.storeFavoriteData ();
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            }else {
                // The remaining favorites are bound to the resolved host id before being applied.
                // With a mode other than Create or Del nothing is changed, but the store is still
                // queued.
                dataInfo.setHostId (hostBoxId);
                final DataCenter dataC = DataCenter.getInstance(dataInfo.getHostId());
                if(mode == HostDataEntity.EntityMode.Create){
                    dataC.putFavorite(favorite);
                }else if(mode == HostDataEntity.EntityMode.Del){
                    dataC.delFavorite(favorite);
                }
                executeLongRunTask(new Runnable() {
                    @Override
                    public void run() {
                        dataC.storeFavoriteData ();
                    }
                });
            }
            return;
        }
        if(SDKConfig.MULTI_HOST_SUPPORT) {

            // Every other entity becomes frames. In multi-host mode FrameFactory returns a list,
            // and each frame goes to the host id it carries; a null or empty list sends nothing.
            // All frames are marked for resend.
            ArrayList<Frame> frames = FrameFactory.produceFrameForMultiHostMode(dataInfo);
            if(frames == null || frames.isEmpty()){
                return;
            }
            for(Frame f: frames) {
                sendFrame(f.getHostId(),f.setNeedResend (true));
            }
        }else {

            sendFrame(hostBoxId,
                    FrameFactory.getInstance(hostBoxId).produceFrame(dataInfo)
                            .setNeedResend (true));
        }
    }

    /**
     * 按照sync hub的接口描述，这里不区分host参数
     * @param room
     * @param cmd
     */
    public void roomExecute(Room room, Cmd cmd) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        if(room == null) {
            throw new NullPointerException("room is null");
        }
        // The room's own host builds the frame. In multi-host mode every host whose DataCenter has
        // a room with the same id receives its own clone, which can include hosts other than
        // room.getHostId().
        Frame frame = FrameFactory.getInstance (room.getHostId ())
                .produceRoomExecuteFrame (room,cmd);
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            for(HostBox hostBox: DataCenter.getHostBoxList ()){
                long hostId = hostBox.getHostId ();
                DataCenter center = DataCenter.getInstance (hostId);
                if (center != null) {
                    Room r2 = center.getRoom (room.getRoomId ());
                    if(r2 != null){
                        sendFrame (hostId, frame.clone ());
                    }
                }
            }
        }else {
            sendFrame (room.getHostId (),frame);
        }
    }
    /**
     * 按照sync hub的接口描述，hostId可以填0或者-1
     * 单个设备默认操作
     * @param hostId
     * @param dev
     */
    public void deviceExecute(long hostId, Device dev) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(dev == null) {
            throw new NullPointerException("device is null");
        }
        // FrameFactory supplies the device's default command. Only the resolved host is addressed,
        // even in multi-host mode.
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceDeviceExecuteFrame(dev));
    }
    /**
     * 按照sync hub的接口描述，hostId可以填0或者-1
     * 单个设备指定命令
     * @param hostId
     * @param dev
     * @param cmd
     */
    public void deviceExecute(long hostId, Device dev, Cmd cmd) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(dev == null) {
            throw new NullPointerException("device is null");
        }
        if(cmd == null) {
            throw new NullPointerException("cmd is null");
        }
        // Null dev or cmd throws only after the host resolves; an unresolved host returns silently
        // first.
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceDeviceExecuteFrame(dev, cmd));
    }
    /**
     *  多个设备指定命令，合并打包
     * @param hostId
     * @param deviceMap
     */
    public void deviceMultiExecute(long hostId, ArrayMap<Device, Cmd> deviceMap){
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        // A null or empty map throws NullPointerException. All device and command pairs go out
        // together in the one frame that produceMultiDeviceExecuteFrame builds.
        if(deviceMap == null || deviceMap.size() == 0) {
            throw new NullPointerException("device is null");
        }
        sendFrame(hostId,FrameFactory.getInstance(hostId).produceMultiDeviceExecuteFrame(deviceMap));
    }
    /**
     * 灯光调控时，无论first还是second的level都有可能是0。因此调用时，需要根据first和second的实际状况，填入正确的参数。
     * @param hostId
     * @param dev
     * @param firstOn
     * @param secondOn
     * @param firstLevel
     * @param secondLevel
     */
    public void deviceExecute(long hostId, Device dev,
                              boolean firstOn,boolean secondOn,
                              int firstLevel,int secondLevel) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(dev == null) {
            throw new NullPointerException("device is null");
        }
        // data[0] is a mask of the channels that are on: 1 for first, 2 for second, 3 for both, 0
        // for neither. data[1] and data[2] carry levels only for channels that are on and stay 0
        // otherwise. Levels are cast to byte, so 200 is sent as the byte -56.
        byte[] data = new byte[3];
        Cmd cmd = Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER;
        if(firstOn) {
            data[0] += 1;
            data[1] = (byte)firstLevel;
        }
        if(secondOn) {
            data[0] += 2;
            data[2] = (byte)secondLevel;
        }
        cmd.setData(data);
        // Goes through the three-argument deviceExecute, which runs checkHostBox again on the id
        // that is already resolved.
        deviceExecute(hostId,dev,cmd);
    }

    /**
     * 按照sync hub的接口描述，hostId可以填0或者-1
     * 发起执行情景请求
     * @param hostId
     * @param scene
     */
    public void sceneExecute(long hostId,Scene scene) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(scene == null) {
            throw new NullPointerException("scene is null");
        }
        // The frame carries only the scene id bytes. In multi-host mode a clone goes to every host
        // that has a scene with that id, so one request can run same-id scenes on several hosts.
        Frame frame = FrameFactory.getInstance (hostId)
                .produceFrame (Constants.FrameKey.SCENE_EXECUTE_REQ,new DataField(
                        Constants.DataKey.SCENE_ID,scene.getSceneIdBytes()));
        if(SDKConfig.MULTI_HOST_SUPPORT) {
            for(HostBox hostBox: DataCenter.getHostBoxList ()) {
                long id = hostBox.getHostId ();
                DataCenter center = DataCenter.getInstance (id);
                if (center != null) {
                    Scene s2 = center.getScene (scene.getSceneId ());
                    if(s2 != null){
                        sendFrame (id, frame.clone ());
                    }
                }
            }
        }else {
            sendFrame(hostId,frame);
        }
    }
    /**
     * 按照sync hub的接口描述，hostId可以填0或者-1
     * 请求获取特定情景的数据
     * @param hostId
     * @param scene
     */
    public void sceneDataRequest(long hostId,Scene scene) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(scene == null) {
            throw new NullPointerException("scene is null");
        }
        // Unlike sceneExecute, this frame is marked for resend. It is then sent to hosts in the
        // same way, by scene id across hosts in multi-host mode.
        Frame frame = FrameFactory.getInstance (hostId).produceFrame(
                Constants.FrameKey.SCENE_DATA_REQ,
                new DataField(Constants.DataKey.SCENE_ID,
                        scene.getSceneIdBytes())
        ).setNeedResend (true);

        if(SDKConfig.MULTI_HOST_SUPPORT) {
            for(HostBox hostBox: DataCenter.getHostBoxList ()) {
                long id = hostBox.getHostId ();
                DataCenter center = DataCenter.getInstance (id);
                if (center != null) {
                    Scene s2 = center.getScene (scene.getSceneId ());
                    if(s2 != null){
                        sendFrame (id, frame.clone ());
                    }
                }
            }
        }else {
            sendFrame(hostId,frame);
        }
    }
    /**
     * 按定时当前的开关状态设置定时是否生效
     * @param hostId
     * @param timer
     */
    public void timerEnable(long hostId,Timer timer){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(timer == null) {
            throw new NullPointerException("timer is null");
        }
        // Sends the timer's current on state. Host resolution is repeated inside the
        // three-argument call.
        timerEnable(hostId, timer, timer.isOn());
    }
    /**
     * 设置定时是否生效
     * @param hostId
     * @param timer
     * @param on(true为生效，false为失效)
     */
    public void timerEnable(long hostId, Timer timer, boolean on) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        if(timer == null) {
            throw new NullPointerException("timer is null");
        }
        // TIMER_ONOFF_MARK is 1 for on and 0 for off.
        Frame frame = FrameFactory.getInstance (hostId).produceFrame(
                Constants.FrameKey.TIMER_ONOFF_EDIT_REQ,
                new DataField(Constants.DataKey.TIMER_ID,
                        timer.getTimerIdBytes()),
                new DataField(Constants.DataKey.TIMER_ONOFF_MARK,
                        on?1:0)
        ).setNeedResend(true);

        if(SDKConfig.MULTI_HOST_SUPPORT) {
            // Scene timers go to every host. Device timers go to the host of each of their
            // commands, so a host owning several commands gets several clones. Other timer types
            // send nothing in multi-host mode.
            if(timer.getTimerCmdType() == Timer.TimerCmdType.SingleScene) {
                for (HostBox hostBox : DataCenter.getHostBoxList()) {
                    long id = hostBox.getHostId();
                    sendFrame(id, frame.clone());
                }
            } else if(timer.getTimerCmdType() == Timer.TimerCmdType.SingleDevice) {
                //由于Timer包含Cmd，因此可以判断设备所在的Host，从而精确发送数据
                try {
                    for (Scene.SceneCmd cmd : timer.getSceneCmdList()) {
                        sendFrame(cmd.getHostId(), frame.clone());
                    }
                } catch (Exception e) {
                    Log.w("hub not exist");
                }
            }
        }else {
            sendFrame(hostId,frame);
        }
    }

    /**
     * 获得host box时间
     * @param hostId
     */
    public void requestHostTime(long hostId) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        Frame frame = FrameFactory.getInstance (hostId).produceFrame(
                Constants.FrameKey.HOSTTIME_GET_REQ).setNeedResend(true);
        // A resend-marked request that carries no data fields, sent only to the resolved host.
        sendFrame(hostId,frame);
    }
    /**
     * 设置host box时间
     * @param hostId
     * @param time 时间数据，至少6字节
     */
    public void setHostTime(long hostId,byte[] time) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        // Arrays shorter than 6 bytes are rejected, and longer ones are passed whole.
        if(time == null||time.length < 6) {
            throw new IllegalArgumentException(String.format(
                    "The para time must have %d bytes", 6));
        }

        Frame frame = FrameFactory.getInstance (hostId).produceFrame(
                Constants.FrameKey.HOSTTIME_EDIT_REQ,
                new DataField(Constants.DataKey.TIME,
                        time)
        ).setNeedResend(true);
        sendFrame(hostId,frame);
    }
    /**
     * 设置host box时间
     * @param did
     * @param time 时间数据，至少6字节
     */
    public void setHostTime(String did ,byte[] time) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        // The host is found from a cloud device id, so checkHostBox is not applied. An unknown did
        // raises IllegalStateException before the length of time is checked.
        ID2GizDevice id2GizDevice = gizDataManager.getID2GizDeviceByDid(did);
        if(id2GizDevice == null){
            throw new IllegalStateException(
                    String.format("The GizWifiDevice with did(%s) is not exist",did));
        }
        long hostId = id2GizDevice.getHostId();
        if(time == null||time.length < 6) {
            throw new IllegalArgumentException(String.format(
                    "The para time must have %d bytes", 6));
        }

        Frame frame = FrameFactory.getInstance (hostId).produceFrame(
                Constants.FrameKey.HOSTTIME_EDIT_REQ,
                new DataField(Constants.DataKey.TIME,
                        time)
        ).setNeedResend(true);
        sendFrame(hostId,frame);
    }
    /**
     * 从控制盒Host得到某些信息。
     * @param hostBoxId
     * @param key
     */
    public void requestHostBoxInfo(long hostBoxId, HostBox.WirelessKey key) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostBoxId = checkHostBox(hostBoxId);
        if(hostBoxId == -2) {
            return;
        }
        if(key == null) {
            throw new IllegalArgumentException("The key para is null");
        }

        // The only field is key.value(), stored under WIFI_SECRET_KEY.
        Frame frame = FrameFactory.getInstance (hostBoxId).produceFrame(
                Constants.FrameKey.READ_HUB_INFO_REQ,
                new DataField(Constants.DataKey.WIFI_SECRET_KEY,
                        key.value())
        ).setNeedResend(true);
        sendFrame(hostBoxId,frame);
    }
    /**
     * 获得指定设备的相应参数，用于对设备的一些状态进行定制化编辑设置
     * @param hostBoxId
     * @param dev
     */
    public void requestDeviceInfo(long hostBoxId, Device dev) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostBoxId = checkHostBox(hostBoxId);
        if(hostBoxId == -2) {
            return;
        }
        // Reads 14 parameter bytes starting at address 4 from the device's address channel. dev is
        // dereferenced here, so it must not be null.
        Frame frame = FrameFactory.getInstance (hostBoxId).produceFrame(
                Constants.FrameKey.DEVICE_PARA_REQ,
                new DataField(Constants.DataKey.DEVICE_ADDR_CHANNEL,
                        dev.getDeviceAddr()),
                new DataField(Constants.DataKey.PARA_START_ADDR,
                        4),
                new DataField(Constants.DataKey.INNER_PARA_BYTES_COUNT,
                        14)
        ).setNeedResend(true);
        sendFrame(hostBoxId,frame);
    }
    /**
     * 获得设备状态
     * @param hostBoxId
     * @param dev
     */
    public void requestDeviceStatus(long hostBoxId, Device dev) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostBoxId = checkHostBox(hostBoxId);
        if(hostBoxId == -2) {
            return;
        }
        Frame frame = FrameFactory.getInstance (hostBoxId).produceFrame(
                Constants.FrameKey.DEVICE_LIST_REQ).setNeedResend(true);
        sendFrame(hostBoxId,frame);
    }

    /**
     * 获得设备限位信息
     * @param hostBoxId
     * @param dev
     */
    public void requestDevicePointStatus(long hostBoxId, Device dev) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostBoxId = checkHostBox(hostBoxId);
        if(hostBoxId == -2) {
            return;
        }
        // The same request as requestDeviceInfo, reading one byte at address 32. dev must not be
        // null.
        Frame frame = FrameFactory.getInstance (hostBoxId).produceFrame(
                Constants.FrameKey.DEVICE_PARA_REQ,
                new DataField(Constants.DataKey.DEVICE_ADDR_CHANNEL,
                        dev.getDeviceAddr()),
                new DataField(Constants.DataKey.PARA_START_ADDR,
                        32),
                new DataField(Constants.DataKey.INNER_PARA_BYTES_COUNT,
                        1)
        ).setNeedResend(true);
        sendFrame(hostBoxId,frame);
    }
    /**
     * 发送指定的Frame
     * @param hostId
     * @param frame  FrameKey有效的Frame
     */
    public void sendData(long hostId,Frame frame){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        hostId = checkHostBox(hostId);
        if(hostId == -2) {
            return;
        }
        // Public entry that adds the demo check and host resolution to sendFrame. Null frames and
        // frames with the UNKNOW key are dropped here and again in sendFrame.
        if(frame == null || frame.getKey () == Constants.FrameKey.UNKNOW){
            return;
        }
        sendFrame(hostId,frame);
    }

    /**
     * 请求进行短信验证码发送
     * @param phone
     */
    public void requestSendPhoneSMSCode(String phone){
        // Registration and SMS calls go straight to GizDataManager, with no demo-mode or
        // account-mode check.
        gizDataManager.requestSendPhoneSMSCode(phone);
    }
    public void registerUser(String name, String password) {
        gizDataManager.registerUser(name,password);
    }
    public void registerUserByEmail(String name, String password) {
        gizDataManager.registerUserByEmail(name,password);
    }
    public void registerUserByPhone(String phone, String veriCode,String password) {
        gizDataManager.registerUserByPhone(phone,veriCode,password);
    }

    /**
     * 断网或网络通信异常检测:
     * 1.断网
     * 2.服务器掉线
     */
    int endCheckFail;
    /**
     * Shared by the two network probes in userLogin. endCheckFail counts probes that failed with
     * no network response, and endCheckSuccess records that a login path has already been taken.
     */
    boolean endCheckSuccess;
    // 账户登陆
    public void userLogin(String userName,String password) {
        // Both arguments must be non-empty. The user is set on GizDataManager before the probes
        // start, so both login paths see it.
        if(TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("userName is null or empty");
        }
        if(TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is null or empty");
        }
        logineUser = new User(userName);
        logineUser.setPassswd (password);
        gizDataManager.setCurrentUser(logineUser);

        endCheckSuccess = false;
        endCheckFail = 0;
        // Handed to GizDataManager.userLogin together with GIZ_LOGIN_TIMEOUT. When it runs, it
        // switches to offline login and posts a successful didUserLogin with code -1 to the main
        // thread.
        final Runnable gizLogoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e ("giz login timeout,即将离线登录");
                userLoginOffLine ();// 切离线登录
                endCheckSuccess = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        solmenoId2SdkListner.didUserLogin(true, -1,"The local login");
                    }
                });
            }
        };
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Locked on logineUser so the two probes cannot both start a login. Once
                // endCheckSuccess is set, later answers return without effect.
                synchronized (logineUser) {
                    if (endCheckSuccess) {
                        return;
                    }
                    endCheckSuccess = true;
                    gizDataManager.userLogin(userName, password,
                            SDKConfig.GIZ_LOGIN_TIMEOUT,gizLogoutTask);
                    Log.d("userLogin:name=%s", userName);
                    return;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                synchronized (logineUser) {
                    // 网络异常：第二次无响应时判定为离线登陆
                    if (error.networkResponse == null) {
                        if (endCheckFail > 0) {
                            userLoginOffLine ();
                            endCheckSuccess = true;
                            // 切离线登录
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    solmenoId2SdkListner.didUserLogin(true, -1
                                            ,"The local login");
                                }
                            });

                        }else {
                            endCheckFail++;
                        }
                    } else {
                        if (endCheckSuccess) {
                            return;
                        }
                        endCheckSuccess = true;
                        gizDataManager.userLogin(userName, password,
                                SDKConfig.GIZ_LOGIN_TIMEOUT,gizLogoutTask);
                        Log.d("userLogin:name=%s", userName);
                    }
                }
            }
        };
        // Two GET probes to public hosts share one pair of listeners. Whichever answers first with
        // any HTTP response picks cloud login, so one reachable host is enough.
        VolleyUtils.downLoadStringForGet(this.getApplicationContext(), "http://www.google.com", responseListener, errorListener, false);
        VolleyUtils.downLoadStringForGet(this.getApplicationContext(), "http://www.baidu.com", responseListener, errorListener, false);

        Log.d("读取缓存中的location数据");
        //读取缓存中的location的数据
        DataCenter.clearLocations();
        DataCenter.restoreLocationsData(userName);
        Log.d("读取缓存中的房间第三行程值数据");
        DataCenter.clearRoomThirdPercent();
        DataCenter.restoreRoomThirdPercent(userName);
        if(SDKConfig.CACHE_ALL_DATA_ENABLE){
            Log.d("读取数据库缓存中的DataCenter数据");
            DataCenter.clearDataCenters();
            DataCenter.restoreDataCenters(userName);

            // Runs 60 * 1000 ms, that is 60 s, after the login call on the main handler, then
            // reports code 25 through invokeDOOYAID2SDKCallback. onBind removes it if it is still
            // waiting.
            taskRun = new Runnable() {
                @Override
                public void run() {
                    DataCenter.checkDataCenter();
                    gizDataManager.invokeDOOYAID2SDKCallback(25,
                            true,null,"",true);
                }
            };
            mainHandler.postDelayed(taskRun,60*1000);
        }
    }

    /**
     * isLocalLogin is set first, so later requestBoundDevices calls take the offline path.
     * logineUser must already exist, because it is dereferenced whenever stored data is found.
     * Stored fields map by index: 0 picture, 1 nickname, 2 uid, 3 token and 4 name. Index 4 goes
     * into SDKConfig.LAST_CUR_USER_NAME, not into the user.
     */
    public void userLoginOffLine(){
        isLocalLogin = true;

        String[] curUserData = ID2SdkUtils.readCurrentUser(getApplicationContext());
        if(curUserData != null){
            SDKConfig.LAST_CUR_USER_NAME = curUserData[4];
            logineUser.setPicUri(curUserData[0]);
            logineUser.setNickName(curUserData[1]);
            logineUser.setUid(curUserData[2]);
            logineUser.setToken(curUserData[3]);
            logineUser.setLogined (true);
        }
        gizDataManager.setCurrentUser(logineUser);

        gizDataManager.requestBoundDevicesOffLine();
        gizDataManager.invokeDOOYAID2SDKCallback(
                18, true,
                "",
                "The local login",
                true
        );
    }

    public void requestBoundDevices(){
        try {
            if(gizDataManager == null){
                return;
            }
            // Each mode uses its own GizDataManager request. Any exception is printed and
            // swallowed, so callers such as the activity callback never see it.
            if(isLocalLogin){
                gizDataManager.requestBoundDevicesOffLine();
            }else{
                gizDataManager.requestBoundDevices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public  void requestUserPermission(long hostId ,String mac,String boxName){
        gizDataManager.requestUserPermission(hostId,mac,boxName);
    }

    // 获取当前登录用户角色类型
    public Constants.Role getUserRole(long hostId){

        // getCurrentUser may first restore logineUser from stored data. The role comes from the
        // host's user entry with the same name, found by iterating a copy of the list. No match
        // gives UNKNOW, and hostId is used as given, without checkHostBox.
        if(getCurrentUser() == null){
            return Constants.Role.UNKNOW;
        }
        DataCenter dataCenter = DataCenter.getInstance(hostId);
        for (User user: new ArrayList<User>(dataCenter.getUserList())) {
            if(logineUser.getName().equals(user.getName())){
                return user.getUserRole();
            }
        }
        return Constants.Role.UNKNOW;
    }
    // 获取用户在第一个中控上的角色，没有中控时为INSTALLER
    public Constants.Role getUserRole(final String userName){
        // Returns INSTALLER when the user has no hosts. Otherwise the loop returns on its first
        // pass, so the result is the role on the first host the collection yields.
        if(getCurrentUser() == null){
            return Constants.Role.UNKNOW;
        }
        Collection<HostBox> boxList = getHostList(userName);

        if(boxList.size() == 0){
            return Constants.Role.INSTALLER;
        }else{
            for(HostBox hostBox:boxList){
                return  getUserRole(hostBox.getHostId());
            }
        }
        return Constants.Role.UNKNOW;
    }
    /**
     * Restores the user lazily from stored data, without setting the logged-in flag, and returns
     * null when nothing is stored. Once logineUser is set, it is reused as is.
     */
    public User getCurrentUser(){
        if(logineUser == null){
            String[] curUserData = ID2SdkUtils.readCurrentUser(getApplicationContext());
            if(curUserData != null) {
                logineUser = new User(curUserData[4]);
                logineUser.setPicUri(curUserData[0]);
                logineUser.setNickName(curUserData[1]);
                logineUser.setUid(curUserData[2]);
                logineUser.setToken(curUserData[3]);
            }
        }
        return logineUser;
    }

    /**
     * 添加多方控制
     * @param hostId
     * @param userPhone
     * @param role
     * @param name
     */
    public void addUserPermission(long hostId, String userPhone, String role, String name) {
        // Does nothing outside account-manager mode, and an unknown hostId throws
        // IllegalStateException. The hub is added in the cloud with isAdd true, using the host's
        // MAC address and name.
        if(SDKConfig.ACCOUNT_MANAGER_MODLE) {
            HostBox hostBox = DataCenter.getHostBox(hostId);
            if (hostBox == null) {
                throw new IllegalStateException(String.format(
                        "The host box with id value %d  dosen't exist", hostId));
            }
            //到云服务绑定接口
            addCloudHubToLocation(userPhone, hostBox.getMacAddr(), role,
                    hostBox.getName(), true, name);
        }
    }

    public void addUserPermissionWithAppIdAndProductKey(long hostId, String userPhone, String appId, String productKey, String name) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE) {
            HostBox hostBox = DataCenter.getHostBox(hostId);
            if(hostBox == null) {
                throw new IllegalStateException(String.format("The host box with id value %d  dosen't exist", hostId));
            }
            // Same as addUserPermission, but it also passes the host's did and the given appId and
            // productKey.
            addCloudHubToLocationWithAppIdAndProductKey(userPhone, hostBox.getMacAddr(), hostBox.getDid(), appId, productKey, hostBox.getName(), true, name);
        }
    }

    /**
     * 添加主人权限控制
     * @param did
     * @param phone
     */
    public void addUserMainPermission(String did, String phone, String password) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE) {
            // The host is found by cloud device id, and the INSTALLER role is requested for the
            // given phone on that host.
            ID2GizDevice device = gizDataManager.getID2GizDeviceByDid(did);
            if (device == null) {
                throw new IllegalStateException(String.format(
                        "The host box with id value %s  dosen't exist", did));
            }
            gizDataManager.addUserPermission(device.getHostId(), phone, password, Constants.Role.INSTALLER);
        }
    }

    public void delUserAdminPermission(long hostId, String mac, String adminName) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE) {
            HostBox hostBox = DataCenter.getHostBox(hostId);
            if (hostBox == null) {
                throw new IllegalStateException(String.format(
                        "The host box with id value %d  dosen't exist", hostId));
            }
            delCloudHub(hostBox.getMacAddr(), adminName, mac, true);
        }
    }

    /**
     * 重置账户的密码（邮箱重置）
     * @param name 邮箱
     * @param inputPassword
     */
    public void resetUserPasswordByEmail(String name, String inputPassword) {
        gizDataManager.resetPasswordByEmail(name,inputPassword);
    }

    /**
     * 重置账户的密码（手机号重置）
     * @param phoneNum 手机号
     * @param inputPassword
     * @param veriCode
     */
    public void resetUserPasswordByPhone(String phoneNum, String inputPassword,String veriCode) {
        gizDataManager.resetPasswordByPhone(phoneNum,inputPassword,veriCode);
    }

    /**
     * 修改当前用户的密码
     * @param name 用户或手机号码
     * @param oldPassword
     * @param newPassword
     */
    public void changeUserPassword(String name, String oldPassword, String newPassword) {
        // Demo mode skips the password, e-mail, phone and profile changes. The cloud calls further
        // down check account-manager mode instead.
        if(SDKConfig.DEMO_MODE){
            return;
        }
        gizDataManager.changeUserPassword(name,oldPassword,newPassword);
    }

    /**
     * 修改邮箱
     * @param oldEmail 获取用户名或邮箱
     * @param inputEmail 用户输入的新邮箱
     */
    public void changeUserEmail(String oldEmail, String inputEmail) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        gizDataManager.changeUserEmail(oldEmail,inputEmail);
    }

    /**
     * 修改手机号码
     * @param userName 获取用户名或手机号码
     * @param inputPhone
     */
    public void changeUserPhone(String userName, String inputPhone,String veriCode) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        gizDataManager.changeUserPhone(userName,inputPhone,veriCode);
    }

    /**
     * 修改用户信息
     * @param userName 用户名
     * @param nickName 用户昵称
     * @param iconUri 头像地址
     * @param address 地址
     * @param bindingInfo 绑定的信息
     * @param gender 用户性别
     */
    public void changeUserInfo(String userName,
                               String nickName,String iconUri,
                               String address,String bindingInfo,
                               User.GenderType gender
    ) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        gizDataManager.changeUserInfo(userName,nickName,iconUri,
                address,bindingInfo,gender
        );
    }

    /**
     * 获得手机当前连接的WiFiSSID
     */
    public String getCurentWifiSSID() {
        return Wifi.getCurrentWifiSSID(getApplicationContext());
    }

    /**
     * 开启设备的配置进程
     * @param wifiSSID
     * @param wifiPassword
     * @param timeout
     * @param mode 配置方式（SoftAP或AirLink）
     */
    public void startWifiConfig(String wifiSSID, String wifiPassword, int timeout, GizWifiConfigureMode mode) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        // An empty SSID is rejected. The password may be empty or null and is passed on unchanged.
        if(TextUtils.isEmpty(wifiSSID)) {
            throw new IllegalArgumentException("ssid is null or empty");
        }
        gizDataManager.setDeviceOnboarding(wifiSSID,wifiPassword,timeout,mode);
    }

    /**
     *绑定中控
     * @param mac
     * @param did
     */
    public void bindHost(String mac,String products,String did){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        // Any empty argument reports a failed bind through the listener instead of throwing, so
        // the listener must be set by then.
        if(TextUtils.isEmpty(mac) || TextUtils.isEmpty(products) || TextUtils.isEmpty(did)){
            solmenoId2SdkListner.didBindDevice(false, "" ,"local login or mac is empty");
            return;
        }
        gizDataManager.bindDevice(mac,products,did);
    }
    /**
     * 解除绑定中控
     */
    public void unbindHost(String did,String products,String mac){
        if(SDKConfig.DEMO_MODE){
            return;
        }
        gizDataManager.unbindDevice(did,products,mac);
    }
    /**
     * 设置（修改）设备自定义信息
     * @param did
     * @param remark
     */
    public void setHostCostomInfo(String did ,String name
            ,String remark) {
        if(SDKConfig.DEMO_MODE){
            return;
        }
        gizDataManager.setDeviceCustomInfo(did ,name ,remark);
    }
    /**
     * 获取中控固件最低版本号
     */
    public int getMinHostboxVersion() {
        return DataCenter.getMinHostboxVersion();
    }
    /**
     * 云服务注册用户
     * @param name
     * @param password
     * @param veriCode
     */
    public void registerCloudUser(String name,String password,String veriCode) {
        // Does nothing outside account-manager mode. The trailing false is passed to
        // registerCloudUser as given.
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.registerCloudUser(name,password,veriCode,false);
        }
    }

    /**
     * 当前的Location
     */
    public Location getCurrentLocation() {
        // Same scheme as getCurrentHostBox, keyed by a string id. A null stored id or an unknown
        // location leaves the flags alone, and DataCenter.getCurrentLocation supplies the result.
        String curLocationId = ID2SdkUtils.readCurrentLocation(getApplicationContext());
        if(curLocationId != null) {
            if(DataCenter.isLocationExist(curLocationId)) {
                for (Location location : DataCenter.getLocations()) {
                    if(curLocationId.equals(location.getLocationId())){
                        location.setCurrentLoc(true);
                    }else {
                        location.setCurrentLoc(false);
                    }
                }
            }
        }
        return DataCenter.getCurrentLocation();
    }

    /**
     * 切换当前的Location
     * @param locationID
     */
    public void setCurrentLocation(String locationID) {
        // Empty ids are ignored. As in setCurrentHostBox, an unknown id clears the old flag
        // without setting a new one or saving anything.
        if(TextUtils.isEmpty(locationID)){
            return ;
        }
        Location curLocation = getCurrentLocation();
        if(curLocation != null) {
            if(locationID.equals(curLocation.getLocationId())) {
                return;
            }
            curLocation.setCurrentLoc(false);
        }
        Location newLocation = getLocation(locationID);
        if(newLocation != null){
            newLocation.setCurrentLoc(true);
            ID2SdkUtils.saveCurrentLocationId(getApplicationContext(),newLocation.getLocationId());
        }
    }

    /**
     * 云服务，修改当前用户的资料
     * @param userIcon --
     * @param userAddress --
     * @param userRemark --
     */
    public void changeCloudUserInfo(String userIcon,String userAddress,String userRemark) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            // Uses the logged-in user's nickname, so logineUser must be set in account-manager
            // mode.
            gizDataManager.changeCloudUserInfo(logineUser.getNickName (),userIcon,userAddress,userRemark);
        }
    }
    /** 修改用户昵称 */
    public void changeCloudUserNickName(String userName, String userNickName){
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.changeCloudUserNickName(userName,userNickName);
        }
    }
    /** 修改头像 */
    public void changeCloudUserIcon(String userName,String userIcon) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            // The string and int overloads share one GizDataManager call. The string form passes
            // -1 as the number, and the int form passes an empty string as the text.
            gizDataManager.changeCloudUserIcon(userName,userIcon,-1);
        }
    }

    public void changeCloudUserIcon(String userName, int userIcon) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.changeCloudUserIcon(userName,"",userIcon);
        }
    }

    /**
     * 云服务，请求服务器上用户的有效数据列表
     * @param userName
     */
    public void requestCloudAll(String userName) {
        // Like the other cloud calls nearby, this does nothing unless ACCOUNT_MANAGER_MODLE is on.
        // In that case checkCloudUserPassword and isCloudConnect return false.
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.requestCloudAll(userName);
        }
    }

    /**
     * 云服务，添加一个Location
     * @param userName
     * @param locoationName
     * @param userAddress
     * @param userIcon
     */
    public void addCloudLocation(String userName,String locoationName,String userAddress,int userIcon) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.addCloudLocation(userName,locoationName,userAddress,userIcon);
        }
    }

    /**
     * 云服务，添加一个Location
     * @param userName
     * @param locoationName
     * @param userIcon
     */
    public void addCloudLocation(String userName,String locoationName,int userIcon) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.addCloudLocation(userName,locoationName,userIcon);
        }
    }

    /**
     * 云服务，更改用户密码
     * @param userName
     * @param oldPassword
     * @param newPassword
     */
    public void changeCloudUserPassword(String userName,String oldPassword,String newPassword) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.changeCloudUserPassword(userName,oldPassword,newPassword);
        }
    }
    /**
     * 云服务，用户删除一个Location
     * @param userName
     * @param locationId
     */
    public void delCloudLocation(String userName, String locationId) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.delCloudLocation(userName,locationId);
        }
    }

    /**
     * 云服务，拉取location列表
     * @param userName
     */
    public void requestClodeLocation(String userName) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.requestClodeLocation(userName);
        }
    }

    /**
     * 云服务，修改Location信息
     * @param userName
     * @param locationId
     * @param locoationName
     * @param userAddress
     */
    public void changeCloudLocationInfo(String userName,String locationId,String locoationName,String userAddress) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            // The address overload passes -1 as the icon, and the icon overload passes an empty
            // address. changeCloudLocationInfoByIconNumber uses a four-argument form without
            // either.
            gizDataManager.changeCloudLocationInfo(userName,locationId,locoationName,userAddress,-1);
        }
    }

    /**
     * 修改位置信息
     * @param userName
     * @param locationId
     * @param locoationName
     * @param userIcon
     */
    public void changeCloudLocationInfo(String userName,String locationId,String locoationName,int userIcon) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.changeCloudLocationInfo(userName,locationId,locoationName,"",userIcon);
        }
    }

    /**
     * 修改用户新的Location图标
     */
    public void changeCloudLocationInfoByIconNumber(String userName,String locationId,String locoationName,int userIcon) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.changeCloudLocationInfo(userName,locationId,locoationName,userIcon);
        }
    }

    /**
     * 云服务，检查用户
     * @param userName
     */
    public void checkCloudUser(String userName,boolean isOpen) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.checkCloudUser(userName,isOpen);
        }
    }

    /**
     * 云服务，获取用户信息
     * @param hostboxId
     * @param userNames
     */
    public void requestClouduserInfo(long hostboxId, List<String> userNames) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            // hostboxId 0 is accepted without a lookup. Any other id with no host behind it throws
            // IllegalStateException.
            if(!DataCenter.isHostBoxExist(hostboxId) && hostboxId!= 0) {
                throw new IllegalStateException(String.format(
                        "The host box with id value %d  dosen't exist", hostboxId));
            }
            gizDataManager.requestClouduserInfo(hostboxId,userNames);
        }
    }

    /**
     * 云服务，添加中控到Location
     * @param userPhone
     * @param mac
     * @param permission
     * @param hubDisplayName
     * @param isAdd
     */
    public void addCloudHubToLocation(String userPhone,String mac,String permission,String hubDisplayName,boolean isAdd,String name) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.addCloudHubToLocation(userPhone,mac,permission,hubDisplayName,isAdd,name);
        }
    }
    /**
     * 云服务，带appId和productKey添加中控到Location
     * @param userPhone 用户账户
     * @param mac 中控mac地址
     * @param did
     * @param appId 宿主appid
     * @param productKey 产品
     * @param hubDisplayName 中控显示名
     * @param isAdd
     * @param name
     */
    public void addCloudHubToLocationWithAppIdAndProductKey(String userPhone, String mac, String did, String appId, String productKey, String hubDisplayName, boolean isAdd, String name) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
           gizDataManager.addCloudHubToLocationWithAppIdAndProductKey(userPhone,mac,did,appId,productKey,hubDisplayName,isAdd,name);
        }
    }

    public void editCloudMacRemark(String userPhone, String name, String mac, String remark) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.editCloudMacRemark(userPhone,name,mac,remark);
        }
    }
    /**
     * 云服务，删除中控
     * @param userPhone
     * @param mac
     * @param locationId
     * @param isAdd
     */
    public void delCloudHub(String userPhone,String mac,String locationId,boolean isAdd) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.delCloudHub(userPhone,mac,locationId,isAdd);
        }
    }

    /**
     * 更新APPID
     * @param userPhone
     */
    public void updateUserAppId(String userPhone) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.updateUserAppId(userPhone);
        }
    }

    public void updateMacProductKey(String userPhone,ArrayList<GizWifiDevice> deviceList) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            gizDataManager.updateMacProductKey(userPhone,deviceList);
        }
    }

    /**
     * 云端服务，用户效验密码
     * @param userPhone
     * @param userMarketNum
     */
    public boolean checkCloudUserPassword(String userPhone,String userMarketNum) {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            return gizDataManager.checkCloudUserPassword(userPhone,userMarketNum);
        }
        return false;
    }
    /**
     * 云服务，APP最新版本号
     */
    public void requestAppLatestVersion(String userPhone,String appId,String productKey) {
        // Uses DyCloudDataManager and ignores account-manager mode. It does nothing only while
        // that manager is null.
        if(dyCloudDataManager != null){
            dyCloudDataManager.requestAppLatestVersion(userPhone,appId,productKey);
        }
    }

    /**
     * 云服务，是否正常连接
     */
    public boolean isCloudConnect() {
        if(SDKConfig.ACCOUNT_MANAGER_MODLE){
            return gizDataManager.isCloudConnect();
        }
        return false;
    }

    public Collection<Location> getLoctionList(){
        return DataCenter.getLocations ();
    }
    public Location getLocation(String locationId){
        return DataCenter.getLocation (locationId);
    }
    private void sendFrame(long hostBoxId,Frame frame) {
        // Every frame this class sends passes through here. Null frames and frames with the UNKNOW
        // key are dropped, the fail-notify flag is set, and GizDataManager writes the frame to the
        // given host id unchanged.
        if(frame == null || frame.getKey() == Constants.FrameKey.UNKNOW){
            return ;
        }
        frame.setFailNotify(true);
        gizDataManager.write(hostBoxId,frame);
    }
    // 0表示当前中控，-1原样返回，不存在或未初始化时返回-2
    private long checkHostBox(long hostId) {
        // For example, with current host 7, checkHostBox(0) gives 7. checkHostBox(9) gives 9 when
        // host 9 exists and has a DataCenter, and -2 otherwise. checkHostBox(-1) returns -1
        // without any lookup.
        if(hostId == 0){
            HostBox hostBox = getCurrentHostBox();
            if(hostBox == null){
                Log.w("The input hostId para is %d , lookup current communication Host error.",hostId);
                return -2;
            }
            hostId = hostBox.getHostId();
        }else if(hostId == -1){
            return -1;
        }
        if(!DataCenter.isHostBoxExist(hostId)) {
            Log.w(String.format("The host box with id value %d  dosen't exist",hostId));
            return -2;
        }
        if(DataCenter.getInstance(hostId) == null){
            Log.w(String.format("The host box with id value %d exist，"
                    + " but its DataCenter object doesn't initialize.",hostId));
            return -2;
        }
        return hostId;
    }

    private void delayTime(int mSec) {
        if(mSec < 0){
            return ;
        }
        try{
            Thread.sleep(mSec);
        }catch(Exception e){

        }
    }
    /**
     * Null tasks are ignored. The executor is requested from ExecutorFactory with a size of 1 and
     * is created again when it is missing or shut down.
     */
    private void executeLongRunTask(Runnable run){
        if(run == null){
            return;
        }
        if(executor == null || executor.isShutdown()) {
            executor = ExecutorFactory.getFixedThreadExecutor (1);
        }
        executor.execute (run);
    }

    /**
     * Walks the host's users, an empty list when the host does not resolve, and converts the
     * logged-in user's role to a Location.Status through the role's value. It gives UNKNOW when
     * nobody is logged in or the user is not found.
     */
    public Location.Status getHostBoxStatus(long hostId){
        Location.Status status = Location.Status.UNKNOW;
        for (User user:getUserList(hostId)){
            if(logineUser != null){
                if(user.getName().equals(logineUser.getName())){
                    return Location.Status.valueOf(user.getUserRole().value());
                }
            }

        }
        return status;
    }

    // 获得当前登录用户在指定Location的权限状态
    public Location.Status getLocationStatus(String locationId){
        // Checks in this order: permissions off gives ALL, an unknown location gives UNKNOW, a
        // default location gives ALL, a cached status is returned, and a location without hosts
        // gives ALL.
        if(!SDKConfig.UI_ACCOUNT_PERMISSION){
            return Location.Status.ALL;
        }
        Location.Status status = Location.Status.UNKNOW;
        Location location = this.getLocation(locationId);
        if(location == null){
            return status;
        }
        if(location.isDefault()){
            //默认添加的location，所有设备都可以学习
            return Location.Status.ALL;
        }
        if (location.getStatus() !=Location.Status.UNKNOW){
            return location.getStatus();
        }
        if (this.getHostList(locationId).size() <= 0 ){
            return Location.Status.ALL;
        }
        // 本地列表状态
        for (HostBox hostBox: this.getHostList(locationId)){
            if(hostBox.getHostStatus() == HostBox.HostStatus.Control){
                status = this.getHostBoxStatus(hostBox.getHostId());
                location.setStatus(status);
                if(status != Location.Status.UNKNOW){
                    return status;
                }
            }
        }
        // 服务器
        for (HostBox hostBox: this.getHostList(locationId)) {
            List<String> listPhone =  this.queryPermissionUser(hostBox.getMacAddr());

            if(listPhone.size() >= 1){
                if(!TextUtils.isEmpty(listPhone.get(0))){
                    if(getCurrentUser().getName().equals(listPhone.get(0))){
                        return Location.Status.ALL;
                    }
                }
            }
        }
        return status;
    }

    // 中控是否可被控制
    public boolean hostCanbeControl(String mac){
        return gizDataManager.hostCanbeControl(mac);
    }
    // 获取热点配网中设备的mac地址
    public String getSoftapOnbordingDeviceMac(){
        // Returns null while gizDataManager has not been created.
        if(gizDataManager != null){
            return gizDataManager.getSoftapOnbordingDeviceMac();
        }
        return null;
    }
    public void doSomeSycGizAndYwy(){
        if(gizDataManager != null){
            gizDataManager.doSomeSycGizAndYwy();
        }
    }

    /**
     * 保存账户的权限到本地
     * @param adminPhone 管理员账户(本地账户)
     * @param mac 控制设备
     * @param role 用户权限
     * @return
     */
    public boolean storeUserPermission(String adminPhone, String mac, String role){
        // Saving is left to DataCenter, and its result is returned.
        boolean result =DataCenter.storeUserPermission(adminPhone,mac,role);
        return result;
    }

    /**
     * 删除账户的权限数据
     * @param adminPhone
     * @return
     */
    public boolean deleteUserPermissionDB(String adminPhone){
        return DataCenter.deleteUserPermissionDB(adminPhone);
    }
    /**
     * 查询指定设备的权限用户账户
     */
    public List<String>queryPermissionUser(String mac){
        // Never returns null. Lookup failures reported as ExecutionException or
        // InterruptedException are logged, and an empty list is returned.
        List<String> strings = new ArrayList<>();
        try {
            List<String> stringList = DataCenter.queryPermissionUser(mac);
            if(stringList != null){
                strings.addAll(stringList);
            }
            Log.w("queryPermissionUser true");
        } catch (ExecutionException e) {
            Log.w("queryPermissionUser false");
        } catch (InterruptedException e) {
            Log.w("queryPermiss   ionUser false");
        }

        return strings;
    }

    public GizWifiDeviceNetStatus getGizDeviceStatus(String mac){
        return gizDataManager.getGizDeviceStatus(mac);
    }

    /**
     * 网络是否连接
     * @return boolean
     */
    public boolean isNetworkConnect() {
        // Reports false before gizDataManager exists.
        if(gizDataManager != null){
            return gizDataManager.isNetworkConnect();
        }
        return false;
    }

    /**
     * Clients cast the IBinder from onBind to this type and call getService to reach the service
     * object directly.
     */
    public class DataServiceBinder extends Binder  {
        public DataService getService() {
            return DataService.this;
        }
    }
}
