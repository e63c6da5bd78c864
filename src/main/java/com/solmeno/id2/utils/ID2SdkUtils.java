/*
 * Static helpers for an Android app. They keep small values in SharedPreferences: host id,
 * location id, the current user, and per-device percentages. They append timestamped text to debug
 * and frame log files on external storage. Those logs, a crash zip and another fixed zip are
 * uploaded through a two-thread executor, and each caller blocks on the result. Zip helpers pack
 * files into archives and unpack them. Log writing and uploading happen only while
 * GizDataManager.checkNeedUpload is true. The log and icon paths are built on first use and cached
 * in static fields, and later calls reuse them.
 */
package com.solmeno.id2.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.solmeno.data.User;
import com.solmeno.id2.cloud.giz.GizDataManager;
import com.solmeno.id2.cloud.giz.GizSdkConfig;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.threading.ExecutorFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ID2SdkUtils {

	//手机当前位置
	private static final String CUR_LOCATION_PREFS = "cur_location_id";
	private static final String CUR_LOCATION_ID = "cur_location_id";
	
	//手机当前用户
	private static final String CUR_USER_PREFS = "cur_user_info";
	private static final String CUR_USER_ICON = "cur_user_icon";
	private static final String CUR_USER_NICKNAME = "cur_user_nickname";
	private static final String CUR_USER_UID = "cur_user_uid";
	private static final String CUR_USER_USERTOKEN = "cur_user_usertoken";
	private static final String CUR_USER_USERNAME = "cur_user_name";
	
	
	private static final String CUR_HOST_ID_PREFS = "cur_host_id";
	private static final String CUR_HOST_ID= "cur_host_id";
	
	private static final String CUR_Moto_FAV_XC_DATA = "moto_fav_xc.xml";
	private static String framePath;
	private static String debugPath;
	private static String bugZipPath;
	static String iconPath;
	private static String gizLogZipPath;
	
	/**
	 * Shared formatter for the timestamp prefix of uploaded file names, used by the uploaders and
	 * from inside the upload task.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
	
	/**
	 * Pool of two worker threads that run upload tasks; upload() waits on each task's Future.
	 */
	private static ExecutorService executorService = ExecutorFactory.getFixedThreadExecutor(2);
	/**
	 * When true, zip building keeps the source folder's own name as the top level inside the
	 * archive.
	 */
	private static boolean isCreateSrcDir=false;
	/**
	 * Returns "" for a null context and null when the process list is null or no entry has this
	 * pid; otherwise it returns that entry's processName.
	 */
	public static String getPackageNameByPid(Context context, int pid) {
		//1.获取到任务管理者对象
		if(context==null){
			return "";
		}
		ActivityManager am =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		//2.拿到系统正在运行的进程列表
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		//3.遍历集合  找到与pid对应的进程名
		if(runningAppProcesses==null){
			return null;
		}
		for(ActivityManager.RunningAppProcessInfo processInfo:runningAppProcesses){
			if(processInfo.pid==pid){
				return processInfo.processName;
			}
		}
		return null;
	}
	public static void saveCurrentHostId(Context context,long hostId){
		if(context==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(CUR_HOST_ID_PREFS, Context.MODE_PRIVATE);
		preferences.edit().putLong(CUR_HOST_ID, hostId).commit();
	}
	/**
	 * Returns -3 when no host id was saved or the context is null, so callers can tell "unset"
	 * apart from a real id.
	 */
	public static long readCurrentHostId(Context context){
		long result=-3;
		if(context!=null){
			SharedPreferences preferences = context.getSharedPreferences(CUR_HOST_ID_PREFS, Context.MODE_PRIVATE);
			result=preferences.getLong(CUR_HOST_ID, result);
		}
		return result;
	}
	
	/**
	 * Uses one preference entry per host/device pair in its own preferences file; for example,
	 * host 3 and device 17 are stored under key "3:17".
	 */
	public static void saveDeviceFavoriteXCPercent(Context context,long hostId,long deviceId, int favoritePercent){
		if(context==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(CUR_Moto_FAV_XC_DATA, Context.MODE_PRIVATE);
		String key = String.format("%d:%d",hostId,deviceId);
		preferences.edit().putInt(key, favoritePercent).commit();
	}
	
	/**
	 * Builds the same "host:device" key as saveDeviceFavoriteXCPercent. It returns 50 when nothing
	 * was saved for that pair, and 0 when the context is null.
	 */
	public static int readDeviceFavoriteXCPercent(Context context,long hostId,long deviceId){
		int result=0;
		if(context!=null){
			SharedPreferences preferences = context.getSharedPreferences(CUR_Moto_FAV_XC_DATA, Context.MODE_PRIVATE);
			String key = String.format("%d:%d",hostId,deviceId);
			result=preferences.getInt(key, 50);
		}
		return result;
		
	}
	
	
	public static void saveCurrentLocationId(Context context,String locaId){
		if(context==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(CUR_LOCATION_PREFS, Context.MODE_PRIVATE);
		preferences.edit().putString(CUR_LOCATION_ID, locaId).commit();
	}
	public static String readCurrentLocation(Context context){
		String result=null;
		if(context!=null){
			SharedPreferences preferences = context.getSharedPreferences(CUR_LOCATION_PREFS, Context.MODE_PRIVATE);
			result=preferences.getString(CUR_LOCATION_ID, result);
		}
		return result;
	}
	
	/**
	 * A null context or null user writes nothing; all five fields are written in one commit.
	 */
	public static void saveUserInfo(Context context, User user){
		if (context != null && user != null) {
			SharedPreferences preferences = context.getSharedPreferences(CUR_USER_PREFS, Context.MODE_PRIVATE);
			preferences.edit()
				.putString(CUR_USER_ICON, user.getPicUri())
				.putString(CUR_USER_NICKNAME, user.getNickName())
				.putString(CUR_USER_UID, user.getUid())
				.putString(CUR_USER_USERTOKEN, user.getToken())
				.putString(CUR_USER_USERNAME, user.getName())
				.commit();
		}
	}
	
	/**
	 * Array order is icon, nickname, uid, token, user name, matching the keys written by
	 * saveUserInfo. A slot is null if that field was never saved. The whole result is null when
	 * the context is null.
	 */
	public static String[] readCurrentUser(Context context) {
		String[] info = new String[5];
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(CUR_USER_PREFS, Context.MODE_PRIVATE);
			info[0] = preferences.getString(CUR_USER_ICON, null);
			info[1] = preferences.getString(CUR_USER_NICKNAME, null);
			info[2] = preferences.getString(CUR_USER_UID, null);
			info[3] = preferences.getString(CUR_USER_USERTOKEN, null);
			info[4] = preferences.getString(CUR_USER_USERNAME, null);
			return info;
		}
		return null;
	}
	
	/**
	 * The first call builds the frame folder, creates it if missing, and caches the full file
	 * path; later calls and deleteFrameFile reuse the cached path.
	 */
	public static void saveFrameHex(Context context,boolean isSend,String hexStr) {
		if (!GizDataManager.checkNeedUpload) {
			return;
		}
		if(context==null){
			return;
		}
		String packageName = context.getPackageName();
		if (framePath == null) {
			framePath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/frame";
			File file = new File(framePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			framePath = framePath + "/frame.txt";
		}

		PrintWriter writer = null;
		try {
			Date date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat();
			String dateStrr = sf.format(System.currentTimeMillis());
			// Opens the file in append mode, so each call adds one line of "timestamp : hex" to
			// the end.
			writer = new PrintWriter(new FileOutputStream(framePath, true), true);
			writer.write(dateStrr + " : " + hexStr);
			writer.write("\n");
			writer.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}

		return;
	}

	/**
	 * Works like saveFrameHex but writes to the debug folder. The path cached in debugPath is
	 * shared with deleteDebudFile and uploadLog.
	 */
	public static void saveDebugHex(Context context,String hexStr) {
		if (!GizDataManager.checkNeedUpload) {
			return;
		}
		if(context==null){
			return;
		}
		String packageName = context.getPackageName();
		if (debugPath == null) {
			debugPath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/debug";

			File file = new File(debugPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			debugPath = debugPath + "/debug.txt";

		}

		PrintWriter writer = null;
		try {
			Date date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat();
			String dateStrr = sf.format(System.currentTimeMillis());
			writer = new PrintWriter(new FileOutputStream(debugPath, true), true);
			writer.write(dateStrr + " : " + hexStr);
			writer.write("\n");
			writer.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}

		return;
		
	}

	/**
	 * If no debug line has been written yet, this builds the same full path directly, without
	 * creating folders, and deletes the file only if it exists.
	 */
	public static void deleteDebudFile(Context context){
		String packageName=context.getPackageName();
		if(debugPath==null){
			debugPath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/debug/debug.txt";
		}
		File debugFile = new File(debugPath);
		if(debugFile.exists()){
			debugFile.delete();
		}
	}
	/**
	 * Same as deleteDebudFile, but for the frame log file and the framePath cache.
	 */
	public static void deleteFrameFile(Context context){
		String packageName=context.getPackageName();
		if(framePath==null){
			framePath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/frame/frame.txt";
		}
		File debugFile = new File(framePath);
		if(debugFile.exists()){
			debugFile.delete();
		}
	}
	
	/**
	 * Uploads the debug log first and then the frame log. Each upload() call blocks until its HTTP
	 * request finishes, and each file is deleted only after the server reports success. Upload
	 * names join a timestamp, a kind tag and the app version.
	 */
	public static void uploadLog(Context context,String consumerKey) {
		if (!GizDataManager.checkNeedUpload) {
			return;
		}
		String packageName=context.getPackageName();
		if(debugPath==null){
			debugPath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/debug/debug.txt";
		}
		final File debugFile = new File(debugPath);
		//上传debug log
			String version = getVersion(context);
			String debugFileName = sdf.format(new Date(System.currentTimeMillis())) + "_log_version:" + version;
			boolean uploadDebud = upload(context,debugPath, debugFileName,consumerKey);
			if(uploadDebud){
				deleteDebudFile(context);
			}
		//上传frame log
			if(framePath==null){
				framePath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/frame/frame.txt";
			}
			
			// Only the frame log is checked for existence before its upload.
			File frameFile = new File(framePath);
			if(frameFile.exists()){
				String versionFrame = getVersion(context);
				String frameFileName=sdf.format(new Date(System.currentTimeMillis())) + "_frame_version:" + versionFrame;
				boolean uploadFrame = upload(context,framePath, frameFileName,consumerKey);
				if(uploadFrame){
					deleteFrameFile(context);
				}
		}


	}
	
	/**
	 * 上传GizWifiSDK日志压缩包
	 */
	public static void uploadGizLog(Context context,String consumerKey) {
		if (!GizDataManager.checkNeedUpload) {
			return;
		}
		if(gizLogZipPath==null){
			String packageName = context.getPackageName();
			gizLogZipPath = Environment.getExternalStorageDirectory().getPath() + "/GizWifiSDK/test.zip";
		}
		File gizLogFile = new File(gizLogZipPath);
		if(!gizLogFile.exists()){
			return;
		}

		String version = getVersion(context);
		String frameFileName=sdf.format(new Date(System.currentTimeMillis())) + "_gizlog_version:" + version;
		upload(context,gizLogZipPath, frameFileName,consumerKey);
	}
	
	/**
	 * 上传程序强制退出日志
	 */
	public static void uploadCrashLog(Context context,String consumerKey) {
		if (!GizDataManager.checkNeedUpload) {
			return;
		}
		if(bugZipPath==null){
			String packageName = context.getPackageName();
			bugZipPath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/crash/bug.zip";
		}

		File bugZipFile = new File(bugZipPath);
		if(!bugZipFile.exists()){
			return;
		}

		String version = getVersion(context);
		String frameFileName=sdf.format(new Date(System.currentTimeMillis())) + "_bug_version:" + version;
		boolean upload = upload(context,bugZipPath, frameFileName,consumerKey);
		if(upload){
			File zipFile = new File(Environment.getExternalStorageDirectory().getPath() + "/solmeno/"+SDKConfig.PACKAGE_NAME+"/crash");
			FileUtils.deleteFile(zipFile);
		}
	}

	/**
	 * Sends the file as a multipart POST with the fields clientID, clientType, FileName and data,
	 * running on executorService. The caller's thread waits on Future.get(). The result is true
	 * only when the response JSON has status "0". It returns false when uploading is switched off,
	 * when the pool is missing or shut down, and on any error or interruption.
	 */
	private static boolean upload(Context context,final String filePath,final String fileName,final String clientID) {
		if (!GizDataManager.checkNeedUpload) {
			return false;
		}
		if (executorService == null || executorService.isShutdown()) {
			return false;
		}
		final String version = getVersion(context);
		Callable<Boolean> docCallable = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

					HttpPost httpPost = new HttpPost(GizSdkConfig.API_FILEUPLOAD_URL);
					MultipartEntity multiPart = new MultipartEntity();

					StringBody clientIdBody = new StringBody(clientID);
					StringBody clientTypeBody = new StringBody("rollease");
					String format = sdf.format(new Date(System.currentTimeMillis()));
					StringBody fileNameBody = new StringBody(fileName);

					multiPart.addPart("clientID", clientIdBody);
					multiPart.addPart("clientType", clientTypeBody);
					multiPart.addPart("FileName", fileNameBody);

					if(filePath!=null){
						// Uri.parse(...).getPath() turns either a plain path or a file URI into
						// the path for File.
						Uri parse = Uri.parse(filePath);
						String path = parse.getPath();
						File file = new File(path);
						FileBody fileBody = new FileBody(file);
						multiPart.addPart("data",fileBody);
					}

					httpPost.setEntity(multiPart);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					if (httpEntity != null) {
						String responseStr = EntityUtils.toString(httpEntity, "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(responseStr);
							String optString = jsonObject.optString("status");
							String optString1 = jsonObject.optString("msg");
							if("0".equals(optString)){
								Log.d("123", "upload success");
								return true;
							}else{
								Log.d("123", "upload failed");
							}
						}catch (Exception e){
							Log.d("123", "upload failed");
						}
					}
				}catch (Exception e){
					Log.d("123", "upload failed");
				} finally {
					// Shutting down the connection manager releases this one-off client's
					// connections whether the request succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
				return false;
			}
		};
		Future<Boolean> docSubmit = executorService.submit(docCallable);
		try {
			return docSubmit.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit of the app's flags; if reading them throws, the method reports
	 * the app as debuggable.
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Fills six bytes with the local time: year minus 2000, month, day, hour (24-hour), minute and
	 * second. A caller-supplied array is reused and must hold at least six bytes. A null array
	 * gets a new one.
	 */
	public static byte[] getCurtentTime(byte[] date){
		if(date==null){
			date=new byte[6];
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 stores January as 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		date[0]=(byte) (year-2000);
		date[1]=(byte) (month);
		date[2]=(byte) (day);
		date[3]=(byte) (hour);
		date[4]=(byte) (minute);
		date[5]=(byte) (second);
		return date;
	}

	/**
	 * Returns the versionName of the running package, or "" if the lookup throws.
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 解压zip文件到指定目录
	 * @param zipFileName zip文件路径
	 * @param UnZipPath 解压目标目录
	 */
	public static void readByApacheZipFile(String zipFileName,String UnZipPath) throws IOException {
		InputStream in;
		BufferedInputStream bin;
		OutputStream out;
		ZipFile zipFile;
		zipFile = new ZipFile(zipFileName);
		try {
		for(Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();){
			ZipEntry entry = (ZipEntry)entries.nextElement();
			String zipEntryName = entry.getName();
			// Throws before any write when the entry would land outside UnZipPath, so no partial
			// file is created for that entry.
			checkZipEntryPath(UnZipPath, zipEntryName);
			String entryFilePath =UnZipPath+ "/" +zipEntryName;
			//如果是一个目录名称
			if(entry.isDirectory()){
				File dir = new File(entryFilePath);
				if(!dir.exists())
					dir.mkdirs();
			}else{
				//如果是文件的话
				String dirs = entryFilePath.substring(0, entryFilePath.lastIndexOf("/"));
				File dir = new File(dirs);
				//目录不存在的话则创建
				if(!dir.exists())
					dir.mkdirs();
				out = new BufferedOutputStream(new FileOutputStream(UnZipPath+"/"+zipEntryName) );
				try {
				in = zipFile.getInputStream(entry);
				bin = new BufferedInputStream(in);
				try {
				byte[] buffer = new byte[1024];
				int count = bin.read(buffer);
				while (count!=-1) {
					out.write(buffer, 0, count);
					count = bin.read(buffer);
				}
				} finally {
					bin.close();
				}
				} finally {
					out.close();
				}

			}

		}
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. With unZipPath
	 * "/x/out", entry "../y" resolves to "/x/y", which does not start with "/x/out/", so it
	 * throws. An entry that resolves to the base folder itself is allowed.
	 */
	private static void checkZipEntryPath(String unZipPath, String entryName) throws IOException {
		String base = new File(unZipPath + "/").getCanonicalPath();
		String target = new File(unZipPath + "/" + entryName).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
	}
	/**
	 * 将指定的文件或目录压缩写入ZIP文件
	 * @param filename 源文件或目录路径
	 * @param zipoutputpath 输出的zip文件路径
	 * @param comment zip文件注释
	 */
		public static void writeByApacheZipOutputStream(Context context,String packageName, String [] filename, String zipoutputpath, String comment) throws IOException{
		FileOutputStream fileOutputStream;
		CheckedOutputStream checksum;
		ZipOutputStream zipOutputStream;

		fileOutputStream = new FileOutputStream(zipoutputpath);
		checksum = new CheckedOutputStream(fileOutputStream,new CRC32());
		zipOutputStream = new ZipOutputStream(checksum);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(zipOutputStream);
		try {
		zipOutputStream.setComment(comment);
		// Method 8 is ZipOutputStream.DEFLATED, and level 9 is the strongest Deflater compression.
		zipOutputStream.setMethod(8);
		zipOutputStream.setLevel(9);

		for (int i = 0; i < filename.length; i++) {
			File sourceFile = new File(filename[i]);
			if (!sourceFile.exists() || (sourceFile.isDirectory() && sourceFile.list().length == 0)) {
				throw new FileNotFoundException("File must exist and ZIP file must have at least one entry.");
			}
			String srcRootDir=filename[i];
			srcRootDir = srcRootDir.replaceAll("////", "/");
			// For a file, the root becomes its parent folder with a trailing "/", so "/a/b/c.txt"
			// gives "/a/b/". For a folder, "/a/b" gives "/a/b/".
			if(sourceFile.isFile()){
				int indexOf = srcRootDir.lastIndexOf("/");
				//取出文件的路径名
				srcRootDir = srcRootDir.substring(0, indexOf + 1);
			}else{
				srcRootDir = srcRootDir.replaceAll("/$", "") + "/";
			}
			// 不是根目录且需要创建源目录时，去掉最后一级目录
			if (srcRootDir.indexOf("/") != srcRootDir.length() - 1&&isCreateSrcDir) {
				// Removes the last folder level, so "/a/b/" becomes "/a/" and entries keep the
				// "b/" prefix. A root of just "/" is left unchanged.
				srcRootDir = srcRootDir.replaceAll("[^/]+/$", "");
			}
			writeRecursive(zipOutputStream, bufferedOutputStream, sourceFile,srcRootDir);
		}
		} catch (IOException e) {
			fileOutputStream.close();
			throw e;
		}
		bufferedOutputStream.close();
	}
	/**
	 *
	 * @param zipOutputStream zip文件流
	 * @param bufferedOutputStream 源文件输出流
	 * @param sourceFile 源文件
	 * rootPath  为文件来源在源目录中的根目录  在项目中应该为Log目录  表示log文件
	 * */
	private static void writeRecursive(ZipOutputStream zipOutputStream,
									   BufferedOutputStream bufferedOutputStream, File sourceFile, String rootPath) throws IOException, FileNotFoundException {
		// 解决路径问题 将多余的/替换成一个/
		String absolutePath = sourceFile.getAbsolutePath();
		absolutePath = absolutePath.replaceAll("////", "/");
		absolutePath = absolutePath.replaceAll("//", "/");
		//计算在zip文件的相对路径
		if (sourceFile.isDirectory()) {
			// 如果是个文件夹，因为压缩的时候需要的参数应该是以/结尾，所以在最后补上一个
			absolutePath = absolutePath.replaceAll("/$", "")+"/";
		}
		//zip 中的路径
		String zipPath=absolutePath.replace(rootPath,"").replaceAll("/$","");
		//在此处生成目录节点
		if (sourceFile.isDirectory()) {
			// Directory entries end in "/" so zip readers treat them as folders; the contents are
			// then written recursively under the same root.
			if (!"".equals(zipPath)) {
				ZipEntry e = new ZipEntry(zipPath + "/");
				zipOutputStream.putNextEntry(e);
			}
			File[] array = sourceFile.listFiles();
			int len = array.length;
			int i = 0;
			for (; i < len; i++) {
				writeRecursive(zipOutputStream,bufferedOutputStream, array[i], rootPath);
			}

		} else {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(					new FileInputStream(sourceFile) );
			try {
			ZipEntry entry = new ZipEntry(zipPath);
			zipOutputStream.putNextEntry( entry );

			//使用输入输出进行写操作
			int count;
			byte bufferInput[] = new byte[1024];
			count = bufferedInputStream.read( bufferInput );
			while( count != -1 ) {
				// Bytes go through the buffered stream that wraps zipOutputStream. The flush after
				// the loop pushes them into the current entry before the next putNextEntry starts
				// a new one.
				bufferedOutputStream.write( bufferInput, 0, count );
				count = bufferedInputStream.read( bufferInput );
			}
			bufferedOutputStream.flush();
			} finally {
				bufferedInputStream.close();
			}
		}

	}

	/**
	 * 保存Bitmap到本地
	 *
	 * @param context
	 * @param b
	 * @return
	 */

	public static String saveBitmap(Context context, Bitmap b,boolean isUser) {
		String packageName = context.getPackageName();
		if (iconPath == null) {
			iconPath = Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + packageName + "/pic";
			File file = new File(iconPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		String filePath;
		if(isUser){
			filePath = iconPath + "/" + "default_user_icon" + ".png";
		} else {
			filePath = iconPath + "/" + "default_loc_icon" + ".png";
		}

		File iconFile = new File(filePath);
		if(iconFile.exists()){
			return filePath;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			b.compress(Bitmap.CompressFormat.PNG, 99, fos);
			fos.flush();
			fos.close();
			return filePath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true only for an active network that is CONNECTED and of WIFI or MOBILE type; any
	 * other type counts as unavailable.
	 */
	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager == null) {// 设备不支持网络
			return false;
		}
		NetworkInfo mInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mInfo != null && mInfo.getState() == NetworkInfo.State.CONNECTED) {// 当前已连接
			if (mInfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi
				return true;
			} else if (mInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the top activity of the most recent task belongs to this app's package.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if (!runningTasks.isEmpty()) {
			ComponentName top = runningTasks.get(0).topActivity;
			if (top.getPackageName().equals(context.getPackageName()) ) {
				return true;
			}
		}
		return false;
	}

}
