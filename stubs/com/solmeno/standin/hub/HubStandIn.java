/*
 * Stand-in for the hub, the device the app controls (not to be had here). One hub per device id. It
 * decodes each request with the project's own codec and answers with the frames FrameConsumer and the
 * LAN handlers read, built from the request's fields and from what it was sent before: it keeps the
 * rooms, devices, scenes, timers and users it is given (added, edited, deleted) and hands out device
 * addresses, and each device's RS485 address (six ASCII digits), from a counter. The same hub listens
 * on a loopback TCP port for the LAN path (IDClient): link, auth against its users, and every data
 * request as on the cloud path.
 */
package com.solmeno.standin.hub;

import com.solmeno.data.Constants;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;
import com.solmeno.frame.codec.FrameDecoder;
import com.solmeno.frame.codec.FrameEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import static com.solmeno.data.Constants.DataKey.*;

public class HubStandIn {
    /** Setting: the loopback port the hub listens on for the LAN path; 0 or unset takes a free port. */
    public static final String PORT_SETTING = "hub.standin.port";

    public interface Reply {
        void send(byte[] answer);
    }

    private static final Map<String, HubStandIn> HUBS = new HashMap<>();
    /** Device addresses are handed out from one counter, so they are unique across hubs. */
    private static final AtomicInteger ADDRESSES = new AtomicInteger();

    private static final int PUT = 0, DEL = 1, LIST = 2, GET = 3, SET = 4;

    /** Records of one kind: the fields FrameConsumer reads, in its order; tail: repeated groups started by tail[0]. */
    private static class Table {
        final DataKey id;
        final DataKey[] head;
        final List<DataKey> tail;
        final LinkedHashMap<String, Record> rows = new LinkedHashMap<>();

        Table(DataKey id, DataKey[] tail, DataKey... head) {
            this.id = id;
            this.head = head;
            this.tail = Arrays.asList(tail);
        }
    }

    private static class Record {
        Map<DataKey, Object> fields = new EnumMap<>(DataKey.class);
        List<Map<DataKey, Object>> groups = new ArrayList<>();
    }

    private static class Op {
        final Table table;
        final FrameKey answer;
        final int action;

        Op(Table table, FrameKey answer, int action) {
            this.table = table;
            this.answer = answer;
            this.action = action;
        }
    }

    private static final DataKey[] CMD = {DEVICE_ADDR_CHANNEL, DEVICE_CMD, DEVICE_CMD_DATA};
    private static final Map<DataKey, Object> DEFAULTS = new EnumMap<>(DataKey.class);

    static {
        DEFAULTS.put(DEVICE_CMD_DATA, new byte[0]);
        DEFAULTS.put(TIME, new byte[6]);
        DEFAULTS.put(TDBU_PART, 0);
        DEFAULTS.put(TDBU_ID, new byte[8]);
    }

    private final Table rooms = new Table(ROOM_ID, new DataKey[0], ROOM_ID, NAME, PICTURE);
    private final Table devices = new Table(DEVICE_ADDR_CHANNEL, new DataKey[0], DEVICE_ADDR_CHANNEL, ROOM_ID,
            PICTURE, DEVICE_TYPE, DEVICE_CMD, DEVICE_CMD_DATA, TDBU_PART, TDBU_ID, NAME, RS485_MAC);
    private final Table scenes = new Table(SCENE_ID, CMD, SCENE_ID, NAME, PICTURE, HUB_CHECK_CODE, SCENE_CMD_NUMBER);
    private final Table timers = new Table(TIMER_ID, CMD, TIMER_ID, NAME, PICTURE, TIMER_ONOFF_MARK,
            TIMER_CMD_TYPE, TIME, HOUR, MINUTE, TIMER_LOOP_MARK, SCENE_ID);
    private final Table users = new Table(USER_NAME, new DataKey[]{ROOM_ID}, USER_NAME, USER_PASSWD, USER_ROLE);
    /** Reads the command groups of an execute request and the fields of a parameter request. */
    private final Table commands = new Table(null, CMD, PARA_START_ADDR, INNER_PARA_BYTES_COUNT);

