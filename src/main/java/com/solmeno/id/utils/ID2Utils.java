/*
 * Static helpers shared by the app's screens. They turn motor, light, socket and AV command codes
 * with their data bytes into display text, and build picker lists for dates and times. They look
 * up scenes, timers, rooms and favorites through the shared SDK singleton, and pick the control
 * activity for a device type. Scene helpers match commands to devices by device id plus a host id,
 * and isDeviceInScene and getSceneCmdStatus describe a command by resolving its code through
 * MotoCmd.valueOf and then getMotoDeviceStatus. Timestamps use a six-byte layout (year minus 2000,
 * month, day, hour, minute, second) that getCurtentTime writes and convertByteToString reads. The
 * photo helpers chain as amendRotatePhoto, which reads the EXIF angle, rotates with
 * rotaingImageView and overwrites the file through savePhotoToSD.
 */
package com.solmeno.id.utils;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solmeno.data.Cmd;
import com.solmeno.data.Cmd.Ex;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.LightCmd;
import com.solmeno.data.Constants.MotoCmd;
import com.solmeno.data.Constants.SocketCmd;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite.FavoriteType;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Scene.SceneCmd;
import com.solmeno.data.Timer;
import com.solmeno.id.control.CurtainRoller;
import com.solmeno.id.control.KaiHeCurtainLeft;
import com.solmeno.id.control.KaiHeCurtainRight;
import com.solmeno.id.control.KaiHeDoubleCurtain;
import com.solmeno.id.control.RollerShadeVertical;
import com.solmeno.id.control.RomeBlind;
import com.solmeno.id.control.VenetainBindActivity;
import com.solmeno.id.control.VenetainBindRadianActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.noveogroup.android.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ID2Utils {
	public static final int MAX_USER = 5;
	public static final int MAX_LOCATION = 5;
	public static final int MAX_HUB = 5;

	/**
	 * Shared two-digit formatter for the picker lists, so 5 becomes "05" and 12 stays "12".
	 */
	private static DecimalFormat format = new DecimalFormat("00");
	/**
	 * Help pages per app build; getHelpUri picks one from the running package name.
	 */
	public static final String BLIND_HELP_URI = "http://www.vendor-c.example/m/contact-us";
	public static final String SSADE_HELP_URI = "https://www.vendor-b.example/measure-and-install/instructions?type=motorization";
	public static final String AM_HELP_URI = "http://www.vendor-a.example";
	public static final String OTTO_HELP_URI = "https://www.vendor-d.example/ ";

	public static final String BLIND_PACKGE_NAME = "com.solmeno.id2ui.blind";
	public static final String AM_PACKGE_NAME = "com.solmeno.id2ui.am";
	public static final String OTTO_PACKGE_NAME = "com.solmeno.id2ui.otto";
	public static final String SSADE_PACKGE_NAME = "com.solmeno.id2ui.ssade";

	/**
	 * 主机数据实体的类型
	 */
	public enum HostDataType {
		HostBox, Room, Scene, Device, Timer, UnKnow,
	}

	/**
	 * Returns the help page for the running package; any package other than the three checked,
	 * including the AM build, gets AM_HELP_URI.
	 */
	public static String getHelpUri(Context context) {

		String url = AM_HELP_URI;

		if (SSADE_PACKGE_NAME.equals(context.getPackageName())) {
			url = SSADE_HELP_URI;
		} else if (BLIND_PACKGE_NAME.equals(context.getPackageName())) {
			url = BLIND_HELP_URI;
		} else if (OTTO_PACKGE_NAME.equals(context.getPackageName())) {
			url = OTTO_HELP_URI;
		}

		return url;

	}

	/**
	 * Classifies by instanceof in the order shown; null or any other HostDataEntity subclass
	 * yields UnKnow.
	 */
	public static HostDataType getHostDataType(HostDataEntity entity) {

		HostDataType type = HostDataType.UnKnow;

		if (entity instanceof HostBox) {
			type = HostDataType.HostBox;
		} else if (entity instanceof Room) {
			type = HostDataType.Room;
		} else if (entity instanceof Scene) {
			type = HostDataType.Scene;
		} else if (entity instanceof Device) {
			type = HostDataType.Device;
		} else if (entity instanceof Timer) {
			type = HostDataType.Timer;
		}
		return type;
	}

	/**
	 * Describes a motor command for display. Direction commands map to string resources, and
	 * PERCENT_RUNING and SET read data[0] as a signed percentage, the latter with a space before
	 * "%". LIGHT_DIMMER gives "". PERCENT_RUNING_LIGHT_DIMMER leaves the switch and decodes the
	 * flags below. A null data array gives "" in every data-based case, and a null cmdType gives
	 * "".
	 */
	public static String getMotoDeviceStatus(Context context, MotoCmd cmdType,
			byte[] data) {
		String status = "";

		if (cmdType == null) {
			return "";
		}

		switch (cmdType) {
		case UP:
			return context.getString(R.string.open);
		case DOWN:
			return context.getString(R.string.close);
		case STOP:
			return context.getString(R.string.stop);
		case PERCENT_RUNING:
			if (data != null) {
				return ((int) data[0]) + "%";
			}
			return "";
		case LIGHT_DIMMER:
			return status;
		case SET:
			if (data != null) {
				byte percent = data[0];
				status = (int) percent + " %";
			}
			return status;
		case PERCENT_RUNING_LIGHT_DIMMER:
			break;
		default:
			Log.d("UnknowCmd :" + cmdType);
			return "";
		}

		if (data != null) {
			// Worked example of the flag byte: {0x03, 50, 30} yields "50 %,30°" and {0x01, 50}
			// yields "50 %".
			byte dimDataByt = data[0];

			// 第一个字节的低两位标记后面是否带有百分比和角度
			if ((data[0] & 0x01) == 1) {
				status = (int) data[1] + " %";
			}
			if ((((byte) (dimDataByt >> 1)) & 0x01) == 1) {
				status = status + "," + (int) data[2] + "°";
			}

		}

		return status;

	}

	/**
	 * Delegates to the type-based overload using the device's type.
	 */
	public static boolean MotoDeviceIsHaveXCValue(Device device) {
		return MotoDeviceIsHaveXCValue(device.getDeviceType());
	}

	/**
	 * True only for the listed motor types; isHaveBattery lists the same types except
	 * ELECTRIC_PROJECT_SCREEN_X and ELECTRIC_PROJECT_ROMAN_X.
	 */
	public static boolean MotoDeviceIsHaveXCValue(DeviceType deviceType) {
		switch (deviceType) {
		case ELECTRIC_ROLLER_X:
		case ELECTRIC_AWNING_X:
		case ELECTRIC_DAY_LIGHT_BLIND_X:
		case ELECTRIC_ROMAN_BLIND_X:
		case ELECTRIC_CURTAIN_X:
		case ELECTRIC_WINDOW_OPENER_X:
		case ELECTRIC_VERTICAL_BLIND_X:
		case ELECTRIC_DIMMING_VENETIAN_BLIND_X:
		case ELECTRIC_PROJECT_SCREEN_X:
		case ELECTRIC_PROJECT_ROMAN_X:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns versionName from the package manager, or "" if the lookup throws.
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Gregorian rule: 2000 is a leap year, 1900 is not, 2004 is.
	 */
	public static boolean isLeapYear(int year) {
		return ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0));
	}

	/**
	 * 51 entries, "2000" to "2050" inclusive, as plain unpadded strings.
	 */
	public static List<String> getYears() {
		List<String> list = new ArrayList<String>();
		for (int i = 2000; i <= 2050; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	/**
	 * Clears and refills the given list in place, so an adapter holding it sees the new items;
	 * null gets a fresh list. Months come out as "01" to "12".
	 */
	public static List<String> getMonths(List<String> list) {

		if (list == null) {
			list = new ArrayList<String>();
		}

		list.clear();

		for (int i = 1; i <= 12; i++) {
			list.add(format.format(i));
		}

		return list;
	}

	/**
	 * Same in-place reuse rule as getMonths; 24 entries, "00" to "23".
	 */
	public static List<String> getHour(List<String> list) {

		if (list == null) {
			list = new ArrayList<String>();
		}

		list.clear();

		for (int i = 0; i < 24; i++) {
			list.add(format.format(i));
		}

		return list;
	}

	/**
	 * Same in-place reuse rule; 60 entries, "00" to "59".
	 */
	public static List<String> getMin(List<String> list) {
		if (list == null) {
			list = new ArrayList<String>();
		}

		list.clear();

		for (int i = 0; i < 60; i++) {
			list.add(format.format(i));
		}

		return list;
	}

	/**
	 * Fills day labels for a 1-based month: February gives 29 when isLeapYear is true and 28
	 * otherwise, months 4, 6, 9 and 11 give 30, and the rest give 31. Month 0 is also treated as a
	 * 31-day month, and any value outside 0 to 12 leaves the list empty. Example: year 2023, month
	 * 2 yields "01" to "28".
	 */
	public static List<String> getDays(List<String> list, int year, int month) {

		if (list == null) {
			list = new ArrayList<String>();
		}

		list.clear();

		switch (month) {
		case 2:
			boolean isLearYear = isLeapYear(year);
			if (isLearYear == true) {
				for (int i = 1; i <= 29; i++) {
					list.add(format.format(i));
				}
			} else {
				for (int i = 1; i <= 28; i++) {
					list.add(format.format(i));
				}
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			for (int i = 1; i <= 30; i++) {
				list.add(format.format(i));
			}
			break;

		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			for (int i = 1; i <= 31; i++) {
				list.add(format.format(i));
			}
			break;
		}

		return list;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED with type Wi-Fi or mobile. Other
	 * connected types do not count, and a missing ConnectivityManager yields false.
	 */
	public static boolean checkNetworkAvailable(Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager = null;
		cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager == null) {
			return netSataus;
		}

		NetworkInfo[] networkInfos = cwjManager.getAllNetworkInfo();

		if (networkInfos != null) {
			for (int i = 0; i < networkInfos.length; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI) {
						netSataus = true;
						break;
					}
					if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
						netSataus = true;
						break;
					}
				}
			}
		}

		return netSataus;
	}

	/**
	 * Counts devices whose room id equals roomId; only the room id is compared.
	 */
	public static int getNumDevicesInRoom(List<Device> devivceList,
			long hostId, long roomId) {
		int result = 0;
		for (int i = 0; i < devivceList.size(); i++) {
			if (roomId == devivceList.get(i).getRoomId()) {
				result = result + 1;
			}
		}
		return result;
	}

	/**
	 * Counts the devices the SDK reports as favorited, asking once per device with its host id and
	 * device id.
	 */
	public static int getNumDevicesInFavorite(List<Device> devivceList) {
		int result = 0;
		DOOYAID2Sdk instance = DOOYAID2Sdk.getSharedInstance();
		for (Device device : devivceList) {
			if (instance.isFavorited(device.getHostId(), device.getDeviceId(),
					FavoriteType.Device)) {
				result += 1;
			}

		}

		return result;
	}

	/**
	 * Counts matching device and command pairs by device id and host id, so a device referenced by
	 * two commands of the scene counts twice. Example: three devices, with one of them named in
	 * two commands, gives 2.
	 */
	public static int getNumDevicesInScene(List<Device> deviceList,
			Scene sceneInfo) {
		int result = 0;
		List<SceneCmd> sceneCmds = sceneInfo.getSceneCmds();
		for (int i = 0; i < deviceList.size(); i++) {
			for (int j = 0; j < sceneCmds.size(); j++) {
				if (sceneCmds.get(j).getDeviceId() == deviceList.get(i)
						.getDeviceId()
						&& sceneCmds.get(j).getHostId() == deviceList.get(i)
								.getHostId()) {
					result = result + 1;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first scene command for the device's id and host id, or null when device is null
	 * or nothing matches.
	 */
	public static SceneCmd getSceneCmd(Device device, Scene info) {

		SceneCmd cmd = null;
		if (device == null)
			return null;

		List<SceneCmd> sceneCmds = info.getSceneCmds();

		for (int j = 0; j < sceneCmds.size(); j++) {
			if (sceneCmds.get(j).getDeviceId() == device.getDeviceId()
					&& device.getHostId() == sceneCmds.get(j).getHostId()) {
				cmd = sceneCmds.get(j);
				break;
			}
		}
		return cmd;

	}

	/**
	 * Returns the display text of the device's command in the scene. It returns null when info is
	 * null, when the device has no command there, or when the command code does not resolve. In
	 * multi-host mode the command's own host id must match; otherwise the device's host must equal
	 * the scene's host id.
	 */
	public static String isDeviceInScene(Context context, Device device,
			Scene info) {

		String str = null;
		if (info == null) {
			return str;
		}

		List<SceneCmd> sceneCmds = info.getSceneCmds();

		for (int j = 0; j < sceneCmds.size(); j++) {
			if (DOOYAID2Sdk.isMultiHostMode()) {
				if (sceneCmds.get(j).getDeviceId() == device.getDeviceId()
						&& sceneCmds.get(j).getHostId() == device.getHostId()) {
					SceneCmd cmd = sceneCmds.get(j);

					if (cmd != null) {
						Cmd cmds = MotoCmd.valueOf(cmd.getCmd());
						if (cmds != null) {
							String status;
							if (cmds instanceof MotoCmd) {
								status = getMotoDeviceStatus(context,
										(MotoCmd) cmds, cmd.getData());
								return status;

							}
							return str;
						}
					}
				}
			} else {
				if (sceneCmds.get(j).getDeviceId() == device
						.getDeviceId()
						&& device.getHostId() == info.getHostId()) {

					SceneCmd cmd = sceneCmds.get(j);

					if (cmd != null) {
						Cmd cmds = MotoCmd.valueOf(sceneCmds.get(j).getCmd());
						if (cmds != null) {
							String status;
							if (cmds instanceof MotoCmd) {
								status = getMotoDeviceStatus(context,
										(MotoCmd) cmds, cmd.getData());
								return status;
							}
							return str;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Index of the first command whose device id and host id match. Returns -1 for any null
	 * argument, an empty list or no match; both host modes compare the same fields.
	 */
	public static int getDeviceInSceneCmdindex(Context context, Device device,
			List<SceneCmd> deviceCmds) {

		if (context == null)
			return -1;
		if (device == null)
			return -1;
		if (deviceCmds == null)
			return -1;
		if (deviceCmds.size() <= 0)
			return -1;

		for (int j = 0; j < deviceCmds.size(); j++) {
			if (DOOYAID2Sdk.isMultiHostMode()) {
				if (deviceCmds.get(j).getDeviceId() == device.getDeviceId()
						&& deviceCmds.get(j).getHostId() == device.getHostId()) {
					return j;
				}
			} else {
				if (deviceCmds.get(j).getDeviceId() == device.getDeviceId()
						&& deviceCmds.get(j).getHostId() == device.getHostId()) {
					return j;
				}
			}

		}

		return -1;
	}

	/**
	 * Gives the same text as isDeviceInScene for a single command, but returns "" instead of null
	 * when cmd is null or its code does not resolve.
	 */
	public static String getSceneCmdStatus(Context context, SceneCmd cmd) {

		String status = "";

		if (cmd == null) {
			return status;
		}

		Cmd cmds = MotoCmd.valueOf(cmd.getCmd());
		if (cmds == null) {
			return status;
		}

		if (cmds instanceof MotoCmd) {
			status = getMotoDeviceStatus(context, (MotoCmd) cmds,
					cmd.getData());
		}

		return status;

	}

	/**
	 * Flattens the commands of every scene on the host into one new list, in scene order.
	 */
	public static List<SceneCmd> getAllSceneCmds(long hostId) {

		DOOYAID2Sdk instants = DOOYAID2Sdk.getSharedInstance();

		List<Scene> sceneList = instants.getSceneList(hostId);
		List<SceneCmd> deviceCmds = new ArrayList<SceneCmd>();

		for (int i = 0; i < sceneList.size(); i++) {

			deviceCmds.addAll(sceneList.get(i).getSceneCmds());

		}
		return deviceCmds;
	}

	/**
	 * Returns the room name, or "" when the SDK has no such room.
	 */
	public static String getRoomName(long hostId, long roomId) {
		Room room = DOOYAID2Sdk.getSharedInstance().getRoom(hostId, roomId);
		if (room != null) {
			return room.getName();
		}
		return "";
	}

	/**
	 * Describes a command for a device type, starting from the unknow label. Ex.valueOf resolves
	 * the raw code into the typed command for that device type. The branch below then reads it as
	 * a motor, light or socket command, or checks the raw code for AV types. Types not listed keep
	 * the unknow label.
	 */
	public static String getSceneDeviceCmdDsp(Context context,
			DeviceType deviceType, Cmd cmdType) {

		String status = context.getString(R.string.unknow);

		if (context == null || deviceType == null || cmdType == null)
			return status;

		byte[] data = cmdType.getData();

		int cmd = cmdType.getCmd();

		Cmd cmdTpp = Ex.valueOf(deviceType, cmd);

		switch (deviceType) {
		case ELECTRIC_CURTAIN:
		case ELECTRIC_ROLLER:
		case ELECTRIC_ROMAN_BLIND:
		case ELECTRIC_PLEATED_BLIND:
		case ELECTRIC_HONEYCOMB_BLIND:
		case ELECTRIC_ROLLER_OUTDOOR:
		case ELECTRIC_ROLLER_SHUTTER_WINDOW:
		case ELECTRIC_ROLLER_SHUTTER_DOOR:
		case ELECTRIC_PROJECT_SCREEN:
		case ELECTRIC_CLOTHESHORSE:
		case ELECTRIC_CANOPY_CURTAIN:
		case ELECTRIC_TRIPLE_SHADE:
		case ELECTRIC_WOODEN_BLIND:
		case ELECTRIC_AL_BLIND:
		case ELECTRIC_ZK_AL_BLIND:
		case ELECTRIC_WINDOW_OPENER:
		case ELECTRIC_AWNING:
		case ELECTRIC_DAY_LIGHT_BLIND:
		case ELECTRIC_ROMAN_BLIND_X:
		case ELECTRIC_VERTICAL_BLIND:
		case ELECTRIC_RAINBOW_BLIND:
		case ELECTRIC_DAY_LIGHT_BLIND_X:
		case ELECTRIC_AL_BLIND_OUTDOOR:
		case ELECTRIC_AWNING_X:
		case ELECTRIC_VERTICAL_BLIND_X:
		case ELECTRIC_WINDOW_OPENER_X:
		case ELECTRIC_CURTAIN_X:
		case ELECTRIC_ROLLER_X:

			// Motor commands are told apart by ordinal: 0 up, 1 stop, 2 down, and 3 a percentage
			// read from data[0], so 40 shows "40%". Reordering MotoCmd changes these labels.
			MotoCmd mocb = (MotoCmd) cmdTpp;

			// 按电机命令的序号区分
			switch (mocb.ordinal()) {
			case 0:
				status = context.getString(R.string.up);
				break;
			case 2:
				status = context.getString(R.string.down);
				break;
			case 1:
				status = context.getString(R.string.stop);
				break;
			case 3:
				status = ((int) data[0]) + "%";
				break;

			default:
				status = context.getString(R.string.unknow);
				break;
			}

			break;
		case LIGHT_TUNING:
		case LIGHT_BRICH_TUNING:
		case LIGHT_COLOR_TUNING:
		case LIGHT_COMM:
			// Light OPEN and CLOSE reuse the up and down labels. COLOR needs at least three bytes
			// and prints them unsigned, so {0xFF, 0, 128} gives "R:255 G:0 B:128". TUNING keeps
			// the unknow label.
			if (cmdTpp instanceof LightCmd) {
				LightCmd cmdTp = (LightCmd) cmdTpp;

				switch (cmdTp) {
				case OPEN:
					status = context.getString(R.string.up);
					break;
				case CLOSE:
					status = context.getString(R.string.down);
					break;
				case TUNING:
					break;
				case COLOR:
					if (data != null && data.length > 2) {
						status = "R:" + String.valueOf((data[0] & 0XFF))
								+ " G:" + String.valueOf((data[1] & 0XFF))
								+ " B:" + String.valueOf((data[2] & 0XFF));
					}
					break;
				case UNKNOW:
					status = context.getString(R.string.unknow);
					break;
				default:
					status = context.getString(R.string.unknow);
					break;
				}

			}

			break;
		case SOCKET:

			// Socket OPEN and CLOSE reuse the up and down labels; anything else gets the unknow
			// label.
			if (cmdTpp instanceof SocketCmd) {
				SocketCmd cms = (SocketCmd) cmdTpp;

				switch (cms) {
				case OPEN:
					status = context.getString(R.string.up);
					break;
				case CLOSE:
					status = context.getString(R.string.down);
					break;
				case UNKNOW:
					status = context.getString(R.string.unknow);
					break;
				default:
					status = context.getString(R.string.unknow);
					break;
				}

			}
			break;

		case TV:
		case DVD:
		case PRJECTOR:
		case AV:

			// Only command code 5 is decoded: data[0] of 1 or 2 picks the power-on or power-off
			// label, and anything else the unknow label. Other codes append "mm:" and the code to
			// the unknow label, so code 7 gives that label followed by "mm:7".
			if (cmd == 5) {
				status = "D:" + data[0];

				switch (data[0]) {
				case 1:
					status = context.getString(R.string.powerOn);
					break;
				case 2:
					status = context.getString(R.string.powerOff);
					break;
				default:
					status = context.getString(R.string.unknow);
					break;
				}

			} else {
				status = status + "mm:" + cmd;
			}
			break;
		}

		return status;
	}

	/**
	 * Reads the six-byte layout written by getCurtentTime and prints day-month-year hour:minute.
	 * Fields are padded to two digits, 2000 is added to the year byte, and seconds are dropped.
	 * Null or any length other than six gives "".
	 */
	public static String convertByteToString(byte[] bytes) {

		String timeInfor = "";
		if (bytes == null)
			return timeInfor;

		if (bytes.length != 6)
			return timeInfor;

		DecimalFormat dcmFmt = new DecimalFormat("00");
		timeInfor = dcmFmt.format(bytes[2]) + '-' + dcmFmt.format(bytes[1])
				+ '-' + (2000 + bytes[0]) + ' ' + (dcmFmt.format(bytes[3]))
				+ ':' + (dcmFmt.format(bytes[4]));
		return timeInfor;
	}

	/**
	 * Chooses the control activity by DeviceType ordinal, so reordering or inserting DeviceType
	 * constants changes which screen opens. Ordinal 36 depends on the package: BLIND_PACKGE_NAME
	 * and SSADE_PACKGE_NAME get RollerShadeVertical, and others get VenetainBindActivity. Unlisted
	 * ordinals fall back to CurtainRoller, and a null type gives null.
	 */
	@SuppressWarnings("rawtypes")
	public static Class<?> getControlActivity(Context mContext,
			DeviceType deviceType) {

		if (deviceType == null) {
			return null;
		}

		Class ActivityClass = null;
		// 按设备类型的序号选择控制界面
		switch (deviceType.ordinal()) {
		case 36:
			if (BLIND_PACKGE_NAME.equals(mContext.getPackageName())
					|| SSADE_PACKGE_NAME
							.equals(mContext.getPackageName())) {
				ActivityClass = RollerShadeVertical.class;
			} else {
				ActivityClass = VenetainBindActivity.class;
			}
			break;
		case 28:
		case 33:
		case 30:
		case 35:
		case 38:
			ActivityClass = RollerShadeVertical.class;
			break;
		case 31:
			ActivityClass = RomeBlind.class;
			break;
		case 27:
			ActivityClass = KaiHeDoubleCurtain.class;
			break;
		case 34:
			ActivityClass = KaiHeCurtainRight.class;
			break;
		case 32:
			ActivityClass = KaiHeCurtainLeft.class;
			break;
		case 29:
			ActivityClass = VenetainBindRadianActivity.class;
			break;

		default:
			ActivityClass = CurtainRoller.class;
			break;
		}
		return ActivityClass;
	}

	public static boolean isHaveBattery(DeviceType deviceType) {
		switch (deviceType) {
		case ELECTRIC_ROLLER_X:
		case ELECTRIC_AWNING_X:
		case ELECTRIC_DAY_LIGHT_BLIND_X:
		case ELECTRIC_ROMAN_BLIND_X:
		case ELECTRIC_CURTAIN_X:
		case ELECTRIC_WINDOW_OPENER_X:
		case ELECTRIC_VERTICAL_BLIND_X:
		case ELECTRIC_DIMMING_VENETIAN_BLIND_X:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns the last five characters followed by "-", so "0123456789" gives "56789-"; null or a
	 * string of five characters or fewer gives "".
	 */
	public static String subStringHubMac(String HubMac) {
		String subStringMac = "";

		if (HubMac == null)
			return subStringMac;

		if (HubMac.length() > 5) {
			subStringMac += HubMac.substring(HubMac.length() - 5,
					HubMac.length())
					+ "-";
		}

		return subStringMac;
	}

	/**
	 * Builds "HH:mm,name,repeat". For a single-device timer the name comes from the device of the
	 * first command; otherwise it comes from the timer's scene. A failed or empty lookup falls
	 * back to a new Device or Scene, whose name is used as is. A single-device timer with no
	 * commands adds no name.
	 */
	public static String getTimerSubString(Context context, Timer timer) {
		DOOYAID2Sdk solmeno = DOOYAID2Sdk.getSharedInstance();

		String snDataString = "";

		short hour = timer.getHour();
		short min = timer.getMinute();

		// Pads hour and minute by hand: 9 becomes "09", 14 stays "14".
		snDataString += (hour < 10 ? "0" + hour : "" + hour);
		snDataString += ":";
		snDataString += (min < 10 ? "0" + min : "" + min);
		snDataString += ",";

		if (timer.getTimerCmdType() == Timer.TimerCmdType.SingleDevice) {

			Object[] sceneCmds = timer.getSceneCmdList().toArray();
			if (sceneCmds.length > 0) {
				SceneCmd cmd;
				cmd = (SceneCmd) sceneCmds[0];
				Device device = null;
				try {
					device = solmeno.getDevice(timer.getHostId(),
							cmd.getDeviceId());
				} catch (Exception e) {
					// 查询失败时使用空设备
				}

				if (device == null)
					device = new Device();
				snDataString += device.getName();
			}
		} else {

			long sceneId = timer.getSceneId();

			Scene scene = null;
			try {
				scene = solmeno.getScene(timer.getHostId(), sceneId);
			} catch (Exception e) {
				// 查询失败时使用空场景
			}

			if (scene == null)
				scene = new Scene();

			snDataString += scene.getName();
		}

		String[] dataLoop = null;
		int loopValue = timer.getTimerLoopMark();

		int loopFlag = getTimeLoopSelect(loopValue);

		snDataString += ",";

		switch (loopFlag) {
		case 0:
			snDataString += context.getResources().getString(R.string.everyday);
			break;
		case 1:
			dataLoop = context.getResources().getStringArray(R.array.week_data);
			final List weekDataList = Arrays.asList(dataLoop);
			// The first byte from DataUtils.intToBytes carries the weekday bits. Masking it to
			// seven bits keeps the byte non-negative, so the right shift below reaches zero.
			byte[] maskData = DataUtils.intToBytes(loopValue);
			byte loopWeek = maskData[0];
			loopWeek = (byte) (loopWeek & 0x7f);

			int num = 0;
			String weekStr = "";

			// Bits 0 to 5 append week_data entries 1 to 6, each followed by a space, and bit 6
			// appends entry 0 with no space. A mask of 0x1F yields entries 1 to 5 and matches the
			// workday label; 0x60 yields entry 6 then entry 0 and matches the weekend label. The
			// try block keeps the raw text if week_data has fewer than seven entries.
			while (loopWeek != 0) {

				if ((loopWeek & 1) == 1) {

					if (num == 6) {
						weekStr += (String) weekDataList.get(0);
					} else {
						weekStr += (String) weekDataList.get(num + 1) + " ";
					}
				}
				loopWeek >>= 1;
				num++;
			}

			if (weekStr.isEmpty()) {
				snDataString += context.getString(R.string.never);
			} else {
				try {
					if (weekStr.equals((String) weekDataList.get(6) + " "
							+ (String) weekDataList.get(0))) {
						snDataString += context.getString(R.string.weekend);
					} else if (weekStr.equals((String) weekDataList.get(1)
							+ " " + (String) weekDataList.get(2) + " "
							+ (String) weekDataList.get(3) + " "
							+ (String) weekDataList.get(4) + " "
							+ (String) weekDataList.get(5) + " ")) {
						snDataString += context.getString(R.string.workday);
					} else {
						snDataString += weekStr;
					}
				} catch (Exception e) {
					snDataString += weekStr;
				}

			}
			break;
		case 2:
			snDataString += context.getResources().getString(R.string.monthly);
			break;
		case 3:
			snDataString += context.getResources().getString(R.string.once);
			break;
		}

		return snDataString;
	}

	/**
	 * Maps the loop mark to a repeat mode. 127 gives 0, every day. 0, or any value with bit 7
	 * clear, gives 1, weekly, where 0 ends up as never. Bit 7 set gives 2, monthly.
	 */
	private static int getTimeLoopSelect(int loopValue) {

		switch (loopValue) {
		case 0:
			return 1;
		case 127:
			return 0;
		default:
			if ((loopValue & (0x80)) == 0) {
				return 1;
			} else {
				return 2;
			}

		}

	}

	/**
	 * Returns the timers on the device's host that hold at least one command for this device. Each
	 * timer is added once even if several of its commands match. A failed or null timer list gives
	 * an empty result.
	 */
	public static List<Timer> getDeviceTimer(Device device) {
		List<Timer> timers = new ArrayList<Timer>();

		DOOYAID2Sdk solmeno = DOOYAID2Sdk.getSharedInstance();

		if (solmeno == null)
			return timers;

		List<Timer> timerList = null;
		try {

			timerList = solmeno.getTimerList(device.getHostId());
		} catch (Exception e) {
			return timers;
		}

		if (timerList == null)
			return timers;

		for (Timer timer : timerList) {
			List<SceneCmd> cmds = timer.getSceneCmdList();
			for (SceneCmd cmd : cmds) {
				if (cmd.getDeviceId() == device.getDeviceId()
						&& cmd.getHostId() == device.getHostId()) {
					timers.add(timer);
					break;
				}
			}
		}
		return timers;

	}

	/**
	 * Matches on scene id alone across the SDK's full timer list, with no host filter; a null
	 * scene gives an empty list.
	 */
	public static List<Timer> getSceneTimer(Scene scene) {
		List<Timer> timers = new ArrayList<Timer>();

		DOOYAID2Sdk solmeno = DOOYAID2Sdk.getSharedInstance();

		if (scene == null)
			return timers;

		List<Timer> timerList = solmeno.getTimerList();

		for (Timer timer : timerList) {

			if (timer.getSceneId() == scene.getSceneId()) {
				timers.add(timer);
			}

		}
		return timers;

	}

	/**
	 * Writes the current local time in the six-byte layout, allocating a buffer when buf is null.
	 * Calendar months start at 0, hence the +1, and the year is stored minus 2000 so it fits a
	 * byte.
	 */
	public static byte[] getCurtentTime(byte[] buf) {

		if (buf == null)
			buf = new byte[6];

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		buf[0] = (byte) ((calendar.get(Calendar.YEAR)) - 2000);
		buf[1] = (byte) ((calendar.get(Calendar.MONTH)) + 1);
		buf[2] = (byte) calendar.get(Calendar.DATE);
		buf[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		buf[4] = (byte) calendar.get(Calendar.MINUTE);
		buf[5] = (byte) calendar.get(Calendar.SECOND);

		return buf;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
	 * content URI. Otherwise it inserts the file if it exists and returns the new URI, or returns
	 * null. The cursor is closed on both paths.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns 90, 180 or 270 from the EXIF orientation tag; normal, any other orientation value,
	 * or an unreadable file gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a rotated copy and recycles the input when a new bitmap was made, so callers must
	 * not use the input afterward. If the allocation runs out of memory, the original is returned
	 * untouched.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// 内存不足时返回原图
		}

		if (resizedBitmap == null) {
			return bitmap;
		}

		if (bitmap != resizedBitmap) {
			bitmap.recycle();
		}

		return resizedBitmap;
	}

	/**
	 * Writes the bitmap as PNG at quality 100 to filePath and returns the path, or null on
	 * failure. The bitmap is recycled in finally, even on failure, so it cannot be drawn
	 * afterward.
	 */
	public static String savePhotoToSD(Bitmap bmp, String filePath, Context mContext) {
		FileOutputStream pathFOS = null;
		try {
			pathFOS = new FileOutputStream(filePath);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, pathFOS);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (pathFOS != null)
					pathFOS.close();
				if (bmp != null)
					bmp.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return filePath;

	}

	/**
	 * Fixes orientation by overwriting the file in place with a rotated PNG and returning the same
	 * path. Returns null when the path is null, no rotation is needed, decoding fails or saving
	 * fails.
	 */
	public static String amendRotatePhoto(String filePath, Context mContext) {

		if (filePath == null)
			return null;

		// 获取图片的旋转角度
		int angle = readPictureDegree(filePath);
		if (angle == 0)
			return null;

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);

		if (bitmap == null)
			return null;

		Bitmap rotatebitmap = rotaingImageView(angle, bitmap);

		return savePhotoToSD(rotatebitmap, filePath, mContext);
	}
	
	
	/**
	 * Returns versionCode from the package manager, or -1 if the lookup throws.
	 */
	public static int getVersionCode(Context ctx) {
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * Returns the application's meta-data bundle, which can be null when the manifest declares
	 * none; a failed lookup returns an empty Bundle.
	 */
	public static Bundle getAppBundle(Context mContext) {
		Bundle mBundle = new Bundle();
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				mBundle = appInfo.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mBundle;
	}
	

	/**
	 * Queues the APK download with DownloadManager and returns its id for later queries. The file
	 * goes to the public Download folder, named from the package name and Date.toString(). Wi-Fi
	 * or mobile networks are allowed but roaming is not, and a notification shows on completion.
	 */
	public static long downloadAPK(Context context, String url, String title, String description) {

		final DownloadManager downloadManager = (DownloadManager) context.getApplicationContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir("Download", String.format("%s_%s.apk", context.getPackageName(), new Date().toString()));
		request.setTitle(title);
		request.setDescription(description);
		request.setVisibleInDownloadsUi(true);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.allowScanningByMediaScanner();
		final long downloadId = downloadManager.enqueue(request);
		
		return downloadId;
	}



}
