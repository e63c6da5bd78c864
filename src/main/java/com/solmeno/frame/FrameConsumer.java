/*
 * Decodes response frames from hubs on one background thread and applies them to the per-hub
 * DataCenter stores and to the SDK callback. Producers call getInstance().pushFrame. The frame is
 * queued, and the single executor thread waits on the queue's monitor, polls each frame and hands
 * it to consume, which switches on the frame key. Each handler removes data fields in frame order
 * to build or update Room, Device, Scene, Timer, User, Favorite or HostBox objects for the frame's
 * host id. ERROR fields are logged, and for several keys they are also reported through
 * notifyOperatorFailed. An exception thrown while handling one frame is logged, and the loop moves
 * on to the next frame.
 */
package com.solmeno.frame;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Scene.SceneCmd;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.DOOYAID2Sdk.DOOYAID2SdkInterface;
import com.solmeno.id2.sdk.SDKConfig;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBufUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps one consumer per process in the static instance; the private constructor leaves
 * getInstance as the only way to obtain it.
 */
public class FrameConsumer {

	/**
	 * Static run flag that the consumer loop polls; startConsum sets it and stopConsum clears it,
	 * and each time it is read under the class-wide guard of those synchronized methods.
	 */
	private static boolean start;

	private Logger Log = LoggerManager.getLogger(FrameConsumer.class);

	private static FrameConsumer instance;

	/**
	 * Frames wait here between pushFrame and the consumer thread; the queue object also serves as
	 * the monitor for wait and notify.
	 */
	private ConcurrentLinkedQueue<Frame> frameQueue = new ConcurrentLinkedQueue<>();

	/**
	 * Kept so stopConsum can cancel the running loop with an interrupt.
	 */
	private Future<?> frameComuerFuture;
	/**
	 * Single-thread executor, so frames are consumed one at a time in the order they were queued.
	 */
	private ExecutorService executorService;

	private FrameConsumer() {
	}

	/**
	 * Double-checked creation under the class lock; the first caller also starts the consumer
	 * thread, so frames pushed after this call are picked up.
	 */
	public static FrameConsumer getInstance() {
		if (instance == null) {
			synchronized (FrameConsumer.class) {
				if (instance == null) {
					instance = new FrameConsumer();
					instance.startConsum();
				}
			}
		}

		return instance;
	}

	/**
	 * A null frame is dropped here and never reaches the queue.
	 */
	public void pushFrame(Frame frame) {

		if (frame == null) {
			return;
		}
		// Adding and notifying while holding the same monitor the consumer waits on means a frame
		// added between the consumer's isEmpty check and its wait cannot be missed.
		synchronized (frameQueue) {
			frameQueue.add(frame);
			frameQueue.notify();
		}
	}

	/**
	 * Clearing start before the cancel means that, when the interrupt breaks the consumer out of
	 * wait, the loop sees the flag down and exits instead of waiting again.
	 */
	private synchronized void stopConsum() {
		start = false;
		if (frameComuerFuture != null) {
			frameComuerFuture.cancel(true);
		}
		if (executorService != null) {
			executorService.shutdown();
			executorService.shutdownNow();
		}
		// Frames still queued are discarded, not consumed.
		frameQueue.clear();
		Log.w("FrameConsumer stop");
	}

	/**
	 * Clearing instance makes the next getInstance build a fresh consumer and start a new thread.
	 */
	public void release() {
		stopConsum();
		frameComuerFuture = null;
		Log = null;
		instance = null;
	}

	/**
	 * Synchronized with the start check so two callers cannot both submit a loop; a second call
	 * while running returns at once.
	 */
	private synchronized void startConsum() {
		if (start) {
			return;
		}
		start = true;
		// A new executor is created only when none exists or the old one has fully terminated, so
		// a restart after release gets a live thread.
		if (executorService == null || executorService.isTerminated()) {
			executorService = Executors.newSingleThreadExecutor();
		}
		frameComuerFuture = executorService.submit(new Runnable() {

			@Override
			public void run() {
				// Each pass waits only while the queue is empty. After a wakeup, poll can still
				// return null, and consume returns at once for null.
				while (start) {
					ConcurrentLinkedQueue<Frame> q = frameQueue;
					try {
						synchronized (q) {
							if (q.isEmpty())
								q.wait();
						}
						Frame frame = q.poll();
						// Any exception from one frame falls to the catch blocks below, which log
						// it and let the loop continue with the next frame.
						consume(frame);
					} catch (InterruptedException e) {
						Log.e("interupt frame consum thread,error:%s", e.toString());
					} catch (Exception e) {
						Log.e("consum frame ,error:%s", e.toString());
					}
				}
				if (start) {
					Log.d("Frame consum deamon finishing .... " + " 2 seconds later restart");
					try {
						Thread.sleep(2000);
						startConsum();
					} catch (Exception e) {
						Log.e("frame consume restart. %s", e.getMessage());
					}
				}
			}
		});
		Log.d("FrameConsumer start");
	}

