/*
 * Builds protocol frames that describe changes to rooms, users, devices, scenes and timers, or
 * commands to run, for one host or spread across several hosts. Factories are kept one per host
 * key in a static map, and each owns a sequence counter whose values number the frames built for
 * that host. The instance methods fill a single frame from an entity's edit mode and fields. The
 * static multi-host method fills one template frame, points it at each host, numbers it from that
 * host's own factory and clones it into a list. Deleting devices or scenes in multi-host mode also
 * marks the linked timers for deletion and passes them to the SDK.
 */
package com.solmeno.frame;

import android.support.v4.util.ArrayMap;

import com.solmeno.data.Cmd;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Scene.SceneCmd;
import com.solmeno.data.Timer;
import com.solmeno.data.Timer.TimerCmdType;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.SDKConfig;
import com.noveogroup.android.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The constructor is private, so instances come only from getInstance or getFrameFactory, which
 * register them in the shared map.
 */
public class FrameFactory {
    /**
     * Registry of factories by host key, read and changed only under the class lock held by the
     * static synchronized methods. Lookups use equals and hashCode, so a Long host id and an
     * Integer with the same value map to different factories.
     */
    private static HashMap<Object, FrameFactory> frameFactory = new HashMap<>();

    /**
     * Last number handed out by generateFrameSeqNo. It starts at 0, so the first frame from a new
     * factory gets 1.
     */
    private int curFrameNo = 0;
    /**
     * Key this factory was registered under. produceFrame casts it to Long when creating a scene,
     * so a factory used for that must be keyed by a Long.
     */
    private Object hostId;

