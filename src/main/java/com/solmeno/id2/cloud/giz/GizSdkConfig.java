package com.solmeno.id2.cloud.giz;

/**
 * Keys and addresses of the IoT cloud and of the vendor HTTP API. The keys and the server come from the
 * manifest meta-data (DataService.init); the URL_ paths are joined to the API domain once, by
 * GizDataManager.concatenateUrl, when a server is chosen.
 */
public class GizSdkConfig {

	public static String APP_ID;
	public static String APP_SECRET;
	public static String PRODUCT_KEY;
	public static String PRODUCT_SECRET;

	/** 0: the default server, 1: the US server, 2: the EU server. */
	public static int GIZ_SERVER = 0;

	/** The last known state of the link to the cloud. */
	public static boolean network_connection = true;

	/** The start of the hotspot name a hub opens for SoftAP onboarding. */
	public static final String HF_GAGENT_HOTSPOT_PREFIX = "XPG-GAgent";

	/**
	 * Another server for the vendor API, e.g. "http://127.0.0.1:8080/" (the stand-in ApiServer sets it): the system
	 * property id2.api.url, read for the API domain and front URL (GizDataManager), the addresses below, LogManager
	 * and CloudVersionManager. Unset, the vendor addresses stay.
	 */
	public static final String API_URL = System.getProperty("id2.api.url");

	public static String API_FILEUPLOAD_URL = (API_URL != null ? API_URL : "https://app.vendor.example:10001/") + "Api/upload";
	public static String URL_CHECK_NEED_UPLOAD = (API_URL != null ? API_URL : "https://app.vendor.example:10001/") + "Api/checkNeedUpload";

	public static String URL_REGIST = "regist";
	public static String URL_CHANGER_NICKNAME = "changeNickname";
	public static String URL_CHANGER_USER_ICON = "changeUserIcon";
	public static String URL_REQUEST_USER_ALL = "requestUserAll";
	public static String URL_ADD_LOCATION = "addLocation";
	public static String URL_CHANGER_PASSWORD = "changePassword";
	public static String URL_DEL_LOCATION = "delLocation";
	public static String URL_REQUEST_LOCATION = "requestLocation";
	public static String URL_CHANGER_LOCATION_INFO = "changeLocationInfo";
	public static String URL_CHECK_USER = "checkUser";
	public static String URL_REQUEST_USER_INFO = "requestUserInfo";
	public static String URL_BIND_HUB = "bindHub";
	public static String URL_EDIT_HUB = "editHub";
	public static String URL_DEL_HUB = "delHub";
	public static String URL_CHECK_USER_PASSWORD = "checkUserPassword";
	public static String URL_IS_CONNECT = "isConnect";
	public static String URL_UPDATE_INFO = "updateInfo";
	public static String URL_UPDATE_MAC = "updateMac";
	public static String URL_CHECK_UID = "checkUid";
}