    private final Map<FrameKey, Op> ops = new EnumMap<>(FrameKey.class);
    /** Per device address: the motor's parameter memory that DEVICE_PARA_REQ reads (see Device.getDeviceInfo). */
    private final Map<String, byte[]> params = new HashMap<>();
    private final List<Frame> received = new ArrayList<>();
    private final FrameEncoder encoder = new FrameEncoder();
    private final FrameDecoder cloudDecoder = newDecoder();
    private final ByteBuf cloudIn = Unpooled.buffer();
    private final Set<Reply> lanReplies = new CopyOnWriteArraySet<>();
    private final ServerSocket server;
    private Reply cloudReply;
    private long clockOffset;
    private int pairType = DeviceType.ELECTRIC_ROLLER_X.getType();

    public static synchronized HubStandIn get(String did) {
        HubStandIn hub = HUBS.get(did);
        if (hub == null) {
            hub = new HubStandIn();
            HUBS.put(did, hub);
        }
        return hub;
    }

    /** Forgets every hub and closes its port. */
    public static synchronized void clear() {
        for (HubStandIn hub : HUBS.values()) {
            close(hub.server);
        }
        HUBS.clear();
    }

    private HubStandIn() {
        ops.put(FrameKey.ROOM_ADD_REQ, new Op(rooms, FrameKey.ROOM_ADD_RSP, PUT));
        ops.put(FrameKey.ROOM_EDIT_REQ, new Op(rooms, FrameKey.ROOM_EDIT_RSP, PUT));
        ops.put(FrameKey.ROOM_DEL_REQ, new Op(rooms, FrameKey.ROOM_DEL_RSP, DEL));
        ops.put(FrameKey.ROOM_LSIT_REQ, new Op(rooms, FrameKey.ROOM_LIST_RSP, LIST));
        ops.put(FrameKey.DEVICE_ADD_REQ, new Op(devices, FrameKey.DEVICE_ADD_RSP, PUT));
        ops.put(FrameKey.DEVICE_EDIT_REQ, new Op(devices, FrameKey.DEVICE_EDIT_RSP, PUT));
        ops.put(FrameKey.DEVICE_DEL_REQ, new Op(devices, FrameKey.DEVICE_DEL_RSP, DEL));
        ops.put(FrameKey.DEVICE_LIST_REQ, new Op(devices, FrameKey.DEVICE_LIST_RSP, LIST));
        ops.put(FrameKey.SCENE_ADD_REQ, new Op(scenes, FrameKey.SCENE_ADD_RSP, PUT));
        ops.put(FrameKey.SCENE_EDIT_REQ, new Op(scenes, FrameKey.SCENE_EDIT_RSP, PUT));
        ops.put(FrameKey.SCENE_DEL_REQ, new Op(scenes, FrameKey.SCENE_DEL_RSP, DEL));
        ops.put(FrameKey.SCENE_LIST_REQ, new Op(scenes, FrameKey.SCENE_LIST_RSP, LIST));
        ops.put(FrameKey.SCENE_DATA_REQ, new Op(scenes, FrameKey.SCENE_DATA_RSP, GET));
        ops.put(FrameKey.TIMER_ADD_REQ, new Op(timers, FrameKey.TIMER_ADD_RSP, PUT));
        ops.put(FrameKey.TIMER_EDIT_REQ, new Op(timers, FrameKey.TIMER_EDIT_RSP, PUT));
        ops.put(FrameKey.TIMER_DEL_REQ, new Op(timers, FrameKey.TIMER_DEL_RSP, DEL));
        ops.put(FrameKey.TIMER_LIST_REQ, new Op(timers, FrameKey.TIMER_LIST_RSP, LIST));
        ops.put(FrameKey.TIMER_ONOFF_EDIT_REQ, new Op(timers, FrameKey.TIMER_ONOFF_EDIT_RSP, SET));
        ops.put(FrameKey.USER_UPLOAD_REQ, new Op(users, FrameKey.USER_UPLOAD_RSP, PUT));
        ops.put(FrameKey.USER_ADD_REQ, new Op(users, FrameKey.USER_ADD_RSP, PUT));
        ops.put(FrameKey.USER_EDIT_REQ, new Op(users, FrameKey.USER_EDIT_RSP, PUT));
        ops.put(FrameKey.USER_DEL_REQ, new Op(users, FrameKey.USER_DEL_RSP, DEL));
        ops.put(FrameKey.USER_LIST_REQ, new Op(users, FrameKey.USER_LIST_RSP, LIST));
        try {
            server = new ServerSocket(Integer.getInteger(PORT_SETTING, 0), 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("hub stand-in cannot listen", e);
        }
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(server.accept());
                    }
                } catch (IOException closed) {
                    // the port was closed by clear()
                }
            }
        });
    }

    /** The cloud path: request bytes written to the device; the answers go back through reply. */
    public synchronized void receive(byte[] request, Reply reply) {
        cloudReply = reply;
        cloudIn.writeBytes(request);
        feed(cloudDecoder, cloudIn, reply);
    }

    // ---- test hooks ----

    /** Every request frame this hub has decoded, oldest first. */
    public synchronized List<Frame> received() {
        return new ArrayList<>(received);
    }

    /** The last request frame with this key, or null. */
    public synchronized Frame lastReceived(FrameKey key) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).getKey() == key) {
                return received.get(i);
            }
        }
        return null;
    }

    /** The motor at this address reports, unasked, that it stands at percent. */
    public synchronized void reportPosition(byte[] deviceAddr, int percent) {
        Record device = devices.rows.get(key(deviceAddr));
        if (device == null) {
            throw new IllegalArgumentException("no such device on this hub");
        }
        move(device, 0x17, new byte[]{(byte) percent});
        Frame report = new Frame(FrameKey.DEVICE_SATUS_RSP, 0, fields(devices, device));
        for (Reply reply : lanReplies) {
            send(reply, report);
        }
        if (cloudReply != null) {
            send(cloudReply, report);
        }
    }

    /** The device type the next paired motor reports (the real hub learns it from the motor). */
    public synchronized void setPairType(DeviceType type) {
        pairType = type.getType();
    }

    /** The loopback port of the LAN path. */
    public int lanPort() {
        return server.getLocalPort();
    }

    // ---- requests ----

    private synchronized void receive(Frame request, Reply reply) {
        received.add(request);
        Op op = ops.get(request.getKey());
        if (op != null) {
            answer(op, request, reply);
            return;
        }
        ArrayList<DataField<?>> out = new ArrayList<>();
        switch (request.getKey()) {
            case LINK_REQ:
                out.add(field(HOST_VERSION, "1"));
                send(reply, request, FrameKey.LINK_RSP, out);
                break;
            case AUTH_REQ: {
                // IDClient names the user with NAME, GizDataManager with USER_NAME
                Object name = value(request, USER_NAME) != null ? value(request, USER_NAME) : value(request, NAME);
                Record user = users.rows.get(key(name));
                out.add(field(AUTH_RESULT, user == null ? 2 : user.fields.get(USER_PASSWD).equals(value(request, USER_PASSWD)) ? 0 : 1));
                if (user != null) {
                    out.add(field(USER_ROLE, user.fields.get(USER_ROLE)));
                }
                send(reply, request, FrameKey.AUTH_RSP, out);
                break;
            }
            case READ_HUB_INFO_REQ:
                out.add(field(MCU_SOFTWARE_VERSION, "25"));
                out.add(field(WIFI_SOFTWARE_VERSION, "1"));
                out.add(field(WIFI_HARDWARE_VERSION, "1"));
                out.add(field(WIFI_IP, server.getInetAddress().getHostAddress()));
                send(reply, request, FrameKey.READ_HUB_INFO_RSP, out);
                break;
            case HOSTTIME_EDIT_REQ:
            case HOSTTIME_GET_REQ: {
                byte[] t = (byte[]) value(request, TIME);
                Calendar clock = Calendar.getInstance();
                if (t != null) {
                    long now = clock.getTimeInMillis();
                    clock.set(2000 + t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
                    clockOffset = clock.getTimeInMillis() - now;
                }
                clock.setTimeInMillis(System.currentTimeMillis() + clockOffset);
                out.add(field(TIME, new byte[]{(byte) (clock.get(Calendar.YEAR) - 2000), (byte) (clock.get(Calendar.MONTH) + 1),
                        (byte) clock.get(Calendar.DAY_OF_MONTH), (byte) clock.get(Calendar.HOUR_OF_DAY),
                        (byte) clock.get(Calendar.MINUTE), (byte) clock.get(Calendar.SECOND)}));
                send(reply, request, t == null ? FrameKey.HOSTTIME_GET_RSP : FrameKey.HOSTTIME_EDIT_RSP, out);
                break;
            }
            case ALL_DATA_REQ:
                // the timer list comes last: GizDataRspHandler takes it as the end of the load
                for (FrameKey list : new FrameKey[]{FrameKey.ROOM_LSIT_REQ, FrameKey.DEVICE_LIST_REQ,
                        FrameKey.SCENE_LIST_REQ, FrameKey.TIMER_LIST_REQ}) {
                    answer(ops.get(list), request, reply);
                }
                break;
            case DEVICE_EXECUTE_REQ:
            case MULTI_DEVICE_EXECUTE_REQ: {
                List<Record> moved = run(parse(commands, request).get(0).groups);
                for (Record device : moved) {
                    out.addAll(fields(devices, device));
                }
                if (request.getKey() == FrameKey.DEVICE_EXECUTE_REQ) {
                    send(reply, request, FrameKey.DEVICE_SATUS_RSP, out);
                } else {
                    out.add(0, field(NUMBER, moved.size()));
                    send(reply, request, FrameKey.MULTI_DEVICE_STATUS_RSP, out);
                }
                break;
            }
            case ROOM_EXECUTE_REQ: {
                int cmd = ((Number) value(request, DEVICE_CMD)).intValue();
                for (Record device : devices.rows.values()) {
                    if (Arrays.equals((byte[]) device.fields.get(ROOM_ID), (byte[]) value(request, ROOM_ID))) {
                        // a room's OPEN_ALL and CLOSE_ALL drive motors up and down; other devices take the command as it is
                        boolean motor = DeviceType.isMotor(DeviceType.valueOf(((Number) device.fields.get(DEVICE_TYPE)).intValue()));
                        move(device, motor && cmd == 1 ? 0x10 : motor && cmd == 2 ? 0x12 : cmd, (byte[]) value(request, DEVICE_CMD_DATA));
                        send(reply, request, FrameKey.DEVICE_SATUS_RSP, fields(devices, device));
                    }
                }
                break;
            }
            case SCENE_EXECUTE_REQ: {
                Record scene = scenes.rows.get(key(value(request, SCENE_ID)));
                for (Record device : run(scene == null ? Collections.<Map<DataKey, Object>>emptyList() : scene.groups)) {
                    send(reply, request, FrameKey.DEVICE_SATUS_RSP, fields(devices, device));
                }
                break;
            }
            case DEVICE_PARA_REQ: {
                Record para = parse(commands, request).get(0);
                byte[] addr = (byte[]) para.groups.get(0).get(DEVICE_ADDR_CHANNEL);
                byte[] memory = params.get(key(addr));
                int start = ((Number) para.fields.get(PARA_START_ADDR)).intValue();
                int count = ((Number) para.fields.get(INNER_PARA_BYTES_COUNT)).intValue();
                if (memory == null) {
                    out.add(field(ERROR, Constants.Error.DEVICE_NOT_EXIST.getCode()));
                } else {
                    out.add(field(DEVICE_ADDR_CHANNEL, addr));
                    out.add(field(PARA_START_ADDR, start));
                    out.add(field(INNER_PARA_BYTES_COUNT, count));
                    out.add(field(INNER_PARA_DATA, Arrays.copyOfRange(memory, start, start + count)));
                }
                send(reply, request, FrameKey.DEVICE_PARA_RSP, out);
                break;
            }
            default:
                break;
        }
    }

    private void answer(Op op, Frame request, Reply reply) {
        Table t = op.table;
        ArrayList<DataField<?>> out = new ArrayList<>();
        List<Record> records = op.action == LIST ? new ArrayList<>(t.rows.values()) : parse(t, request);
        if (op.action == LIST || op.action == PUT) {
            // the user answers are read only with their count; the others skip it
            out.add(field(NUMBER, records.size()));
        }
        for (Record in : records) {
            Object id = in.fields.get(t.id);
            Record row = t.rows.get(key(id));
            if (op.action == LIST) {
                out.addAll(fields(t, in));
            } else if (op.action == PUT) {
                if (row == null && t == devices) {
                    id = pair(in);
                }
                if (row == null) {
                    t.rows.put(key(id), in);
                    row = in;
                } else {
                    row.fields.putAll(in.fields);
                    row.groups = in.groups;
                }
                out.addAll(fields(t, row));
            } else if (op.action == DEL) {
                t.rows.remove(key(id));
                params.remove(key(id));
                if (id != null) {
                    out.add(field(t.id, id));
                }
            } else if (op.action == GET) {
                out.addAll(row == null ? Arrays.<DataField<?>>asList(field(ERROR,
                        Constants.Error.SCENE_ID_NOT_EXIST.getCode())) : fields(t, row));
            } else if (row != null) {
                row.fields.putAll(in.fields);
                out.addAll(request.getData());
            }
        }
        send(reply, request, op.answer, out);
    }

    /** Runs each command on its device; returns the devices it moved. */
    private List<Record> run(List<Map<DataKey, Object>> commands) {
        List<Record> moved = new ArrayList<>();
        for (Map<DataKey, Object> cmd : commands) {
            Record device = devices.rows.get(key(cmd.get(DEVICE_ADDR_CHANNEL)));
            if (device != null && cmd.get(DEVICE_CMD) != null) {
                move(device, ((Number) cmd.get(DEVICE_CMD)).intValue(), (byte[]) cmd.get(DEVICE_CMD_DATA));
                moved.add(device);
            }
        }
        return moved;
    }

    /**
     * A newly paired device: its address from the counter (or the one it was named by), its RS485 address
     * from the counter, the motor's type, its memory and its status.
     */
    private byte[] pair(Record device) {
        int n = ADDRESSES.incrementAndGet();
        byte[] addr = device.fields.containsKey(DEVICE_ADDR_CHANNEL) ? (byte[]) device.fields.get(DEVICE_ADDR_CHANNEL)
                : new byte[]{(byte) 0xA0, 0, (byte) (n >> 8), (byte) n, 0, 1};
        device.fields.put(DEVICE_ADDR_CHANNEL, addr);
        device.fields.put(RS485_MAC, String.format("%06d", n).getBytes(StandardCharsets.US_ASCII));
        device.fields.put(DEVICE_TYPE, pairType);
        byte[] memory = new byte[64];
        memory[16] = 1; // supply: mains (Device.isACBattery)
        params.put(key(addr), memory);
        // starts off: CLOSE for a light or a socket; a motor stays open
        move(device, 0x02, null);
        return addr;
    }

    /**
     * Runs a device command. A motor keeps its position (0 open .. 100 closed) and angle in its memory and
     * reports them as PERCENT_RUNING_LIGHT_DIMMER {0x03, percent, angle}; other devices report the command.
     */
    private void move(Record device, int cmd, byte[] data) {
        if (!DeviceType.isMotor(DeviceType.valueOf(((Number) device.fields.get(DEVICE_TYPE)).intValue()))) {
            device.fields.put(DEVICE_CMD, cmd);
            device.fields.put(DEVICE_CMD_DATA, data == null ? new byte[0] : data);
            return;
        }
        byte[] memory = params.get(key(device.fields.get(DEVICE_ADDR_CHANNEL)));
        int percent = memory[4] & 0xff;
        int angle = memory[5] & 0xff;
        switch (cmd) {
            case 0x10: // UP, to a percentage when it carries one
                percent = data != null && data.length > 0 ? data[0] & 0xff : 0;
                break;
            case 0x12: // DOWN
                percent = 100;
                break;
            case 0x17: // PERCENT_RUNING
                percent = data[0] & 0xff;
                break;
            case 0x18: // LIGHT_DIMMER
                angle = data[0] & 0xff;
                break;
            case 0x19: // PERCENT_RUNING_LIGHT_DIMMER
                percent = (data[0] & 0x01) != 0 ? data[1] & 0xff : percent;
                angle = (data[0] & 0x02) != 0 ? data[2] & 0xff : angle;
                break;
            case 0x21: // POINTER_UP_SET, POINTER_UP_EDIT: flag in byte 32, up limit in the status word
            case 0x23:
                memory[32] |= 0x80;
                memory[3] |= 0x08;
                break;
            case 0x22: // POINTER_DOWN_SET, POINTER_DOWN_EDIT
            case 0x24:
                memory[32] |= 0x40;
                memory[3] |= 0x04;
                break;
            case 0x25: // THIRD_POINTER_SET
                memory[32] |= 0x20;
                break;
            case 0x26: // THIRD_POINTER_DEL
                memory[32] &= ~0x20;
                break;
            default:
                break;
        }
        memory[4] = (byte) percent;
        memory[5] = (byte) angle;
        device.fields.put(DEVICE_CMD, 0x19);
        device.fields.put(DEVICE_CMD_DATA, new byte[]{0x03, (byte) percent, (byte) angle});
    }

    /**
     * Splits a request into records: a new one starts at each id field; head fields keep their first value;
     * tail fields go to the group the last tail[0] started. Fields FrameConsumer would not read are dropped.
     */
    private List<Record> parse(Table t, Frame request) {
        List<Record> records = new ArrayList<>();
        Record r = null;
        for (DataField<?> df : request.getData()) {
            DataKey k = t == users && df.getKey() == NAME ? USER_NAME : df.getKey();
            if (r == null || (k == t.id && r.fields.containsKey(t.id))) {
                r = new Record();
                records.add(r);
            }
            if (!t.tail.isEmpty() && k == t.tail.get(0)) {
                r.groups.add(new EnumMap<DataKey, Object>(DataKey.class));
            }
            if (t.tail.contains(k) && !r.groups.isEmpty()) {
                r.groups.get(r.groups.size() - 1).put(k, df.getData());
            } else if (Arrays.asList(t.head).contains(k) && !r.fields.containsKey(k)) {
                r.fields.put(k, df.getData());
            }
        }
        if (records.isEmpty()) {
            records.add(new Record());
        }
        return records;
    }

    /**
     * A record's fields as FrameConsumer reads them. It takes each field from anywhere in the frame, so every
     * record carries the same fields: what a request left out (command data, a timer's date, a device's
     * TDBU part) goes out with its default.
     */
    private ArrayList<DataField<?>> fields(Table t, Record r) {
        ArrayList<DataField<?>> out = new ArrayList<>();
        for (DataKey k : t.head) {
            Object v = k == SCENE_CMD_NUMBER ? r.groups.size() : r.fields.containsKey(k) ? r.fields.get(k) : DEFAULTS.get(k);
            if (v != null) {
                out.add(field(k, v));
            }
        }
        for (Map<DataKey, Object> group : r.groups) {
            for (DataKey k : t.tail) {
                Object v = group.containsKey(k) ? group.get(k) : DEFAULTS.get(k);
                if (v != null) {
                    out.add(field(k, v));
                }
            }
        }
        return out;
    }

    // ---- wire ----

    private static DataField<?> field(DataKey key, Object value) {
        if (value instanceof Number) {
            long v = ((Number) value).longValue();
            Class<?> type = key.getJavaTypeClass();
            value = type == Short.class ? Short.valueOf((short) v) : type == Integer.class ? Integer.valueOf((int) v) : Long.valueOf(v);
        }
        return new DataField<Object>(key, value);
    }

    private static Object value(Frame frame, DataKey key) {
        DataField<?> field = frame.getDataField(key);
        return field == null ? null : field.getData();
    }

    private static String key(Object id) {
        return id instanceof byte[] ? Arrays.toString((byte[]) id) : String.valueOf(id);
    }

    private void send(Reply reply, Frame request, FrameKey key, ArrayList<DataField<?>> fields) {
        send(reply, new Frame(key, request.getFrameNo(), fields));
    }

    private void send(Reply reply, Frame answer) {
        ByteBuf buf = Unpooled.buffer();
        try {
            encoder.encode(answer, buf);
        } catch (Exception e) {
            throw new IllegalStateException("hub stand-in cannot encode " + answer.getKey(), e);
        }
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        reply.send(bytes);
    }

    private static FrameDecoder newDecoder() {
        return new FrameDecoder(Frame.ID_DEFAULT_ORDER, 10240, 12, 2, 0, 0, true, 0);
    }

    /** Decodes every whole frame in the buffer, as GizDataManager does, and answers each one. */
    private void feed(FrameDecoder decoder, ByteBuf in, Reply reply) {
        while (true) {
            Object frame;
            try {
                frame = decoder.decode(in);
            } catch (Exception e) {
                throw new IllegalStateException("hub stand-in cannot decode", e);
            }
            if (frame == null) {
                break;
            }
            receive((Frame) frame, reply);
        }
        in.discardReadBytes();
    }

    /** The LAN path: one connection, read on its own thread; answers are written back to it. */
    private void serve(final Socket socket) {
        daemon(new Runnable() {
            @Override
            public void run() {
                FrameDecoder decoder = newDecoder();
                ByteBuf in = Unpooled.buffer();
                Reply reply = null;
                try {
                    final OutputStream out = socket.getOutputStream();
                    reply = new Reply() {
                        @Override
                        public void send(byte[] answer) {
                            try {
                                synchronized (out) {
                                    out.write(answer);
                                    out.flush();
                                }
                            } catch (IOException closed) {
                                close(socket);
                            }
                        }
                    };
                    lanReplies.add(reply);
                    InputStream input = socket.getInputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = input.read(chunk)) > 0) {
                        in.writeBytes(chunk, 0, n);
                        synchronized (HubStandIn.this) {
                            feed(decoder, in, reply);
                        }
                    }
                } catch (IOException closed) {
                    // the app closed the link
                } finally {
                    lanReplies.remove(reply);
                    close(socket);
                }
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "hub-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