	/**
	 * Frames are consumed on this class's own thread; an operation's failure reaches the UI's
	 * callback on the main thread, as the broadcast events do.
	 */
	private static void notifyOperatorFailed(final Constants.Error error) {
		// The callback is read once, on the consuming thread; when none is registered the error is
		// dropped.
		final DOOYAID2SdkInterface sdkCallback = DOOYAID2Sdk.getSharedInstance().getSdkCallback();
		if (sdkCallback != null) {
			// A Handler bound to the main Looper runs the callback on the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					sdkCallback.didOperatorFailed(error);
				}
			});
		}
	}

	/**
	 * Routes one frame by key. Handlers destructively remove fields, so the order of
	 * removeDataFiled calls follows the field order of each record, and a record's optional fields
	 * are consumed before the next id field is looked for.
	 */
	private void consume(Frame frame) {
		// Upload responses are handled before the empty-frame check, so they take effect even with
		// no data fields. The callback is called directly on this thread. Such a frame that does
		// carry fields also reaches the switch and is logged by the default branch.
		if (frame != null && frame.getKey() == FrameKey.USER_UPLOAD_RSP) {
			
			DOOYAID2SdkInterface sdkCallback = DOOYAID2Sdk.getSharedInstance().getSdkCallback();
			if (sdkCallback != null) {
				DataCenter instance = DataCenter.getInstance(frame.getHostId());
				if (instance != null)
					instance.addPermissionSuccess();
				sdkCallback.didAddUserPermission(true, "");
			}
		}
		// Frames with no data fields, or with an unknown key, stop here; every case below can
		// assume at least one field.
		if (frame == null || frame.getKey() == FrameKey.UNKNOW || frame.getDataCount() == 0)
			return;
		FrameKey frameKey = frame.getKey();
		DataCenter instance = DataCenter.getInstance(frame.getHostId());
		// The HostBox may be absent; hostMac then stays empty and only the logs lose the address.
		HostBox hostBox = DataCenter.getHostBox(frame.getHostId());
		String hostMac = "";

		if (hostBox != null) {
			hostMac = hostBox.getMacAddr();
			Log.d("%s:%s", hostMac, frameKey.toString());
		}
		int count = 0;
		switch (frameKey) {
		// The code comes from ERROR_CODE, not ERROR, and is always forwarded to the UI callback.
		case OPTERROR_REQ:
			if (frame.hasDataField(Constants.DataKey.ERROR_CODE)) {
				Constants.Error error = Constants.Error.valueOf(((Number) frame.removeDataFiled(Constants.DataKey.ERROR_CODE)
						.getData()).intValue());
				notifyOperatorFailed(error);
			}
			break;
		case ROOM_LIST_RSP:
		case ROOM_ADD_RSP:
		case ROOM_EDIT_RSP:
			// An ERROR field ends handling of the whole frame, after logging and a failure report;
			// getDataField reads it without removing it.
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				// notify
				if (frame.hasDataField(Constants.DataKey.ERROR)) {
					Constants.Error error = Constants.Error.valueOf(errNo);
					notifyOperatorFailed(error);
				}
				return;
			}

			// The count is only logged; the loop below is driven by the ROOM_ID fields actually
			// present.
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				int roomNum = ((Number) frame.removeDataFiled(Constants.DataKey.NUMBER).getData()).intValue();
				Log.d("%s:接收到的房间数量:%d", hostMac, roomNum);
			}
			// Each pass removes one ROOM_ID and then a NAME and a PICTURE if present, reusing the
			// stored Room for a known id, so the loop ends once no ROOM_ID remains.
			while (frame.getDataCount() > 0 && frame.hasDataField(Constants.DataKey.ROOM_ID)) {
				byte[] roomIdBytes = (byte[]) frame.removeDataFiled(Constants.DataKey.ROOM_ID).getData();
				long roomId = DataUtils.bytesToLong(roomIdBytes);
				Room room = instance.getRoom(roomId);
				if (room == null)
					room = new Room(roomIdBytes);
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					String name = (String) frame.removeDataFiled(Constants.DataKey.NAME).getData();
					room.setName(name);
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					short picNo = ((Number) frame.removeDataFiled(Constants.DataKey.PICTURE).getData()).shortValue();
					room.setPic(picNo);
				}
				room.setHostId(frame.getHostId());
				room.setRealData(true);
				// The third argument is true only on the pass that consumed the last ROOM_ID of a
				// ROOM_LIST_RSP, since it is computed after that record's fields were removed.
				instance.putRoom(room, false, (!frame.hasDataField(Constants.DataKey.ROOM_ID) && frame.getKey() == FrameKey.ROOM_LIST_RSP));
			}
			// Reached for a list response only when the loop consumed every field; a frame that
			// arrived with no fields already returned before the switch.
			if (!(frame.getDataCount() > 0) && frame.getKey() == FrameKey.ROOM_LIST_RSP) {
				instance.clearRoomMap();
			}
			break;
		// A delete error is only logged, with no callback. Otherwise ROOM_ID is read without being
		// removed and the room is dropped from the store.
		case ROOM_DEL_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));

			} else {
				long roomId = DataUtils.bytesToLong((byte[]) frame.getDataField(Constants.DataKey.ROOM_ID).getData());
				instance.delRoom(roomId);
			}
			break;
		case DEVICE_LIST_RSP:
		case DEVICE_EDIT_RSP:
		case DEVICE_SATUS_RSP:
		case MULTI_DEVICE_STATUS_RSP:
		case DEVICE_ADD_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				if (frame.hasDataField(Constants.DataKey.ERROR)) {
					Constants.Error error = Constants.Error.valueOf(errNo);
					notifyOperatorFailed(error);
				}
				return;
			}
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				int deviceNum = ((Number) frame.removeDataFiled(Constants.DataKey.NUMBER).getData()).intValue();
				Log.d("%s:接收到的设备数量:%d", hostMac, deviceNum);
			}

			// Same record loop as rooms, keyed by DEVICE_ADDR_CHANNEL, with many more optional
			// fields per device.
			while (frame.getDataCount() > 0 && frame.hasDataField(Constants.DataKey.DEVICE_ADDR_CHANNEL)) {
				byte[] devAddrChannel = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_ADDR_CHANNEL).getData();
				// At least six bytes are required because bytes 4 and 5 are read for the channel
				// below; a shorter value throws, which ends this frame through the consumer loop's
				// catch.
				if (devAddrChannel.length < 6) {
					throw new IllegalStateException(String.format("%s 长度异常，需要6,实际小于6", Constants.DataKey.DEVICE_ADDR_CHANNEL.toString()));
				}
				long deviceId = DataUtils.bytesToLong(devAddrChannel);
				Device device = instance.getDevice(deviceId);
				// Status and edit responses only update devices already known. For an unknown id
				// the method returns, so any device records after it in the same frame are not
				// read.
				if (device == null) {
					if (frame.getKey() == FrameKey.DEVICE_ADD_RSP || frame.getKey() == FrameKey.DEVICE_LIST_RSP) {
						device = new Device(devAddrChannel);
					} else {
						return;
					}
				}
				device.setHostId(frame.getHostId());
				// Bytes 4 and 5 of the address give the channel number; a DEVICE_CHANNEL field
				// later in the record replaces this value.
				device.setChannelNo(DataUtils.bytesToUInt16(new byte[] { devAddrChannel[4], devAddrChannel[5] }));
				if (frame.hasDataField(Constants.DataKey.ROOM_ID)) {
					long roomId = DataUtils.bytesToLong((byte[]) frame.removeDataFiled(Constants.DataKey.ROOM_ID).getData());
					device.setRoomId(roomId);
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					short picNo = ((Number) frame.removeDataFiled(Constants.DataKey.PICTURE).getData()).shortValue();
					device.setPicNo(picNo);
				}
				// dType stays UNKNOW when the record has no DEVICE_TYPE field, and that value is
				// what the command lookup below receives.
				Constants.DeviceType dType = Constants.DeviceType.UNKNOW;
				if (frame.hasDataField(Constants.DataKey.DEVICE_TYPE)) {
					short dataInt = ((Number) frame.removeDataFiled(Constants.DataKey.DEVICE_TYPE).getData()).shortValue();
					dType = Constants.DeviceType.valueOf(dataInt);
					device.setDeviceType(dType);
				}
				if (dType == null && device != null) {
					dType = device.getDeviceType();
				}
				if (frame.hasDataField(Constants.DataKey.DEVICE_CMD)) {
					short dataInt = ((Number) frame.removeDataFiled(Constants.DataKey.DEVICE_CMD).getData()).shortValue();
					// Cmd.Ex.valueOf looks up a type-specific command for the code; when it has
					// none, the factory builds one from the code alone. DEVICE_CMD_DATA, if
					// present, is then applied through setData, whose return value replaces cmd.
					Cmd cmd = Cmd.Ex.valueOf(dType, dataInt);
					if (cmd == null) {
						cmd = Cmd.Factory.createCmd(dataInt);
					}

					frame.getHeadDataField();

					if (frame.hasDataField(Constants.DataKey.DEVICE_CMD_DATA)) {
						byte[] cmdData = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_CMD_DATA).getData();
						cmd = cmd.setData(cmdData);
					}

					device.setCmd(cmd);
				}
				if (frame.hasDataField(Constants.DataKey.TDBU_PART)) {
					int tdbuPart = ((Number) frame.removeDataFiled(Constants.DataKey.TDBU_PART).getData()).intValue();
					device.setTdbuPart(tdbuPart);
				}
				if (frame.hasDataField(Constants.DataKey.TDBU_ID)) {
					byte[] tdbuIdBytes = (byte[]) frame.removeDataFiled(Constants.DataKey.TDBU_ID).getData();
					device.setTdbuId(DataUtils.bytesToLong(tdbuIdBytes));
				}
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					String name = (String) frame.removeDataFiled(Constants.DataKey.NAME).getData();
					device.setName(name);
				}
				if (frame.hasDataField(Constants.DataKey.DEVICE_CHANNEL)) {
					int rs485Channel = ((Number) frame.removeDataFiled(Constants.DataKey.DEVICE_CHANNEL).getData()).intValue();
					device.setChannelNo(rs485Channel);
				}
				if (frame.hasDataField(Constants.DataKey.RS485_MAC)) {
					byte[] mac = (byte[]) frame.removeDataFiled(Constants.DataKey.RS485_MAC).getData();
					device.setRs485Mac(mac);
				}
				// Only multi-device status responses set the request-parameter mark; every other
				// key in this group resets it to false.
				device.setIsRequestPara(false);
				if(frame.getKey() == FrameKey.MULTI_DEVICE_STATUS_RSP) {
					device.setIsRequestPara(true);
				}
				device.setRealData(true);
				// As with rooms, the flag is true only for the last device record of a
				// DEVICE_LIST_RSP.
				instance.putDevice(device, false, (!frame.hasDataField(Constants.DataKey.DEVICE_ADDR_CHANNEL) && frame
						.getKey() == FrameKey.DEVICE_LIST_RSP));
			}

			if (!(frame.getDataCount() > 0) && frame.getKey() == FrameKey.DEVICE_LIST_RSP) {
				instance.clearDeviceMap();
			}
			break;
		case IN_DEVICE_LIST_RSP:
			break;
		case DEVICE_DEL_RSP:
			// The error field is removed and logged only. On success the device and any device
			// favorite with the same id are both removed.
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.removeDataFiled(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
			} else {
				byte[] devAddrChannel = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_ADDR_CHANNEL).getData();
				if (devAddrChannel.length < 6) {
					throw new IllegalStateException(String.format("%s 长度异常，需要6,实际小于6", Constants.DataKey.DEVICE_ADDR_CHANNEL.toString()));
				}
				long deviceId = DataUtils.bytesToLong(devAddrChannel);
				instance.delDevice(deviceId);
				instance.delFavorite(deviceId, Favorite.FavoriteType.Device);
			}
			break;

		// Parameter responses update an already known device only; with no stored device the
		// fields are still consumed but nothing is stored.
		case DEVICE_PARA_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.removeDataFiled(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				return;
			}

			if (frame.hasDataField(Constants.DataKey.DEVICE_ADDR_CHANNEL)) {
				byte[] devAddrChannel = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_ADDR_CHANNEL).getData();
				long deviceId = DataUtils.bytesToLong(devAddrChannel);
				Device device = instance.getDevice(deviceId);
				// Start address and byte count default to 0 and the data to null when their fields
				// are missing, and all three are passed to setDeviceInfo as found.
				int paraStartAddr = 0;
				if (frame.hasDataField(Constants.DataKey.PARA_START_ADDR)) {
					paraStartAddr = ((Number) frame.removeDataFiled(Constants.DataKey.PARA_START_ADDR).getData())
							.intValue();
				}
				int paraSize = 0;
				if (frame.hasDataField(Constants.DataKey.INNER_PARA_BYTES_COUNT)) {
					paraSize = ((Number) frame.removeDataFiled(Constants.DataKey.INNER_PARA_BYTES_COUNT).getData())
							.intValue();
				}
				byte[] paraBytes = null;
				if (frame.hasDataField(Constants.DataKey.INNER_PARA_DATA)) {
					paraBytes = (byte[]) frame.removeDataFiled(Constants.DataKey.INNER_PARA_DATA).getData();
				}

				if (device != null) {
					device.setIsRequestPara(true);
					device.setDeviceInfo(paraBytes, paraStartAddr, paraSize);
					device.setRealData(true);
					instance.putDevice(device);
					
					// Only a one-byte read at start address 0x20 triggers this extra notification;
					// any other range just updates the device.
					if (paraStartAddr == 0x20 && paraSize == 1) {
						// point percentage parameter received
						DataCenter.notifyRequsetPonintPercent(device);
					}
				}
			}
			break;

		case SCENE_LIST_RSP:
		case SCENE_DATA_RSP:
		case SCENE_ADD_RSP:
		case SCENE_EDIT_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				if (frame.hasDataField(Constants.DataKey.ERROR)) {
					Constants.Error error = Constants.Error.valueOf(errNo);
					notifyOperatorFailed(error);
				}
				return;
			}

			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				int sceneNum = ((Number) frame.removeDataFiled(Constants.DataKey.NUMBER).getData()).intValue();
				Log.d("%s:接收到的场景数量:%d", hostMac, sceneNum);
			}

			// Declared outside the record loop, so a scene without HUB_CHECK_CODE is checked
			// against the code taken from an earlier scene in the same frame, or against 0 for the
			// first.
			int hostBoxCrc = 0;
			while (frame.getDataCount() > 0 && frame.hasDataField(Constants.DataKey.SCENE_ID)) {
				byte[] sceneIdBytes = (byte[]) frame.removeDataFiled(Constants.DataKey.SCENE_ID).getData();
				long sceneId = DataUtils.bytesToLong(sceneIdBytes);
				Scene scene = instance.getScene(sceneId);
				if (scene == null)
					scene = new Scene(sceneIdBytes);
				scene.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.SCENE_ATTR)) {
					int sceneAttr = ((Number) frame.removeDataFiled(Constants.DataKey.SCENE_ATTR).getData()).intValue();
					scene.setSceneAttr(Scene.SceneAttr.valueOf(sceneAttr));
				}
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					String name = (String) frame.removeDataFiled(Constants.DataKey.NAME).getData();
					scene.setName(name);
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					short picNo = ((Number) frame.removeDataFiled(Constants.DataKey.PICTURE).getData()).shortValue();
					scene.setPicNo(picNo);
				}
				if (frame.hasDataField(Constants.DataKey.HUB_CHECK_CODE)) {
					hostBoxCrc = ((Number) frame.removeDataFiled(Constants.DataKey.HUB_CHECK_CODE).getData()).intValue();
					scene.setHostBoxCrc(hostBoxCrc);
				}
				// Data and edit responses start the scene from an empty command list; list and add
				// responses pass each command to putSceneCmd on top of the commands already held.
				if (frame.hasDataField(Constants.DataKey.SCENE_CMD_NUMBER)) {
					if(Constants.FrameKey.SCENE_DATA_RSP == frame.getKey() ||Constants.FrameKey.SCENE_EDIT_RSP == frame.getKey()){
						scene.setSceneCmds(new ArrayList<Scene.SceneCmd>());
					}
					int sceneCmdNum = ((Number) frame.removeDataFiled(Constants.DataKey.SCENE_CMD_NUMBER).getData())
							.intValue();
					scene.setSceneCmdNumber(sceneCmdNum);
					
					if (sceneCmdNum == 0 && frame.getKey() == FrameKey.SCENE_EDIT_RSP) {
						// 0号情景表示该场景已删除
						DOOYAID2Sdk sdk = DOOYAID2Sdk.getSharedInstance();
						FrameFactory frameFactory = FrameFactory.getFrameFactory(frame.getHostId());
						Frame frameDel = frameFactory.produceFrame(FrameKey.SCENE_DEL_REQ, new DataField(Constants.DataKey.SCENE_ID,scene.getSceneIdBytes()));
						sdk.sendData(frame.getHostId(), frameDel);
						
						List<Timer> timers = DataCenter.getTimerOnHostBySceneId(frame.getHostId(), scene.getSceneId());
						for (Timer timer : timers) {
							Frame timerDelFrame = frameFactory.produceFrame(FrameKey.TIMER_DEL_REQ, new DataField(Constants.DataKey.TIMER_ID, timer.getTimerIdBytes()));
							sdk.sendData(frame.getHostId(), timerDelFrame);
						}
					}
					
					// These stay declared outside the command loop, so an entry missing DEVICE_CMD
					// or DEVICE_CMD_DATA reuses the type or data of the previous entry.
					int cmdType = -1;
					byte[] cmdData = null;
					SceneCmd sceneCmd = null;
					Cmd cmd = null;
					// Reads at most sceneCmdNum commands and stops early when no
					// DEVICE_ADDR_CHANNEL remains, so a short frame yields fewer commands than
					// announced.
					for (int i = 0; i < sceneCmdNum && frame.hasDataField(Constants.DataKey.DEVICE_ADDR_CHANNEL); i++) {
						byte[] devAddrChannel = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_ADDR_CHANNEL)
								.getData();
						sceneCmd = new SceneCmd(frame.getHostId(), devAddrChannel);
						int dataInt = -1;
						if (frame.hasDataField(Constants.DataKey.DEVICE_CMD)) {
							dataInt = ((Number) frame.removeDataFiled(Constants.DataKey.DEVICE_CMD).getData())
									.intValue();
							// Percent-run and dimmer codes share one combined command type. Their
							// one-byte value is widened to three bytes with a selector first:
							// percent data {0x32} becomes {0x01, 0x32, 0x00}, dimmer data {0x4B}
							// becomes {0x02, 0x00, 0x4B}.
							if(dataInt == Constants.MotoCmd.PERCENT_RUNING.getCmd() || dataInt == Constants.MotoCmd.LIGHT_DIMMER.getCmd()) {
								cmdType = Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.getCmd();
							}else {
								cmdType = dataInt;
							}
						}
						frame.getHeadDataField();

						if (frame.hasDataField(Constants.DataKey.DEVICE_CMD_DATA)) {
							byte[] cmdDataTmp = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_CMD_DATA).getData();
							cmdData = new byte[3];
							if(dataInt == Constants.MotoCmd.PERCENT_RUNING.getCmd()) {
								cmdData[0] = 0x01;
								cmdData[1] = cmdDataTmp[0];
							}else if (dataInt == Constants.MotoCmd.LIGHT_DIMMER.getCmd()) {
								cmdData[0] = 0x02;
								cmdData[2] = cmdDataTmp[0];
							}else {
								cmdData = cmdDataTmp;
							}
						}
						if (frame.hasDataField(Constants.DataKey.DELAY_TIME)) {
							int delayTime = ((Number) frame.removeDataFiled(Constants.DataKey.DELAY_TIME).getData())
									.intValue();
							sceneCmd.setDelayTime(delayTime);
						}

						// For an unknown device the factory builds the command from type and data,
						// so parsing of the remaining fields continues. For a known device its
						// type selects a Cmd.Ex entry when one exists.
						Device device = instance.getDevice(DataUtils.bytesToLong(devAddrChannel));

						if (device == null) {
							// 防止因为对应的Device不存在导致后续的Data解析失败
							cmd = Cmd.Factory.createCmd(cmdType, cmdData);
							Log.w(String.format("h(%d) scene(%d) have one device with  addr(%s) dosen'n exist", frame.getHostId(),
									scene.getSceneId(), ByteBufUtil.hexDump(devAddrChannel)));
						}
						if (device != null) {
							cmd = Cmd.Ex.valueOf(device.getDeviceType(), cmdType);
							if (cmd == null) {
								cmd = Cmd.Factory.createCmd(cmdType, cmdData);
							} else {
								cmd = cmd.setData(cmdData);
							}
						}
						sceneCmd.setCmd(cmd);
						scene.putSceneCmd(sceneCmd);
					}
				}

				// hub check
				boolean rightDate = false;
				// The scene is marked real only when its check code equals the CRC of some known
				// hub, which READ_HUB_INFO_RSP computes as CRC16 of the hub's MAC string.
				for (HostBox hostBox1 : DataCenter.getHostBoxList()) {
					if (hostBoxCrc == hostBox1.getHostCrc()) {
						rightDate = true;
					}
				}

				if (!rightDate) {
					Log.w("scene：" + scene.toString() + " hub crc 校验失败");
					scene.setRealData(false);
				} else {
					Log.i("scene：" + scene.toString() + " hub crc 校验成功");
					scene.setRealData(true);
				}

				// True only on the pass that consumed the last SCENE_ID of a SCENE_LIST_RSP.
				instance.putScene(scene, false, (!frame.hasDataField(Constants.DataKey.SCENE_ID) && frame.getKey() == FrameKey.SCENE_LIST_RSP));
			}

			if (!(frame.getDataCount() > 0) && frame.getKey() == FrameKey.SCENE_LIST_RSP) {
				instance.clearSceneMap();
			}
			break;
		case SCENE_DEL_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
			} else {
				long sceneId = DataUtils.bytesToLong((byte[]) frame.removeDataFiled(Constants.DataKey.SCENE_ID)
						.getData());
				instance.delScene(sceneId);
			}
			break;
		// This case has no break: after posting the completion broadcast and marking the host
		// refreshed, it runs the add/edit code below, including its error handling and record
		// parsing.
		case TIMER_LIST_RSP:
			/**
			 * 定时器列表更新结束
			 */
			if (instance != null) {
				Intent intent = new Intent(DOOYAID2Sdk.ACTION_REQUEST_COMPLETE);
				intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_RESULT, true);
				DataCenter.dataNotify(intent);
			}
			DataCenter.putIsRefresh(frame.getHostId(), true);
		case TIMER_ADD_RSP:
		case TIMER_EDIT_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				if (frame.hasDataField(Constants.DataKey.ERROR)) {
					Constants.Error error = Constants.Error.valueOf(errNo);
					notifyOperatorFailed(error);
				}
				return;
			}

			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				int timerNum = ((Number) frame.removeDataFiled(Constants.DataKey.NUMBER).getData()).intValue();
				Log.d("%s:接收到的定时器数量:%d", hostMac, timerNum);
			}

			// type is declared outside the loop, so a timer record without TIMER_CMD_TYPE is
			// handled with the type of the previous record; the same holds for cmdType and
			// cmdData.
			Timer.TimerCmdType type = Timer.TimerCmdType.Unknow;
			int cmdType = -1;
			byte[] cmdData = null;
			SceneCmd sceneCmd;
			Cmd cmd;
			while (frame.getDataCount() > 0 && frame.hasDataField(Constants.DataKey.TIMER_ID)) {
				byte[] timerIdBytes = (byte[]) frame.removeDataFiled(Constants.DataKey.TIMER_ID).getData();
				long timerId = DataUtils.bytesToLong(timerIdBytes);
				Timer timer = instance.getTimer(timerId);
				if (timer == null)
					timer = new Timer(timerIdBytes);
				timer.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					String name = (String) frame.removeDataFiled(Constants.DataKey.NAME).getData();
					timer.setName(name);
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					short picNo = ((Number) frame.removeDataFiled(Constants.DataKey.PICTURE).getData()).shortValue();
					timer.setPicNo(picNo);
				}
				if (frame.hasDataField(Constants.DataKey.TIMER_ONOFF_MARK)) {
					short data = ((Number) frame.removeDataFiled(Constants.DataKey.TIMER_ONOFF_MARK).getData())
							.shortValue();
					// The mark value 0x01 means on; any other value turns the timer off.
					timer.setOn(data == 0x01);
				}
				if (frame.hasDataField(Constants.DataKey.TIMER_CMD_TYPE)) {
					short dataInt = ((Number) frame.removeDataFiled(Constants.DataKey.TIMER_CMD_TYPE).getData())
							.shortValue();
					type = Timer.TimerCmdType.valueOf(dataInt);
					timer.setTimerCmdType(type);
				}
				if (frame.hasDataField(Constants.DataKey.TIME)) {
					byte[] dateBytes = (byte[]) frame.removeDataFiled(Constants.DataKey.TIME).getData();
					timer.setTime(dateBytes);
				}
				if (frame.hasDataField(Constants.DataKey.HOUR)) {
					short hour = ((Number) frame.removeDataFiled(Constants.DataKey.HOUR).getData()).shortValue();
					timer.setHour(hour);
				}
				if (frame.hasDataField(Constants.DataKey.MINUTE)) {
					short minute = ((Number) frame.removeDataFiled(Constants.DataKey.MINUTE).getData()).shortValue();
					timer.setMinute(minute);
				}
				if (frame.hasDataField(Constants.DataKey.TIMER_LOOP_MARK)) {
					int loopMark = ((Number) frame.removeDataFiled(Constants.DataKey.TIMER_LOOP_MARK).getData())
							.intValue();
					timer.setTimerLoopMark(loopMark);
				}

				// Scene timers store only a scene id. Device timers drop their old commands and
				// hold the single command read below. Other types store no target.
				if (type == Timer.TimerCmdType.SingleScene) {
					// 场景
					if (frame.hasDataField(Constants.DataKey.SCENE_ID)) {
						long sceneId = DataUtils.bytesToLong((byte[]) frame.removeDataFiled(Constants.DataKey.SCENE_ID)
								.getData());
						timer.setSceneId(sceneId);
					}
				} else if (type == Timer.TimerCmdType.SingleDevice) {
					// 设备
					timer.setSceneCmds(null);
					if (frame.hasDataField(Constants.DataKey.DEVICE_ADDR_CHANNEL)) {
						byte[] devAddrChannel = (byte[]) frame
								.removeDataFiled(Constants.DataKey.DEVICE_ADDR_CHANNEL).getData();
						sceneCmd = new SceneCmd(frame.getHostId(), devAddrChannel);

						int dataInt = -1;
						if (frame.hasDataField(Constants.DataKey.DEVICE_CMD)) {
							dataInt = ((Number) frame.removeDataFiled(Constants.DataKey.DEVICE_CMD).getData())
									.intValue();
							if(dataInt == Constants.MotoCmd.PERCENT_RUNING.getCmd() || dataInt == Constants.MotoCmd.LIGHT_DIMMER.getCmd()) {
								cmdType = Constants.MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.getCmd();
							}else {
								cmdType = dataInt;
							}
						}
						// Same widening as for scenes: a dimmer value {0x4B} becomes {0x02, 0x00,
						// 0x4B}; other commands keep the bytes as received.
						if (frame.hasDataField(Constants.DataKey.DEVICE_CMD_DATA)) {
							cmdData = (byte[]) frame.removeDataFiled(Constants.DataKey.DEVICE_CMD_DATA).getData();
							byte[] cmdDataTmp = new byte[3];
							if(dataInt == Constants.MotoCmd.PERCENT_RUNING.getCmd()) {
								cmdDataTmp[0] = 0x01;
								cmdDataTmp[1] = cmdData[0];
								cmdData = cmdDataTmp;
							}else if (dataInt == Constants.MotoCmd.LIGHT_DIMMER.getCmd()) {
								cmdDataTmp[0] = 0x02;
								cmdDataTmp[2] = cmdData[0];
								cmdData = cmdDataTmp;
							}
						}
						// Command resolution matches the scene case, with the factory as fallback
						// for unknown devices or types without a Cmd.Ex entry.
						Device device = instance.getDevice(DataUtils.bytesToLong(devAddrChannel));
						if (device == null) {
							cmd = Cmd.Factory.createCmd(cmdType, cmdData);
							Log.w(String.format("h(%d) timer(%d) have one device with  addr(%s) dosen'n exist", frame.getHostId(),
									timer.getTimerId(), ByteBufUtil.hexDump(devAddrChannel)));
						} else {
							cmd = Cmd.Ex.valueOf(device.getDeviceType(), cmdType);
							if (cmd == null) {
								cmd = Cmd.Factory.createCmd(cmdType, cmdData);
							} else {
								cmd = cmd.setData(cmdData);
							}
						}
						sceneCmd.setCmd(cmd);
						timer.putSceneCmd(sceneCmd);
					}
				}
				timer.setRealData(true);
				instance.putTimer(timer, false, (!frame.hasDataField(Constants.DataKey.TIMER_ID) && frame
						.getKey() == FrameKey.TIMER_LIST_RSP));
			}

			if (!(frame.getDataCount() > 0) && frame.getKey() == FrameKey.TIMER_LIST_RSP) {
				instance.clearTimerMap();
			}
			break;
		case TIMER_DEL_RSP:
			// No ERROR check here; TIMER_ID is removed and converted directly.
			long timerId = DataUtils.bytesToLong((byte[]) frame.removeDataFiled(Constants.DataKey.TIMER_ID).getData());
			instance.delTimer(timerId);
			break;

		case TIMER_ONOFF_EDIT_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				return;
			}

			Timer timer = null;
			long id = -1;
			if (frame.hasDataField(Constants.DataKey.TIMER_ID)) {
				id = DataUtils.bytesToLong((byte[]) frame.removeDataFiled(Constants.DataKey.TIMER_ID).getData());
				timer = instance.getTimer(id);
			}

			// Only a timer already in the store is updated. For an unknown id the change is logged
			// and the mark stays in the frame.
			if (frame.hasDataField(Constants.DataKey.TIMER_ONOFF_MARK)) {
				if (timer != null) {
					short data = (Short) frame.removeDataFiled(Constants.DataKey.TIMER_ONOFF_MARK).getData();
					timer.setOn((data == 0x01));
					timer.setRealData(true);
					instance.putTimer(timer);
				} else {
					Log.w(String
							.format("h(%d) timer(%d) on/off status changed ,but it is not exist in DataCenter",
									frame.getHostId(), id));
				}
			}
			break;
		case USER_LIST_RSP:
		case USER_ADD_RSP:
		case USER_EDIT_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s:%s", hostMac, Constants.Error.valueOf(errNo));
				if (frame.hasDataField(Constants.DataKey.ERROR)) {
					Constants.Error error = Constants.Error.valueOf(errNo);
					notifyOperatorFailed(error);
				}
				return;
			}
			User user = null;
			// count stays 0 when NUMBER is missing, so no user is read, though storeUserPermission
			// still runs.
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				count = ((Number) frame.removeDataFiled(Constants.DataKey.NUMBER).getData()).shortValue();
			}
			// Each pass reads an optional USER_NAME; when it is absent, the passwd, role and room
			// fields apply to the user from the previous pass.
			while (count > 0) {
				if (frame.hasDataField(Constants.DataKey.USER_NAME)) {
					String username = (String) frame.removeDataFiled(Constants.DataKey.USER_NAME).getData();
					user = instance.getUser(username);
					if (user == null)
						user = new User(username);
					user.setHostId(frame.getHostId());
				}
				if (frame.hasDataField(Constants.DataKey.USER_PASSWD) && user != null) {
					String passwd = (String) frame.removeDataFiled(Constants.DataKey.USER_PASSWD).getData();
					user.setPassswd(passwd);
				}
				if (frame.hasDataField(Constants.DataKey.USER_ROLE) && user != null) {
					byte role = ((Number) frame.removeDataFiled(Constants.DataKey.USER_ROLE).getData()).byteValue();
					user.setUserRole(Constants.Role.valueOf(role));
				}
				DataField dataField = null;
				// Collects the run of ROOM_ID fields at the head of the frame into the current
				// user's room list, stopping at the first field of another kind.
				while ((dataField = frame.getHeadDataField()) != null && dataField.getKey() == Constants.DataKey.ROOM_ID) {
					if (user != null) {
						long roomId = DataUtils.bytesToLong((byte[]) frame.removeDataFiled(Constants.DataKey.ROOM_ID)
								.getData());
						user.putRoomId(roomId);
					}
				}
				if (user != null) {
					user.setRealData(true);
					instance.putUser(user);
				}
				count--;
			}
			// Runs once after all user records have been put into the store.
			instance.storeUserPermission();
			break;
		case USER_DEL_RSP:
			// USER_NAME is read without being removed; a delete response without it changes
			// nothing.
			if (frame.hasDataField(Constants.DataKey.USER_NAME)) {
				String username = (String) frame.getDataField(Constants.DataKey.USER_NAME).getData();
				instance.delUser(username);
			}
			break;
		case AUTH_RSP:
			// Both values default to -1 when their fields are missing, and role -1 is still passed
			// to Role.valueOf.
			short result = -1;
			if (frame.hasDataField(Constants.DataKey.AUTH_RESULT)) {
				result = ((Number) frame.removeDataFiled(Constants.DataKey.AUTH_RESULT).getData()).shortValue();
			}
			short roleInt = -1;
			if (frame.hasDataField(Constants.DataKey.USER_ROLE)) {
				roleInt = ((Number) frame.removeDataFiled(Constants.DataKey.USER_ROLE).getData()).shortValue();
			}
			String errMsg = "";
			Constants.Role role = Constants.Role.valueOf(roleInt);
			boolean didAuth = false;
			// 0 means success, 1 a wrong password and 2 an unknown account; any other value,
			// including the missing-field -1, is reported as a parse failure.
			if (result == 0) {
				didAuth = true;
			} else {
				if (result == 1)
					errMsg = "Password error";
				else if (result == 2)
					errMsg = " Invalid account";
				else
					errMsg = "Parse failure";
			}

			instance.notifyRequsetUserPerssion(didAuth, errMsg, role);

			break;
		case FAVORITE_LIST_RSP:
		case FAVORITE_ADD_RSP:
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				int num = ((Number) frame.removeDataFiled(Constants.DataKey.NUMBER).getData()).intValue();
				Log.d("%s:接收到的收藏数量:%d", hostMac, num);
			}
			// NUMBER is removed first so it is not seen here. Scene favorites are keyed by the
			// long id and device favorites by the raw address bytes; any other field leaves
			// favorite null and that null is still passed to putFavorite.
			for (DataField df : frame.getData()) {
				Favorite<?> favorite = null;
				if (df.getKey() == Constants.DataKey.SCENE_ID) {
					favorite = new Favorite<Long>(Favorite.FavoriteType.Scene, DataUtils.bytesToLong((byte[]) df.getData()));
				} else if (df.getKey() == Constants.DataKey.DEVICE_ADDR_CHANNEL) {
					favorite = new Favorite<byte[]>(Favorite.FavoriteType.Device, (byte[]) df.getData());
				}
				instance.putFavorite(favorite);
			}
			break;

		case FAVORITE_DEL_RSP:
			// Builds favorites the same way as the add branch and removes each from the store;
			// fields of other kinds are skipped.
			for (DataField df : frame.getData()) {
				if (df.getKey() == Constants.DataKey.SCENE_ID) {
					instance.delFavorite(new Favorite<Long>(Favorite.FavoriteType.Scene, DataUtils.bytesToLong((byte[]) df.getData())));
				} else if (df.getKey() == Constants.DataKey.DEVICE_ADDR_CHANNEL) {
					instance.delFavorite(new Favorite<byte[]>(Favorite.FavoriteType.Device, (byte[]) df.getData()));
				}
			}
			
			break;
		case READ_HUB_INFO_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s", Constants.Error.valueOf(errNo));
				return;
			}

			// Hub info fields are read with getDataField and left in the frame; nothing is stored
			// when the HostBox is unknown.
			if (frame.hasDataField(Constants.DataKey.MCU_SOFTWARE_VERSION) && hostBox != null) {
				hostBox.setMcuSwVersion(((String) frame.getDataField(Constants.DataKey.MCU_SOFTWARE_VERSION).getData()));
			}
			if (frame.hasDataField(Constants.DataKey.WIFI_HARDWARE_VERSION) && hostBox != null) {
				hostBox.setWifiHwVersion(((String) frame.getDataField(Constants.DataKey.WIFI_HARDWARE_VERSION)
						.getData()));
			}
			if (frame.hasDataField(Constants.DataKey.WIFI_SOFTWARE_VERSION) && hostBox != null) {
				hostBox.setWifiSwVersion(((String) frame.getDataField(Constants.DataKey.WIFI_SOFTWARE_VERSION)
						.getData()));
			}
			if (frame.hasDataField(Constants.DataKey.WIFI_MAC_ADDR) && hostBox != null) {
				byte[] mac = (byte[]) frame.getDataField(Constants.DataKey.WIFI_MAC_ADDR).getData();
				hostBox.setWifiMacAddress(new String(mac, SDKConfig.DEFAULT_CHARSET));
			}
			// The CRC16 of the MAC string's bytes becomes the hub code that scene responses are
			// checked against.
			if (hostBox != null && hostBox.getMacAddr() != null) {
				int crc = DataUtils.caculateCRC16(hostBox.getMacAddr().getBytes());
				hostBox.setHostCrc(crc);
			}
			if (frame.hasDataField(Constants.DataKey.WIFI_IP) && hostBox != null) {
				hostBox.setWifiIpAddress((String) frame.getDataField(Constants.DataKey.WIFI_IP).getData());
			}
			if (hostBox != null) {
				hostBox.setRealData(true);
				DataCenter.putHostBox(hostBox);
			}
			break;

		case HOSTTIME_EDIT_RSP:
			// The result follows the presence of the ERROR field and is reported before the time is stored.
			DOOYAID2SdkInterface sdkCallback = DOOYAID2Sdk.getSharedInstance().getSdkCallback();
			if (sdkCallback != null) {
				sdkCallback.didSetHostTime(!frame.hasDataField(Constants.DataKey.ERROR), "");
			}
			// falls through to store the returned host time
		case HOSTTIME_GET_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				int errNo = ((Number) frame.getDataField(Constants.DataKey.ERROR).getData()).intValue();
				Log.d("%s", Constants.Error.valueOf(errNo));
				return;
			}

			// The hub time is stored only for a known HostBox, which is then put back as real
			// data.
			if (hostBox != null) {
				if (frame.hasDataField(Constants.DataKey.TIME)) {
					byte[] hostTime = (byte[]) frame.removeDataFiled(Constants.DataKey.TIME).getData();
					hostBox.setHostTime(hostTime);
				}
				hostBox.setRealData(true);
				DataCenter.putHostBox(hostBox);
			}

			break;

		default:
			// Keys without a case of their own end here and are only logged, with the key's
			// numeric value in hex.
			Log.w("Unknow keyFrame:0x%x", frame.getKey().getValue());
			break;
		}
	}
}
