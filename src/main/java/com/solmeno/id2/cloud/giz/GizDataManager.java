/*
 * Connects the app to GizWifiSDK and to an HTTP account backend. It starts the SDK and forwards
 * account calls to it. It keeps one ID2GizDevice wrapper per hub in a static map keyed by host id,
 * and moves protocol frames in both directions. Outgoing frames go through write into
 * writeFrameQueue; a write daemon hands each one to its hub's FrameCenter; and write(ID2GizDevice,
 * Frame, int) encodes into a shared buffer under writeLock and sends the bytes as the "binary"
 * entry. Incoming "binary" data is appended to the hub's read buffer, decoded and passed to
 * GizDataRspHandler. All SDK and HTTP results reach the app as numbered jobs that
 * invokeDOOYAID2SDKCallback posts to the main Handler. init must run before any SDK call, and stop
 * tears everything down.
 */
package com.solmeno.id2.cloud.giz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solmeno.data.Constants;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.HostBox;
import com.solmeno.data.Location;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameCenter;
import com.solmeno.frame.FrameFactory;
import com.solmeno.frame.codec.FrameDecoder;
import com.solmeno.frame.codec.FrameEncoder;
import com.solmeno.frame.handler.giz.GizDataRspHandler;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.DataService;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.id2.utils.FileUtils;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.solmeno.id2.utils.VolleyUtils;
import com.solmeno.id2sdk.R;
import com.solmeno.json.data.YWYJsonData;
import com.solmeno.json.data.YWYJsonLocation;
import com.solmeno.json.data.YWYJsonMac;
import com.solmeno.threading.ExecutorFactory;
import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizUserGenderType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GizDataManager {
	private static final Logger Log = LoggerManager.getLogger(GizDataManager.class);
	
	/**
	 * 一个用户可以有多个HUB，所以GizWifiDevice也应该是有多个的
	 * */
	private static Map<Long, ID2GizDevice> id2GizDevices = new ConcurrentHashMap<Long,ID2GizDevice>();
	
	/**
	 * Created lazily by getSharedInstance and set back to null by destroy, so the first call after
	 * stop builds a new instance with new queues, codecs and daemons.
	 */
	private static GizDataManager sharedInstance;
	/**
	 * Static, so it stays true after destroy. That keeps concatenateUrl from prefixing the
	 * GizSdkConfig URLs a second time when a rebuilt instance calls init again.
	 */
	private static boolean hasSelectServer;
	/**
	 * Application context stored by init; it is null until then and is needed for resources, debug
	 * logging and every HTTP call.
	 */
	private Context appContext;
	private User currentLoginedUser;
	/**
	 * Scratch buffer reused for every outgoing frame. It is only touched while writeLock is held
	 * and is cleared after each non-empty encode, so the next frame starts at index 0.
	 */
	private ByteBuf writeBuf;
	/**
	 * One decoder shared by all hubs; dataReceived serialises its use by locking the device map.
	 */
	private FrameDecoder frameDecode;
	private FrameEncoder frameEncoder;
	private GizDataRspHandler frameHandler;
	private GizWifiSDKListener gizWifiSDKListener;
	private GizWifiDeviceListener gizWifiDeviceListener;
	/**
	 * Guards writeBuf and commandMap, which every send reuses.
	 */
	private ReentrantLock writeLock;
	private GizWifiSDK gizWifiSdk;
	private ExecutorService executorService;
	/**
	 * Map handed to GizWifiDevice.write. Its single "binary" entry is overwritten on each send
	 * while writeLock is held.
	 */
	private ConcurrentHashMap<String, Object> commandMap;
	private DOOYAID2Sdk.DOOYAID2SdkInterface solmenoId2SdkCallback;
	/**
	 * Filled by pushFrame and drained by the write daemon, which waits on this queue's monitor and
	 * is woken by notify.
	 */
	private ConcurrentLinkedQueue<Frame> writeFrameQueue;
	/**
	 * Holds frames given to pushResendFrame. The resend daemon scans it on every pass and removes
	 * a frame once its retry limit is used up, or when removeResendFrame matches it.
	 */
	private ConcurrentLinkedQueue<Frame> resendFrameQueue;
	/**
	 * Last frame polled by the write daemon; job 10 of invokeDOOYAID2SDKCallback reports send
	 * failures against it.
	 */
	private Frame curFrame;
	/**
	 * Loop flags of the two daemons. Clearing a flag ends its loop, and while a flag is set, the
	 * matching start method returns without submitting a second copy.
	 */
	private boolean isWriteDeamonStart = false;
	private boolean isReWriteDeamonStart = false;
	private static int REQUEST_DATA_SN = 1;
	/**
	 * Static flag set by stop and cleared by the constructor and start. destroy, dataReceived,
	 * putID2GizDevice and invokeDOOYAID2SDKCallback check it, so nothing is decoded, wrapped or
	 * reported after stop.
	 */
	private static boolean isStop = false;
	private Future<?> writeDeamonTaskFuture;
	private Future<?> rewriteDeamonTaskFuture;
	/**
	 * Timeout task returned by putTrigger. didUserLogin cancels it when the login reply comes
	 * first, or reads isDone as "the timeout task already ran".
	 */
	private Future userLoginTaskFuture = null;
	private Handler mainHandler;
	/**
	 * Set once requestCloudAll succeeds. Until then didDiscovered skips syncing the cloud bindings
	 * with the location list and skips the MAC product key upload.
	 */
	private boolean requestCloudAllComplete = false;
	/**
	 * Result of the last checkNeedUpload reply; destroy resets it to false.
	 */
	public static boolean checkNeedUpload = false;
	private static String checkUri="http://www.baidu.com";
	/**
	 * Credentials kept between an SDK call and its asynchronous callback. didRegisterUser reuses
	 * registerName and registerPw, and didChangeUserPassword reuses oldPwd and newPwd.
	 */
	private String registerName,registerPw,oldPwd,newPwd;
	/**
	 * User added by the last permission request. addPermissionSuccess puts it into that hub's
	 * DataCenter when the host id matches.
	 */
	private User tempMainPermissionUser;
	/**
	 * True from a SoftAP setDeviceOnboarding call until didSetDeviceOnboarding replies or
	 * getSoftapOnbordingDeviceMac hands out a MAC.
	 */
	private boolean softapOnboarding;
	/**
	 * MAC of a discovered device whose MAC ends with the last four characters of the phone's
	 * current SSID; getSoftapOnbordingDeviceMac reads and clears it.
	 */
	private String softapMacAddress;
	
	/**
	 * Queues, buffers, codecs and listeners are built first and the two daemons are started last,
	 * because they poll the queues as soon as they run. isStop is cleared so a manager built after
	 * stop works again.
	 */
	private GizDataManager() {
		isStop = false;
		writeLock = new ReentrantLock();
		commandMap = new ConcurrentHashMap<String, Object>();
		writeFrameQueue = new ConcurrentLinkedQueue<Frame>();
		resendFrameQueue = new ConcurrentLinkedQueue<Frame>();
		executorService = Executors.newCachedThreadPool();
		// destroy sets the static map to null, so an instance built after stop needs a fresh map.
		if(id2GizDevices == null){
			id2GizDevices = new ConcurrentHashMap<Long,ID2GizDevice>();
		}
		// Netty heap buffer with an initial capacity of 10240 bytes, in the byte order
		// SDKConfig.DEFAULT_BYTE_ORDER gives; FrameEncoder writes each outgoing frame into it.
		writeBuf = Unpooled.buffer(10240).order(SDKConfig.DEFAULT_BYTE_ORDER);
		frameDecode = new FrameDecoder(Frame.ID_DEFAULT_ORDER, 10240, 12, 2, 0, 0, true, 0);
		frameEncoder = new FrameEncoder();
		gizWifiSDKListener = new GizWifiSDKCallback();
		gizWifiDeviceListener = new GizWifiDeviceCallback();
		gizWifiSdk = GizWifiSDK.sharedInstance();
		// The response handler gets this manager, so decoded replies can call back into it.
		frameHandler = new GizDataRspHandler(this);
		startWriteDeamon();
		startRewriteDeamon();
	}

	/**
	 * Double-checked locking: the check outside the lock keeps later calls cheap, and the check
	 * inside keeps two threads from both building an instance.
	 */
	public static GizDataManager getSharedInstance() {
		if(sharedInstance == null){
			synchronized(GizDataManager.class){
				if(sharedInstance == null){
					sharedInstance = new GizDataManager();
				}
			}
		}
		return sharedInstance;
	}

	/**
	 * 通过Context来得到Application的Context
	 * 
	 * @param context
	 * @param mainHandler
	 */
	@SuppressWarnings("deprecation")
	public void init(Context context, Handler mainHandler) {
		// Both arguments are required; every later result is posted through mainHandler.
		if (context == null) {
			throw new IllegalArgumentException(
					"the para context is null");
		}
		if (mainHandler == null) {
			throw new IllegalArgumentException(
					"the para mainHadler is null");
		}

		// Keeps only the application context, so the long-lived singleton does not hold on to an
		// Activity passed in.
		appContext = context.getApplicationContext();
		this.mainHandler = mainHandler;

		String app_secret = GizSdkConfig.APP_SECRET;
		String app_id = GizSdkConfig.APP_ID;
		List<String> productKeys = new ArrayList<String>();
		ConcurrentHashMap<String, String> cloudServiceInfo = new ConcurrentHashMap<String, String>();
		// GIZ_SERVER selects the SDK cloud domains. Values 0, 1 and 2 each fill the openAPI, site
		// and push entries; any other value leaves cloudServiceInfo empty when it is passed to the
		// SDK.
		if(GizSdkConfig.GIZ_SERVER == 1){
			cloudServiceInfo.put("openAPIInfo", "usapi.gizwits.com");
			cloudServiceInfo.put("siteInfo", "ussite.gizwits.com");
			cloudServiceInfo.put("pushInfo", "uspush.gizwitsapi.com");
		}else if(GizSdkConfig.GIZ_SERVER == 0){
			cloudServiceInfo.put("openAPIInfo", "api.gizwits.com");
			cloudServiceInfo.put("siteInfo", "site.gizwits.com");
			cloudServiceInfo.put("pushInfo", "push.gizwitsapi.com");
		}else if(GizSdkConfig.GIZ_SERVER == 2){
			cloudServiceInfo.put("openAPIInfo", "euapi.gizwits.com");
			cloudServiceInfo.put("siteInfo", "eusite.gizwits.com");
			cloudServiceInfo.put("pushInfo", "eupush.gizwitsapi.com");
        }
		productKeys.add(GizSdkConfig.PRODUCT_KEY);
		// The listener is set right after start, so the SDK's early callbacks reach
		// GizWifiSDKCallback.
		gizWifiSdk.startWithAppID(context, app_id, app_secret, productKeys, cloudServiceInfo, false);
		gizWifiSdk.setListener(gizWifiSDKListener);
		gizWifiSdk.setLogLevel(GizLogPrintLevel.GizLogPrintAll);
		// Turns the relative GizSdkConfig URLs into absolute ones, once per process. Every HTTP
		// method below depends on this having run.
		switchGizServiceToUsServer();
		
		Log.d("app_id:%s",app_id);

	}

	/**
	 * Must be set before any SDK or HTTP result arrives, because invokeDOOYAID2SDKCallback throws
	 * IllegalStateException while it is null.
	 */
	public void setDOOYAID2SDKCallback(DOOYAID2Sdk.DOOYAID2SdkInterface solmenoId2SdkCallback) {
		this.solmenoId2SdkCallback = solmenoId2SdkCallback;
	}

	/**
	 * 设置当前用户
	 * 
	 * @param user
	 */
	public void setCurrentUser(User user) {
		// Also pushed into DataCenter. While it is null, putID2GizDevice ignores discovered
		// devices, and writeDataRequest sends nothing unless DataService.isLocalLogin is set.
		currentLoginedUser = user;
		DataCenter.setCurUser(user);
	}

	/**
	 * 请求gizService的短信校验码
	 * 
	 * @param phone
	 */
	public void requestSendPhoneSMSCode(String phone) {
		// Only checks for emptiness; the SDK answer arrives later as job 5.
		if (TextUtils.isEmpty(phone)) {
			throw new IllegalArgumentException(
					"The para phone is null or empty");
		}
		gizWifiSdk.requestSendPhoneSMSCode(GizSdkConfig.APP_SECRET, phone); 
	}

	/**
	 * Gizwise服务器注册
	 * 
	 * @param userName
	 * @param password
	 */
	public void registerUser(String userName, String password) {
		if (TextUtils.isEmpty(userName)) {
			throw new IllegalArgumentException(
					"The para userName is null or empty");
		}
		if (TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException(
					"The para password is null or empty");
		}
		// Plain registration leaves registerName and registerPw untouched, so didRegisterUser
		// sends the backend whatever the phone or email variant stored last.
		gizWifiSdk.registerUser(userName, password, null,
				GizUserAccountType.GizUserNormal);

	}

	public void registerUserByPhone(String phone, String password,
			String smsCheckCode) {
		if (TextUtils.isEmpty(phone)) {
			throw new IllegalArgumentException(
					"The para phone is null or empty");
		}
		if (TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException(
					"The para password is null or empty");
		}
		if (TextUtils.isEmpty(smsCheckCode)) {
			throw new IllegalArgumentException(
					"The para smsCheckCode is null or empty");
		}
		// Kept so that didRegisterUser can register the same credentials with the account backend
		// once the SDK reports success.
		registerName = phone;
		registerPw = password;
		gizWifiSdk.registerUser(phone, password, smsCheckCode,
				GizUserAccountType.GizUserPhone);
	}

	public void registerUserByEmail(String email, String password) {
		if (TextUtils.isEmpty(email)) {
			throw new IllegalArgumentException(
					"The para email is null or empty");
		}
		if (TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException(
					"The para password is null or empty");
		}
		registerName = email;
		registerPw = password;
		gizWifiSdk.registerUser(email, password, null,
				GizUserAccountType.GizUserEmail);
	}

	public void userLogin(String userName, String password) {
		// Counts attempts on the current user; after a timeout, didUserLogin compares this count
		// with SDKConfig.GIZ_LOGIN_COUNT_MAX before retrying.
		gizWifiSdk.userLogin(userName, password);
		if (currentLoginedUser != null)
			currentLoginedUser.incLoginCount();

	}
	
	public void userLogin(String userName, String password,int timeoutSenconds, Runnable timeoutTask) {
		gizWifiSdk.userLogin(userName, password);
		if (currentLoginedUser != null)
			currentLoginedUser.incLoginCount();
		
		// Arms the timeout. didUserLogin later cancels it, or finds it done and knows the timeout
		// task already ran.
		this.userLoginTaskFuture = putTrigger(timeoutSenconds, timeoutTask);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Future putTrigger(int timeoutSecond,Runnable timeoutTask){
		if(timeoutTask == null || mainHandler == null){
			return null;
		}
		FutureTask task = new FutureTask(timeoutTask,null);
		mainHandler.postDelayed(task,timeoutSecond * 1000L);
		return task;
	}
	
	/**
	 * 请求用户权限
	 * @param userName
	 * @param password
	 */
	public void requestUserPermission(long hostId,String userName,String password) {
		// Unlike the account methods, this talks to the hub itself. It checks that the host is
		// known, validates the credentials, then queues an AUTH_REQ frame carrying name and
		// password through write.
		ID2GizDevice id2GizDevice = this.getID2GizDevice(hostId);
		if (id2GizDevice == null) {
			throw new IllegalStateException(String.format(
					"The GizWifiDevice with did hash(%d) is not exist ",  hostId));
		}
		
		if (TextUtils.isEmpty(userName)) {
			throw new IllegalArgumentException(
					"The para userName is null or empty");
		}
		if (TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException(
					"The para password is null or empty");
		}
		
		// write keeps whatever sn the produced frame carries as its send number.
		Frame frame = FrameFactory.getInstance(hostId).produceFrame(FrameKey.AUTH_REQ);
		frame.putDataField(new DataField<String>(DataKey.USER_NAME, userName),
							new DataField<String>(DataKey.USER_PASSWD, password));
		// Queuing only; the frame is sent later by the daemon path.
		this.write(hostId, frame);
	}

	public void userLoginAnonymous() {
		gizWifiSdk.userLoginAnonymous();
	}

	public void resetPasswordByPhone(String phone, String smsCheckCode,
			String password) {
		if (TextUtils.isEmpty(phone)) {
			throw new IllegalArgumentException(
					"The para phone is null or empty");
		}
		if (TextUtils.isEmpty(smsCheckCode)) {
			throw new IllegalArgumentException(
					"The para smsCheckCode is null or empty");
		}
		if (TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException(
					"The para newPassword is null or empty");
		}
		// Phone resets need the SMS code from requestSendPhoneSMSCode.
		gizWifiSdk.resetPassword(phone, smsCheckCode, password,
				GizUserAccountType.GizUserPhone);
	}

	public void resetPasswordByEmail(String email, String password) {
		if (TextUtils.isEmpty(email)) {
			throw new IllegalArgumentException(
					"The para email is null or empty");
		}
		if (TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException(
					"The para newPassword is null or empty");
		}
		// Email resets take no code, so null is passed in its place.
		gizWifiSdk.resetPassword(email, null, password,
				GizUserAccountType.GizUserEmail);
	}

	public void changeUserPassword(String token, String oldPassword,
			String newPassword) {
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException(
					"The para userToken is null or empty");
		}
		if (TextUtils.isEmpty(oldPassword)) {
			throw new IllegalArgumentException(
					"The para oldPassword is null or empty");
		}
		if (TextUtils.isEmpty(newPassword)) {
			throw new IllegalArgumentException(
					"The para newPassword is null or empty");
		}
		oldPwd = oldPassword;
		newPwd = newPassword;
		// Stored before the call so that didChangeUserPassword can mirror the change to the
		// backend.
		gizWifiSdk.changeUserPassword(token, oldPassword, newPassword);
	}

	public void changeUserEmail(String token, String newEmail) {
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException(
					"The para userToken is null or empty");
		}
		if (TextUtils.isEmpty(newEmail)) {
			throw new IllegalArgumentException(
					"The para email is null or empty");
		}

		// changeUserInfo covers three cases. Here the second argument is the new email, and no
		// GizUserInfo is passed.
		gizWifiSdk.changeUserInfo(token, newEmail, null,
				GizUserAccountType.GizUserEmail, null);
	}

	public void changeUserPhone(String token, String phone, String smsCheckCode) {
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException(
					"The para userToken is null or empty");
		}
		if (TextUtils.isEmpty(phone)) {
			throw new IllegalArgumentException(
					"The para phone is null or empty");
		}
		if (TextUtils.isEmpty(smsCheckCode)) {
			throw new IllegalArgumentException(
					"The para smsCheckCode is null or empty");
		}

		gizWifiSdk.changeUserInfo(token, phone, smsCheckCode,
				GizUserAccountType.GizUserPhone, null);
	}

	public void changeUserInfo(String token, String name, String birthday,
			String address, String remark, User.GenderType gender) {
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException(
					"The para userToken is null or empty");
		}

		// A null gender, and any gender other than female or male, maps to GizUserGenderUnknown.
		GizUserGenderType userGender = GizUserGenderType.GizUserGenderUnknown;
		if (gender != null) {
			switch (gender) {
			case female:
				userGender = GizUserGenderType.GizUserGenderFemale;
				break;
			case male:
				userGender = GizUserGenderType.GizUserGenderMale;
				break;
			default:
				break;
			}
		}

		GizUserInfo user = new GizUserInfo();
		user.setName(name);
		user.setUserGender(userGender);
		user.setBirthday(birthday);
		user.setAddress(address);
		user.setRemark(remark);

		// Profile change: no account name or code is passed, only the GizUserInfo fields.
		gizWifiSdk.changeUserInfo(token, null, null,
				GizUserAccountType.GizUserNormal, user);
	}

	/**
	 * 配置设备联网
	 * 
	 * @param ssid
	 * @param password
	 * @param timeoutSeconds
	 */
	public void setDeviceOnboarding(String ssid, String password,int timeoutSeconds) {
		// AirLink is the default configure mode.
		setDeviceOnboarding(ssid, password, timeoutSeconds,GizWifiConfigureMode.GizWifiAirLink);
	}
	
	public void setDeviceOnboarding(String ssid, String password,int timeoutSeconds,GizWifiConfigureMode gizWifiConfigureMode){
		if (TextUtils.isEmpty(ssid)) {
			throw new IllegalArgumentException(
					"The para ssid is null or empty");
		}

		// Zero or negative timeouts become 60 seconds.
		if (timeoutSeconds <= 0) {
			timeoutSeconds = 60;
		}
		
		
		// Records the mode and SSID through ID2SdkUtils.saveDebugHex for later debugging.
		ID2SdkUtils.saveDebugHex(appContext, "setDeviceOnboarding : gizWifiConfigureMode = "+ gizWifiConfigureMode +" ,ssid = "+ ssid);
		// AirLink targets ESP and HF modules. SoftAP passes HF_GAGENT_HOTSPOT_PREFIX as the
		// hotspot prefix. Any other mode sends nothing and gets no callback.
		if (gizWifiConfigureMode == GizWifiConfigureMode.GizWifiAirLink) {
			List<GizWifiGAgentType> gizTypes = new ArrayList<GizWifiGAgentType>();
			gizTypes.add(GizWifiGAgentType.GizGAgentESP);
			gizTypes.add(GizWifiGAgentType.GizGAgentHF); 
			gizWifiSdk.setDeviceOnboarding(ssid, password,
					GizWifiConfigureMode.GizWifiAirLink, null, timeoutSeconds,
					gizTypes);
		}else if(gizWifiConfigureMode == GizWifiConfigureMode.GizWifiSoftAP){
			// Set before the call so that the SSID match in didDiscovered can be collected by
			// getSoftapOnbordingDeviceMac; didSetDeviceOnboarding clears it.
			softapOnboarding = true;
			gizWifiSdk.setDeviceOnboarding(ssid, password,
					GizWifiConfigureMode.GizWifiSoftAP,
					GizSdkConfig.HF_GAGENT_HOTSPOT_PREFIX, timeoutSeconds, null);
		}
	}
	
	/***
	 * 为用户绑定新设备
	 * 
	 * @param uid
	 * @param token
	 * @param deviceMac
	 */
	public void bindDevice(String uid, String token, String deviceMac) {
		if (TextUtils.isEmpty(uid)) {
			throw new IllegalArgumentException(
					"The para uid is null or empty");
		}
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException(
					"The para userToken is null or empty");
		}
		if (TextUtils.isEmpty(deviceMac)) {
			throw new IllegalArgumentException(
					"The para deviceMac is null or empty");
		}
		// Remote binding by MAC, using this app's product key and secret; the result comes back as
		// job 7.
		gizWifiSdk.bindRemoteDevice(uid, token, deviceMac, GizSdkConfig.PRODUCT_KEY,
				GizSdkConfig.PRODUCT_SECRET);
	}

	/***
	 * 为用户解绑设备
	 * 
	 * @param uid
	 * @param token
	 * @param did
	 */
	public void unbindDevice(String uid, String token, String did) {
		if (TextUtils.isEmpty(uid)) {
			throw new IllegalArgumentException(
					"The para uid is null or empty");
		}
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException(
					"The para userToken is null or empty");
		}
		if (TextUtils.isEmpty(did)) {
			throw new IllegalArgumentException(
					"The para did is null or empty");
		}
		// The result arrives in didUnbindDevice, which forgets the local host only outside account
		// manager mode.
		gizWifiSdk.unbindDevice(uid, token, did);
	}

	/**
	 * 设置设备的备注信息
	 * 
	 * @param hostId
	 * @param remark
	 * @param alias
	 */
	public void setDeviceCustomInfo(long hostId, String remark, String alias) {
		// Looks up by host id and requires a bound device. GizWifiDevice.setCustomInfo takes alias
		// before remark, so the arguments are passed in the reverse of this method's order.
		ID2GizDevice id2GizDevice = this.getID2GizDevice(hostId);
		if(id2GizDevice == null){
			throw new IllegalStateException(String.format(
					"The GizWifiDevice with did hash(%d) is not exist ",  hostId));
		}
			
		GizWifiDevice gizDevice = id2GizDevice.getGizDevice();
		if (!gizDevice.isBind()) {
			throw new IllegalStateException(String.format(
					"The GizWifiDevice with did hash(%d) is not binded ",  hostId));
		}

		gizDevice.setCustomInfo(alias, remark);
	}
	
	/**
	 * 设置设备的备注信息
	 * 
	 * @param did
	 * @param remark
	 * @param alias
	 */
	public void setDeviceCustomInfo(String did, String remark, String alias) {
		// Same as the host-id variant, but the device is found by did through a linear scan.
		ID2GizDevice id2GizDevice = this.getID2GizDeviceByDid(did);
		if(id2GizDevice == null){
			throw new IllegalStateException(String.format(
					"The GizWifiDevice with did(%s) is not exist", did));
		}
			
		GizWifiDevice gizDevice = id2GizDevice.getGizDevice();
		if (!gizDevice.isBind()) {
			throw new IllegalStateException(String.format(
					"The GizWifiDevice with did(%s) is not binded ", did));
		}

		gizDevice.setCustomInfo(alias, remark);
	}
	
	/**
	 * 判断控制器是否已经绑定
	 * 
	 * @param hostId
	 * @return
	 */
	public static boolean isBind(long hostId) {
		// Static, so it can be called without the singleton; unknown hosts count as not bound.
		ID2GizDevice id2GizDevice = id2GizDevices.get(hostId);
		if(id2GizDevice != null){
			return id2GizDevice.getGizDevice().isBind();
		}
		return false;
	}
	
	/**
	 * 给控制器发送数据
	 * 
	 * @param hostId
	 * @param frame
	 */
	public void write(long hostId,Frame frame) {
		// The frame keeps the sn it was produced with. Null and UNKNOW frames are dropped
		// silently.
		if(frame == null || frame.getKey() == FrameKey.UNKNOW){
			return;
		}
		final int sn = frame.getGizSendSnNo();
		
		write(hostId, frame, sn);
	}

	/**
	 * 给ID2GizDevice发消息报文
	 * **/
	public void write(ID2GizDevice id2GizDevice,Frame frame) {
		if(id2GizDevice == null || frame == null|| frame.getKey() == FrameKey.UNKNOW){
			return;
		}
		
		// Sends through this overload always use sn 0, the value didReceiveData never matches
		// against a resend queue.
		int sn = 0;
		
		this.write(id2GizDevice.getHostId(), frame,sn);
	}
	
	/**
	 * Only stamps the host id and sn and queues the frame. The network send happens later on the
	 * daemon's path, so callers never block. Frames for hosts without an ID2GizDevice are logged
	 * and dropped.
	 */
	private void write(long hostId,Frame frame,int sn){
		if(frame == null || frame.getKey() == FrameKey.UNKNOW){
			return;
		}
		ID2GizDevice id2GizDevice = getID2GizDevice(hostId);
		if(id2GizDevice == null){
			Log.w("write data to host(%d),but related id2GizDevice not exist", hostId);
			return;
		}
		frame.setHostId(hostId);
		frame.setGizSendSnNo(sn);
		this.pushFrame(frame);
	}

	/**
	 * Adding and notifying under the queue's monitor means the daemon's check-empty-then-wait step
	 * cannot miss the frame.
	 */
	public void pushFrame(Frame frame){
		if(frame == null || frame.getKey() == FrameKey.UNKNOW){
			return;
		}
		
		final ConcurrentLinkedQueue<Frame> writeFrameQueue = this.writeFrameQueue;
		synchronized(writeFrameQueue){
			writeFrameQueue.add(frame);
			writeFrameQueue.notify();
		}
	}
	
	/**
	 * Same handshake as pushFrame, with the resend daemon as the consumer.
	 */
	public void pushResendFrame(Frame frame){
		if(frame == null || frame.getKey() == FrameKey.UNKNOW)
			return;
		final ConcurrentLinkedQueue<Frame> resendFrameQueue = this.resendFrameQueue;
		synchronized(resendFrameQueue){
			resendFrameQueue.add(frame);
			resendFrameQueue.notify();
		}
	}
	
	/**
	 * Called from inside the resend daemon's iteration. ConcurrentLinkedQueue iterators are weakly
	 * consistent, so removing here throws no ConcurrentModificationException, and the monitor is
	 * reentrant for that thread.
	 */
	private void removeResendFrame(Frame frame){
		if(frame == null || frame.getKey() == FrameKey.UNKNOW)
			return;
		final ConcurrentLinkedQueue<Frame> resendFrameQueue = this.resendFrameQueue;
		synchronized(resendFrameQueue){
			resendFrameQueue.remove(frame);
		}
	}
	
	/**
	 * Removes every queued frame whose host id and sn both match, including duplicates.
	 */
	private void removeResendFrame(long hostId,int sn){
		final ConcurrentLinkedQueue<Frame> resendFrameQueue = this.resendFrameQueue;
		synchronized(resendFrameQueue){
			Iterator<Frame> it = resendFrameQueue.iterator();
			while(it.hasNext()){
				Frame frame = it.next();
				if(hostId == frame.getHostId() && sn == frame.getGizSendSnNo()){
					it.remove();
				}
			}
		}
	}

	/**
	 * Performs the actual send. It skips hubs outside the user's locations and parks some frames
	 * while the hub is not controlled. Otherwise it encodes the frame under writeLock and hands
	 * the bytes to GizWifiDevice.write with the given sn.
	 */
	@SuppressWarnings("static-access")
	public void write(ID2GizDevice id2GizDevice,Frame frame,int sn) {
		if (id2GizDevice == null || frame == null||frame.getKey() == FrameKey.UNKNOW || id2GizDevice.getGizDevice() == null) {
			return;
		}
		
		// Hubs whose MAC is in none of the user's locations are not written to.
		if (!DataCenter.checkoutMacInLocation(id2GizDevice.getMacAddress())) {
			return;
		}

		GizWifiDevice device = id2GizDevice.getGizDevice();
		// Only GizDeviceControlled accepts writes. In other states the frame is logged and
		// dropped, except USER_UPLOAD_REQ and ALL_DATA_REQ. Those are cached in the hub's
		// DataCenter and replayed by didDiscovered once the device is controlled and subscribed.
		if (device.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceControlled) {
			Log.w(
					"frane key :" + frame.getKey()+ "write data to gizDevice(%s),it is not in GizDeviceControlled mode,in %s mode",
					id2GizDevice.getMacAddress(), device.getNetStatus());
			ID2SdkUtils.saveDebugHex(appContext,
					"frane key :" + frame.getKey()+ "write data to gizDevice(" + id2GizDevice.getMacAddress()
							+ "),it is not in GizDeviceControlled mode,in "
							+ device.getNetStatus() + " mode");

			HostBox hostBox = DataCenter.getHostBox(id2GizDevice.getHostId());
			if (hostBox != null && 
					(frame.getKey() == FrameKey.USER_UPLOAD_REQ|| frame.getKey() == FrameKey.ALL_DATA_REQ)) {
				DataCenter dataCenter = DataCenter.getInstance(hostBox.getHostId());
				// A cached user upload is flagged for resend so it keeps being retried after
				// replay.
				if(frame.getKey() == FrameKey.USER_UPLOAD_REQ)frame.setNeedResend(true);
				dataCenter.putCacheFrame(frame);
			} 
			return;
		}

		
		// Tells listeners that a full data load is starting before the request goes out.
		if(frame.getKey() == FrameKey.ALL_DATA_REQ){
			Intent intent = new Intent(DOOYAID2Sdk.ACTION_REQUEST_START);
			intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_RESULT, true);
			DataCenter.dataNotify(intent);
		}
		
		Log.d("write{mac:%s,%s(%d)}", id2GizDevice.getMacAddress(),frame.getKey(),frame.getGizSendSnNo());
		
		final ReentrantLock writeLock = this.writeLock;
		try {
			writeLock.lock();
			// encode appends to writeBuf. Reading exactly readableBytes copies this frame's bytes
			// only, and clear resets the indices for the next frame.
			this.frameEncoder.encode(frame, writeBuf);
			int size = writeBuf.readableBytes();
			if (size > 0) {
				byte[] data = new byte[size];
				writeBuf.readBytes(data);
				// The SDK carries raw data under the "binary" key; didReceiveData reads replies
				// from the same key.
				this.commandMap.put("binary", data);
				device.write(commandMap,sn);
				writeBuf.clear();
			}
		} catch (Exception e) {
			// Encode or SDK errors are only logged; the frame is not queued again here.
			Log.e("write,error = %s", e);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * 主动请求HUB所有数据
	 * 
	 * @param hostId
	 */
	public void writeDataRequest(long hostId) {
		// Public entry by host id; unknown hosts are logged and ignored.
		ID2GizDevice id2GizDevice = this.getID2GizDevice(hostId);
		if (id2GizDevice == null) {
			Log.w("hostId(%d) related ID2GizDevice not exist.", hostId);
			return;
		}
		this.writeDataRequest(id2GizDevice);
	}

	/**
	 * Sends a hub its initial requests once: hub info, user list and all data, plus a one-time
	 * clock sync over LAN. Locking on the wrapper stops two threads from both passing the
	 * allDataReqSend check and sending twice.
	 */
	private void writeDataRequest(ID2GizDevice id2GizDevice) {
		if (id2GizDevice == null) {
			return;
		}
		
		synchronized (id2GizDevice) {
			// Nothing is requested until there is a cloud login or a local login.
			if (currentLoginedUser == null && !DataService.isLocalLogin) {
				return;
			}
			
			// Clock sync runs once per wrapper, only over LAN, and only in control mode or with a
			// local login; the flag keeps later calls from repeating it.
			if(!id2GizDevice.isTimeSynchronization()
					&& (id2GizDevice.isDeviceControlMode() || DataService.isLocalLogin)
					&& id2GizDevice.getGizDevice().isLAN()){
				Log.v("小循环时间重置 mac :"+id2GizDevice.getMacAddress());
				DOOYAID2Sdk.getSharedInstance().setHostTime(id2GizDevice.getHostId(), ID2SdkUtils.getCurtentTime(new byte[6]));
				id2GizDevice.setTimeSynchronization(true);
			}

			// Runs only while allDataReqSend and dataLoadFinished are both false. The flag is
			// cleared again by resetID2GizDeviceStatsu, destroy, a network loss in didDiscovered,
			// the cache-mode status handling there, or the resend daemon giving up on
			// ALL_DATA_REQ.
			if (!id2GizDevice.isAllDataReqSend()
					&& !id2GizDevice.isDataLoadFinished()
					&&  (id2GizDevice.isDeviceControlMode() || DataService.isLocalLogin)) {

				Log.d("%s:,发送读取HUB信息报文",id2GizDevice.getMacAddress());
				// The hub info request carries the wireless key that SDKConfig.PROTOCOL_TYPE
				// selects.
				write(id2GizDevice.getHostId(),FrameFactory.getInstance(id2GizDevice.getHostId()).produceFrame(FrameKey.READ_HUB_INFO_REQ, new DataField<Integer>(DataKey.WIFI_SECRET_KEY,HostBox.WirelessKey.valueOf(SDKConfig.PROTOCOL_TYPE).value())));

				Log.d("%s:,发送用户数据请求报文",id2GizDevice.getMacAddress());
				// The user list and all-data requests are flagged for resend; the hub info request
				// is not.
				Frame userRequestFrame =  FrameFactory.getInstance(id2GizDevice.getHostId()).produceFrame(FrameKey.USER_LIST_REQ).setNeedResend(true);
				write(id2GizDevice.getHostId(),userRequestFrame);

				Log.d("%s:,发送所有数据请求报文",id2GizDevice.getMacAddress());
				Frame requestAllFrame =  FrameFactory.getInstance(id2GizDevice.getHostId()).produceFrame(FrameKey.ALL_DATA_REQ).setNeedResend(true);
				write(id2GizDevice.getHostId(),requestAllFrame);

				// Set right after the three frames are queued, still inside the lock, so no second
				// caller can queue them again.
				id2GizDevice.setAllDataReqSend(true);
			}
		}
	}
	
	/**
	 * Only clears the stop flag; it does not restart daemons that stop has ended.
	 */
	public void start(){
		isStop = false;
		Log.d("gizDataManager start");
	}

	/**
	 * isStop must be set first, because destroy returns at once otherwise.
	 */
	public void stop() {
		isStop = true;
		FrameCenter.stopAllFrameCenter();
		VolleyUtils.stop();
		destroy();

		Log.d("gizDataManager stop");
	}
	
	/**
	 * Releases everything this instance owns and clears the singleton. It does nothing unless stop
	 * has set isStop.
	 */
	public void destroy(){
		
		if(!isStop){
			return;
		}
		
		// The daemons stop first, so they no longer touch the queues and buffers released below.
		stopWriteDeamon();
		stopRewriteDeamon();
		
		if(executorService != null){
			// shutdown refuses new tasks, and shutdownNow interrupts running ones, such as a
			// daemon blocked in wait.
			executorService.shutdown();
			executorService.shutdownNow();
			executorService = null;
		}
		
		if(commandMap != null){
			commandMap.clear();
			commandMap = null;
		}
		
		// Device listeners are detached and request flags reset before the map is cleared, so
		// later SDK callbacks find no wrappers.
		if(id2GizDevices != null){
			for(ID2GizDevice id2GizDevice:id2GizDevices.values()){
				if(id2GizDevice != null){
					id2GizDevice.setAllDataReqSend(false);
					id2GizDevice.setDataLoadFinished(false);
					GizWifiDevice device = id2GizDevice.getGizDevice();
					if(device != null){
						device.setListener(null);
					}
				}
			}
			//gizwifi移除监听
			gizWifiSdk.setListener(null);
			//清空所有在线设备信息
			id2GizDevices.clear();
			id2GizDevices = null;
		}
		
		// Per-host frame factories are dropped along with the devices.
		FrameFactory.clear();
		
		frameDecode = null;
		frameEncoder = null;
		frameHandler = null;
		
		//释放缓冲并移除gizwifi的监听
		writeBuf.release();writeBuf = null;
		gizWifiDeviceListener = null;
		gizWifiSDKListener = null;
		gizWifiSdk = null;
		
		// The next getSharedInstance builds a fresh manager.
		sharedInstance = null;
		// Static upload state would otherwise survive into the next instance.
		checkNeedUpload  = false;
		
		Log.w("GizDataManager destroyed");
	}
	
	/**
	 * 启动报文写线程
	 */
	private void startWriteDeamon() {
		// Submits the write daemon once. It runs until isWriteDeamonStart is cleared, and nothing
		// starts when there is no live executor.
		if(executorService == null || executorService.isShutdown()){
			return;
		}
		if (isWriteDeamonStart) {
			return;
		}

		isWriteDeamonStart = true;
		writeDeamonTaskFuture = executorService.submit(new Runnable() {

			@Override
			public void run() {
				Log.d("start write deamon,started:%b", isWriteDeamonStart);
				final ConcurrentLinkedQueue<Frame> frames = writeFrameQueue;
				// Each pass takes one frame and passes it, together with that frame's hub wrapper,
				// to FrameCenter; exceptions are logged so the loop survives them.
				while (isWriteDeamonStart) {
					// An interrupt is only logged. The loop ends when stopWriteDeamon clears the
					// flag, which happens before cancel(true) interrupts a pending wait.
					if (Thread.currentThread().isInterrupted()) {
						Log.e("write daemon interrupted.");
					}
					try {
						// checked under the monitor that write() notifies on, so no frame is missed
						synchronized(frames){
							if(frames.isEmpty()){
								frames.wait();
							}
						}
						
						com.solmeno.frame.Frame frame = frames.poll();
						// Remembered for job 10 failure reports.
						curFrame = frame;
						long hostId = frame.getHostId();
						ID2GizDevice id2GizDevice = getID2GizDevice(frame.getHostId());
						FrameCenter.getInstance(appContext, id2GizDevice).pushFrame(frame);
					}catch(InterruptedException e){
						Log.w("write deamon,%s", e.toString());
					} catch (Exception e) {
						Log.w("write deamon,%s", e.toString());
					}
				}

				if (isWriteDeamonStart) {
					Log.d("giz frame write deamon finishing ....  2 seconds later restart");

					try {
						Thread.sleep(2000);
						startWriteDeamon();
					} catch (Exception e) {
						Log.e("giz frame write deamon restart. %s",
								e.getMessage());
					}
				}

			}

		});

	}

	/**
	 * 停止写线程
	 */
	private void stopWriteDeamon() {
		// The flag is cleared before cancelling, so when the interrupt wakes the daemon it sees
		// false and leaves the loop.
		isWriteDeamonStart = false;
		if (writeDeamonTaskFuture != null) {
			writeDeamonTaskFuture.cancel(true);
		}
		
		if(writeFrameQueue != null){
			writeFrameQueue.clear();
			// The queue goes away with this instance; a rebuilt manager creates its own.
			writeFrameQueue = null;
		}

		Log.d("stop write deamon,started:%b", isWriteDeamonStart);
	}

	/**
	 * 启动重发写线程
	 */
	private void startRewriteDeamon() {
		// Same start guard as the write daemon.
		if(executorService == null || executorService.isShutdown()){
			return;
		}
		
		if (isReWriteDeamonStart) {
			return;
		}

		isReWriteDeamonStart = true;
		rewriteDeamonTaskFuture = executorService.submit(new Runnable() {

			@Override
			public void run() {
				Log.d("start resend deamon,started:%b", isReWriteDeamonStart);
				final ConcurrentLinkedQueue<Frame> frames = resendFrameQueue;
				// Each pass waits until the queue is non-empty, then walks every queued frame
				// under the queue's lock, so pushResendFrame blocks while a scan runs.
				while (isReWriteDeamonStart) {
					if (Thread.currentThread().isInterrupted()) {
						Log.e("resend  daemon interrupted.");
					}
					try {
						synchronized(frames){
							if(frames.isEmpty()){
								frames.wait();
							}
						}
						
						synchronized(frames){
							Iterator<Frame> it = frames.iterator();
							while(it.hasNext()){
								Frame frame = it.next();
								if(frame == null){
									return;
								}
								
								long hostId = frame.getHostId();
								ID2GizDevice id2GizDevice = getID2GizDevice(frame.getHostId());
								if(id2GizDevice == null){
									Log.e("resend data to host(%d),but related id2GizDevice not exist", hostId);
									continue;
								}
								
								// LAN and cloud use separate timing from SDKConfig. With a span of
								// 3000 ms and a count of 3, a frame sent at t=0 is rewritten on
								// the first pass after t=3000, and again each time 3000 ms pass
								// after a resend. After three resends the next expiry removes it.
								final long resendTimeSpan = id2GizDevice.getGizDevice().isLAN()?SDKConfig.LAN_DATA_RESEND_TIME_SPAN:SDKConfig.CLOUD_DATA_RESEND_TIME_SPAN;
								final int resendCount = id2GizDevice.getGizDevice().isLAN()?SDKConfig.LAN_DATA_RESEND_COUNT:SDKConfig.CLOUD_DATA_RESEND_COUNT;
								
								if(System.currentTimeMillis() - frame.getSendTime() > resendTimeSpan){
									if(frame.getResendCount() < resendCount){
										// While the hub is not controlled, the frame waits without
										// using up a retry and is checked again on every pass.
										if(id2GizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled){
											// Goes directly to the sending write with the frame's
											// own sn, bypassing the write queue; sendTime and the
											// count are updated only after it returns.
											GizDataManager.this.write(id2GizDevice, frame, frame.getGizSendSnNo());
											frame.setSendTime(System.currentTimeMillis());
											frame.incResendCount();
											Log.w("重发帧{mac:%s,%s(no:%d)}第%d次",id2GizDevice.getMacAddress(),frame.getKey(),frame.getGizSendSnNo(),frame.getResendCount());
										}
									}else{
										Log.e("已经重发{mac:%s,%s(no:%d)}%d次,放弃重发",id2GizDevice.getMacAddress(),frame.getKey(),frame.getGizSendSnNo(),frame.getResendCount());
										GizDataManager.this.removeResendFrame(frame);
										// Giving up on ALL_DATA_REQ clears allDataReqSend so that
										// writeDataRequest can ask again.
										if(frame.getKey() == FrameKey.ALL_DATA_REQ){
											updateDataRequestStatus(id2GizDevice.getGizDevice(), false);
											Log.e("HUB{mac:%s} 数据请求已发送重置为false",id2GizDevice.getMacAddress());
										}
									}
								}
								
								// Short pauses, per frame and per pass, keep the loop from
								// spinning; the 10 ms pause happens while the queue lock is held.
								Thread.sleep(10);
							}
						}
						
						Thread.sleep(50);
					} catch(InterruptedException e){
						Log.w("resend deamon,%s", e.toString());
					}catch (Exception e) {
						Log.w("resend deamon,%s", e.toString());
					}
				}

				if (isReWriteDeamonStart) {
					Log.d("giz frame resend deamon finishing ....  2 seconds later restart");

					try {
						Thread.sleep(2000);
						startWriteDeamon();
					} catch (Exception e) {
						Log.e("giz frame resend deamon restart. %s",
								e.getMessage());
					}
				}

			}

		});

	}

	private void stopRewriteDeamon() {
		// Same stop order as stopWriteDeamon: clear the flag, cancel, then drop the queue.
		isReWriteDeamonStart = false;
		if (rewriteDeamonTaskFuture != null) {
			rewriteDeamonTaskFuture.cancel(true);
		}
		
		if(resendFrameQueue != null){
			resendFrameQueue.clear();
			resendFrameQueue = null;
		}

		Log.d("stop resend deamon,started:%b", isReWriteDeamonStart);
	}

	/**
	 * Picks the account backend base URL from GIZ_SERVER, where 1 and 2 have their own and any
	 * other value gets the default. A non-null GizSdkConfig.API_URL overrides it with "Api/"
	 * appended, so "X/" gives "X/Api/". The config URLs are prefixed the first time only.
	 */
	private void switchGizServiceToUsServer(){
		String api_domain = "https://app.vendor.example:10001/Api/";
		if(GizSdkConfig.GIZ_SERVER == 1){
			Log.d("protocolType:%s,api_domain:%s",GizSdkConfig.GIZ_SERVER,"usapi.gizwits.com");
			api_domain = "https://bridge-us.vendor.example/app/Api/";
		}else if(GizSdkConfig.GIZ_SERVER == 2){
			Log.d("protocolType:%s,api_domain:%s",GizSdkConfig.GIZ_SERVER,"eusite.gizwits.com");
			api_domain = "https://bridge-eu.vendor.example:10001/Api/";
		}
		if(GizSdkConfig.API_URL != null) api_domain = GizSdkConfig.API_URL + "Api/";
		
		if(!hasSelectServer){
			hasSelectServer = true;
			concatenateUrl(api_domain);
		}
	}
	
	/**
	 * Same server choice without the "Api/" part. API_URL wins when set, and the default covers
	 * every GIZ_SERVER value other than 1 and 2.
	 */
	public String getFrontUrl()
	{
		if(GizSdkConfig.API_URL != null) return GizSdkConfig.API_URL;
		if(GizSdkConfig.GIZ_SERVER == 1){
			return "https://bridge-us.vendor.example/app/";
		}else if(GizSdkConfig.GIZ_SERVER == 2){
			return "https://bridge-eu.vendor.example:10001/";
		}
		return "https://app.vendor.example:10001/";
	}
	
	/**
	 * Changes static config in place by prefixing each relative path, so a second call would
	 * prefix twice; hasSelectServer prevents that. With url "B/" and URL_REGIST "regist",
	 * URL_REGIST becomes "B/regist".
	 */
	private void concatenateUrl(String url){
		GizSdkConfig.URL_REGIST = url + GizSdkConfig.URL_REGIST;
		GizSdkConfig.URL_CHANGER_NICKNAME = url + GizSdkConfig.URL_CHANGER_NICKNAME;
		GizSdkConfig.URL_CHANGER_USER_ICON = url + GizSdkConfig.URL_CHANGER_USER_ICON;
		GizSdkConfig.URL_REQUEST_USER_ALL = url + GizSdkConfig.URL_REQUEST_USER_ALL;
		GizSdkConfig.URL_ADD_LOCATION = url + GizSdkConfig.URL_ADD_LOCATION;
		GizSdkConfig.URL_CHANGER_PASSWORD = url + GizSdkConfig.URL_CHANGER_PASSWORD;
		GizSdkConfig.URL_DEL_LOCATION = url + GizSdkConfig.URL_DEL_LOCATION;
		GizSdkConfig.URL_REQUEST_LOCATION = url + GizSdkConfig.URL_REQUEST_LOCATION;
		GizSdkConfig.URL_CHANGER_LOCATION_INFO = url + GizSdkConfig.URL_CHANGER_LOCATION_INFO;
		GizSdkConfig.URL_CHECK_USER = url + GizSdkConfig.URL_CHECK_USER;
		GizSdkConfig.URL_REQUEST_USER_INFO = url + GizSdkConfig.URL_REQUEST_USER_INFO;
		GizSdkConfig.URL_BIND_HUB = url + GizSdkConfig.URL_BIND_HUB;
		GizSdkConfig.URL_EDIT_HUB = url + GizSdkConfig.URL_EDIT_HUB;
		GizSdkConfig.URL_DEL_HUB = url + GizSdkConfig.URL_DEL_HUB;
		GizSdkConfig.URL_CHECK_USER_PASSWORD = url + GizSdkConfig.URL_CHECK_USER_PASSWORD;
		GizSdkConfig.URL_IS_CONNECT = url + GizSdkConfig.URL_IS_CONNECT;
		GizSdkConfig.URL_UPDATE_INFO = url + GizSdkConfig.URL_UPDATE_INFO;
		GizSdkConfig.URL_UPDATE_MAC = url + GizSdkConfig.URL_UPDATE_MAC;
		GizSdkConfig.URL_CHECK_UID = url + GizSdkConfig.URL_CHECK_UID;
	}

	/**
	 * Feeds the SDK's known device list through putID2GizDevice; called after login, once uid and
	 * token are set.
	 */
	private void getDeviceList() {
		List<GizWifiDevice> deviceList = gizWifiSdk.getDeviceList();
		if (deviceList != null) {
			for (GizWifiDevice device : deviceList) {
				this.putID2GizDevice(device);
			}
		}
	}

	/**
	 * Needs a logged-in user because uid and token come from it; the list comes back through
	 * didDiscovered.
	 */
	public void requestBoundDevices() {
		if (currentLoginedUser != null) {
			gizWifiSdk.getBoundDevices(currentLoginedUser.getUid(),
					currentLoginedUser.getToken(),
					Arrays.asList(new String[]{GizSdkConfig.PRODUCT_KEY}));
			Log.d("请求当前登录用户绑定设备表");
		}
	}
	
	/**
	 * Passes null uid and token for use without a cloud login, filtered to this app's product key;
	 * results come back through didDiscovered.
	 */
	public void requestBoundDevicesOffLine() {
		gizWifiSdk.getBoundDevices(null,
				null,
				Arrays.asList(new String[]{GizSdkConfig.PRODUCT_KEY}));
	}

	/**
	 * 当SDK接受数据时就会调用
	 * 
	 * @param data
	 */
	private void dataReceived(final GizWifiDevice gizWifiDevice,
			final byte[] data) {
		// Dropped in demo mode, after stop, and for null or empty data.
		if(gizWifiDevice== null || data== null || data.length == 0||SDKConfig.DEMO_MODE||isStop){
			return;
		}
		if (executorService != null && !executorService.isShutdown()) {
			// Decoding runs on the executor instead of the SDK callback thread.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// Locking on the device map serialises use of the single shared frameDecode
					// and frameHandler across all hubs.
					synchronized (id2GizDevices) {
						ID2GizDevice id2GizDevice = getID2GizDeviceByMac(gizWifiDevice
								.getMacAddress());
						if (id2GizDevice == null) {
							Log.w("gid2GizDevice mac=s% is null", 
							gizWifiDevice.getMacAddress());
							return;
						}
						// Bytes are appended to the hub's own read buffer before decoding. Bytes
						// that decode leaves unread stay in the buffer and are decoded together
						// with the next callback's data.
						ByteBuf readBuffer = id2GizDevice.getReadBuffer();
						readBuffer.writeBytes(data);
						try {
							frameHandler.handle(
									id2GizDevice,
									frameDecode.decode(readBuffer));
						} catch (Exception e) {
							Log.w("giz data decode, error :%s",
									e);
						}
					}

				}
			});
		}
	}

	/**
	 * Guards invokeDOOYAID2SDKCallback, so a missing listener fails loudly rather than with a
	 * NullPointerException on the main thread.
	 */
	private void checkDOOYAID2SDKCallback() {
		if (solmenoId2SdkCallback == null) {
			throw new IllegalStateException(
					"solmenoId2SdkCallback is null ,do you call setDOOYAID2SDKCallback() ? ");
		}
	}

	private void putID2GizDevice(GizWifiDevice gizWifiDevice) {
		// Ignored without a logged-in user, in demo mode and after stop.
		if(gizWifiDevice == null || isStop || SDKConfig.DEMO_MODE || currentLoginedUser == null){
			return;
		}
		
		// Lookup by MAC hash. An existing wrapper only receives the SDK's newer device object, so
		// its flags and read buffer are kept.
		ID2GizDevice id2GizDevice = getID2GizDeviceByMac(gizWifiDevice.getMacAddress());
		if (id2GizDevice == null) {
			id2GizDevice = new ID2GizDevice(gizWifiDevice);
			id2GizDevices.put(id2GizDevice.getHostId(), id2GizDevice);
		} else {
			id2GizDevice.setGizDevice(gizWifiDevice);
		}

		GizWifiDevice gizDevice = id2GizDevice.getGizDevice();
		// The listener is attached once per device object.
		if (gizDevice.getListener() == null) {
			gizDevice.setListener(gizWifiDeviceListener);
		}

		Log.v("putDevice : hostBox=%s isSubscribed=%s, isBind=%s， netStatus=%s",gizDevice.getMacAddress(), gizDevice.isSubscribed(), gizDevice.isBind(), gizDevice.getNetStatus());
		// Bound but unsubscribed devices are subscribed. Otherwise, any LAN device that is not
		// subscribed and belongs to one of the user's locations is subscribed.
		if (!gizDevice.isSubscribed() && gizDevice.isBind()) {
			gizDevice.setSubscribe(GizSdkConfig.PRODUCT_SECRET, true);
		}else{
			//小循环订阅
			List<Location> locations = DataCenter.getLocations();
			for(Location location : locations){
				if(location != null){
					if(DataCenter.isInLocation(location, gizDevice.getMacAddress())){
						if(gizDevice.isLAN() && !gizDevice.isSubscribed()){
							Log.w("小循环订阅 ：setSubscribe,netStatus=%s",gizDevice.getNetStatus());
							gizDevice.setSubscribe(GizSdkConfig.PRODUCT_SECRET, true);
						}
					}
				}
			}
		}
		
		// A bound, subscribed device that is only Online, not Controlled, is subscribed again.
		if(gizDevice.isSubscribed() && gizDevice.isBind() && gizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline){
			gizDevice.setSubscribe(GizSdkConfig.PRODUCT_SECRET, true);
		}

		HostBox hostBox = DataCenter.getHostBox(id2GizDevice.getHostId());
		if (hostBox == null) {
			// A host box is created only when DataCenter has none for this id; an existing one is
			// updated in place below.
			hostBox = new HostBox(id2GizDevice.getHostId(),
					id2GizDevice.getAlias(), false);
		}

		// The first controlled hub seen becomes the current host when none is set.
		if (gizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled
				&& DataCenter.getCurrentHostBox() == null) {
			hostBox.setCurrentHost(true);
			Log.d("CurrentHost is not set,set host(%s) to current", id2GizDevice.getMacAddress());
		}

		String name = gizWifiDevice.getRemark();
		String mac = gizWifiDevice.getMacAddress();
		// Without a remark, the name is the MAC's last five characters plus a dash, so
		// "001122AABBCC" gives "ABBCC-". A name from the cloud location list wins over both.
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(mac) && mac.length() > 5) {
			name = String.format("%s-",
					mac.substring(mac.length() - 5, mac.length()));
		}
		String ywyName = DataCenter.getHostboxNameFormYWYMac(mac);
		hostBox.setName(TextUtils.isEmpty(ywyName) ? name : ywyName);
		hostBox.setDid(gizWifiDevice.getDid());
		hostBox.setIpAddr(gizWifiDevice.getIPAddress());
		hostBox.setMacAddr(gizWifiDevice.getMacAddress());
		hostBox.setAlias(gizWifiDevice.getAlias());
		// The SDK net status is translated through getHostStatus.
		hostBox.setHostStatus(getHostStatus(gizWifiDevice.getNetStatus()));

		DataCenter.putHostBox(hostBox);
		
		// Only hubs in one of the user's locations get the initial requests.
		if(DataCenter.checkoutMacInLocation(gizWifiDevice.getMacAddress())){
			writeDataRequest(id2GizDevice);
		}
	}

	/**
	 * Maps the four SDK states one to one; null and any other state give Unknow.
	 */
	private HostBox.HostStatus getHostStatus(GizWifiDeviceNetStatus netStatus){
		HostBox.HostStatus status = HostBox.HostStatus.Unknow;
		if(netStatus == null){
			return status;
		}
		
		switch(netStatus){
		case GizDeviceControlled:
			status = HostBox.HostStatus.Control;
			break;
		case GizDeviceOffline:
			status = HostBox.HostStatus.Offline;
			break;
		case GizDeviceOnline:
			status = HostBox.HostStatus.Online;
			break;
		case GizDeviceUnavailable:
			status = HostBox.HostStatus.Unavailable;
			break;
		default:
			break;
		}
		return status;
	}
	public ID2GizDevice getID2GizDevice(long hostId) {
		return id2GizDevices.get(hostId);
	}

	/**
	 * Finds a wrapper only when its host id equals the MAC's String.hashCode widened to long, the
	 * same key that didDiscovered and didReceiveData derive from a MAC. An empty MAC gives null.
	 */
	public ID2GizDevice getID2GizDeviceByMac(String mac) {
		if (TextUtils.isEmpty(mac)) {
			return null;
		}

		return id2GizDevices.get((long)mac.hashCode());
	}

	/**
	 * Linear scan over all wrappers; a null or empty did gives null.
	 */
	public ID2GizDevice getID2GizDeviceByDid(String did) {
		if (TextUtils.isEmpty(did)) {
			return null;
		}

		Collection<ID2GizDevice> id2Gizvalues = id2GizDevices.values();
		for (ID2GizDevice id2GizDevice : id2Gizvalues) {
			if (did.equals(id2GizDevice.getDid())) {
				return id2GizDevice;
			}
		}
		
		return null;
	}
	
	private void removeHostBox(String did){
		ID2GizDevice id2GizDevice = getID2GizDeviceByDid(did);
		if(id2GizDevice != null){
			DataCenter.removeHostBox(id2GizDevice.getHostId());
		}
	}
	
	/**
	 * 重置数据请求发送状态，以便重新请求所有数据
	 * **/
	public void resetID2GizDeviceStatsu(){
		Collection<ID2GizDevice> id2Gizvalues = id2GizDevices.values();
		for (ID2GizDevice id2GizDevice : id2Gizvalues) {
			id2GizDevice.setAllDataReqSend(false);
			id2GizDevice.setDataLoadFinished(false);
		}
	}
	
	/**
	 * Returns the wrapper it changed, or null when the device is null or unknown.
	 */
	private ID2GizDevice updateDataRequestStatus(GizWifiDevice device,boolean flag){
		if(device == null){
			return null;
		}
		ID2GizDevice id2GizDevice = this.getID2GizDeviceByMac(device.getMacAddress());
		if(id2GizDevice != null){
			id2GizDevice.setAllDataReqSend(flag);
		}
		return id2GizDevice;
	}

	public void addUserPermission(long hostId, String userName,
			String password, Constants.Role userRole) {
		// Unlike the list variant, this first checks that the host box exists.
		if (!DataCenter.isHostBoxExist(hostId)) {
			throw new IllegalStateException(String.format(
					"The host box with id value %d  dosen't exist", hostId));
		}

		Frame frame = FrameFactory.getInstance(hostId).produceFrame(FrameKey.USER_UPLOAD_REQ,
					new DataField<String>(DataKey.USER_NAME, userName),
					new DataField<String>(DataKey.USER_PASSWD, password),
					new DataField<Short>(DataKey.USER_ROLE, (short) userRole.value()));
		
		this.write(hostId, frame);
		
		// The local user list is emptied at once. The new user is held in tempMainPermissionUser
		// until addPermissionSuccess adds it back.
		DataCenter.getInstance(hostId).getUserList().clear();
		User mu = new User();
		mu.setName(userName);
		mu.setPassswd(password);
		mu.setUserRole(userRole);
		mu.setHostId(hostId);
		tempMainPermissionUser = mu;
	}
	
	/**
	 * Acts only when the pending user belongs to this host; the pending user is not cleared
	 * afterwards.
	 */
	public void addPermissionSuccess(long hostId){
		if(tempMainPermissionUser != null && tempMainPermissionUser.getHostId() == hostId){
			Log.d("addUserPermission=%s user=%s hostId=%d",true,tempMainPermissionUser.getName(),hostId);
			DataCenter dataCenter = DataCenter.getInstance(tempMainPermissionUser.getHostId());
			if(dataCenter != null){
				dataCenter.putUser(tempMainPermissionUser);
			}
		}
	}
	
	/**
	 * Each user adds three fields, in the order name, password, role, so two users give six fields
	 * in one USER_UPLOAD_REQ frame. No host existence check is made here.
	 */
	public void addUserPermission(long hostId, Collection<User> users) {
		Frame userUploadFrame = FrameFactory.getInstance(hostId).produceFrame(FrameKey.USER_UPLOAD_REQ);
		List<DataField<?>> dataFields = new ArrayList<DataField<?>>();
		for (User u : users) {
			DataField<String> username = new DataField<String>(	DataKey.USER_NAME, u.getName());
			DataField<String> password = new DataField<String>(	DataKey.USER_PASSWD, u.getPassswd());
			DataField<Short> role = new DataField<Short>(DataKey.USER_ROLE, (short) u.getUserRole().value());
			dataFields.add(username);
			dataFields.add(password);
			dataFields.add(role);
		}

		userUploadFrame.putDataField(dataFields);
		this.write(hostId,userUploadFrame);
	}
	
	/**
	 * Queues a USER_DEL_REQ for one user name on that hub.
	 */
	public void delUserPermission(long hostId, String userName) {
		Frame delFrame = FrameFactory.getInstance(hostId).produceFrame(	FrameKey.USER_DEL_REQ,new DataField<>(DataKey.USER_NAME, userName));
		this.write(hostId,delFrame);
	}
	
	/**
	 * Asks the backend whether this client should upload logs. If so, it zips and uploads crash
	 * logs and SDK logs when their folders hold files, and then always calls uploadLog.
	 */
	public void checkNeedUpload(final String email){
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject json) {
				// True only when status is 0 and needUpload is 1; a missing status defaults to 1
				// and therefore gives false.
				checkNeedUpload = json.optInt("status", 1) == 0 ? (json.optInt("needUpload", 0)==1 ? true : false) : false;
				if(!checkNeedUpload) return;
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						String pkg = SDKConfig.PACKAGE_NAME;
						// The log folders live under external storage, one per app package.
						String solmenoDir = Environment.getExternalStorageDirectory().getPath()+"/solmeno";
						String filedir = solmenoDir+"/"+pkg+"/crash";
						// Each archive step is skipped when its folder is empty, and an
						// IOException in one step does not stop the next.
						if(FileUtils.dirHasFiles(filedir)){
							try {
								ID2SdkUtils.writeByApacheZipOutputStream(appContext, email, new String[]{filedir}, filedir+"/bug.zip", "bug");
								ID2SdkUtils.uploadCrashLog(appContext, email);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						String gizDir = Environment.getExternalStorageDirectory().getPath()+"/GizWifiSDK";
						if(FileUtils.dirHasFiles(gizDir+"/"+pkg)){
							try {
								ID2SdkUtils.writeByApacheZipOutputStream(appContext, email, new String[]{gizDir+"/"+pkg}, gizDir+"/test.zip", "gizlog");
								ID2SdkUtils.uploadGizLog(appContext, email);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						ID2SdkUtils.uploadLog(appContext, email);
					}
				});
			}
		};
	    Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed check never uploads.
				checkNeedUpload = false;
				Log.e("checkNeedUpload:"+error);
			}
	    };
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("clientID", email);
	    params.put("clientType", "rollease");
	    JSONObject jsonObject = new JSONObject(params);
	    VolleyUtils.downLoadJson(appContext, GizSdkConfig.URL_CHECK_NEED_UPLOAD, jsonObject, listener, errorListener);
	}
	
	/**
	 * Registers the SDK account with the backend. A reply with status "1" starts requestCloudAll
	 * in login mode. Any other reply is also reported as a failed login through job 1. Job 11
	 * follows for every reply.
	 */
	public void registerCloudUser(final String email,String uid, final String pwd, final boolean loginModle) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.v("registerCloudUser json data : "+json);
					
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					if("1".equals(status)){
						if(loginModle){
							requestCloudAll(currentLoginedUser.getUid());
						}
						
					}else{
						// The failure reaches the app as a failed login, with GIZ_SDK_SUCCESS's
						// result code as data and the backend info as the message.
						invokeDOOYAID2SDKCallback(1,false, GizWifiErrorCode.GIZ_SDK_SUCCESS.getResult(), info, true);
					}
					invokeDOOYAID2SDKCallback(11,"1".equals(status), "", info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("registerCloudUser error "+error);
					invokeDOOYAID2SDKCallback(11,false, "", error.getMessage(), true);
				}
		    };
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("email", email);
		    params.put("uid", uid);
		    params.put("pwd", pwd);
		    params.put("appid", GizSdkConfig.APP_ID);
		    // The JSON copy exists only for the log line, and pwd is removed from it; the request
		    // itself sends params, which still contain pwd.
		    JSONObject jsonObject = new JSONObject(params);
		    jsonObject.remove("pwd");
		    Log.v("registerCloudUser json params : "+jsonObject.toString());
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_REGIST, listener, errorListener, params);
		}
	}
	
	/**
	 * The nickname is sent only when it is non-empty and differs from the account name. The icon
	 * is sent only for a non-empty path, so the -1 resource id is never opened.
	 */
	public void changeCloudUserInfo(String account,String uid,String nickName,String filePath) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			if(nickName != null && !nickName.isEmpty() && !nickName.equals(account)){
				changeCloudUserNickName(uid, nickName);
			}
			if(filePath != null && !filePath.isEmpty()){
				changeCloudUserIcon(uid,filePath,-1);
			}
		}
	}
	
	public void changeCloudUserNickName(String uid, String nickName) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = "NickName "+jsonObject.getString("info");
					// The nickname result goes in result, with data false.
					invokeDOOYAID2SDKCallback(12,"1".equals(status), false, info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("changeCloudUserNickName "+error);
					invokeDOOYAID2SDKCallback(12,false, false, error.getMessage(), true);
				}
		    };
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("uid", uid);
		    params.put("nickname", nickName);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_CHANGER_NICKNAME, listener, errorListener, params);
		}
	}
	
	/**
	 * Uploads an icon as multipart: uid plus either the file at the URI's path or, for an empty
	 * path, the raw resource res. Runs on the executor and reports job 12 with result false in
	 * every case and the success flag in data.
	 */
	public void changeCloudUserIcon(final String uid,final String userIconPath,final int res) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			executorService.submit(new Runnable() {
				
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					// Declared outside try so that finally can close the resource stream.
					InputStream inputStream = null;
					try{
						//限制http协议版本
					    httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					    HttpPost httpPost = new HttpPost(GizSdkConfig.URL_CHANGER_USER_ICON);
					    MultipartEntity multipartEntity = new MultipartEntity();
					    StringBody uidBody = new StringBody(uid);
					    multipartEntity.addPart("uid", uidBody);
					    if(!TextUtils.isEmpty(userIconPath)){
					    	 Uri userIconUri = Uri.parse(userIconPath);
					    	 File userIconFile = new File(userIconUri.getPath());
					    	 multipartEntity.addPart("file", new FileBody(userIconFile)); 
					    }else {
							inputStream = appContext.getResources().openRawResource(res);
							multipartEntity.addPart("file",new InputStreamBody(inputStream, "user_icon.png"));
					    }
					    httpPost.setEntity(multipartEntity);
						HttpResponse httpResponse = httpClient.execute(httpPost);
					    HttpEntity resEntity = httpResponse.getEntity();
					    // With no response entity, no job is reported.
					    if(resEntity!=null){
					    	String responseStr = EntityUtils.toString(resEntity,HTTP.UTF_8);
					    	try {
						    	JSONObject responseJsonObject = new JSONObject(responseStr);
						    	String status = responseJsonObject.getString("status");
						    	String info = responseJsonObject.getString("info");
						    	if("1".equals(status)){
						    		invokeDOOYAID2SDKCallback(12,false, true,info, true);
						    	}else {
						    		invokeDOOYAID2SDKCallback(12,false, false,info, true);
								}
							} catch (Exception e) {
								Log.w("changeCloudUserIcon"+e);
								invokeDOOYAID2SDKCallback(12,false, false,e.toString(), true);
							}
					    }
					}catch(Exception e){
						Log.e("changeCloudUserIcon"+e);
						invokeDOOYAID2SDKCallback(12,false, false,e.toString(), true);
					}finally{
						// Each call builds its own client, so its connection manager is shut down
						// whatever the outcome.
						httpClient.getConnectionManager().shutdown();
						if(inputStream != null){
							try{
								inputStream.close();
							}catch(IOException e){
								Log.w("changeCloudUserIcon"+e);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Loads the user's profile and locations. On status "1" it stores them, marks
	 * requestCloudAllComplete, asks the SDK for bound devices, and reports job 18 with the raw
	 * JSON in the message slot.
	 */
	public void requestCloudAll(String uid){
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
					String status = obj.getString("status");
					if("1".equals(status)){
						YWYJsonData data = parseJson(obj);
						DataCenter.checkLocationDataCenter();
						// Set before requestBoundDevices, so the didDiscovered reply already runs
						// the binding sync.
						requestCloudAllComplete = true;
						Log.v("请求location 信息 success");
						requestBoundDevices();
						invokeDOOYAID2SDKCallback(18,true,"",json, true);
					}else{
						Log.e("请求location 信息 fail");
						invokeDOOYAID2SDKCallback(18,false,"",json, true);
					}
				}
			};
			
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.v("requestCloudAll false, error= "+error);
					invokeDOOYAID2SDKCallback(18,false, "", null, true);
				}
		    };
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("uid", uid);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_REQUEST_USER_ALL, listener, errorListener, params);
		}
	}
	
	/**
	 * Expects info with profile fields and a location array; a "default" of "1" marks the default
	 * location. Each location's "mac" array gives mac_id, mac_name and mac_remark. mac_name is
	 * looked up as a hub MAC, and a known hub with a remark takes it as its host box name.
	 */
	private YWYJsonData parseJson(com.alibaba.fastjson.JSONObject obj){
		com.alibaba.fastjson.JSONObject info = obj.getJSONObject("info");
		String mem_id = info.getString("mem_id");
		String mem_pwd = info.getString("mem_pwd");
		String u_id = info.getString("u_id");
		String email = info.getString("email");
		String nickname = info.getString("nickname");
		String face = info.getString("face");
		String pwd = info.getString("pwd");
		YWYJsonData data = new YWYJsonData(mem_id, mem_pwd, u_id, email, nickname,face,pwd);
		JSONArray locationArray = info.getJSONArray("location");
		if(locationArray != null){
			for(int i=0,len=locationArray.size(); i<len; i++){
				com.alibaba.fastjson.JSONObject locaObj = locationArray.getJSONObject(i); 
				String id = locaObj.getString("id"); 
				String defalut = locaObj.getString("default"); 
				String location_name = locaObj.getString("location_name"); 
				String location_picture = locaObj.getString("location_picture"); 
				String create_time = locaObj.getString("create_time"); 
				String location_icon = locaObj.getString("location_icon"); 
				YWYJsonLocation locations = new YWYJsonLocation("1".equals(defalut), id, location_name, create_time, location_picture,location_icon);

				JSONArray macArray = locaObj.getJSONArray("mac");
				if(macArray != null){
					for(int m=0,mLen=macArray.size(); m<mLen; m++){
						com.alibaba.fastjson.JSONObject macObj = macArray.getJSONObject(m);
						String mac_id = macObj.getString("mac_id");
						String mac_name = macObj.getString("mac_name");
						String mac_remark = macObj.getString("mac_remark");
						if(mac_remark != null && mac_name != null){
							ID2GizDevice id2GizDevice = this.getID2GizDeviceByMac(mac_name);
							if(id2GizDevice != null){
								DataCenter.putHostBoxName(id2GizDevice.getHostId(), mac_remark);
							}
						}
						YWYJsonMac mac = new YWYJsonMac(mac_id, mac_name, mac_remark);
						locations.pusMac(mac);
					}
				}
				data.pusLocation(locations);
			}
		}
		
		// Also updates the current user and the DataCenter locations as a side effect.
		putValues(data);
		return data;
	}
	
	/**
	 * Requires currentLoginedUser. Profile fields are saved before the locations are replaced.
	 */
	private void putValues(YWYJsonData data){
		currentLoginedUser.setNickName(data.getNickname());
		currentLoginedUser.setPicUri(data.getFace());
		ID2SdkUtils.saveUserInfo(appContext, currentLoginedUser);
		List<YWYJsonLocation> location_arr = data.getLocation();
		List<Location> locations = new ArrayList<Location>();
		if(location_arr != null){
			for(YWYJsonLocation loca : location_arr){
				Location location = new Location(loca.getId(), loca.getLocation_picture(), loca.getLocation_name(), loca.getMac(),loca.isDefalut(),loca.getLocation_icon());
				locations.add(location);
				if(location.getmBox() != null)
					location.getmBox().size();
			}
		}
		DataCenter.updataLocations(locations);
	}
	
	/**
	 * Creates a location with an image: the file at the URI's path, or the raw resource res when
	 * the path is empty. If the resource cannot be opened, the request is sent without a file
	 * part.
	 */
	public void addCloudLocation(final String uid,final String name,final String locationPicPath,final int res){
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			if(TextUtils.isEmpty(uid)){
				throw new IllegalArgumentException("uid cannot be empty.");  
			}
			if(TextUtils.isEmpty(name)){
				throw new IllegalArgumentException("location name cannot be empty.");  
			}
			executorService.submit(new Runnable() {
				
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					try{
						//限制http协议版本
					    httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					    HttpPost httpPost = new HttpPost(GizSdkConfig.URL_ADD_LOCATION);
					    MultipartEntity multipartEntity = new MultipartEntity();
					    StringBody uidBody = new StringBody(uid);
					    StringBody nameBody = new StringBody(name,Charset.forName("UTF-8"));
					    multipartEntity.addPart("uid", uidBody);
					    multipartEntity.addPart("name", nameBody); 
					    if (!TextUtils.isEmpty(locationPicPath)) {
							Uri locationUri = Uri.parse(locationPicPath);
							File userIconFile = new File(locationUri.getPath());
							multipartEntity.addPart("file", new FileBody(userIconFile));
						} else {
							try{
								InputStream inputStream = appContext.getResources().openRawResource(res);
								multipartEntity.addPart("file", new InputStreamBody(inputStream,"location_icon.png"));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					    
					    httpPost.setEntity(multipartEntity);
					    HttpResponse httpResponse = httpClient.execute(httpPost);
					    HttpEntity resEntity = httpResponse.getEntity();
					    if(resEntity!=null){
					    	String responseStr = EntityUtils.toString(resEntity,HTTP.UTF_8);
					    	String info = "";
					    	try {
						    	JSONObject responseJsonObject = new JSONObject(responseStr);
						    	String status = responseJsonObject.getString("status");
						    	info = responseJsonObject.getString("info");
						    	if("1".equals(status)){
						    		// The new location id is stored locally and passed to job 14.
						    		String lid = responseJsonObject.getString("lid");
						    		DataCenter.putLocation(new Location(lid, "",name));
						    		invokeDOOYAID2SDKCallback(14,true,lid,info, true);
						    	}else {
						    		invokeDOOYAID2SDKCallback(14,false,"",info, true);
								}
							} catch (Exception e) {
								Log.w("addCloudLocation"+e);
								invokeDOOYAID2SDKCallback(14,false,"",info, true);
							}
					    }
					}catch(Exception e){
						Log.e("addCloudLocation "+e);
						invokeDOOYAID2SDKCallback(14,false,"", e.toString(), true);
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
				}
			});
		}
	}
	
	/**
	 * Same as the image variant, but sends the icon number as a "location_icon" text part (3
	 * becomes "3") and stores it on the local Location.
	 */
	public void addCloudLocation(final String uid,final String name,final int icon){
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			if(TextUtils.isEmpty(uid)){
				throw new IllegalArgumentException("uid cannot be empty.");  
			}
			if(TextUtils.isEmpty(name)){
				throw new IllegalArgumentException("location name cannot be empty.");  
			}
			executorService.submit(new Runnable() {
				
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					try{
						//限制http协议版本
					    httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					    HttpPost httpPost = new HttpPost(GizSdkConfig.URL_ADD_LOCATION);
					    MultipartEntity multipartEntity = new MultipartEntity();
					    StringBody uidBody = new StringBody(uid);
					    StringBody nameBody = new StringBody(name,Charset.forName("UTF-8"));
					    multipartEntity.addPart("uid", uidBody);
					    multipartEntity.addPart("name", nameBody); 
					    multipartEntity.addPart("location_icon", new StringBody(""+icon));
					    httpPost.setEntity(multipartEntity);
					    HttpResponse httpResponse = httpClient.execute(httpPost);
					    HttpEntity resEntity = httpResponse.getEntity();
					    if(resEntity!=null){
					    	String responseStr = EntityUtils.toString(resEntity,HTTP.UTF_8);
					    	String info = "";
					    	try {
						    	JSONObject responseJsonObject = new JSONObject(responseStr);
						    	String status = responseJsonObject.getString("status");
						    	info = responseJsonObject.getString("info");
						    	if("1".equals(status)){
						    		String lid = responseJsonObject.getString("lid");
						    		DataCenter.putLocation(new Location(lid, "", name, ""+icon));
						    		invokeDOOYAID2SDKCallback(14,true,lid,info, true);
						    	}else {
						    		invokeDOOYAID2SDKCallback(14,false,"",info, true);
								}
							} catch (Exception e) {
								Log.e("addCloudLocation "+e);
								invokeDOOYAID2SDKCallback(14,false,"",info, true);
							}
					    }
					}catch(Exception e){
						Log.e("addCloudLocation "+e);
						invokeDOOYAID2SDKCallback(14,false,"", e.toString(), true);
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
				}
			});
		}
	}
	
	/**
	 * Reports job 15 only for status "1" (with info) or "0" (with err); any other status gives no
	 * callback.
	 */
	public void changeCloudUserPassword(String uid, String oldPwd, String newPwd) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
					String status = obj.getString("status");
					if("1".equals(status)){
						String info = obj.getString("info");
						invokeDOOYAID2SDKCallback(15,true,"",info, true);
					}else if("0".equals(status)){
						String err = obj.getString("err");
						invokeDOOYAID2SDKCallback(15,false,"",err, true);
					}
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("changeCloudUserPassword "+error);
					invokeDOOYAID2SDKCallback(15,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
		    params.put("uid", uid);
		    params.put("old_pwd", oldPwd);
		    params.put("new_pwd", newPwd);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_CHANGER_PASSWORD, listener, errorListener, params);
		}
	}
	
	/**
	 * On status "1" the location is also deleted locally. If it is not found there, job 16 reports
	 * failure and returns, so only one callback fires.
	 */
	public void delCloudLocation(String uid, final String lid) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {

					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
					String status = obj.getString("status");
					String info = obj.getString("info");
					if("1".equals(status)){
						Location location = DataCenter.delLocation(lid);
						
						if(location == null){
							invokeDOOYAID2SDKCallback(16, false, "", "location is not found", true);
							return;
						}
					}
					
					invokeDOOYAID2SDKCallback(16, "1".equals(status)?true:false, "", info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("delCloudLocation "+error);
					invokeDOOYAID2SDKCallback(16,false, "", error.getMessage(), true);
				}
		    };
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("uid", uid);
		    params.put("lid", lid);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_DEL_LOCATION, listener, errorListener, params);
		}
	}
	
	/**
	 * Replaces the DataCenter locations with the server list. Unlike parseJson, hub entries here
	 * sit under "mac_arr".
	 */
	public void requestClodeLocation(String uid) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.d("didRequestLocation response data: "+json);
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
					String status = obj.getString("status");
					if("1".equals(status)){
						JSONArray infoJsonArray = obj.getJSONArray("info");
						
						List<Location> locas = new ArrayList<Location>();
						if(infoJsonArray != null){
							for(int i=0,len=infoJsonArray.size(); i<len; i++){
								com.alibaba.fastjson.JSONObject info = infoJsonArray.getJSONObject(i);
								
								String id = info.getString("id"); 
								String defalut = info.getString("default"); 
								String location_name = info.getString("location_name"); 
								String location_picture = info.getString("location_picture"); 
								String create_time = info.getString("create_time"); 
								String location_icon = info.getString("location_icon"); 

								YWYJsonLocation data = new YWYJsonLocation("1".equals(defalut) , id, location_name, create_time, location_picture,location_icon);

								JSONArray macArray = info.getJSONArray("mac_arr");

								if(macArray != null){
									for(int m=0,mLen=macArray.size(); m<mLen; m++){
										com.alibaba.fastjson.JSONObject macInfo = macArray.getJSONObject(m); 
										
										String mac_id = macInfo.getString("mac_id"); 
										String mac_name = macInfo.getString("mac_name"); 
										String mac_remark = macInfo.getString("mac_remark"); 
										if(mac_remark != null && mac_name != null){
											ID2GizDevice id2GizDevice = getID2GizDeviceByMac(mac_name);
											if(id2GizDevice != null){
												DataCenter.putHostBoxName(id2GizDevice.getHostId(), mac_remark);
											}
										}
										YWYJsonMac ywyMac = new YWYJsonMac(mac_id, mac_name, mac_remark);
										data.pusMac(ywyMac);
									}
								}
								
								Location loca = new Location(data.getId(), data.getLocation_picture(), data.getLocation_name(), data.getMac(),data.isDefalut(),data.getLocation_icon());
								locas.add(loca);
							}
						}
						// Runs only for status "1"; job 22 fires in both cases with an empty
						// message.
						DataCenter.updataLocations(locas);
					}
					Log.d("didRequestLocation : "+("1".equals(status)));
					invokeDOOYAID2SDKCallback(22,"1".equals(status), "", "", true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("didRequestLocation : "+error);
					invokeDOOYAID2SDKCallback(22,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_REQUEST_LOCATION, listener, errorListener, params);
		}
	}
	
	/**
	 * Edits the name and image of location lid; the image is handled as in addCloudLocation.
	 */
	public void changeCloudLocationInfo(final String uid,final String lid,final String lName,final String locationPic,final int res) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					try{
						//限制http协议版本
					    httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					    HttpPost httpPost = new HttpPost(GizSdkConfig.URL_CHANGER_LOCATION_INFO);
					    MultipartEntity multipartEntity = new MultipartEntity();
					    StringBody uidBody = new StringBody(uid);
					    StringBody lidBody = new StringBody(lid);
					    StringBody nameBody = new StringBody(lName,Charset.forName("UTF-8"));
					    multipartEntity.addPart("uid", uidBody);
					    multipartEntity.addPart("name", nameBody); 
					    multipartEntity.addPart("lid", lidBody); 
					    
					    
					    if (!TextUtils.isEmpty(locationPic)) {
							Uri locationUri = Uri.parse(locationPic);
							File userIconFile = new File(locationUri.getPath());
							multipartEntity.addPart("file", new FileBody(userIconFile));
						} else {
							try{
								InputStream inputStream = appContext.getResources().openRawResource(res);
								multipartEntity.addPart("file", new InputStreamBody(inputStream,"location_icon.png"));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					    
					    httpPost.setEntity(multipartEntity);
					    HttpResponse httpResponse = httpClient.execute(httpPost);

					    HttpEntity resEntity = httpResponse.getEntity();
					    if(resEntity!=null){
					    	String responseStr = EntityUtils.toString(resEntity,HTTP.UTF_8);
					    	try {
						    	JSONObject responseJsonObject = new JSONObject(responseStr);
						    	String status = responseJsonObject.getString("status");
						    	String info = responseJsonObject.getString("info");
						    	if("1".equals(status)){
						    		Log.v("changeCloudLocationInfo success");
					    			invokeDOOYAID2SDKCallback(19,true,"",info, true);
						    	}else {
						    		Log.v("changeCloudLocationInfo false");
					    			invokeDOOYAID2SDKCallback(19,false,"",info, true);
								}
							} catch (Exception e) {
								Log.w(e);
								invokeDOOYAID2SDKCallback(19,false,"", e.toString(), true);
							}
					    }
					}catch(Exception e){
						Log.e("changeCloudLocationInfo "+e);
						invokeDOOYAID2SDKCallback(19,false,"", e.toString(), true);
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
				}
			});
		}
	}
	
	/**
	 * Icon-number variant; job 19 reports the outcome.
	 */
	public void changeCloudLocationInfo(final String uid,final String lid,final String lName,final int icon) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					try{
						//限制http协议版本
					    httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					    HttpPost httpPost = new HttpPost(GizSdkConfig.URL_CHANGER_LOCATION_INFO);
					    MultipartEntity multipartEntity = new MultipartEntity();
					    StringBody uidBody = new StringBody(uid);
					    StringBody lidBody = new StringBody(lid);
					    StringBody nameBody = new StringBody(lName,Charset.forName("UTF-8"));
					    multipartEntity.addPart("uid", uidBody);
					    multipartEntity.addPart("name", nameBody); 
					    multipartEntity.addPart("lid", lidBody); 
					    multipartEntity.addPart("location_icon", new StringBody(""+icon));
					    httpPost.setEntity(multipartEntity);
					    HttpResponse httpResponse = httpClient.execute(httpPost);
					    HttpEntity resEntity = httpResponse.getEntity();
					    if(resEntity!=null){
					    	String responseStr = EntityUtils.toString(resEntity,HTTP.UTF_8);
					    	try {
						    	JSONObject responseJsonObject = new JSONObject(responseStr);
						    	String status = responseJsonObject.getString("status");
						    	String info = responseJsonObject.getString("info");
						    	if("1".equals(status)){
						    		Log.v("changeCloudLocationInfo success");
					    			invokeDOOYAID2SDKCallback(19,true,"",info, true);
						    	}else {
						    		Log.v("changeCloudLocationInfo false");
					    			invokeDOOYAID2SDKCallback(19,false,"",info, true);
								}
							} catch (Exception e) {
								Log.w(e);
								invokeDOOYAID2SDKCallback(19,false,"", e.toString(), true);
							}
					    }
					}catch(Exception e){
						Log.e("changeCloudLocationInfo "+e);
						invokeDOOYAID2SDKCallback(19,false,"", e.toString(), true);
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
				}
			});
		}
	}
	
	/**
	 * Checks an account by email. Status "1" passes the reply's password field as the message and,
	 * in login mode, loads the cloud data. Status "0" passes info and, in login mode, registers
	 * the current user. Any other status passes null.
	 */
	public void checkCloudUser(String account, final boolean loginModle) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.v("checkCloudUser json data : "+json);
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = null;
					if("1".equals(status)){
						info = jsonObject.getString("password");
						if(loginModle){
							requestCloudAll(currentLoginedUser.getUid());
						}
					}else if("0".equals(status)){
						info = jsonObject.getString("info");
						if(loginModle){
							registerCloudUser(currentLoginedUser.getName(),currentLoginedUser.getUid(), currentLoginedUser.getPassswd(), loginModle);
						}
					}
					invokeDOOYAID2SDKCallback(13,"1".equals(status), "", info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("checkCloudUser "+error);
					invokeDOOYAID2SDKCallback(13,false, "", error.getMessage(), true);
				}
		    };
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("email", account);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_CHECK_USER, listener, errorListener, params);
		}
	}
	
	/**
	 * Fetches nickname and face for the given emails. hostId 0 writes them into the current user;
	 * any other id writes them into that hub's DataCenter users.
	 */
	public void requestClouduserInfo(final long hostId,List<String> emails) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					if("0".equals(status)){
						String info = jsonObject.getString("info");
						// A "0" status ends after job 17, with the server info or an empty string.
						invokeDOOYAID2SDKCallback(17,false,"", (info == null ? "" : info), true);
						return;
					}
					// Any status other than "0" is read as an info array.
					JSONArray infoJsonArray = jsonObject.getJSONArray("info");
					for(int i=0,len=infoJsonArray.size(); i<len; i++){
						com.alibaba.fastjson.JSONObject info = infoJsonArray.getJSONObject(i);
						
						String face = info.getString("face"); 
						String nickname = info.getString("nickname"); 
						String mem_email = info.getString("mem_email"); 
						if(hostId != 0){
							DataCenter.getInstance(hostId).updataUser(mem_email, nickname, face);
						}else {
							currentLoginedUser.setName(mem_email);
							currentLoginedUser.setNickName(nickname);
							currentLoginedUser.setPicUri(face);
						}
					}
					invokeDOOYAID2SDKCallback(17,true,"","", true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.w("requestClouduserInfo "+error);
					invokeDOOYAID2SDKCallback(17,false,"", error.getMessage(), true);
				}
		    };
		    Map<String, String> params = new HashMap<String, String>();
		    StringBuffer ids = new StringBuffer();
		    for(String id:emails){
		    	ids.append(id);
		    	ids.append(",");
		    }
		    String temp = ids.toString();
		    // Joins the emails with commas and drops the trailing one: ["a","b"] gives "a,b", and
		    // an empty list gives "".
		    params.put("emails", temp.isEmpty() ? temp : temp.substring(0, temp.length()-1));
		    params.put("appid", GizSdkConfig.APP_ID);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_REQUEST_USER_INFO, listener, errorListener, params);
		}
	}
	
	/**
	 * Adds hub mac to location lid on the backend. On status "1", with the location known locally,
	 * the MAC is appended to it. With addPermisition, the email becomes an ADMIN user and the full
	 * user list is sent to the hub. The hub must already be in the device map, or
	 * IllegalStateException is thrown from the listener.
	 */
	public void addCloudHubToLocation(final String lid,final String mac,final String email,String remark,final boolean addPermisition,final String pwd) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					
					Location dataLocation = "1".equals(status) ? DataCenter.getLocation(lid) : null;
						if(dataLocation != null){
							List<YWYJsonMac> macs = dataLocation.getmBox();
							if(macs == null){
								macs = new ArrayList<YWYJsonMac>();
							}
							macs.add(new YWYJsonMac(mac));
							dataLocation.setmBox(macs);
							DataCenter.putLocation(dataLocation);
							
							if(addPermisition && "1".equals(status)){
								ID2GizDevice id2GizDevice = getID2GizDeviceByMac(mac);
								if(id2GizDevice == null){
									throw new IllegalStateException(String.format("The GizWifiDevice with mac(%s) is not exist ", mac));
								}
								
								User mu = new User();
								mu.setName(email);
								mu.setPassswd(pwd);
								mu.setUserRole(Constants.Role.ADMIN);
								mu.setHostId(id2GizDevice.getHostId());
								tempMainPermissionUser = mu;
								// The list holds existing users first and the new admin last.
								List<User> users = new ArrayList<User>();
								users.addAll(DataCenter.getInstance(id2GizDevice.getHostId()).getUserList());
								users.add(mu);
								addUserPermission(id2GizDevice.getHostId(), users);
							}
						}
						Log.d("didddCloudHubToLocation=%s mac=%s","1".equals(status),mac);
						invokeDOOYAID2SDKCallback(20,"1".equals(status), "", info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					invokeDOOYAID2SDKCallback(20,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("lid", lid);
			params.put("mac", mac);
			params.put("email", email);
			params.put("remark", remark);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_BIND_HUB, listener, errorListener, params);
		}
	}
	
	/**
	 * Same as addCloudHubToLocation, with did, an optional uid, the app id and the product key
	 * added to the request.
	 */
	public void addCloudHubToLocationWithAppIdAndProductKey(final String lid, final String mac, final String did, final String email, final String uid, final String remark, final boolean addPermisition, final String pwd) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.i("addCloudHubToLocationWithAppIdAndProductKey url:"+ GizSdkConfig.URL_BIND_HUB+ " post response:" + json);
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					
					Location dataLocation = "1".equals(status) ? DataCenter.getLocation(lid) : null;
						if(dataLocation != null){
							List<YWYJsonMac> macs = dataLocation.getmBox();
							if(macs == null){
								macs = new ArrayList<YWYJsonMac>();
							}
							macs.add(new YWYJsonMac(mac));
							dataLocation.setmBox(macs);
							DataCenter.putLocation(dataLocation);
							
							if(addPermisition && "1".equals(status)){
								ID2GizDevice id2GizDevice = getID2GizDeviceByMac(mac);
								if(id2GizDevice == null){
									throw new IllegalStateException(String.format("The GizWifiDevice with mac(%s) is not exist ", mac));
								}
								
								User mu = new User();
								mu.setName(email);
								mu.setPassswd(pwd);
								mu.setUserRole(Constants.Role.ADMIN);
								mu.setHostId(id2GizDevice.getHostId());
								tempMainPermissionUser = mu;
								List<User> users = new ArrayList<User>();
								users.addAll(DataCenter.getInstance(id2GizDevice.getHostId()).getUserList());
								users.add(mu);
								addUserPermission(id2GizDevice.getHostId(), users);
							}
						}
						Log.d("didddCloudHubToLocation=%s mac=%s","1".equals(status),mac);
						invokeDOOYAID2SDKCallback(20,"1".equals(status), "", info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("addCloudHubToLocationWithAppIdAndProductKey "+error);
					invokeDOOYAID2SDKCallback(20,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("lid", lid);
			params.put("mac", mac);
			params.put("did", did);
			params.put("remark", remark);
			params.put("email", email);
			
			if(uid!=null){
				params.put("uid", uid);
			}
			
			params.put("appid", GizSdkConfig.APP_ID);
			params.put("product_key", GizSdkConfig.PRODUCT_KEY);
			// The JSON copy is only used for logging; params are what get sent.
			JSONObject jsonObject = new JSONObject(params);

			Log.i("addCloudHubToLocationWithAppIdAndProductKey url:"+ GizSdkConfig.URL_BIND_HUB+ " post param:"+ jsonObject.toString());
			
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_BIND_HUB, listener, errorListener, params);
		}
	}
	
	/**
	 * The local host box name is updated whenever the hub is known, whatever the status; job 23
	 * reports the status.
	 */
	public void editCloudMacRemark(final String mac,String uid,final String remark,final String lid) {
		if(!SDKConfig.ACCOUNT_MANAGER_MODLE){
			return;
		}
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					ID2GizDevice id2GizDevice = getID2GizDeviceByMac(mac);
					if (id2GizDevice != null) {
						HostBox host = DataCenter.getHostBox(id2GizDevice.getHostId());
						if(host != null){
							host.setName(remark);
						}
						DataCenter.putHostBox(host);
					}
					invokeDOOYAID2SDKCallback(23,"1".equals(status), "", info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("editCloudMacRemark "+error);
					invokeDOOYAID2SDKCallback(23,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("mac", mac);
			params.put("uid", uid);
			params.put("remark", remark);
			params.put("lid", lid);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_EDIT_HUB, listener, errorListener, params);
		}
	}
	
	/**
	 * On status "1" it either removes this email's permission on the hub (delPerssion) or forgets
	 * the hub locally: host box, map entry and MAC in location lid. Job 21 carries the email.
	 */
	public void delCloudHub(final String mac, final String email, final String lid, final boolean delPerssion) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.v("delCloudHub json=%s", json);
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					
					if("1".equals(status)){
						ID2GizDevice id2gizDevice = getID2GizDeviceByMac(mac);
						if(delPerssion){
							if(id2gizDevice == null){
								throw new IllegalStateException(String.format("The GizWifiDevice with mac(%s) is not exist ", mac));
							}
							delUserPermission(id2gizDevice.getHostId(), email);
						}else {
							if(id2gizDevice != null){
								removeHostBox(id2gizDevice.getDid());
								id2GizDevices.remove(id2gizDevice.getHostId());
								DataCenter.removeHostBox(id2gizDevice.getHostId());
								DataCenter.getLocation(lid).remoewMac(mac);
							}
						}
					}
					Log.d("delCloudHub=%s mac=%s","1".equals(status),mac);
					invokeDOOYAID2SDKCallback(21, "1".equals(status), email, info, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("delCloudHub "+error);
					invokeDOOYAID2SDKCallback(21,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("lid", lid);
			params.put("mac", mac);
			params.put("email", email);
			params.put("appid", GizSdkConfig.APP_ID);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_DEL_HUB, listener, errorListener, params);
		}
	}
	
	//登录成功之后 向服务器更新 id信息
	public void updateUserAppId(final String uid) {
		// Fire-and-forget: replies are only logged.
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.v("updateUserAppId json data : "+json);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("updateUserAppId"+error);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
		    params.put("appid", GizSdkConfig.APP_ID);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_UPDATE_INFO, listener, errorListener, params);
		}
	}
	
	/**
	 * Posts JSON {uid, mac_list:[{did, name: MAC, product_key}]}; an empty or null list sends
	 * nothing.
	 */
	public void updateMacProductKey(String uid,ArrayList<GizWifiDevice> gizDeviceList) {
		if(gizDeviceList == null || gizDeviceList.size() == 0){
			return;
		}
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject obj) {
					Log.i("updateMacProductKey url:"+ GizSdkConfig.URL_UPDATE_MAC+ " post response:" + obj.toString());
				}
			};
			
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("updateMacProductKey post error:"+(error == null?"":error.toString()));
				}
		    };
		    
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("uid", uid);
		    List<Map<String,String>> macList = new ArrayList<Map<String,String>>();
		    
		    for(GizWifiDevice device : gizDeviceList){
		    	Map<String,String> macMap = new HashMap<String,String>();
		    	macMap.put("did", device.getDid());
		    	macMap.put("name", device.getMacAddress());
		    	macMap.put("product_key", GizSdkConfig.PRODUCT_KEY);
		    	macList.add(macMap);
		    }
		    
		    params.put("mac_list", macList);
		    
		    JSONObject jsonObject = new JSONObject(params);
		    
		    Log.i("updateMacProductKey url:"+ GizSdkConfig.URL_UPDATE_MAC+ " post param:"+ jsonObject.toString());
		    
		    VolleyUtils.downLoadJson(appContext,GizSdkConfig.URL_UPDATE_MAC, jsonObject, listener, errorListener);
		}
	}
	
	/**
	 * Login follow-up. Status "0" registers the current user in login mode, whose success then
	 * calls requestCloudAll; status "1" calls requestCloudAll directly. Job 13 carries the status
	 * string.
	 */
	public void checkCloudUserByUid(final String uid) {
		if(SDKConfig.ACCOUNT_MANAGER_MODLE){
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					Log.v("checkCloudUserByUid json data : "+json);
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
					String status = jsonObject.getString("status");
					//0代表没有个账号 需要注册
					if("0".equals(status)){
						registerCloudUser(currentLoginedUser.getName(), currentLoginedUser.getUid(), currentLoginedUser.getPassswd(), true);
					}else if("1".equals(status)){
						requestCloudAll(uid);
					}
					invokeDOOYAID2SDKCallback(13,"1".equals(status), "", status, true);
				}
			};
		    Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("checkCloudUserByUid"+error);
					invokeDOOYAID2SDKCallback(13,false, "", error.getMessage(), true);
				}
		    };
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
		    VolleyUtils.downLoadString(appContext,GizSdkConfig.URL_CHECK_UID, listener, errorListener, params);
		}
	}
	
	public boolean checkCloudUserPassword(String account, String pwd) {
		return false;
	}
	
	public boolean isCloudConnect() {
		return false;
	}
	
	/**
	 * Unknown MACs report GizDeviceOffline.
	 */
	public GizWifiDeviceNetStatus getGizDeviceStatus(String mac){
		ID2GizDevice id2GizDevice = this.getID2GizDeviceByMac(mac);
		if(id2GizDevice != null){
			return id2GizDevice.getGizDevice().getNetStatus();
		}
		return GizWifiDeviceNetStatus.GizDeviceOffline;
	}
	
	/**
	 * Subscribes with this app's product secret; unknown MACs are ignored.
	 */
	public void setGizDeviceSubscribe(String mac){
		ID2GizDevice id2GizDevice = this.getID2GizDeviceByMac(mac);
		if(id2GizDevice != null){
			id2GizDevice.getGizDevice().setSubscribe(GizSdkConfig.PRODUCT_SECRET, true);
		}
	}

	/**
	 * Every result passes through here. The job number picks the interface method, and the call is
	 * posted 300 ms later on the main Handler, so listeners run on that thread. Nothing is posted
	 * after stop or when postDelay is false, and it throws when no callback was set.
	 */
	public void invokeDOOYAID2SDKCallback(final int job, final boolean result,final Object data, final String error,boolean postDelay) {
		if(!postDelay || isStop){
			return;
		}
		
		checkDOOYAID2SDKCallback();
		
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// data is cast per job: Integer for 1 and 3, Boolean for 12, and String for 2, 6,
				// 7, 8, 14, 21 and 24. Unknown jobs do nothing.
				switch (job) {
				case 1:
					solmenoId2SdkCallback.didUserLogin(result, (Integer)data, error);
					break;
				case 2:
					solmenoId2SdkCallback.didRegisterUser(result, (String)data, error);
					break;
				case 3:
					solmenoId2SdkCallback.didChangeUserPassword(result, (Integer)data, error);
					break;
				case 4:
					solmenoId2SdkCallback.didChangeUserInfo(result, error);
					break;
				case 5:
					solmenoId2SdkCallback.didRequestSendPhoneSMSCode(	result,	error);
					break;
				case 6:
					solmenoId2SdkCallback.didWifiConfigResult(result,(String) data, error);
					break;
				case 7:
					solmenoId2SdkCallback.didBindDevice(result,(String) data, error);
					break;
				case 8:
					solmenoId2SdkCallback.didUnBindDevice(result,(String) data, error);
					break;
				case 9:
					solmenoId2SdkCallback.didSetDeviceCostumInfo(result, error);
					break;
				case 10:
					// Job 10 reads curFrame when it runs, not the data argument, and reports only
					// frames that ask for failure notices.
					if(curFrame != null && curFrame.isFailNotify()){
						solmenoId2SdkCallback.didFrameSendFailed(curFrame.getHostId(),curFrame.getKey().toString(),error);
					}
					break;
				case 11:
					solmenoId2SdkCallback.didRegistCloudUser(result,error);
					break;
				case 12:
					solmenoId2SdkCallback.didChangeCloudUserInfo(result,(Boolean)data,error);
					break;
				case 13:
					solmenoId2SdkCallback.checkCloudUserResult(result,  error);
					break;
				case 14:
					solmenoId2SdkCallback.didAddLocation(result,error, (String)data);
					break;
				case 15:
					solmenoId2SdkCallback.didChangerCloudPassword(result,error);
					break;
				case 16:
					solmenoId2SdkCallback.didDelLocation(result,error);
					break;
				case 17:
					solmenoId2SdkCallback.didRequestClouduserInfo(result,error);
					break;
				case 18:
					solmenoId2SdkCallback.didRequestCloudAll(result,error);
					break;
				case 19:
					solmenoId2SdkCallback.didChangeLocationInfo(result,error);
					break;
				case 20:
					solmenoId2SdkCallback.didAddCloudHubToLocation(result,error);
					break;
				case 21:
					solmenoId2SdkCallback.didDelCloudHub(result,(String) data,error);
					break;
				case 22:
					solmenoId2SdkCallback.didRequestLocation(result,error);
					break;
				case 23:
					solmenoId2SdkCallback.didEditCloudHubRemark(result,error);
					break;
				case 24:
					solmenoId2SdkCallback.didSetDeviceSubscribe(result,( String)data,error);
					break;
				case 25:
					solmenoId2SdkCallback.didiCheckDatas(result);
					break;
				case 26:
					solmenoId2SdkCallback.didNetworkConnectChanged(result);
					break;
				default:
					break;
				}
			}
		},300);
	}
	
	/**
	 * True only for a known did whose device is subscribed.
	 */
	public boolean hostCanbeControl(String did){
		ID2GizDevice id2GizDevice = this.getID2GizDeviceByDid(did);
		if(id2GizDevice == null){
			return false;
		}
		
		if(id2GizDevice.getGizDevice().isSubscribed()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Consume-once: during SoftAP onboarding it returns the matched MAC and clears both fields, so
	 * a second call returns null.
	 */
	public String getSoftapOnbordingDeviceMac(){
		if(softapMacAddress != null && softapOnboarding){
			String ret = softapMacAddress;
			softapMacAddress = null;
			softapOnboarding = false;
			return ret;
		}
		return null;
	}
	
	/**
	 * Makes the cloud bindings match the location MACs. Each location MAC that is not bound is
	 * bound with the current user's uid and token, then each bound device missing from the list is
	 * unbound. Needs currentLoginedUser.
	 */
	public void doSomeSycGizAndYwy() {
		List<String> macs = DataCenter.getYwyMacByLocation();
		
		for(String mac : macs){
			ID2GizDevice id2GizDevice = this.getID2GizDeviceByMac(mac);
			if((id2GizDevice != null && id2GizDevice.getGizDevice().isBind())){
				continue;
			}
			
			try{
				Log.v("同步绑定机智云：mac=%s", mac);
				this.bindDevice(currentLoginedUser.getUid(), currentLoginedUser.getToken(), mac); 
			}catch(IllegalArgumentException e){
				Log.e("doSomeSycGizAndYwy error: mac=%s, error=%s",mac,e.getMessage());	
			}
			Log.v("同步绑定机智云完成");
		}
		
		Collection<ID2GizDevice> collection = id2GizDevices.values();
		for(ID2GizDevice id2GizDevice : collection){
			if(!macs.contains(id2GizDevice.getMacAddress()) && id2GizDevice.getGizDevice().isBind()){
				try {
					Log.v("同步解绑机智云：mac=%s", id2GizDevice.getMacAddress());
					this.unbindDevice(currentLoginedUser.getUid(), currentLoginedUser.getToken(), id2GizDevice.getDid());
				} catch (IllegalArgumentException e) {
				}
				Log.v("同步解绑机智云完成");
			}
		}
		
	}

	/**
	 * Replaces a missing or shut-down executor with a single-thread one before running r.
	 */
	private void executeLongRunTask(Runnable r){
		if(r == null){
			return;
		}
		
		if(executorService == null || executorService.isShutdown()){
			executorService = ExecutorFactory.getFixedThreadExecutor(1);
		}
		
		executorService.execute(r);
	}
	
	/**
	 * Flag kept by didDiscovered, which can clear it, and by didUpdateNetStatus, which can set it.
	 */
	public boolean isNetworkConnect(){
		return GizSdkConfig.network_connection;
	}
	
	
	
	/**
	 * Known codes map to localized strings. Others become the enum name without its prefix and
	 * with underscores as spaces, so GIZ_OPENAPI_USERNAME_PASSWORD_ERROR gives "USERNAME PASSWORD
	 * ERROR".
	 */
	private String formatErrorMessage(GizWifiErrorCode errorCode){
		switch(errorCode){
		case GIZ_SDK_CONNECTION_TIMEOUT:
			return appContext.getString(R.string.error_connection_timeout);
		case GIZ_SDK_CONNECTION_ERROR:
			return appContext.getString(R.string.error_connection_error);
		case GIZ_SDK_CONNECTION_CLOSED:
			return appContext.getString(R.string.error_connection_closed);
		case GIZ_SDK_CONNECTION_REFUSED:
			return appContext.getString(R.string.error_connection_refused);
		case GIZ_SDK_SSL_HANDSHAKE_FAILED:
			return appContext.getString(R.string.error_connection_ssl_failed);
		case GIZ_SDK_INTERNET_NOT_REACHABLE:
			return appContext.getString(R.string.error_internet_not_reachable);
		case GIZ_OPENAPI_CODE_INVALID:
			return appContext.getString(R.string.error_invalide_code);
		case GIZ_OPENAPI_USERNAME_UNAVALIABLE:
		case GIZ_OPENAPI_PHONE_UNAVALIABLE:
			return appContext.getString(R.string.error_account_name_exist);
		case GIZ_OPENAPI_USER_NOT_EXIST:
			return appContext.getString(R.string.error_account_not_exist);
		default:
			return errorCode.name() == null? "": errorCode.name().replace("GIZ_OPENAPI_", "").replace("GIZ_SDK_", "").replaceAll("_", " ");
		}
	}

	/**
	 * Receives SDK-wide results and turns each into a numbered job for invokeDOOYAID2SDKCallback,
	 * sometimes starting a follow-up call first.
	 */
	@SuppressWarnings("unused")
	private class GizWifiSDKCallback extends GizWifiSDKListener {
		/**
		 * 用于获取手机验证码
		 * 
		 * @param result
		 *            : 详见错误码
		 * @param
		 */
		@Override
		public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
			} else {
				Log.w("didRequestSendPhoneSMSCode,error=%s",
						result.name());
			}

			// Job 5 carries only success and an empty message.
			invokeDOOYAID2SDKCallback(
					5,
					isSuccess, null, "", true);
		}

		/**
		 * 用户注册回调
		 * 
		 * @param result
		 *            : 详见错误码
		 * @param uid
		 */
		@Override
		public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
				// Mirrors the new account to the backend with the name and password that the
				// register call stored.
				registerCloudUser(registerName,uid,registerPw,false); 
			} else {
				Log.w("didRegisterUser,error=%s",result.name());
			}

			invokeDOOYAID2SDKCallback(
					2, isSuccess, uid,formatErrorMessage(result), true);
		}

		/**
		 * 用户登陆回调
		 * 
		 * @param result
		 *            : 详见错误码
		 * @param token
		 */
		@Override
		public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
			// Reports job 1 unless the login timeout already fired and the failure is retryable.
			// After a timeout, wrong-credential errors still report failure, and other errors
			// retry the login while the attempt count is below GIZ_LOGIN_COUNT_MAX.
			boolean isSuccess = false;
			// 超时登录任务已触发时为true
			boolean reloginFlag = false;
			boolean loginFailFlag = false;

			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
				DataService.isLocalLogin = false;
			} else {
				if(currentLoginedUser != null)
				Log.w("didUserLogin,error=%s",result.name());
			}
			
			// isDone means the timeout task already ran; otherwise the reply came first and the
			// task is cancelled.
			if(userLoginTaskFuture != null){
				if(userLoginTaskFuture.isDone()){
					reloginFlag = true;
					Log.e("已经触发超时登录");
					if(!isSuccess){
						if(result == GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR 
								|| result == GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVALIABLE){
							loginFailFlag = true;
						}else{
							if(currentLoginedUser != null && currentLoginedUser.getLoginCount() < SDKConfig.GIZ_LOGIN_COUNT_MAX){
								// The retry uses the two-argument userLogin, which arms no new
								// timeout but does increase the attempt count.
								userLogin(currentLoginedUser.getName(),currentLoginedUser.getPassswd());
								Log.e("网络原因登录失败，重新登录获取信息");
							}
						}
					}
				}else{
					userLoginTaskFuture.cancel(true);
					Log.d("giz login 未超时，取消掉离线登录任务");
				}
			}
			
			if (currentLoginedUser != null) {
				currentLoginedUser.setLogined(isSuccess);
				if (isSuccess) {
					checkNeedUpload(currentLoginedUser.getName());
					
					// uid and token are set before getDeviceList and requestBoundDevices, which
					// read them.
					currentLoginedUser.setUid(uid);
					currentLoginedUser.setToken(token);
					getDeviceList();
					
					Log.d("用户登录成功.检查业务云 当前登录用户是否注册");
					checkCloudUserByUid(uid);
					updateUserAppId(uid);
					requestBoundDevices();
					// A success after a timeout is still reported.
					reloginFlag = false;
				}
			}
			
			// For example: the timeout fired, the reply is a connection error, and the count is
			// below the maximum, so the login is retried and nothing is reported. With a wrong
			// password instead, loginFailFlag is true and the failure is reported.
			if (!reloginFlag || loginFailFlag) {
				invokeDOOYAID2SDKCallback(1,isSuccess, result.getResult(),formatErrorMessage(result), true);
			}
		}

		@Override
		public void didChangeUserPassword(GizWifiErrorCode result) {
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
				if(currentLoginedUser != null){
					// Mirrors the change to the backend with the passwords that changeUserPassword
					// stored.
					changeCloudUserPassword(currentLoginedUser.getUid(),oldPwd,newPwd);
				}
			} else {
				Log.w("didChangeUserPassword,error=%s",result.name());
			}

			invokeDOOYAID2SDKCallback(
					3,
					isSuccess, result.getResult(),formatErrorMessage(result), true);
		}

		@Override
		public void didChangeUserInfo(GizWifiErrorCode result) {
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
			} else {
				Log.w("didChangeUserInfo,error=%s",result.name());
			}

			invokeDOOYAID2SDKCallback(
					4, isSuccess,
					null, "", true);
		}

		/**
		 * WifiConfig 回调方法
		 */
		@Override
		public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
			// Onboarding is over either way, so getSoftapOnbordingDeviceMac stops returning a MAC.
			softapOnboarding = false;
			boolean isAutoSave = false;
			String error = "";
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				// A success without a did counts as failure, with a localized message.
				if (!TextUtils.isEmpty(did)) {
					isAutoSave = true;
				} else {
					isAutoSave = false;
					error = appContext.getString(R.string.error_device_onbording_did_empty);
				}
			} else {
				isAutoSave = false;
				error = result.toString();
				Log.w("didSetDeviceOnboarding,error=%s",result.name());
			}

			invokeDOOYAID2SDKCallback(
					6,
					isAutoSave, mac, error, true);
		}

		@Override
		public void didDiscovered(GizWifiErrorCode result,
				List<GizWifiDevice> deviceList) {
			Log.w("didDiscovered,error=%s",result.name());
			// PARAM_INVALID replies are handled like successes.
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS
					|| result == GizWifiErrorCode.GIZ_SDK_PARAM_INVALID) {
				if(deviceList == null){
					return;
				}
				
				DOOYAID2Sdk solmenoId2Sdk = DOOYAID2Sdk.getSharedInstance();
				// The binding sync waits until requestCloudAll has filled the location list.
				if(requestCloudAllComplete && solmenoId2Sdk != null){
					solmenoId2Sdk.doSomeSycGizAndYwy();
					updateMacProductKey(currentLoginedUser.getUid(), (ArrayList<GizWifiDevice>) deviceList);
				}
				
				
				boolean isForeground = ID2SdkUtils.isForeground(appContext);
				// Network loss is judged only in the background and only while the flag says
				// connected: a non-empty list with no controlled device means lost. Then cached
				// data (unless CACHE_ALL_DATA_ENABLE), frame queues and request flags are cleared,
				// and job 26 reports false.
				if(GizSdkConfig.network_connection && !isForeground){
					if(deviceList != null && deviceList.size() > 0){
						boolean isConnect = false;
						for(GizWifiDevice device:deviceList){
							if(device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled){
								isConnect = true;
								break;
							}
						}
						Log.v("isConnect："+isConnect);
						GizSdkConfig.network_connection = isConnect;
					}
					
					if(!GizSdkConfig.network_connection){
						if(!SDKConfig.CACHE_ALL_DATA_ENABLE){
							DataCenter.clear();
						}
						if(id2GizDevices != null){
							for(ID2GizDevice id2GizDevice : id2GizDevices.values()){
								if(id2GizDevice != null){
									FrameCenter fc = FrameCenter.getInstance(appContext, id2GizDevice);
									fc.clearWriteFrameQueue();
									fc.clearResendFrameQueue();
									
									id2GizDevice.setAllDataReqSend(false);
									id2GizDevice.setDataLoadFinished(false);
								}
							}
						}
						
						invokeDOOYAID2SDKCallback(26, false, null, "", true);
					}
				}

				// For each device: replay cached frames, note a SoftAP match, then wrap it if it
				// has a did.
				for (GizWifiDevice gizWifiDevice : deviceList) {
					// Frames that write parked while the hub was not controlled are now sent
					// through the normal queue until pollCachsFrame returns null.
					if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled && gizWifiDevice.isSubscribed()) {
						// The host id is the MAC hash, as in getID2GizDeviceByMac.
						HostBox hostBox = DataCenter.getHostBox(gizWifiDevice.getMacAddress().hashCode());
						if (hostBox != null) {
							DataCenter dataCenter = DataCenter.getInstance(hostBox.getHostId());
							Frame frame = dataCenter.pollCachsFrame();
							while (frame != null) {
								// 重新发送
								Log.v("缓存报文数据重发 frameKey："+ frame.getKey());
								write(frame.getHostId(),frame);
								frame = dataCenter.pollCachsFrame();
							}
						}
					}
					
					String susid = solmenoId2Sdk.getCurentWifiSSID();
					// An SSID such as "Hub-BBCC" gives "BBCC", which matches a device whose MAC
					// ends in BBCC; SSIDs of four characters or fewer are skipped.
					if(!TextUtils.isEmpty(susid) && susid.length() > 4){
						String endstr = susid.substring(susid.length()-4, susid.length());
						if(gizWifiDevice!=null){
							String mac = gizWifiDevice.getMacAddress();
							if(mac!=null && mac.endsWith(endstr)){
								softapMacAddress =  gizWifiDevice.getMacAddress();
							}
						}
					}

					// Devices without a did are never wrapped.
					if (TextUtils.isEmpty(gizWifiDevice.getDid())) {
						Log.w("GizDevice(alias=%s,mac=%s) have empty did.",gizWifiDevice.getAlias(),gizWifiDevice.getMacAddress());
						continue;
					}

					putID2GizDevice(gizWifiDevice);
					// With caching on, offline hubs lose their data and flags and online ones only
					// their flags, so the next controlled state reloads everything.
					if(SDKConfig.CACHE_ALL_DATA_ENABLE){
						
						if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
							DataCenter dataCenter = DataCenter.getInstance(gizWifiDevice.getMacAddress().hashCode());
							if (dataCenter != null) {
								Log.v("hostBox(mac=%s) is offline clear datacenter",gizWifiDevice.getMacAddress());
								dataCenter.emptyAllData();
								
								ID2GizDevice id2GizDevice = getID2GizDeviceByMac(gizWifiDevice.getMacAddress());
								if(id2GizDevice != null){
									id2GizDevice.setDataLoadFinished(false);
									id2GizDevice.setAllDataReqSend(false);
								}
							}
						}else if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
							ID2GizDevice id2GizDevice = getID2GizDeviceByMac(gizWifiDevice.getMacAddress());
							if(id2GizDevice != null){
								id2GizDevice.setDataLoadFinished(false);
								id2GizDevice.setAllDataReqSend(false);
							}
						}
					}
				}
			}
		}

		@Override
		public void didBindDevice(GizWifiErrorCode result,String did) {
			Log.d("didBindDevice:result=%s did=%s",result,did);
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
			}

			invokeDOOYAID2SDKCallback(7,
					isSuccess, did, formatErrorMessage(result), true);
		}

		@Override
		public void didUnbindDevice(GizWifiErrorCode result, String did) {
			Log.d("didUnbindDevice:result=%s did=%s",result, did);
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
				
				// Outside account manager mode the unbound hub is forgotten here; in that mode
				// delCloudHub removes it instead.
				if(!SDKConfig.ACCOUNT_MANAGER_MODLE){
					ID2GizDevice id2GizDevice = getID2GizDeviceByDid(did);
					removeHostBox(did);
					if (id2GizDevice != null) {
						id2GizDevices.remove(id2GizDevice.getHostId());
					}
				}
			}
			
			invokeDOOYAID2SDKCallback(8,
					isSuccess, did, formatErrorMessage(result), true);
		}
		
		@Override
		public void didUpdateProduct(GizWifiErrorCode result,String productKey,String productSecret){
			super.didUpdateProduct(result, productKey, productSecret);
			if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
				Log.d("%s 下载配置档成功",productKey);
			}else{
				Log.w("%s 下载配置档失败:%s",productKey,result);
			}
		}
		
		@Override
		public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
			super.didGetCurrentCloudService(result, cloudServiceInfo);
			if(cloudServiceInfo!=null)
				Log.d("didGetCurrentCloudService:result=%s,info=%s",result,cloudServiceInfo.toString());
		}
		
	}

	/**
	 * Per-device SDK callbacks, attached by putID2GizDevice.
	 */
	private class GizWifiDeviceCallback extends GizWifiDeviceListener {

		/**
		 * 设置订阅的回调
		 */
		@Override
		public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
			String info = "";
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				info = "mac=" + device.getMacAddress()+ " 更新订阅状态成功，订阅状态:" + device.isSubscribed();
				Log.d("mac=%s 更新订阅状态成功，订阅状态:%b",device.getMacAddress(), device.isSubscribed());
				// A successful subscription of a controlled device runs putID2GizDevice again,
				// which can send the initial requests.
				if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
					putID2GizDevice(device);
				} else {
					info += " netStatus : " + device.getNetStatus();
					Log.w("mac=%s netStatus : %s",device.getMacAddress(), device.getNetStatus());
				}
				isSuccess = true;
			} else {
				info = "mac=" + device.getMacAddress()+ " 更新订阅状态失败，订阅状态:" + device.isSubscribed() ;
				Log.w("errorcode=%d, mac=%s 更新订阅状态失败,订阅状态:%b",result.getResult(),device.getMacAddress(), device.isSubscribed());
			}
			// Job 24 reports every subscribe result with the device's did.
			invokeDOOYAID2SDKCallback(24,isSuccess, device.getDid(), info, true);
		}
		
		@Override
		public void didUpdateNetStatus(GizWifiDevice device,
				GizWifiDeviceNetStatus netStatus) {
			super.didUpdateNetStatus(device, netStatus);
			Log.d("didUpdateNetStatus mac=%s,netStatus=%s",device.getMacAddress(),netStatus);
			boolean isForeground = ID2SdkUtils.isForeground(appContext);
			// Counterpart of the loss check in didDiscovered: in the foreground, a controlled
			// device restores the flag and job 26 reports true.
			if(!GizSdkConfig.network_connection && isForeground){
				if(netStatus == GizWifiDeviceNetStatus.GizDeviceControlled){
					GizSdkConfig.network_connection = true;
					invokeDOOYAID2SDKCallback(26, true, null, "", true);
				}
			}
		}

		/**
		 * 同步机智云备注得方法
		 */
		@Override
		public void didSetCustomInfo(GizWifiErrorCode result,GizWifiDevice device) {
			Log.d("didSetCustomInfo=%s mac=%s",result,device.getMacAddress());
			boolean isSuccess = false;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				isSuccess = true;
			}
			invokeDOOYAID2SDKCallback(9, isSuccess, null, formatErrorMessage(result), true);
		}
		
		/**
		 * 接收设备数据的回调
		 */
		@Override
		public void didReceiveData(GizWifiErrorCode result,GizWifiDevice g8Device, ConcurrentHashMap<String, Object> dataMap, int sn) {
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				// A non-zero sn acknowledges a sent frame, so that frame is removed from the hub's
				// FrameCenter resend queue by MAC hash and sn.
				if(sn != 0){
					//sn 0为主动上报 不管
					final ID2GizDevice id2GizDevice = getID2GizDeviceByMac(g8Device.getMacAddress());
					if(id2GizDevice != null){
						FrameCenter fc = FrameCenter.getInstance(appContext, id2GizDevice);
						fc.removeResendFrame(g8Device.getMacAddress().hashCode(), sn);
					}
				}
				// The payload arrives under the same "binary" key used for sending.
				if (dataMap.get("binary") != null) {
					byte[] binary = (byte[]) dataMap.get("binary");
					dataReceived(g8Device, binary);
					Log.v("didReceiveData, mac %s,binary byte size=%d", g8Device.getMacAddress(), binary.length);
				} else {
					Log.v("didReceiveData, mac %s,binary byte size=%d", g8Device.getMacAddress(), -1);
				}
			} else {
				// Failures are reported against the last frame the write daemon handled.
				invokeDOOYAID2SDKCallback(10, false, curFrame, formatErrorMessage(result), true);
				Log.w("didReceiveData,mac=%s,%s,sn=%d",g8Device.getMacAddress(), result, sn);
			}
		}

		@Override
		public void didGetHardwareInfo(GizWifiErrorCode result,GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
			// Collects the hardware and firmware fields into a text summary, or the error code on
			// failure.
			StringBuilder sb = new StringBuilder();

			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				sb.append("Wifi Hardware Version:"+ hardwareInfo.get("wifiHardVersion") + "\r\n");
				sb.append("Wifi Software Version:"+ hardwareInfo.get("wifiSoftVersion") + "\r\n");
				sb.append("MCU Hardware Version:"+ hardwareInfo.get("mcuHardVersion") + "\r\n");
				sb.append("MCU Software Version:"+ hardwareInfo.get("mcuSoftVersion") + "\r\n");
				sb.append("Firmware Id:" + hardwareInfo.get("wifiFirmwareId")+ "\r\n");
				sb.append("Firmware Version:"+ hardwareInfo.get("wifiFirmwareVer") + "\r\n");
				sb.append("Product Key:" + hardwareInfo.get("productKey") + "\r\n");
				sb.append("Device ID:" + device.getDid() + "\r\n");
				sb.append("Device IP:" + device.getIPAddress() + "\r\n");
				sb.append("Device MAC:" + device.getMacAddress() + "\r\n");
			} else {
				sb.append("获取失败，错误号：" + result);
			}

			Message msg = new Message();
			msg.what = 0;
			msg.obj = sb.toString();
		}

	}
}