    /**
     * A null key is rejected here as well as in getInstance, so a factory always has a key.
     */
    private FrameFactory(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("The para key is null");
        } else {
            hostId = key;
        }
    }

    /**
     * Returns the factory registered for the key, creating and registering one on first use, so
     * every caller with an equal key shares one sequence counter. The inner synchronized block and
     * the second lookup take the same class lock that the method already holds.
     */
    public static synchronized FrameFactory getInstance(Object key) throws NullPointerException {
        if (key == null) {
            throw new NullPointerException("key is null");
        }

        FrameFactory factory = frameFactory.get(key);
        if (factory == null) {
            synchronized (FrameFactory.class) {
                factory = frameFactory.get(key);
                if (factory == null) {
                    factory = new FrameFactory(key);
                    frameFactory.put(key, factory);
                }
            }
        }

        return factory;
    }

    /**
     * Same as getInstance, but a null key is reported as IllegalArgumentException instead of
     * NullPointerException. The multi-host code uses it to reach each host's own counter.
     */
    public static FrameFactory getFrameFactory(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("The para key is null");
        }

        return FrameFactory.getInstance(key);
    }

    /**
     * 产生一帧
     */
    public Frame produceFrame(HostDataEntity entity) {
        // The sequence number is drawn before the mode is checked, so a null mode still advances
        // the counter. The entity-type blocks below are independent ifs, so an entity of none of
        // these types comes back with sequence numbers but with no key or fields set here.
        if (entity == null) throw new NullPointerException("entity is null");

        Frame frame = new Frame();

        int frameSeqNo = generateFrameSeqNo();
        frame.setFrameNo(frameSeqNo);
        frame.setGizSendSnNo(frameSeqNo);

        HostDataEntity.EntityMode entityMode = entity.getEntityMode();
        // Without a mode there is no operation to encode, so null is returned rather than a frame
        // without a key.
        if (entityMode == null) {
            Log.w("produceFrame(HostDataEntity), EntityMode is null ");
            return null;
        }

        /**********************************************************************************/
        /*   Room 产生相关的帧数据 */
        if (entity instanceof Room) {
            // Any mode other than Create or Edit selects the delete key. The same three-way choice
            // is repeated for each entity type below.
            frame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.ROOM_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.ROOM_EDIT_REQ : FrameKey.ROOM_DEL_REQ);
            Room room = (Room) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                    // Create sends a freshly generated ID rather than one taken from the room,
                    // while Edit reuses the room's own ID bytes. Both then carry the name and the
                    // picture.
                    if (entityMode == HostDataEntity.EntityMode.Create) {
                        frame.putDataField(new DataField(DataKey.ROOM_ID, DataUtils.generateID()));
                    } else if (entityMode == HostDataEntity.EntityMode.Edit) {
                        frame.putDataField(new DataField(DataKey.ROOM_ID, room.getRoomIdBytes()));
                    }
                    frame.putDataField(new DataField(DataKey.NAME, room.getName()));
                    frame.putDataField(new DataField(DataKey.PICTURE, room.getPic()));
                    break;
                case Del:
                    // Deletion identifies the room by its ID alone.
                    frame.putDataField(new DataField(DataKey.ROOM_ID, room.getRoomIdBytes()));
                    break;
            }
        }
        /**********************************************************************************/
        /*   User 产生相关的帧数据 */
        if (entity instanceof User) {
            frame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.USER_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.USER_EDIT_REQ : FrameKey.USER_DEL_REQ);

            User user = (User) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                    // Create and Edit write the same fields. No user ID field is written in any
                    // mode, and deletion sends only the name.
                    frame.putDataField(new DataField(DataKey.NAME, user.getName()));
                    frame.putDataField(new DataField(DataKey.USER_PASSWD, user.getPassswd()));
                    frame.putDataField(new DataField(DataKey.USER_ROLE, user.getUserRole().value()));

                    // Each accessible room becomes its own repeated ROOM_ID field, converted from
                    // long to bytes, in iteration order; an empty collection writes none. Example:
                    // room IDs 5 and 9 give two ROOM_ID fields.
                    for (Long id : user.getRoomIds()) {
                        byte[] roomId = DataUtils.longToBytes(id);
                        frame.putDataField(new DataField(DataKey.ROOM_ID, roomId));
                    }

                    break;

                case Del:
                    frame.putDataField(new DataField(DataKey.NAME, user.getName()));
                    break;
            }
        }
        /**********************************************************************************/
        /*   设备 产生相关的帧数据 */
        if (entity instanceof Device) {
            frame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.DEVICE_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.DEVICE_EDIT_REQ : FrameKey.DEVICE_DEL_REQ);

            Device device = (Device) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                    // Only Edit sends the device address, and only when it is exactly 6 bytes.
                    // Create, and addresses of any other length, go without it.
                    if (entityMode == HostDataEntity.EntityMode.Edit) {
                        if (device.getDeviceAddr() != null && device.getDeviceAddr().length == 6) {
                            frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()));
                        }
                    }

                    // Create and Edit always send the room ID, converted from the device's long
                    // room ID.
                    frame.putDataField(new DataField(DataKey.ROOM_ID, DataUtils.longToBytes(device.getRoomId())));
                    frame.putDataField(new DataField(DataKey.PICTURE, device.getPicNo()));
                    frame.putDataField(new DataField(DataKey.NAME, device.getName()));

                    break;

                case Del:
                    // Deletion sends only the address, under the same 6-byte check, so a device
                    // without such an address yields a delete frame with no fields.
                    if (device.getDeviceAddr() != null && device.getDeviceAddr().length == 6) {
                        frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()));
                    }
                    break;
            }
        }
        /**********************************************************************************/
        /*   场景 产生相关的帧数据 */
        if (entity instanceof Scene) {
            frame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.SCENE_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.SCENE_EDIT_REQ : FrameKey.SCENE_DEL_REQ);
            Scene scene = (Scene) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                    if (entityMode == HostDataEntity.EntityMode.Edit) {
                        frame.putDataField(new DataField(DataKey.SCENE_ID, scene.getSceneIdBytes()));
                    } else if (entityMode == HostDataEntity.EntityMode.Create) {
                        frame.putDataField(new DataField(DataKey.SCENE_ID, DataUtils.generateID()));

                        // Create stamps the scene with the current host box CRC before the CRC
                        // field below is written. A new scene therefore carries the host's present
                        // CRC, while an edited scene keeps whatever CRC it already held. The cast
                        // requires this factory's key to be a Long, and if no host box is found
                        // the scene's CRC stays unchanged.
                        HostBox curHostBox = DataCenter.getHostBox((Long) hostId);
                        if (curHostBox != null) {
                            scene.setHostBoxCrc(curHostBox.getHostCrc());
                        }
                    }

                    frame.putDataField(new DataField(DataKey.NAME, scene.getName()));
                    frame.putDataField(new DataField(DataKey.PICTURE, scene.getPicNo()));

                    frame.putDataField(new DataField(DataKey.HUB_CHECK_CODE, scene.getHostBoxCrc()));

                    // The count covers every scene command, including those whose command object
                    // is null; such entries write only their address field. Example: three
                    // commands, one with no Cmd, give SCENE_CMD_NUMBER 3, three addresses and two
                    // DEVICE_CMD fields.
                    int sceneCmdNumber = scene.getSceneCmds().size();
                    frame.putDataField(new DataField(DataKey.SCENE_CMD_NUMBER, sceneCmdNumber));

                    if (sceneCmdNumber > 0) {
                        for (SceneCmd sceneCmd : scene.getSceneCmds()) {
                            frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, sceneCmd.getDeviceIdBytes()));

                            Cmd cmd = sceneCmd.getCmdObj();
                            if (cmd != null) {
                                frame.putDataField(new DataField(DataKey.DEVICE_CMD, cmd.getCmd()));

                                byte[] data = cmd.getData();
                                // Command data is added only when it is non-empty, so a command
                                // without parameters contributes just its address and command.
                                if (data != null && data.length > 0) {
                                    frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, data));
                                }
                            }
                        }
                    }

                    break;

                case Del:
                    // A scene ID of zero or less is treated as unset, which leaves the delete
                    // frame with a key but no SCENE_ID.
                    if (scene.getSceneId() > 0) {
                        frame.putDataField(new DataField(DataKey.SCENE_ID, DataUtils.longToBytes(scene.getSceneId())));
                    }

                    break;
            }
        }
        /**********************************************************************************/
        /*   定时器 产生相关的帧数据 */
        if (entity instanceof Timer) {
            frame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.TIMER_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.TIMER_EDIT_REQ : FrameKey.TIMER_DEL_REQ);
            Timer timer = (Timer) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                    if (entityMode == HostDataEntity.EntityMode.Edit) {
                        frame.putDataField(new DataField(DataKey.TIMER_ID, timer.getTimerIdBytes()));
                    } else if (entityMode == HostDataEntity.EntityMode.Create) {
                        // Unlike rooms and scenes, a new timer keeps a non-zero ID it already has.
                        // Only an ID of 0 is replaced by a generated one.
                        if (timer.getTimerId() == 0) {
                            frame.putDataField(new DataField(DataKey.TIMER_ID, DataUtils.generateID()));
                        } else {
                            frame.putDataField(new DataField(DataKey.TIMER_ID, DataUtils.longToBytes(timer.getTimerId())));
                        }
                    }

                    // The schedule fields are written in one call, with TIMER_ONOFF_MARK sent as 1
                    // or 0 from the on flag.
                    frame.putDataField(new DataField(DataKey.NAME, timer.getName()),
                                       new DataField(DataKey.PICTURE, timer.getPicNo()),
                                       new DataField(DataKey.TIMER_ONOFF_MARK, timer.isOn() ? 1 : 0),
                                       new DataField(DataKey.TIMER_LOOP_MARK, timer.getTimerLoopMark()),

                                       new DataField(DataKey.HOUR , timer.getHour()),
                                       new DataField(DataKey.MINUTE , timer.getMinute()));

                    TimerCmdType cmdType = timer.getTimerCmdType();

                    // An unset command type is inferred from the command list. Example: a timer of
                    // type Unknow with two scene commands is sent as SingleDevice, and one with an
                    // empty list as SingleScene. The inferred type goes only into the frame and is
                    // not stored back on the timer.
                    if (cmdType == TimerCmdType.Unknow) {
                        if (timer.getSceneCmdList().size() > 0) {
                            //设备
                            cmdType = TimerCmdType.SingleDevice;
                        } else {
                            cmdType = TimerCmdType.SingleScene;
                        }

                    }

                    frame.putDataField(new DataField(DataKey.TIMER_CMD_TYPE, cmdType.value()));

                    // Command types other than these two write no command fields.
                    switch (cmdType) {
                        case SingleDevice:
                            //设备
                            if (timer.getSceneCmdList().size() > 0) {
                                // Each device command writes address, delay and command. Data is
                                // added whenever it is non-null, so here an empty array is still
                                // sent, unlike in the scene branch.
                                for (SceneCmd cmd : timer.getSceneCmdList()) {
                                    frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, cmd.getDeviceIdBytes()),
                                            new DataField(DataKey.DELAY_TIME, cmd.getDelayTime()),
                                            new DataField(DataKey.DEVICE_CMD, cmd.getCmd()));

                                    if (cmd.getData() != null) {
                                        frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, cmd.getData()));
                                    }
                                }
                            }

                            break;

                        case SingleScene:
                            // A scene timer refers to its scene only by ID, converted from long to
                            // bytes.
                            frame.putDataField(new DataField(DataKey.SCENE_ID, DataUtils.longToBytes(timer.getSceneId())));
                            break;
                    }

                    break;

                case Del:
                    // Deletion identifies the timer by its ID bytes alone.
                    frame.putDataField(new DataField(DataKey.TIMER_ID, timer.getTimerIdBytes()));
                    break;
            }
        }

        /**********************************************************************************/
        return frame;
    }

    /**
     * 产生一帧
     */
    public Frame produceFrame(FrameKey key) {
        // Builds a frame with only a key and fresh sequence numbers, for requests that need no
        // data. Null and UNKNOW keys are rejected with NullPointerException, while the overloads
        // below throw IllegalArgumentException.
        if (key == null || key == FrameKey.UNKNOW) {
            throw new NullPointerException("key is null or key is unknow.");
        }

        Frame frame = new Frame();
        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(key);

        return frame;
    }

    /**
     * 产生一帧
     */
    public Frame produceFrame(FrameKey key, DataField<?> field) {
        // Single-field variant: a null field and a field whose key is UNKNOW are both rejected. A
        // call with exactly one field resolves to this overload rather than the varargs one.
        if (key == null || key == FrameKey.UNKNOW) {
            throw new IllegalArgumentException("key is null or key is unknow.");
        }

        if (field == null || field.getKey() == DataKey.UNKNOW) {
            throw new IllegalArgumentException("data is null or data is unknow.");
        }

        Frame frame = new Frame();

        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(key);
        frame.putDataField(field);

        return frame;
    }

    /*
     * 产生一帧
     */
    public Frame produceFrame(FrameKey key, DataField<?>... fields) {
        if (key == null || key == FrameKey.UNKNOW) {
            throw new IllegalArgumentException("key is null or key is unknow.");
        }

        // An empty argument list is rejected, so a frame with only a key has to come from
        // produceFrame(FrameKey).
        if (fields == null || fields.length == 0) {
            throw new IllegalArgumentException("data is null or data is Empty.");
        }

        Frame frame = new Frame();
        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(key);
        frame.putDataField(fields);

        return frame;
    }

    /*
     * 执行一个房间的命令
     */
    public Frame produceRoomExecuteFrame(Room room, Cmd cmd) {
        // Returns null instead of throwing when the room or the command is missing. The frame
        // carries the room ID and the command, plus the command data only when it is non-null.
        if (room == null || cmd == null) return null;

        Frame frame = new Frame();
        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(FrameKey.ROOM_EXECUTE_REQ);
        frame.putDataField(new DataField(DataKey.ROOM_ID, room.getRoomIdBytes()),
                new DataField(DataKey.DEVICE_CMD, cmd.getCmd()));

        if (cmd.getData() != null) {
            frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, cmd.getData()));
        }

        return frame;
    }

    /*
     * 执行一个设备的命令
     */
    public Frame produceDeviceExecuteFrame(Device device) {
        // Uses the command already attached to the device; without one there is nothing to execute
        // and null is returned. The address is written as it is, with no 6-byte check as in
        // produceFrame.
        if (device == null || device.getCmd() == null) return null;

        Frame frame = new Frame();
        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(FrameKey.DEVICE_EXECUTE_REQ);
        frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()),
                new DataField(DataKey.DEVICE_CMD, device.getCmd().getCmd()));

        if (device.getCmd().getData() != null) {
            frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, device.getCmd().getData()));
        }

        return frame;
    }

    public Frame produceDeviceExecuteFrame(Device device, Cmd cmd) {
        // Builds the same frame as the previous overload, but with a command supplied by the
        // caller, so the device's own command is not consulted.
        if (device == null || cmd == null) return null;

        Frame frame = new Frame();
        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(FrameKey.DEVICE_EXECUTE_REQ);
        frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()),
                new DataField(DataKey.DEVICE_CMD, cmd.getCmd()));

        if (cmd.getData() != null) {
            frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, cmd.getData()));
        }

        return frame;
    }

    /*
     * 执行多个设备的命令
     */
    public Frame produceMultiDeviceExecuteFrame(ArrayMap<Device, Cmd> devicesCmdMap) {
        // Null or empty maps return null, so a frame built here always has a NUMBER of at least 1.
        if (devicesCmdMap == null || devicesCmdMap.isEmpty()) return null;

        Frame frame = new Frame();
        int frameSeqNo = generateFrameSeqNo();
        frame.setGizSendSnNo(frameSeqNo);
        frame.setFrameNo(frameSeqNo);

        frame.setKey(FrameKey.MULTI_DEVICE_EXECUTE_REQ);
        // NUMBER equals the map size and comes before the per-device groups. Each group is
        // address, command and optional data, in the map's iteration order. Example: two devices,
        // one with data, give NUMBER 2 followed by five fields.
        frame.putDataField(new DataField(DataKey.NUMBER, devicesCmdMap.size()));

        for (Entry<Device, Cmd> entry : devicesCmdMap.entrySet()) {
            Device device = entry.getKey();
            Cmd cmd = entry.getValue();

            frame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()),
                    new DataField(DataKey.DEVICE_CMD, cmd.getCmd()));

            if (cmd.getData() != null) {
                frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, cmd.getData()));
            }
        }

        return frame;
    }

    //######################################################################################################################

    public static ArrayList<Frame> produceFrameForMultiHostMode(HostDataEntity entity) {
        // Multi-host counterpart of produceFrame. It returns a list of frames, each addressed to
        // one host and numbered by that host's factory. Null comes back when multi-host support is
        // off or the mode is null. Users, and any type other than room, device, scene or timer,
        // yield an empty list.
        if (entity == null) throw new NullPointerException("entity is null");

        if (!SDKConfig.MULTI_HOST_SUPPORT) {
            Log.w("当前ID2SDK 没有工作在多主机模式下");
            return null;
        }

        HostDataEntity.EntityMode entityMode = entity.getEntityMode();
        if (entityMode == null) {
            Log.w("produceFrame(HostDataEntity), entityMode is null ");
            return null;
        }

        ArrayList<Frame> frames = null;

        // The control-mode host boxes are the targets for room broadcasts, scene deletion and
        // scene timers.
        ArrayList<HostBox> hostBoxArrayList = DataCenter.getHostBoxOnControlMode();

        frames = new ArrayList<>();

        /**********************************************************************************/
        /*   0. 房间相关的帧数据 */
        long hostId = 0;
        // hostId and frameSeqNo hold the host and number most recently assigned to the template,
        // and each branch sets them before stamping a frame.
        int frameSeqNo = 0;

        // One template frame is filled and then changed for each host. Each host gets a clone
        // taken after its host ID and numbers are set.
        Frame roomMasterFrame = new Frame();

        if (entity instanceof Room) {
            roomMasterFrame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.ROOM_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.ROOM_EDIT_REQ : FrameKey.ROOM_DEL_REQ);

            Room room = (Room) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                case Del:
                    // All three modes share one path: Create uses a generated ID, and Edit and
                    // Delete use the room's own ID. The same ID goes to every host, so the room
                    // matches across them.
                    byte[] roomId = entityMode == HostDataEntity.EntityMode.Create ? DataUtils.generateID(): room.getRoomIdBytes();

                    roomMasterFrame.putDataField(new DataField(DataKey.ROOM_ID, roomId));

                    if (entityMode == HostDataEntity.EntityMode.Create || entityMode == HostDataEntity.EntityMode.Edit) {
                        roomMasterFrame.putDataField(new DataField(DataKey.NAME, room.getName()));
                        roomMasterFrame.putDataField(new DataField(DataKey.PICTURE, room.getPic()));
                    }

                    // Each control-mode host gets a clone with its own host ID and a number from
                    // that host's counter. Example: hosts 11 and 12 with counters at 4 and 7 give
                    // clones numbered 5 and 8.
                    for (HostBox master : hostBoxArrayList) {
                        hostId = master.getHostId();
                        frameSeqNo = getFrameFactory(hostId).generateFrameSeqNo();

                        roomMasterFrame.setHostId(hostId);
                        roomMasterFrame.setFrameNo(frameSeqNo);
                        roomMasterFrame.setGizSendSnNo(frameSeqNo);

                        frames.add(roomMasterFrame.clone());
                    }
                    break;
            }
        }

        /*   设备 产生相关的帧数据 */
        if (entity instanceof Device) {
            roomMasterFrame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.DEVICE_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.DEVICE_EDIT_REQ : FrameKey.DEVICE_DEL_REQ);

            Device device = (Device) entity;

            // A device belongs to a single host, so unlike a room it produces one device frame,
            // for that host only.
            hostId = device.getHostId();

            switch (entityMode) {
                case Create:
                case Edit:
                    if (entityMode == HostDataEntity.EntityMode.Edit) {
                        if (device.getDeviceAddr() != null && device.getDeviceAddr().length == 6) {
                            roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()));
                        }

                    } else if (entityMode == HostDataEntity.EntityMode.Create) {
                        // DEVICE_KIND is added only when the stored host box version is greater
                        // than 24. The secret key is sent on every create.
                        long hostBoxVersion = DataCenter.getHostBoxVersion(hostId);

                        if (hostBoxVersion > 24) {
                            roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_KIND, device.getDeviceKind().valueOf()));
                        }

                        roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_SECRET_KEY, device.getDeviceSecretKey().valueOf()));
                    }

                    DataCenter dataCenter = DataCenter.getInstance(device.getHostId());

                    long roomId = device.getRoomId();
                    Room device_room = dataCenter.getRoom(roomId);
                    Room multHost_room = DataCenter.getRoomOnMultiHost(roomId);

                    // When the device's room is known across hosts but missing on the device's own
                    // host, a ROOM_ADD_REQ is queued first. It uses the same room ID plus the
                    // multi-host room's name and picture, and it lands in the list before the
                    // device frame that is appended after this switch.
                    if (multHost_room != null && device_room == null) {
                        Frame addRoomFrame = new Frame();

                        addRoomFrame.setHostId(hostId);

                        FrameFactory factory = getFrameFactory(hostId);

                        addRoomFrame.setKey(FrameKey.ROOM_ADD_REQ);
                        // The room frame takes its number from the device host's counter, ahead of
                        // the number the device frame draws below.
                        frameSeqNo = factory.generateFrameSeqNo();

                        addRoomFrame.setFrameNo(frameSeqNo);
                        addRoomFrame.setGizSendSnNo(frameSeqNo);

                        addRoomFrame.putDataField(new DataField(DataKey.ROOM_ID, DataUtils.longToBytes(roomId)));

                        if (multHost_room != null) {
                            addRoomFrame.putDataField(new DataField(DataKey.NAME, multHost_room.getName()));
                            addRoomFrame.putDataField(new DataField(DataKey.PICTURE, multHost_room.getPic()));
                        }

                        frames.add(addRoomFrame);
                    }

                    roomMasterFrame.putDataField(new DataField(DataKey.ROOM_ID, DataUtils.longToBytes(device.getRoomId())));
                    roomMasterFrame.putDataField(new DataField(DataKey.PICTURE, device.getPicNo()));
                    roomMasterFrame.putDataField(new DataField(DataKey.NAME, device.getName()));

                    // TDBU_ID and TDBU_PART are sent only on this multi-host path, not by
                    // produceFrame.
                    roomMasterFrame.putDataField(new DataField(DataKey.TDBU_ID, DataUtils.longToBytes(device.getTdbuId())));
                    roomMasterFrame.putDataField(new DataField(DataKey.TDBU_PART, device.getTdbuPart()));
                    break;

                case Del:
                    if (device.getDeviceAddr() != null && device.getDeviceAddr().length == 6) {
                        roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, device.getDeviceAddr()));
                    }

                    // 1.获取跟设备关联的触发器，并且生成删除触发器的记录，并且删除Timer
                    List<Timer> timers = DataCenter.getTimerByDeviceId(device.getHostId(), device.getDeviceId());
                    // Each linked timer is switched to Del mode and handed to the SDK for the
                    // device's host. No timer frames are added to this list.
                    for (Timer timer: timers) {
                        if (timer != null) {
                            timer.setEntityMode(HostDataEntity.EntityMode.Del);
                            DOOYAID2Sdk.getSharedInstance().breedDataEntity(device.getHostId(), timer);
                        }
                    }
                    break;
            }

            hostId = device.getHostId();
            // The device frame is numbered last from the device host's counter, after any room
            // frame. It is added without cloning because the template is not reused afterwards.
            frameSeqNo = getFrameFactory(hostId).generateFrameSeqNo();

            roomMasterFrame.setHostId(hostId);
            roomMasterFrame.setFrameNo(frameSeqNo);
            roomMasterFrame.setGizSendSnNo(frameSeqNo);

            frames.add(roomMasterFrame);
        }

        /*   场景 产生相关的帧数据 */
        if (entity instanceof Scene) {
            roomMasterFrame.setKey(entityMode == HostDataEntity.EntityMode.Create ? FrameKey.SCENE_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.SCENE_EDIT_REQ : FrameKey.SCENE_DEL_REQ);

            Scene scene = (Scene) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                    byte[] sceneIdBytes = null;

                    Scene multiHost_scene = null;
                    // Edit keeps the scene's ID and looks up the scene as stored across hosts,
                    // whose command hosts are the previous targets. Create generates an ID and has
                    // no previous state.
                    if (entityMode == HostDataEntity.EntityMode.Edit) {
                        sceneIdBytes = scene.getSceneIdBytes();
                        long localSceneId = DataUtils.bytesToLong(sceneIdBytes);

                        multiHost_scene = DataCenter.getSceneOnMultiHost(localSceneId);
                    } else if (entityMode == HostDataEntity.EntityMode.Create) {
                        sceneIdBytes = DataUtils.generateID();
                    }

                    // The target hosts start as the hosts named by the scene's current commands.
                    Set<Long> sceneCmdsHostIdSet = scene.getSceneCmdsHostIdSet();
                    Set<Long> oldSceneCmdsHostIdSet = null;

                    if (multiHost_scene != null && entityMode == HostDataEntity.EntityMode.Edit) {
                        oldSceneCmdsHostIdSet = multiHost_scene.getSceneCmdsHostIdSet();

                        // 根据场景找出所属Timer，然后要把旧的SceneCmdSet补偿 新的SceneCmdSet，而不是采用相交集
                        List<Timer> timerArrayList = DataCenter.getTimerOnMultiHostBySceneId(scene.getSceneId());
                        // For each timer bound to this scene, every current target host that lacks
                        // the timer gets a Create frame from produceFrame on that host's factory.
                        // The shared timer object's mode is set to Create as a side effect.
                        for (Timer timer : timerArrayList) {
                            if (timer != null) {
                                // 在尚无该Timer的host上补充新增Timer
                                for (long hostId_t : sceneCmdsHostIdSet) {
                                    DataCenter dataCenter = DataCenter.getInstance(hostId_t);
                                    Timer timer_hostId_t = dataCenter.getTimer(timer.getTimerId());
                                    if (timer_hostId_t == null) {
                                        if (timer.getSceneId() == scene.getSceneId()) { // 判断该timer是否挂着本场景
                                            timer.setEntityMode(HostDataEntity.EntityMode.Create);
                                            Frame frame = FrameFactory.getInstance(hostId_t).produceFrame(timer);
                                            // produceFrame does not set a host ID, so it is set
                                            // here to the target host.
                                            frame.setHostId(hostId_t);

                                            frames.add(frame);
                                        }
                                    }
                                }
                            }
                        }

                        // Old hosts are merged into the targets, so a host that lost all its
                        // commands is still visited and can receive delete frames below. Example:
                        // old hosts {1, 2} and new hosts {1} give targets {1, 2}.
                        for (long hostId_o : oldSceneCmdsHostIdSet) {
                            sceneCmdsHostIdSet.add(hostId_o);
                        }
                    }

                    List<DataField<?>> listDataField = new ArrayList<>();

                    // One HUB_CHECK_CODE per known target host is collected once, skipping hosts
                    // without a host box. Every per-host scene frame carries the whole list.
                    // Example: targets 1 and 2 give two HUB_CHECK_CODE fields in each frame.
                    for (long hostId_t : sceneCmdsHostIdSet) {
                        HostBox hostBox_t = DataCenter.getHostBox(hostId_t);
                        if (hostBox_t != null) {
                            listDataField.add(new DataField(DataKey.HUB_CHECK_CODE, hostBox_t.getHostCrc()));
                        }
                    }

                    // Each target host gets its own frame built from a cleared template. It
                    // carries the shared ID, name and picture plus only that host's commands.
                    for (long hostId_t : sceneCmdsHostIdSet) {
                        // 1. 清空产生的帧数据
                        roomMasterFrame.emptyData();

                        roomMasterFrame.putDataField(new DataField(DataKey.SCENE_ID, sceneIdBytes));

                        if (entityMode == HostDataEntity.EntityMode.Edit || entityMode == HostDataEntity.EntityMode.Create) {
                            roomMasterFrame.putDataField(new DataField(DataKey.NAME, scene.getName()));
                            roomMasterFrame.putDataField(new DataField(DataKey.PICTURE, scene.getPicNo()));

                            HostBox hostBox_t = DataCenter.getHostBox(hostId_t);
                            if (hostBox_t != null) {
                                roomMasterFrame.putDataField(listDataField);

                                // Only the commands that belong to this host are counted and
                                // written, so each host's SCENE_CMD_NUMBER reflects its own share.
                                ArrayList<SceneCmd> sceneCmds_t = scene.getSceneCmdsByHostId(hostId_t);

                                roomMasterFrame.putDataField(new DataField(DataKey.SCENE_CMD_NUMBER, sceneCmds_t.size()));

                                // On Edit, a host with no remaining commands gets a SCENE_DEL_REQ,
                                // and a TIMER_DEL_REQ for each of its timers on this scene,
                                // instead of an edit frame. These take numbers from that host's
                                // counter, and continue skips the clone, so no edit frame goes to
                                // that host.
                                if (entityMode == HostDataEntity.EntityMode.Edit && sceneCmds_t.isEmpty()) {
                                    FrameFactory factory_t = getFrameFactory(hostId_t);

                                    int delSceneFrameSeqNo = factory_t.generateFrameSeqNo();

                                    ArrayList<DataField<?>> dataFields_t = new ArrayList<>();
                                    dataFields_t.add(new DataField(DataKey.SCENE_ID, scene.getSceneIdBytes()));

                                    // This delete frame is built directly from a key, a number and
                                    // a field list, not from the template.
                                    Frame delSceneFrame = new Frame(FrameKey.SCENE_DEL_REQ, delSceneFrameSeqNo, dataFields_t);
                                    delSceneFrame.setHostId(hostId_t);

                                    roomMasterFrame.setGizSendSnNo(frameSeqNo);
                                    frames.add(delSceneFrame);

                                    List<Timer> timer_t_list = DataCenter.getTimerOnHostBySceneId(hostId_t, scene.getSceneId());
                                    for (Timer timer : timer_t_list) {
                                        if (timer != null) {
                                            int delTimerFrameSeqNo = factory_t.generateFrameSeqNo();

                                            ArrayList<DataField<?>> dataFields_timer_t = new ArrayList<>();
                                            dataFields_timer_t.add(new DataField(DataKey.TIMER_ID, timer.getTimerIdBytes()));

                                            Frame delTimerFrame = new Frame(FrameKey.TIMER_DEL_REQ, delTimerFrameSeqNo, dataFields_timer_t);
                                            delTimerFrame.setHostId(hostId_t);

                                            roomMasterFrame.setGizSendSnNo(frameSeqNo);
                                            frames.add(delTimerFrame);
                                        }
                                    }

                                    if (oldSceneCmdsHostIdSet != null) {
                                        oldSceneCmdsHostIdSet.remove(hostId_t);
                                    }

                                    hostId = hostId_t;
                                    continue;
                                }

                                for (SceneCmd sceneCmd : sceneCmds_t) {
                                    roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, sceneCmd.getDeviceIdBytes()));

                                    Cmd cmd = sceneCmd.getCmdObj();
                                    if (cmd != null) {
                                        roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_CMD, cmd.getCmd()));

                                        byte[] data = cmd.getData();
                                        if (data != null && data.length > 0) {
                                            roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, data));
                                        }
                                    }
                                }
                            } else {
                                // A target host without a host box still gets a frame after this,
                                // but with only ID, name and picture and no CRCs or commands.
                                Log.w("Create/Edit,host(%d) not exist", hostId_t);
                            }

                            hostId = hostId_t;
                        }

                        // Each emitted scene frame takes the next number from its own host's
                        // counter.
                        frameSeqNo = getFrameFactory(hostId).generateFrameSeqNo();
                        // 2. 可以在此重新设置所需要的参数
                        roomMasterFrame.setHostId(hostId);
                        roomMasterFrame.setFrameNo(frameSeqNo);
                        roomMasterFrame.setGizSendSnNo(frameSeqNo);

                        // 3. 克隆后，再添加到ArrayList中
                        frames.add(roomMasterFrame.clone());

                        if (oldSceneCmdsHostIdSet != null) {
                            oldSceneCmdsHostIdSet.remove(hostId_t);
                        }
                    }

                    break;

                case Del:
                    // Deletion sends the scene ID to each control-mode host whose data center
                    // still holds the scene. Hosts without the scene get nothing.
                    sceneIdBytes = scene.getSceneIdBytes();
                    roomMasterFrame.putDataField(new DataField(DataKey.SCENE_ID, sceneIdBytes));

                    for (HostBox master : hostBoxArrayList) {
                        hostId = master.getHostId();

                        DataCenter dataCenter = DataCenter.getInstance(hostId);

                        if (dataCenter != null && dataCenter.getScene(scene.getSceneId()) != null) {
                            frameSeqNo = getFrameFactory(hostId).generateFrameSeqNo();

                            roomMasterFrame.setHostId(hostId);
                            roomMasterFrame.setFrameNo(frameSeqNo);
                            roomMasterFrame.setGizSendSnNo(frameSeqNo);

                            frames.add(roomMasterFrame.clone());
                        }
                    }

                    // 1.获取跟场景关联的触发器，并且生成删除触发器的记录，并且删除Timer
                    List<Timer> timers;
                    if (SDKConfig.MULTI_HOST_SUPPORT) {
                        timers = DataCenter.getTimerOnMultiHostBySceneId(scene.getSceneId());
                    } else {
                        timers = DataCenter.getTimerOnHostBySceneId(scene.getHostId(), scene.getSceneId());
                    }
                    // Linked timers are marked Del and handed to the SDK on their own hosts. As
                    // with device deletion, no timer frames are added to this list.
                    for (Timer timer: timers) {
                        if (timer != null) {
                            timer.setEntityMode(HostDataEntity.EntityMode.Del);
                            DOOYAID2Sdk.getSharedInstance().breedDataEntity(timer.getHostId(), timer);
                        }
                    }
                    break;
            }
        }

        /*   定时器 产生相关的帧数据 */
        if (entity instanceof Timer) {
            // The requested key is kept in timerKey because the SingleDevice loop below overrides
            // the template key for each host.
            FrameKey timerKey = entityMode == HostDataEntity.EntityMode.Create ? FrameKey.TIMER_ADD_REQ :
                    entityMode == HostDataEntity.EntityMode.Edit ? FrameKey.TIMER_EDIT_REQ : FrameKey.TIMER_DEL_REQ;
            roomMasterFrame.setKey(timerKey);
            Timer timer = (Timer) entity;

            switch (entityMode) {
                case Create:
                case Edit:
                case Del:
                    byte[] timerIdBytes = null;

                    Timer multiHost_timer = null;
                    // Edit and Delete reuse the timer's ID and look up the stored multi-host timer
                    // to find its previous hosts. Create always generates a new ID, even when the
                    // timer already has one, unlike the single-host path.
                    if (entityMode == HostDataEntity.EntityMode.Edit || entityMode == HostDataEntity.EntityMode.Del) {
                        timerIdBytes = timer.getTimerIdBytes();

                        long localTimerId = DataUtils.bytesToLong(timerIdBytes);

                        multiHost_timer = DataCenter.getTimerOnMultiHost(localTimerId);
                    } else if (entityMode == HostDataEntity.EntityMode.Create) {
                        timerIdBytes = DataUtils.generateID();
                    }

                    TimerCmdType cmdType = timer.getTimerCmdType();

                    if (cmdType == TimerCmdType.Unknow) {
                        if (timer.getSceneCmdList().size() > 0) {
                            //设备
                            cmdType = TimerCmdType.SingleDevice;
                        } else {
                            cmdType = TimerCmdType.SingleScene;
                        }
                    }

                    switch (cmdType) {
                        case SingleDevice:
                            //设备
                            Set<Long> sceneCmdsHostIdSet = timer.getSceneCmdsHostIdSet();

                            // Previous hosts are merged in, so a host that no longer has commands
                            // still gets a frame.
                            if (multiHost_timer != null) {
                                Set<Long> oldSceneCmdsHostIdSet = multiHost_timer.getSceneCmdsHostIdSet();

                                for (long hostId_o : oldSceneCmdsHostIdSet) {
                                    sceneCmdsHostIdSet.add(hostId_o);
                                }
                            }

                            boolean isDel = false;
                            for (long hostId_t : sceneCmdsHostIdSet) {
                                roomMasterFrame.emptyData();

                                roomMasterFrame.putDataField(new DataField(DataKey.TIMER_ID, timerIdBytes));

                                ArrayList<SceneCmd> sceneCmds_t = timer.getSceneCmdsByHostId(hostId_t);

                                // A host with no commands for this timer gets TIMER_DEL_REQ
                                // carrying only the ID, and the other hosts get the requested key.
                                // Example: a timer edited from hosts {1, 2} to {1} sends
                                // TIMER_EDIT_REQ with commands to host 1 and TIMER_DEL_REQ to host
                                // 2.
                                isDel = sceneCmds_t.isEmpty();
                                roomMasterFrame.setKey(isDel ? FrameKey.TIMER_DEL_REQ : timerKey);

                                // Schedule and command fields are written only for Create or Edit
                                // on hosts that keep commands. A Del therefore sends just TIMER_ID
                                // to every host, under the TIMER_DEL_REQ key.
                                if ((entityMode == HostDataEntity.EntityMode.Edit || entityMode == HostDataEntity.EntityMode.Create) && !isDel) {
                                    roomMasterFrame.putDataField(new DataField(DataKey.NAME, timer.getName()),
                                            new DataField(DataKey.PICTURE, timer.getPicNo()),
                                            new DataField(DataKey.TIMER_ONOFF_MARK, timer.isOn() ? 1 : 0),
                                            new DataField(DataKey.TIMER_LOOP_MARK, timer.getTimerLoopMark()),

                                            new DataField(DataKey.HOUR , timer.getHour()),
                                            new DataField(DataKey.MINUTE , timer.getMinute()));

                                    roomMasterFrame.putDataField(new DataField(DataKey.TIMER_CMD_TYPE, cmdType.value()));
                                    for (SceneCmd cmd : sceneCmds_t) {
                                        roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_ADDR_CHANNEL, cmd.getDeviceIdBytes()));

                                        Cmd cmdObj = cmd.getCmdObj();
                                        if (cmdObj != null) {
                                            roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_CMD, cmdObj.getCmd()));

                                            byte[] data = cmdObj.getData();
                                            if (data != null && data.length > 0) {
                                                roomMasterFrame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA, data));
                                            }
                                        }
                                    }
                                }

                                // Each host's frame is numbered from that host's own counter
                                // before it is cloned.
                                frameSeqNo = getFrameFactory(hostId_t).generateFrameSeqNo();
                                // 2. 可以在此重新设置所需要的参数
                                roomMasterFrame.setHostId(hostId_t);
                                roomMasterFrame.setFrameNo(frameSeqNo);
                                roomMasterFrame.setGizSendSnNo(frameSeqNo);

                                // 3. 克隆后，再添加到ArrayList中
                                frames.add(roomMasterFrame.clone());
                            }

                            break;

                        case SingleScene:
                            // A scene timer needs its scene to exist across hosts, and it then
                            // goes to every control-mode host, not only the scene's hosts.
                            // Deletion goes ahead even when the scene is gone, sending only
                            // TIMER_ID.
                            Scene multiHost_scene = DataCenter.getSceneOnMultiHost(timer.getSceneId());
                            if (multiHost_scene != null || entityMode == HostDataEntity.EntityMode.Del) {
                                for (HostBox master : hostBoxArrayList) {
                                    roomMasterFrame.emptyData();

                                    hostId = master.getHostId();

                                    roomMasterFrame.putDataField(new DataField(DataKey.TIMER_ID, timerIdBytes));

                                    if (entityMode == HostDataEntity.EntityMode.Edit || entityMode == HostDataEntity.EntityMode.Create) {
                                        // Create and Edit add the schedule, a TIME field that
                                        // produceFrame does not send, the command type and the
                                        // stored scene's ID.
                                        roomMasterFrame.putDataField(new DataField(DataKey.NAME, timer.getName()),
                                                new DataField(DataKey.PICTURE, timer.getPicNo()),
                                                new DataField(DataKey.TIMER_ONOFF_MARK, timer.isOn() ? 1 : 0),
                                                new DataField(DataKey.TIMER_LOOP_MARK, timer.getTimerLoopMark()),
                                                new DataField(DataKey.TIME, timer.getTime()),

                                                new DataField(DataKey.HOUR , timer.getHour()),
                                                new DataField(DataKey.MINUTE , timer.getMinute()));

                                        roomMasterFrame.putDataField(new DataField(DataKey.TIMER_CMD_TYPE, cmdType.value()));

                                        roomMasterFrame.putDataField(new DataField(DataKey.SCENE_ID, multiHost_scene.getSceneIdBytes()));
                                    }

                                    frameSeqNo = getFrameFactory(hostId).generateFrameSeqNo();

                                    roomMasterFrame.setHostId(hostId);
                                    roomMasterFrame.setFrameNo(frameSeqNo);
                                    roomMasterFrame.setGizSendSnNo(frameSeqNo);

                                    frames.add(roomMasterFrame.clone());
                                }
                            } else {
                                // Creating or editing a timer for a missing scene is logged and
                                // raised as IllegalStateException rather than returning a partial
                                // list.
                                String format = String.format(Locale.getDefault(), "Produce Timer(%s) related frame error: The Scene(%d) not exist",
                                        entityMode.toString(), timer.getSceneId());
                                Log.w(format);

                                throw new IllegalStateException(format);
                            }

                            break;
                    }

                    break;
            }
        }


        return frames;
    }

    public Object getKey() {
        return hostId;
    }

    /**
     * Synchronized per factory, so two concurrent callers on one factory do not read the same
     * counter value. The first call returns 1, and when the counter reaches Integer.MAX_VALUE the
     * remainder yields 0.
     */
    private synchronized int generateFrameSeqNo() {
        return ++curFrameNo % Integer.MAX_VALUE;
    }

    // manage static method
    public static synchronized FrameFactory removeInstance(Object key) {
        FrameFactory frameFactory = FrameFactory.frameFactory.remove(key);

        return frameFactory;
    }

    /**
     * Drops all factories, so every host's numbering restarts from 1 on its next use.
     */
    public static synchronized void clear() {
        frameFactory.clear();
    }
}
