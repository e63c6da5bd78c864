/*
 * Defines the numeric codes for a device-control protocol as enums, each pairing a constant with
 * an int code. The groups are user roles, client terminals, per-device command sets, host error
 * codes, device types, data keys and frame keys. Each enum has an int-based valueOf that scans its
 * own constants and falls back to UNKNOW, and a toString that reads the constant's annotation by
 * reflection to print "0x<code>:<text>". The command enums also keep a per-constant shadow Cmd
 * built by Factory.createCmd, which getData prefers once setData has run. DataKey also maps each
 * key's annotated wire type to a Java class for decoding values.
 */
package com.solmeno.data;

import com.solmeno.annotation.DCmd;
import com.solmeno.annotation.DError;
import com.solmeno.annotation.DKey;
import com.solmeno.annotation.DType;
import com.solmeno.annotation.FKey;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.lang.reflect.Field;

/**
 * Acts only as a namespace: the class is final, and its nested enums are implicitly static, so
 * they are used as Constants.MotoCmd and so on without an instance.
 */
public final class Constants {
    /**
     * Shared by the DataKey methods, which report reflection failures through Constants.Log; the
     * other enums print the stack trace instead.
     */
    private static Logger Log = LoggerManager.getLogger(Constants.class);

    /**
     *	用户角色
     */
    public enum Role{
        /**
         * Role codes run 0x01 to 0x03, the same values the USER_ROLE data key lists, and UNKNOW
         * (-1) is the fallback for any other code.
         */
        INSTALLER(0x01),//安装人员
        ADMIN  (0x02),	//管理人员
        USER   (0x03),	//使用人员
        UNKNOW(-1);	//未知格式

        /**
         * Holds the wire code given in the constructor; it is the only state a Role has.
         */
        private int value;

        Role(int value) {
            this.value = value;
        }

        public int value(){
            return value;
        }

        /**
         * Overloads the compiler-made valueOf(String) with a lookup by code. It scans values() in
         * declaration order and returns the first match, so valueOf(2) gives ADMIN, while
         * valueOf(0) or valueOf(7) falls through to UNKNOW instead of throwing.
         */
        public static Role valueOf(int value){
            for(Role role:Role.values()){
                if(role.value == value)return role;
            }
            return UNKNOW;
        }
    }

     /**
     *	终端类型
     */
    public enum TerminalType{
        /**
         * Codes 0x01 to 0x04 match the client types listed for the CLIENT_TYPE data key, and
         * CLOUDER adds 0x05.
         */
        IPHONE (0x01),
        IPAD   (0x02),
        APHONE (0x03),
        APAD   (0x04),
        CLOUDER(0x05),
        UNKNOW (-1);

        private int value;

        TerminalType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Linear lookup by code: valueOf(5) returns CLOUDER, any unlisted code returns UNKNOW, and
         * valueOf(-1) also lands on UNKNOW through the loop because that is its stored code.
         */
        public static TerminalType valueOf(int value){
            for(TerminalType type: TerminalType.values()){
                if(value == type.value)return type;
            }
            return UNKNOW;
        }
    }

     /**
     * @Description 房间命令
     */
    public enum RoomCmd implements Cmd{
        /**
         * The data text on each DCmd annotation describes the payload a command takes; it is empty
         * for both room commands, so they carry no extra bytes.
         */
        @DCmd(data = "",descript = "全开")
        OPEN_ALL(0x01),
        @DCmd(data = "",descript = "全关")
        CLOSE_ALL(0x02),
        /**
         * No DCmd annotation here, so toString returns an empty string for this constant, unlike
         * the annotated ones.
         */
        UNKNOW(-1);

        /**
         * Read by getData only while no shadow command exists; nothing in this enum assigns it.
         */
        private byte[] data;
        private int cmd;
        /**
         * Enum constants are singletons, so this field is shared by every holder of, say,
         * RoomCmd.OPEN_ALL; setData on one reference changes what getData returns through all of
         * them.
         */
        private Cmd shadowCmd;

        RoomCmd(int cmd){
            this.cmd = cmd;
        }

        /**
         * Builds a Cmd from this constant's code plus the given bytes, keeps it as the shadow and
         * also returns it. Each call replaces the previous shadow, so the last caller's data wins.
         */
        public Cmd setData(byte[] data){
            shadowCmd = Factory.createCmd(cmd,data);
            return shadowCmd;
        }

        public int getCmd(){
            return cmd;
        }
        /**
         * Returns the shadow command's data once setData has been called at least once, otherwise
         * the enum's own data field.
         */
        public byte[] getData(){
            if(shadowCmd != null )return shadowCmd.getData();
            return this.data;
        }

        /**
         * Returns the Cmd interface type rather than RoomCmd, so callers keep any command enum
         * behind one type; an unmatched code gives UNKNOW, never null.
         */
        public static Cmd valueOf(int cmd){
            for(Cmd tcmd:RoomCmd.values())
                if(cmd == tcmd.getCmd()){
                    return tcmd;
                }
            return UNKNOW;
        }

        // 重写 toString()方法
        @Override
        public String toString(){
           // getClass() on a constant declared without a body is the enum class itself, and name()
           // is the constant's field name, so getField finds the public static field that carries
           // the annotation.
           try {
               Field field = getClass().getField(name());
               if( field.isAnnotationPresent(DCmd.class) ){
                   DCmd annotation = field.getAnnotation(DCmd.class);
                   // %X prints the code in uppercase hex without padding, so OPEN_ALL formats as
                   // "0x1:" followed by its descript text.
                   return String.format("0x%X:%s",cmd,annotation.descript());
               }
           } catch (NoSuchFieldException e) {
               e.printStackTrace();
           }

            // Reached when the constant has no DCmd annotation, as UNKNOW here, or when the field
            // lookup threw.
            return "";
        }
    }
    public enum SensorCmd implements Cmd{
        @DCmd(data = "",descript = "设置传感器")
        SENSOR_SET(0x01),
        /**
         * valueOf returns the first constant in declaration order whose code matches. SENSOR_SET
         * and SENSOR_CANCEL both use 0x01, so valueOf(0x01) yields SENSOR_SET.
         */
        @DCmd(data = "",descript = "取消传感器")
        SENSOR_CANCEL(0x01),
        UNKNOW(-1);

        private byte[] data;
        /**
         * The -1 initializer runs before the constructor body, which then replaces it, so every
         * constant ends up with its declared code.
         */
        private int cmd = -1;
        private Cmd shadowCmd;

        SensorCmd(int cmd){
            this.cmd = cmd;
        }

        public int getCmd(){
            return cmd;
        }

        /**
         * Same shadow mechanism as the other command enums: the Cmd made from code and bytes is
         * stored on the shared constant and returned, and a later call overwrites it.
         */
        public Cmd setData(byte[] data){
            shadowCmd = Factory.createCmd(cmd,data);
            return shadowCmd;
        }

        public byte[] getData(){
            if( shadowCmd != null )return shadowCmd.getData();
            return data;
        }

        /**
         * Scans SensorCmd.values() only, so a code that is valid in another command enum still
         * returns SensorCmd.UNKNOW here.
         */
        public static Cmd valueOf(int cmd){
            for(Cmd tcmd :SensorCmd.values()){
                if(cmd == tcmd.getCmd()){
                    return tcmd;
                }
            }
            return UNKNOW;
        }

        // 重写 toString()方法
        @Override
        public String toString(){
            // UNKNOW carries no DCmd annotation in this enum, so its toString is an empty string,
            // while the two annotated constants print "0x1:" plus their text.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DCmd.class) ){
                    DCmd annotation = field.getAnnotation(DCmd.class);
                    return String.format("0x%X:%s",cmd,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }
     /**
     * @Description 随心贴命令
     */
    public enum EmitterCmd implements Cmd{
        /**
         * Only one real command exists here; UNKNOW is annotated too, so its toString prints
         * "0xFFFFFFFF:" followed by its text, because %X formats the int -1 as eight F digits.
         */
        @DCmd(data = "",descript = "设备随心贴设置")
        DEVICE_EMITTER_SET(0x01),	//设备随心贴设置
        @DCmd(data = "",descript = "未知设备命令")
        UNKNOW(-1);

        private byte[] data;
        private int cmd = -1;
        /**
         * The same role as shadowCmd in the sibling enums under a different name; getData and
         * setData here must keep using this field.
         */
        private Cmd cmdShadow;

        EmitterCmd(int cmd) {
            this.cmd = cmd;
        }

        public int getCmd(){
            return cmd;
        }

        /**
         * Returns the freshly built Cmd so a caller can chain it, while the constant keeps a
         * reference for later getData calls.
         */
        public Cmd setData(byte[] data){
            cmdShadow = Factory.createCmd(cmd,data);
            return cmdShadow;
        }

        public byte[] getData(){
            if(cmdShadow != null)return cmdShadow.getData();
            return data;
        }

        /**
         * valueOf(0x01) returns DEVICE_EMITTER_SET; any other code, including one held by a
         * different command enum, returns UNKNOW.
         */
        public static Cmd valueOf(int cmd){
            for(Cmd tcmd: EmitterCmd.values()){
                if(cmd == tcmd.getCmd())
                    return tcmd;
            }
            return UNKNOW;
        }


        // 重写 toString()方法
        @Override
        public String toString(){
            // Same reflective formatting as the other command enums: the code in hex, a colon,
            // then the DCmd descript text.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DCmd.class) ){
                    DCmd annotation = field.getAnnotation(DCmd.class);
                    return String.format("0x%X:%s",cmd,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

     /**
     * @Description 电机命令
     */
    public enum MotoCmd implements Cmd{
        /**
         * Motor command codes start at 0x10 and are grouped by purpose: running 0x10 to 0x1D,
         * travel points 0x21 to 0x2D, speed and angle tuning 0x30 to 0x3F, switch type 0x40, extra
         * travel points and program mode 0x52 to 0x59.
         */
        @DCmd(data = "",descript = "Up")
        UP(0x10),
        @DCmd(data = "",descript = "Stop")
        STOP(0x11),
        @DCmd(data = "",descript = "Down")
        DOWN(0x12),
        @DCmd(data = "",descript = "Set")
        SET(0x13),
        @DCmd(data = "",descript = "点动上行")
        POINTER_UP(0x14),
        @DCmd(data = "",descript = "点动下行")
        POINTER_DOWN(0x15),
        @DCmd(data = "",descript = "运行第三行程点")
        RUN_THIRD_POINTER(0x16),
        /**
         * The payload is a single byte, documented as a percentage from 0 to 100; this enum stores
         * the documentation text only and passes the bytes given to setData straight to
         * Factory.createCmd.
         */
        @DCmd(data = "(1Byte)百分比数据(0-100)",descript = "百分比运行")
        PERCENT_RUNING(0x17),
        @DCmd(data = "(1Byte)角度(0-180)",descript = "调光角度值")
        LIGHT_DIMMER(0x18),
        /**
         * The documented payload is three bytes: bit 0 of the first byte enables the percentage in
         * the second byte and bit 1 enables the angle in the third. For example, {0x03, 50, 90}
         * asks for both, and {0x01, 50, 0} asks for the percentage only.
         */
        @DCmd(data = "Bytes(BYTE0,BYTE1,BYTE2); BYTE0_BIT0=1:Percent=ENABLE BYTE0_BIT0=0:Percent=DISABLE BYTE0_BIT1=1:Angle=ENABLE BYTE0_BIT1=0: Angle =DISABLE " +
                "BYTE1:Percent;" +
                "BYTE2:Angle;",
                descript = "百分比加调光运行")
        PERCENT_RUNING_LIGHT_DIMMER(0x19),
        @DCmd(data = "",descript = "照明")
        LIGHTING(0x1A),
        @DCmd(data = "",descript = "消毒")
        STERILIZE(0x1B),
        @DCmd(data = "",descript = "风干")
        SAESONING(0x1C),
        @DCmd(data = "",descript = "烘干")
        DRYING(0x1D),
        @DCmd(data = "",descript = "设定上行程点")
        POINTER_UP_SET(0x21),
        @DCmd(data = "",descript = "设定下行程点")
        POINTER_DOWN_SET(0x22),
        @DCmd(data = "",descript = "修改上行程点")
        POINTER_UP_EDIT(0x23),
        @DCmd(data = "",descript = "修改下行程点")
        POINTER_DOWN_EDIT(0x24),
        @DCmd(data = "",descript = "设定第三行程点")
        THIRD_POINTER_SET(0x25),
        @DCmd(data = "",descript = "删除第三行程点")
        THIRD_POINTER_DEL(0x26),
        /**
         * Declared with 0x29 ahead of the 0x27 and 0x28 constants; since valueOf returns the first
         * match in declaration order, valueOf(0x29) returns XC_CANCEL rather than
         * POINTER_RUNNING_SET.
         */
        @DCmd(data = "",descript = "取消行程")
        XC_CANCEL(0x29),
        @DCmd(data = "",descript = "取反打开边界")
        REVERSE_OPEN_BORDER(0x27),
        @DCmd(data = "",descript = "取反闪合边界")
        REVERSE_CLOSE_BORDER(0x28),
        @DCmd(data = "",descript = "设为点动")
        POINTER_RUNNING_SET(0x29),
        @DCmd(data = "",descript = "设为连动")
        CONSECUTIVE_RUNNING_SET(0x2A),
        @DCmd(data = "",descript = "换向")
        REVERSING(0x2B),
        @DCmd(data = "",descript = "换正向")
        REVERSING_FORWARD(0x2C),
        @DCmd(data = "",descript = "换反向")
        REVERSING_BACKWARD(0x2D),
        @DCmd(data = "",descript = "电机运行模式(全速)")
        FULL_SPEED_MODE(0x30),
        @DCmd(data = "",descript = "电机运行模式(慢速)")
        LOW_SPEED_MODE(0x31),
        @DCmd(data = "",descript = "电机连续运行 速度增加")
        CONSECUTIVE_RUNNING_SPEED_INCREASE(0x32),
        @DCmd(data = "",descript = "电机连续运行速 度减少")
        CONSECUTIVE_RUNNING_SPEED_DECREASE(0x33),
        @DCmd(data = "",descript = "电机点动运行速 度增加")
        POINTER_RUNNING_SPEED_INCREASE(0x34),
        @DCmd(data = "",descript = "电机点动运行速 度减少")
        POINTER_RUNNING_SPEED_DECREASE(0x35),
        @DCmd(data = "",descript = "角度系统增加")
        ANGLE_SYSTEM_INCREASE(0x36),
        @DCmd(data = "",descript = "角度系统减少")
        ANGLE_SYSTEM_DECREASE(0x37),
        @DCmd(data = "",descript = "允许转动,声音提 示")
        ALLOW_TURN_VOICE_TIP(0x38),
        @DCmd(data = "",descript = "取消转动,声音提 示")
        CANCEL_TURN_VOICE_TIP(0x39),
        @DCmd(data = "",descript = "允许风光雨功能")
        ALLOW_WIND_LIGHT_RAIN_FUNC(0x3A),
        @DCmd(data = "",descript = "取消风光雨功能")
        CANCEL_WIND_LIGHT_RAIN_FUNC(0x3B),
        @DCmd(data = "",descript = "打开光功能")
        ENABLE_LIGHT_FUNC(0x3C),
        @DCmd(data = "",descript = "关闭光功能")
        DISABLE_LIGHT_FUNC(0x3D),
        /**
         * Shares 0x3C with ENABLE_LIGHT_FUNC, and DISABLE_WIND_FUNC shares 0x3D with
         * DISABLE_LIGHT_FUNC, so lookup by code returns the light constants.
         */
        @DCmd(data = "",descript = "打开风功能")
        ENABLE_WIND_FUNC(0x3C),
        @DCmd(data = "",descript = "关闭风功能")
        DISABLE_WIND_FUNC(0x3D),
        @DCmd(data = "",descript = "打开雨功能")
        ENABLE_RAIN_FUNC(0x3E),
        @DCmd(data = "",descript = "关闭雨功能")
        DISABLE_RAIN_FUNC(0x3F),
        /**
         * The payload is one byte that selects one of the five switch types listed in the data
         * text, numbered 1 to 5.
         */
        @DCmd(data =
                "1byte" +
                "开关类型" +
                "1:无源双反弹开关" +
                "2: 无源双不反弹开关 " +
                "3: DC246 开关单键循环 " +
                "4: 单键循环 " +
                "5:酒店模式",
                descript = "设置弱电开关类")
        SET_ELV_SWITCH_TYPE(0x40),
        /**
         * FOUR_POINTER_RUN and FIVE_POINTER_RUN both hold 0x52, so valueOf(0x52) returns
         * FOUR_POINTER_RUN, and toString of either prints "0x52:" with its own text.
         */
        @DCmd(data = "",descript = "运行第四行程点")
        FOUR_POINTER_RUN(0x52),
        @DCmd(data = "",descript = "运行第五行程点")
        FIVE_POINTER_RUN(0x52),
        @DCmd(data = "",descript = "设置第四行程点")
        FOUR_POINTER_SET(0x54),
        @DCmd(data = "",descript = "取消第四行程点")
        FOUR_POINTER_CANCEL(0x55),
        @DCmd(data = "",descript = "设置第五行程点")
        FIVE_POINTER_SET(0x56),
        @DCmd(data = "",descript = "取消第五行程点")
        FIVE_POINTER_CANCEL(0x57),
        @DCmd(data = "",descript = "进入program")
        PROGRAM_ENTER(0x58),
        @DCmd(data = "",descript = "退出program")
        PROGRAM_EXIST(0x59),
        @DCmd(data = "",descript = "未知设备")
        UNKNOW(-1);

        /**
         * Same three fields as the other command enums: a fallback data array, the wire code and
         * the shadow Cmd that setData installs.
         */
        private byte[] data;
        private int cmd = -1;
        private Cmd shadowCmd;

        MotoCmd(int cmd){
            this.cmd = cmd;
        }

        public int getCmd(){
            return cmd;
        }

        /**
         * Because MotoCmd constants are shared singletons, a shadow set for one motor with
         * MotoCmd.PERCENT_RUNING is what getData returns for the next caller too, until someone
         * calls setData again.
         */
        public Cmd setData(byte[] data){
            shadowCmd = Factory.createCmd(cmd,data);
            return shadowCmd;
        }

        public byte[] getData(){
            if( shadowCmd != null )return shadowCmd.getData();
            return data;
        }

        /**
         * Codes are compared as int. A caller holding a signed byte passes its sign-extended
         * value, which still matches here because every motor code is 0x59 or below.
         */
        public static Cmd valueOf(int cmd){
            for(Cmd tcmd:MotoCmd.values()){
                if(cmd == tcmd.getCmd()){
                    return tcmd;
                }
            }
            return UNKNOW;
        }


        // 重写 toString()方法
        @Override
        public String toString(){
            // For PERCENT_RUNING this formats as "0x17:" followed by its descript text; the long
            // data text is not part of the output.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DCmd.class) ){
                    DCmd annotation = field.getAnnotation(DCmd.class);
                    return String.format("0x%X:%s",cmd,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }
    /**
     * Light command codes 0x01 to 0x05 overlap the socket and room codes, so the enum chosen for
     * lookup, not the number, decides what a code means.
     */
    public enum LightCmd implements Cmd{
        @DCmd(data = "",descript = "打开灯光设备")
        OPEN(0x01),
        /**
         * 0X02 with an uppercase X is the same literal as 0x02.
         */
        @DCmd(data = "",descript = "关闭灯光设备")
        CLOSE(0X02),
        /**
         * One payload byte documented as a dimming level from 0 to 100 percent.
         */
        @DCmd(data = "命令数据里面用 1 个字 节,(0-100%)",descript = "调光")
        TUNING(0x03),
        /**
         * The documented payload is four bytes: bits 0 to 2 of the first byte enable red, green
         * and blue, and the next three bytes give those channels from 0 to 255. For example,
         * {0x07, 255, 0, 0} sets all three channels enabled with pure red.
         */
        @DCmd(data = "4Bytes:BYTE0_BIT0=1,R=Enable; BYTE0_BIT0=0,R=Disable; BYTE0_BIT1=1,G=Enable BYTE0_BIT1=0,G=Disable ; BYTE0_BIT2=1,B=Enable BYTE0_BIT2=0,B=Disable ;" +
                " BYTE1: R(0-255) BYTE2:G(0-255)BYTE3: B(0-255)",
                descript = "调色")
        COLOR(0x04),
        @DCmd(data = "",descript = "单键循环灯光控制")
        SINGLE_OPERATE(0x05),
        @DCmd(data = "",descript = "未知命令")
        UNKNOW(-1);

        private byte[] data;
        private int cmd = -1;
        private Cmd shadowCmd;

        LightCmd(int cmd){
            this.cmd = cmd;
        }

        public int getCmd(){
            return cmd;
        }

        /**
         * Replaces this constant's shadow Cmd with one built from code and data and returns it.
         */
        public Cmd setData(byte[] data){
            shadowCmd = Factory.createCmd(cmd,data);
            return shadowCmd;
        }

        public byte[] getData(){
            if( shadowCmd != null )return shadowCmd.getData();
            return data;
        }

        /**
         * valueOf(0x04) returns COLOR; 0x06 or any other unlisted code returns UNKNOW.
         */
        public static Cmd valueOf(int cmd){
            for(Cmd tcmd:LightCmd.values()){
                if(cmd == tcmd.getCmd()){
                    return tcmd;
                }
            }
            return UNKNOW;
        }


        // 重写 toString()方法
        @Override
        public String toString(){
            // UNKNOW is annotated here, so every LightCmd constant produces a non-empty string,
            // unless the reflective lookup fails.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DCmd.class) ){
                    DCmd annotation = field.getAnnotation(DCmd.class);
                    return String.format("0x%X:%s",cmd,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }
    /**
     * Only on and off exist for sockets, using the same 0x01 and 0x02 codes as LightCmd.OPEN and
     * CLOSE.
     */
    public enum SocketCmd implements Cmd{
        @DCmd(data = "",descript = "打开插座设备")
        OPEN(0x01),
        @DCmd(data = "",descript = "关闭插座设备")
        CLOSE(0x02),
        @DCmd(data = "",descript = "未知命令")
        UNKNOW(-1);

        private byte[] data;
        private int cmd = -1;
        private Cmd shadowCmd;

        SocketCmd(int cmd){
            this.cmd = cmd;
        }

        public int getCmd(){
            return cmd;
        }

        /**
         * Same shadow mechanism: the created Cmd is both returned and kept on the shared constant
         * for getData.
         */
        public Cmd setData(byte[] data){
            shadowCmd = Factory.createCmd(cmd,data);
            return shadowCmd;
        }

        public byte[] getData(){
            if( shadowCmd != null )return shadowCmd.getData();
            return data;
        }

        /**
         * A lookup miss returns UNKNOW, so callers can test for UNKNOW instead of null.
         */
        public static Cmd valueOf(int cmd){
            for(Cmd tcmd:SocketCmd.values()){
                if(cmd == tcmd.getCmd()){
                    return tcmd;
                }
            }
            return UNKNOW;
        }


        // 重写 toString()方法
        @Override
        public String toString(){
            // OPEN prints as "0x1:" followed by its descript text.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DCmd.class) ){
                    DCmd annotation = field.getAnnotation(DCmd.class);
                    return String.format("0x%X:%s",cmd,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Host error codes run without gaps from 0x01 to 0x1E, with UNKNOW (-1) as the fallback.
     */
    public enum Error{
        @DError(descript = "主机时间请求失败")
        HOST_TIME_REQ_ERROR(0x01),
        @DError(descript = "主机时间设置失败")
        HOST_TIME_EDIT_ERROR(0x02),
        @DError(descript = "主机 IP 和端口设置失败")
        HOST_IP_PORT_EDIT_ERROR(0x03),
        @DError(descript = "房间总数已满")
        ROOM_NUMNER_OVERFLOW(0x04),
        @DError(descript = "房间名已经存在")
        ROOM_NAME_EXIST(0x05),
        @DError(descript = "房间名不存在")
        ROOM_NAME_NOT_EXIST(0x06),
        @DError(descript = "设备总数已满")
        DEVICE_NUMNER_OVERFLOW(0x07),
        @DError(descript = "设备已经存在")
        DEVICE_ALREADY_EXIST(0x08),
        @DError(descript = "设备不存在")
        DEVICE_NOT_EXIST(0x09),
        @DError(descript = "设备执行失败")
        DEVICE_EXECUTE_ERROR(0x0A),
        @DError(descript = "场景数据已满")
        SCENE_NUMBER_OVERFLOW(0x0B),
        @DError(descript = "场景ID已经存在")
        SCENE_ID_EXIST(0x0C),
        @DError(descript = "场景 ID 不存在")
        SCENE_ID_NOT_EXIST(0x0D),
        @DError(descript = "场景名重名")
        SCENE_NAME_EXIST(0x0E),
        /**
         * The descript is empty, so toString for this constant yields "0xF:" with nothing after
         * the colon.
         */
        @DError(descript = "")
        SCENE_DEL_ERROR(0x0F),
        @DError(descript = "定时总数已满")
        TIMER_NUMBER_OVERFLOW(0X10),
        @DError(descript = "定时 ID 已存在")
        TIMER_ID_EXIST(0x11),
        @DError(descript = "定时 ID 不存在")
        TIMER_ID_NOT_EXIST(0x12),
        @DError(descript = "定时名字已存在")
        TIMER_NAME_EXIST(0x13),
        @DError(descript = "用户添加失败")
        USER_ADD_ERROR(0x14),
        @DError(descript = "无此用户名")
        USER_NAME_NOT_EXIST(0x15),
        @DError(descript = "密码错")
        USER_PASSWORD_ERROR(0x16),
        @DError(descript = "逻辑条件添加失败")
        LOGICAL_CONDITION_ADD_ERROR(0x17),
        @DError(descript = "逻辑条件编辑失败")
        LOGICAL_CONDITION_EDIT_ERROR(0x18),
        @DError(descript = "逻辑条件删除失败")
        LOGICAL_CONDITION_DEL_ERROR(0x19),
        @DError(descript = "逻辑条件开关设置失败")
        LOGICAL_CONDITION_ONOFF_EDIT_ERROR(0x1A),
        @DError(descript = "序列执行失败")
        SEQUENCE_EXECUTE_ERROR(0x1B),
        @DError(descript = "序列添加失败")
        SEQUENCE_ADD_ERROR(0x1C),
        @DError(descript = "序列编辑失败")
        SEQUENCE_EDIT_ERROR(0x1D),
        @DError(descript = "序列删除失败")
        SEQUENCE_DEL_ERROR(0x1E),
        @DError(descript = "未知错误")
        UNKNOW(-1);

        /**
         * Replaced by the constructor; the -1 only holds while the constructor runs.
         */
        private int code = -1;

        Error(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * valueOf(0x0A) returns DEVICE_EXECUTE_ERROR; 0x00, 0x1F and above, or any negative value
         * other than -1, return UNKNOW.
         */
        public static Error valueOf(int code){
            for( Error error:Error.values() ){
                if(error.getCode() == code)return error;
            }
            return UNKNOW;
        }

        // 重写 toString()方法
        @Override
        public String toString(){
            // Reads the DError annotation instead of DCmd; DEVICE_EXECUTE_ERROR formats as "0xA:"
            // followed by its text, since %X drops the leading zero.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DError.class) ){
                    DError annotation = field.getAnnotation(DError.class);
                    return String.format("0x%X:%s",code,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Device type codes are 16-bit values grouped by the high byte: 0x01xx lights, 0x02xx
     * motorised shades, sockets, AV and emitters, and 0x03xx the _O_W shade family. The is*
     * helpers below test these numeric ranges rather than listing the constants.
     */
    public enum DeviceType{
        @DType(descript = "普通灯")
        LIGHT_COMM(0x0101),//灯光设备
        @DType(descript = "调节灯")
        LIGHT_TUNING(0x0102),
        @DType(descript = "可调节的日光灯")
        LIGHT_BRICH_TUNING(0X0103),
        @DType(descript = "调色灯")
        LIGHT_COLOR_TUNING(0x0104),

        @DType(descript = "电动窗帘")
        ELECTRIC_CURTAIN(0x0201),//电动窗帘
        @DType(descript = "电动卷帘")
        ELECTRIC_ROLLER(0x0202),//电动卷帘
        @DType(descript = "电动铝百叶")
        ELECTRIC_AL_BLIND(0x0203),//电动铝百叶
        @DType(descript = "电动木百叶")
        ELECTRIC_WOODEN_BLIND(0x0204),//电动木百叶
        @DType(descript = "电动中控铝百叶")
        ELECTRIC_ZK_AL_BLIND(0x0205),//电动中控铝百叶
        @DType(descript = "电动百折帘")
        ELECTRIC_PLEATED_BLIND(0x0206),//电动百折帘
        @DType(descript = "电动蜂巢帘")
        ELECTRIC_HONEYCOMB_BLIND(0x0207),//电动蜂巢帘
        @DType(descript = "电动日夜帘")
        ELECTRIC_DAY_LIGHT_BLIND(0x0208),//电动日夜帘
        @DType(descript = "电动香格里拉帘")
        ELECTRIC_TRIPLE_SHADE(0x0209),//电动香格里拉帘
        @DType(descript = "电动柔纱帘")
        ELECTRIC_RAINBOW_BLIND(0x020A),//电动柔纱帘
        @DType(descript = "电动罗马帘")
        ELECTRIC_ROMAN_BLIND(0x020B),//电动罗马帘
        @DType(descript = "电动垂直帘")
        ELECTRIC_VERTICAL_BLIND(0x020C),//电动垂直帘
        @DType(descript = "电动天蓬帘")
        ELECTRIC_CANOPY_CURTAIN(0x020D),//电动天蓬帘
        @DType(descript = "电动卷帘窗")
        ELECTRIC_ROLLER_SHUTTER_WINDOW(0X020E),//电动卷帘窗
        @DType(descript = "电动卷帘门")
        ELECTRIC_ROLLER_SHUTTER_DOOR(0X020F),//电动卷帘门
        @DType(descript = "室外电动铝百叶")
        ELECTRIC_AL_BLIND_OUTDOOR(0X0210),//室外电动铝百叶
        @DType(descript = "电动遮阳篷")
        ELECTRIC_AWNING(0x0211),//电动遮阳篷
        @DType(descript = "室外电动卷帘")
        ELECTRIC_ROLLER_OUTDOOR(0x0212),//室外电动卷帘
        @DType(descript = "室外电动天篷帘")
        ELECTRIC_CANOPY_CURTAIN_OUTDOOR(0x0213),//室外电动天篷帘
        @DType(descript = "电动开窗机")
        ELECTRIC_WINDOW_OPENER(0x0214),//电动开窗机
        @DType(descript = "电动百叶翻版")
        ELECTRIC_LOUER_FLAP(0x0215),//电动百叶翻版
        @DType(descript = "电动投影幕")
        ELECTRIC_PROJECT_SCREEN(0X0216),//电动投影幕
        @DType(descript = "电动晾衣架")
        ELECTRIC_CLOTHESHORSE(0X0217),//电动晾衣架

        /**
         * The 0x023x to 0x024x block holds the types with travel limits; their codes are sparse,
         * so a code between two of them, such as 0x0232, looks up as UNKNOW.
         */
        @DType(descript = "有行程电动开合帘")
        ELECTRIC_CURTAIN_X(0x0230),
        @DType(descript = "有行程电动卷帘")
        ELECTRIC_ROLLER_X(0x0231),//电动卷帘
        @DType(descript = "有行程调光百叶帘")
        ELECTRIC_DIMMING_VENETIAN_BLIND_X(0X0234),
        @DType(descript = "有行程电动日夜帘")
        ELECTRIC_DAY_LIGHT_BLIND_X(0x0237),//电动日夜帘
        @DType(descript = "有行程蜂巢帘")
        ELECTRIC_ROMAN_BLIND_X(0x023A),
        @DType(descript = "有行程往左开电动开合帘")
        ELECTRIC_VERTICAL_BLIND_X(0x023B),

        @DType(descript = "有行程电动遮阳篷")
        ELECTRIC_AWNING_X(0X0240),//电动遮阳篷
        @DType(descript = "有行程往右开电动开合帘")
        ELECTRIC_WINDOW_OPENER_X(0X0243),
        @DType(descript = "有行程电动开窗机")
        ELECTRIC_PROJECT_SCREEN_X(0X0244),
        @DType(descript = "有行程电动百叶翻版")
        ELECTRIC_CLOTHESHORSE_X(0X0245),
        @DType(descript = "有行程电动垂直帘")
        ELECTRIC_PROJECT_VERTICAL_X(0x0246),//电动垂直帘
        @DType(descript = "有行程电动罗马帘")
        ELECTRIC_PROJECT_ROMAN_X(0x0247),//电动罗马帘
        @DType(descript = "有行程平移帘")
        ELECTRIC_TRANSLATION_X(0x0248),//平移帘
        @DType(descript = "有行程香格里拉")
        ELECTRIC_SHANGRILA_X(0x0249),//香格里拉帘
        @DType(descript = "有行程百褶帘")
        ELECTRIC_BAI_ZHE(0x024A),
        @DType(descript = "有行程双层罗拉帘")
        ELECTRIC_SHUANG_LUO_LA(0x024B),
        @DType(descript = "有行程屏风帘")
        ELECTRIC_PING_FENG(0x024C),

        @DType(descript = "TDBU")
        ELECTRIC_TDBU(0x024D),

        /**
         * The _O_W block mirrors the 0x02xx shade list with the high byte raised to 0x03, so
         * 0x0201 and 0x0301 both describe an electric curtain.
         */
        @DType(descript = "电动窗帘")
        ELECTRIC_CURTAIN_O_W(0x0301),//电动窗帘
        @DType(descript = "电动卷帘")
        ELECTRIC_ROLLER_O_W(0x0302),//电动卷帘
        @DType(descript = "电动铝百叶")
        ELECTRIC_AL_BLIND_O_W(0x0303),//电动铝百叶
        @DType(descript = "电动木百叶")
        ELECTRIC_WOODEN_BLIND_O_W(0x0304),//电动木百叶
        @DType(descript = "电动中控铝百叶")
        ELECTRIC_ZK_AL_BLIND_O_W(0x0305),//电动中控铝百叶
        @DType(descript = "电动百折帘")
        ELECTRIC_PLEATED_BLIND_O_W(0x0306),//电动百折帘
        @DType(descript = "电动蜂巢帘")
        ELECTRIC_HONEYCOMB_BLIND_O_W(0x0307),//电动蜂巢帘
        @DType(descript = "电动日夜帘")
        ELECTRIC_DAY_LIGHT_BLIND_O_W(0x0308),//电动日夜帘
        @DType(descript = "电动香格里拉帘")
        ELECTRIC_TRIPLE_SHADE_O_W(0x0309),//电动香格里拉帘
        @DType(descript = "电动柔纱帘")
        ELECTRIC_RAINBOW_BLIND_O_W(0x030A),//电动柔纱帘
        @DType(descript = "电动罗马帘")
        ELECTRIC_ROMAN_BLIND_O_W(0x030B),//电动罗马帘
        @DType(descript = "电动垂直帘")
        ELECTRIC_VERTICAL_BLIND_O_W(0x030C),//电动垂直帘
        @DType(descript = "电动天蓬帘")
        ELECTRIC_CANOPY_CURTAIN_O_W(0x030D),//电动天蓬帘
        @DType(descript = "电动卷帘窗")
        ELECTRIC_ROLLER_SHUTTER_WINDOW_O_W(0X030E),//电动卷帘窗
        @DType(descript = "电动卷帘门")
        ELECTRIC_ROLLER_SHUTTER_DOOR_O_W(0X030F),//电动卷帘门
        @DType(descript = "室外电动铝百叶")
        ELECTRIC_AL_BLIND_OUTDOOR_O_W(0X0310),//室外电动铝百叶
        @DType(descript = "电动遮阳篷")
        ELECTRIC_AWNING_O_W(0x0311),//电动遮阳篷
        @DType(descript = "室外电动卷帘")
        ELECTRIC_ROLLER_OUTDOOR_O_W(0x0312),//室外电动卷帘
        @DType(descript = "室外电动天篷帘")
        ELECTRIC_CANOPY_CURTAIN_OUTDOOR_O_W(0x0313),//室外电动天篷帘
        @DType(descript = "电动开窗机")
        ELECTRIC_WINDOW_OPENER_O_W(0x0314),//电动开窗机
        @DType(descript = "电动百叶翻版")
        ELECTRIC_LOUER_FLAP_O_W(0x0315),//电动百叶翻版
        @DType(descript = "电动投影幕")
        ELECTRIC_PROJECT_SCREEN_O_W(0X0316),//电动投影幕
        @DType(descript = "电动晾衣架")
        ELECTRIC_CLOTHESHORSE_O_W(0X0317),//电动晾衣架
        @DType(descript = "电动遮阳棚+灯光控制(开关型)")
        ELECTRIC_AWNING_LIGHT_O_W(0x0318),
        /**
         * The socket, AV and emitter codes sit inside the 0x02xx numeric span, which is why
         * isMotor has to exclude 0x0260 to 0x0282 explicitly.
         */
        @DType(descript = "单个智能插座")
        SOCKET(0x0260),//插座设备
        @DType(descript = "电视机")
        TV(0x0270),//电视机
        @DType(descript = "DVD")
        DVD(0x0271),//DVD
        @DType(descript = "投影仪")
        PRJECTOR(0x0272),//投影仪
        @DType(descript = "音响")
        AV(0x0273),//音响
        @DType(descript = "视频会议设备")
        VIDEO_CONFERRENCE_FACILITY(0x0274),//视频会议设备
        @DType(descript = "机顶盒")
        STB(0x0275),//机顶盒

        @DType(descript = "灯光设备随身贴")
        EMITTER_LIGHT(0x0280),//灯光设备随身贴
        @DType(descript = "窗帘设备随身贴")
        EMITTER_CURTAIN(0x0281),//窗帘设备随身贴
        @DType(descript = "通用随身贴")
        EMITTER_GENERAL(0x0282),//通用随身贴

        @DType(descript = "未知设备类型")
        UNKNOW(-1);

        /**
         * Holds the raw 16-bit type code compared by valueOf and the range helpers.
         */
        private int type;

        DeviceType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * valueOf(0x0104) returns LIGHT_COLOR_TUNING; an unlisted code such as 0x0105 returns
         * UNKNOW, which every is* helper then rejects.
         */
        public static DeviceType valueOf(int type){
            for(DeviceType deviceType: DeviceType.values()){
                if(deviceType.getType() == type)return deviceType;
            }
            return UNKNOW;
        }

        /**
         * This is a numeric range test on raw codes, 0x0201 through 0x0317 inclusive, not a test
         * of the constants' positions in the enum. Any code inside that span passes except the
         * socket, AV and emitter codes 0x0260 through 0x0282, and
         * ELECTRIC_AWNING_LIGHT_O_W (0x0318) is just outside it. UNKNOW (-1) and null give false.
         */
        public static boolean isMotor(DeviceType type){
            if(type == null)return  false;
            // For example, ELECTRIC_TDBU (0x024D) is at least 0x0201 and at most 0x0317, and it is
            // not in 0x0260 to 0x0282, so the method returns true; TV (0x0270) fails the second
            // test and returns false.
            return  type.getType() >= DeviceType.ELECTRIC_CURTAIN.getType() && type.getType() <= DeviceType.ELECTRIC_CLOTHESHORSE_O_W.getType()
                    && !(type.getType() >= DeviceType.SOCKET.getType() && type.getType() <= DeviceType.EMITTER_GENERAL.getType());
        }

        /**
         * Only the single code 0x0234, ELECTRIC_DIMMING_VENETIAN_BLIND_X, returns true; null and
         * every other type return false.
         */
        public static boolean haveAngle(DeviceType type){
            if(type == null)return  false;
            return  type.getType() == DeviceType.ELECTRIC_DIMMING_VENETIAN_BLIND_X.getType() ;
        }


        public static boolean isSocket(DeviceType type){
            if(type == null)return  false;
            // Both bounds are SOCKET's own code, so only 0x0260 passes; TV at 0x0270 and the
            // emitters return false.
            return  type.getType() >= DeviceType.SOCKET.getType() && type.getType() <= DeviceType.SOCKET.getType();
        }

        public static boolean isLight(DeviceType type){
            if(type == null)return  false;
            // Accepts 0x0101 to 0x0104, the four light constants; UNKNOW (-1) lies below the range
            // and returns false.
            return  type.getType() >= DeviceType.LIGHT_COMM.getType() && type.getType() <= DeviceType.LIGHT_COLOR_TUNING.getType();
        }

        public static boolean isEmitter(DeviceType type){
            if(type == null)return  false;
            // Accepts 0x0280 to 0x0282, the three emitter types; for example, EMITTER_CURTAIN
            // (0x0281) returns true.
            return  type.getType() >= DeviceType.EMITTER_LIGHT.getType() && type.getType() <= DeviceType.EMITTER_GENERAL.getType();
        }

        public static boolean isSensor(DeviceType type){
            return false;
        }

        // 重写 toString()方法
        @Override
        public String toString(){
            // Reads the DType annotation; LIGHT_COMM formats as "0x101:" followed by its text, and
            // UNKNOW as "0xFFFFFFFF:" followed by its text.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DType.class) ){
                    DType annotation = field.getAnnotation(DType.class);
                    return String.format("0x%X:%s",type,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     *	主机支持的所有数据类型Key
     */
    public enum DataKey{
        /**
         * Each DKey annotation records a key's wire type, length and value notes. Only type is
         * read in code, by getType and getJavaTypeClass; description feeds toString.
         */
        @DKey(description = "主机版本",type = DKey.Type.String,length = "按需",value = "按需")
        HOST_VERSION(0x0001),								//主机版本
        @DKey(description = "链接客户端类型",type = DKey.Type.Byte,length = "1",value = "[iphone=0x01,ipad=0x02,aphone=0x03,apad=0x04]")
        CLIENT_TYPE(0x0002),								//链接客户端类型
        @DKey(description = "认证结果 ",type = DKey.Type.Byte,length = "1",value = "0x00:成功, 0x01:密码错误,0x02:无效 账户")
        AUTH_RESULT(0x0005),								//认证结果
        @DKey(description = "操作错误码",type = DKey.Type.Byte,length = "1",value = "详见错误码定义")
        ERROR_CODE(0x0006),									//操作错误码

        @DKey(description = "主机类型",type = DKey.Type.Byte,length = "1",value = "IS 主机:0x01")
        HOST_TYPE(0x0007),									//主机类型
        @DKey(description = "主机名",type = DKey.Type.String,length = "小于32字节",value = "按需")
        HOST_NAME(0x0008),									//主机名
        @DKey(description = "主机IP地址",type = DKey.Type.String,length = "按需",value = "按需，点分十进制IP地址")
        HOST_IP(0x0009),									//主机IP地址
        @DKey(description = "主机端口号",type = DKey.Type.UInt16,length = "2",value = "按需")
        HOST_PORT(0x000A),									//主机端口号
        @DKey(description = "时 间",type = DKey.Type.Bytes,length = "6",value = "BYTE0:0x0e, 0x0c ,0x01 ,0x0a ,0x01 ,0x01 (14 年 12 月 1 日  10 时  01 分 01 秒)")
        TIME(0x000C),										//时间
        @DKey(description = "延时时间",type = DKey.Type.UInt16,length = "2",value = "按需")
        DELAY_TIME(0x000D),									//延时时间
        @DKey(description = "名称",type = DKey.Type.String,length = "小于32字节",value = "按需")
        NAME(0x000E),										//名称
        @DKey(description = "图片",type = DKey.Type.Byte,length = "1",value = "按需")
        PICTURE(0x000F),									//图片
        @DKey(description = "个数",type = DKey.Type.UInt8,length = "1",value = "按需")
        NUMBER(0x0010),										//个数
        @DKey(description = "序列号",type = DKey.Type.Byte,length = "1",value = "按需")
        SERIAL_NO(0x0011),									//序列号
        @DKey(description = "用户名",type = DKey.Type.String,length = "小于32字节",value = "按需")
        USER_NAME(0x0012),									//用户名
        @DKey(description = "密码(用户名(<32byte))",type = DKey.Type.String,length = "小于32字节",value = "按需")
        USER_PASSWD(0x0013),								//密码
        @DKey(description = "用 户 权 限 ",type = DKey.Type.Byte,length = "1",value = "nstaller:0x01; admin:0x02; user:0x03;")
        USER_ROLE(0x0014),									//用户权限
        @DKey(description = "主机 MAC 地址",type = DKey.Type.Bytes,length = "6",value = "主机MAC")
        HOST_MAC(0x0017),									//主机 MAC 地址

        @DKey(description = "设备地址+通道",type = DKey.Type.Bytes,length = "6",value = "ADDR3,ADDR2,ADDR1,ADDR0,CHANNEL1,CHANNEL")
        DEVICE_ADDR_CHANNEL(0x0101),								//设备地址+通道
		@DKey(description = "设备类型",type = DKey.Type.UInt16,length = "2",value = "设备类型详见类型说明表 1")
		DEVICE_TYPE(0x0102),										//设备类型
		@DKey(description = "设备命令 (详见命令说明)",type = DKey.Type.Byte,length = "1",value = "详见命令说明")
		DEVICE_CMD(0x0103),											//设备命令
		@DKey(description = "设备命令数据",type = DKey.Type.Bytes,length = "按需",value = "按需")
		DEVICE_CMD_DATA(0x0104),									//设备命令数据
		@DKey(description = "设备种类",type = DKey.Type.Byte,length = "1",value = "0x00:单双向设备，0x01:双向设备，0x02:单向设备")
		DEVICE_KIND(0x0105),										//设备种类
        @DKey(description = "特定密钥",type = DKey.Type.Byte,length = "按需",value = "0xff:不指定，0x00:1126#，0x01:ACME#，0x02:538#，0x03:1286#，0x04:1138# 950#，0x05:1310#")
		DEVICE_SECRET_KEY(0x0106),									//设备密钥
		@DKey(description = "设备通道",type = DKey.Type.UInt8,length = "1",value = "按需")
		DEVICE_CHANNEL(0x0109),										//设备通道
        @DKey(description = "设备属性标记",type = DKey.Type.Byte,length = "1",value = "bit0:是否在 线,bit1:是否虚拟设备")
        DEVICE_ATTR(0x010C),

		@DKey(description = "随心贴按键个数",type = DKey.Type.UInt8,length = "1",value = "按需")
		EMITTER_KEY_NUMBER(0x0110),									//随心贴按键个数
		@DKey(description = "转换器通道数",type = DKey.Type.UInt8,length = "1",value = "按需")
		TRANSVERTER_CHANNEL_NUMBER(0x0111),							//转换器通道数

		/**
		 * ROOM_ID, SCENE_ID and TIMER_ID are declared as 8-byte Bytes keys, so getJavaTypeClass
		 * returns byte[].class for them.
		 */
		@DKey(description = "房间 ID",type = DKey.Type.Bytes,length = "8",value = "按需")
		ROOM_ID(0x0200),											//房间ID
		@DKey(description = "场景 ID",type = DKey.Type.Bytes,length = "8",value = "手机序列号最后 4 个字节+时间(日+时 +分+秒)")
		SCENE_ID(0x0210),											//场景ID
		@DKey(description = "场景执行模式",type = DKey.Type.UInt8,length = "1",value = "标准:0x00, 快速:0x01")
		SCENE_EXECUTE_MODE(0x0211),									//场景执行模式
		@DKey(description = "场景添加模式",type = DKey.Type.UInt8,length = "1",value = "按需")
		SCENE_ADD_MODE(0x0212),										//场景添加模式
		@DKey(description = "场景数据个数",type = DKey.Type.UInt8,length = "1",value = "按需")
		SCENE_CMD_NUMBER(0x0213),									//场景数据个数

		@DKey(description = "定时器 ID",type = DKey.Type.Bytes,length = "8",value = "手机序列号最后 4 个字节+时间(日+时 +分+秒)")
		TIMER_ID(0x0220),											//定时器ID
		@DKey(description = "定时器开关标记",type = DKey.Type.UInt8,length = "1",value = "关:0x00, 开:0x01")
		TIMER_ONOFF_MARK(0x0221),									//定时器开关标记
		@DKey(description = "定时器循环标记",type = DKey.Type.UInt32,length = "4",value = "bit0 :无,bit1: 周一,bit2 :周二,....,bit7: 周日")
		TIMER_LOOP_MARK(0x0222),									//定时器循环标记
		@DKey(description = "起 始 时 间",type = DKey.Type.Bytes,length = "6",value = "BYTE0:0x0e 0x0c 0x01 0x0a 0x01 0x01 (14 年 12 月1)")
		START_TIME(0x0238),											//起始时间
		@DKey(description = "结 束 时 间",type = DKey.Type.Bytes,length = "6",value = "BYTE0:0x0e 0x0c 0x01 0x0a 0x01 0x01 (14 年 12 月1)")
		END_TIME(0x0239),											//结束时间
		@DKey(description = "列表 ID",type = DKey.Type.Byte,length = "1",value = "按需")
		LIST_ID(0x023A),											//列表ID
		@DKey(description = "小时",type = DKey.Type.Byte,length = "1",value = "按需")
		HOUR(0x023B),												//小时
		@DKey(description = "分钟",type = DKey.Type.Byte,length = "1",value = "按需")
		MINUTE(0x023C),												//分钟
		@DKey(description = "定时命令类型",type = DKey.Type.UInt8,length = "1",value = "0:为场景 1:单个设备")
		TIMER_CMD_TYPE(0x023D),										//定时命令类型

		@DKey(description = "内部字节数",type = DKey.Type.Byte,length = "1",value = "按需")
		INNER_PARA_BYTES_COUNT(0x0241),								//内部字节数
		@DKey(description = "参数起始地址",type = DKey.Type.UInt8,length = "1",value = "按需")
		PARA_START_ADDR(0x0242),									//参数起始地址
		@DKey(description = "内部参数数据",type = DKey.Type.Bytes,length = "n",value = "按需")
		INNER_PARA_DATA(0x0243),									//内部参数数据
		@DKey(description = "账户权限:0 用户编辑+使用权限 1,用户使用权限",type = DKey.Type.UInt8,length = "1",value = "按需")
		USER_AUTHORITY(0x0250),										//账户权限
		@DKey(description = "场景属性 0:custom 1:all on 2:all off",type = DKey.Type.UInt8,length = "1",value = "按需")
        SCENE_ATTR(0x0251),											//场景属性
		@DKey(description = "HUB 校验字(CRC16 算法)",type = DKey.Type.UInt16,length = "2",value = "按需")
		HUB_CHECK_CODE(0x0252),       //主机校验码
		@DKey(description = "MCU_SOFTWARE_VERSION",type = DKey.Type.String,length = "8",value = "按需")
		MCU_SOFTWARE_VERSION(0x0253), //MCU软件号
		@DKey(description = "WIFI_SOFTWARE_VERSION",type = DKey.Type.String,length = "8",value = "按需")
		WIFI_SOFTWARE_VERSION(0x0254),//WIFI软件号
		@DKey(description = "WIFI_HARDWARE_VERSION",type = DKey.Type.String,length = "8",value = "按需")
		WIFI_HARDWARE_VERSION(0x0255),//WIFI硬件号
		@DKey(description = "WIFI_MAC_ADDR",type = DKey.Type.Bytes,length = "16",value = "按需")
		WIFI_MAC_ADDR(0x0256),	      //WIFI MAC地址
		@DKey(description = "WIFI_IP",type = DKey.Type.String,length = "16",value = "按需")
		WIFI_IP(0x0257),              //WIFI IP地址
		/**
		 * 0x0260 is also DeviceType.SOCKET's code, but each valueOf searches only its own enum, so
		 * the overlap never mixes them up.
		 */
		@DKey(description = "无线密钥  字符‘0’是 1126 协议,字符‘1’是ACME中性协议, 字符‘2’是 538#协议",type = DKey.Type.UInt8,length = "1",value = "按需")
		WIFI_SECRET_KEY(0x0260),      //无线密钥
		@DKey(description = "TDBU位置，1 为上部，2 为下部",type = DKey.Type.Byte,length = "1",value = "按需")
        TDBU_PART(0x0276),              //TDBU部分
		@DKey(description = "TDBU编号由app随机产生8个字节，需要唯一",type = DKey.Type.Bytes,length = "1",value = "按需")
		TDBU_ID(0x0277),				//TDBU编号
		@DKey(description = "前面6字节HUBMAC,后面三字节 485 MAC 地址",type = DKey.Type.Bytes,length = "6",value = "按需")
		RS485_MAC(0x0278),				//485地址
        @DKey(description = "主机回应错误",type = DKey.Type.UInt16,length = "2",value = "按需")
		ERROR(0x0300),				//回应错误

        /**
         * The Unknow type on this constant makes getType return Unknow and getJavaTypeClass return
         * byte[].class for it.
         */
        @DKey(description = "未知操作类型",type = DKey.Type.Unknow,length = "",value = "")
        UNKNOW(-1);

        /**
         * Key codes range up to 0x0300 (ERROR), so they do not fit in one byte and must be read as
         * at least 16 bits before lookup.
         */
        private int value = -1;

        DataKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the annotated wire type, or Unknow when the field has no DKey annotation or the
         * reflective lookup throws; the failure is logged, not rethrown.
         */
        public DKey.Type getType(){
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DKey.class) ){
                    DKey annotation = field.getAnnotation(DKey.class);
                    return annotation.type();
                }
            } catch (NoSuchFieldException e) {
                Constants.Log.e(e);
            }

            return DKey.Type.Unknow;
        }

        /**
         * Chooses the boxed Java class a decoder should produce for this key's value. Each integer
         * kind maps to a type wider than its annotated byte length, so the full unsigned range
         * fits: length 1 to Short, 2 to Integer, 4 to Long.
         */
        public Class<?> getJavaTypeClass(){
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DKey.class) ){
                    DKey annotation = field.getAnnotation(DKey.class);
                    switch (annotation.type()){

                        case Bytes:
                            return byte[].class;
                        // Byte and UInt8 both map to Short, so a one-byte value of 0xFF can be
                        // held as 255 instead of -1.
                        case Byte:
                            return Short.class;
                        case UInt8:
                            return Short.class;
                        case UInt16:
                            return Integer.class;
                        // TIMER_LOOP_MARK is the UInt32 key here; Long holds 0 to 0xFFFFFFFF
                        // without going negative.
                        case UInt32:
                            return Long.class;
                        case String:
                            return String.class;
                        // Unknow, any type not handled above, a missing annotation and a
                        // reflection failure all fall back to raw bytes.
                        case Unknow:
                            return byte[].class;

                        default:
                            return byte[].class;
                    }
                }
            } catch (NoSuchFieldException e) {
                Constants.Log.e(e);
            }

            // Reached only after the catch, or when the field lacks a DKey annotation.
            return byte[].class;
        }
        /**
         * valueOf(0x0101) returns DEVICE_ADDR_CHANNEL; an unmatched code returns UNKNOW, whose
         * getType is Unknow, so unknown keys decode as raw bytes.
         */
        public static DataKey valueOf(int value){
            for(DataKey key:DataKey.values()){
                if(key.getValue() == value)return key;
            }
            return UNKNOW;
        }

        // 重写 toString()方法
        @Override
        public String toString(){
            // Uses the DKey description element instead of descript; HOST_PORT formats as "0xA:"
            // followed by its description.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(DKey.class) ){
                    DKey annotation = field.getAnnotation(DKey.class);
                    return String.format("0x%X:%s",value,annotation.description());
                }
            } catch (NoSuchFieldException e) {
                Constants.Log.e(e);
            }

            return "";
        }
    }
    /**
     * @brief 数据结构Key
     */
    public enum FrameKey{
        /**
         * Frame codes mostly come in request/response pairs on consecutive values, for example
         * ROOM_ADD_REQ 0x0102 and ROOM_ADD_RSP 0x0103. Whether the request is the odd or the even
         * code differs between blocks, so a response cannot be derived from its request by a bit
         * test.
         */
        @FKey(descript = "链接请求")
        LINK_REQ(0x0001),
        @FKey(descript = "链接应答")
        LINK_RSP(0x0002),
        @FKey(descript = "APP 把用户信息传给 主机请求(本地)")
        USER_UPLOAD_REQ(0x0003),
        @FKey(descript = "APP 把用户信息传给 主机应答(本地)")
        USER_UPLOAD_RSP(0x0004),
        @FKey(descript = "认证请求")
        AUTH_REQ(0x0005),							//认证请求
        @FKey(descript = "认证应答")
        AUTH_RSP(0x0006),							//认证应答
        @FKey(descript = "用户数据请求")
        USER_LIST_REQ(0x0007),						//用户列表数据请求
        @FKey(descript = "用户数据应答")
        USER_LIST_RSP(0x0008),						//用户列表数据应答
        @FKey(descript = "用户删除请求")
        USER_DEL_REQ(0x0009),						//用户删除请求
        @FKey(descript = "用户删除应答")
        USER_DEL_RSP(0x000A),						//用户删除应答
        /**
         * Some requests, such as this one, REBOOT_REQ and ALL_DATA_REQ, have no matching response
         * constant.
         */
        @FKey(descript = "操作执行失败")
        OPTERROR_REQ(0x000B),

        @FKey(descript = "主机时间请求")
        HOSTTIME_GET_REQ(0x000C),					//主机时间请求
        @FKey(descript = "主机时间应答")
        HOSTTIME_GET_RSP(0x000D),		    		//主机时间应答
        @FKey(descript = "主机时间设置")
        HOSTTIME_EDIT_REQ(0x000E),					//主机时间设置
        @FKey(descript = "主机时间设置应答")
        HOSTTIME_EDIT_RSP(0x000F),		    		//主机时间设置应答
        @FKey(descript = "主机 IP 和端口设置")
        IPPORT_SET_REQ(0x0010),						//主机IP和端口设置
        @FKey(descript = "主机 IP 和端口应答")
        IPPORT_SET_RSP(0x0011),				    	//主机IP和端口应答
        @FKey(descript = "主机网关地址请求")
        GATEWAY_GET_REQ(0x0012),					//网关地址请求
        @FKey(descript = "主机网关地址应答")
        GATEWAY_GET_RSP(0x0013),				    //网关地址应答
        @FKey(descript = "主机重启请求")
        REBOOT_REQ(0x0014),
        @FKey(descript = "读取HUB信息")
        READ_HUB_INFO_REQ(0x0015),
        @FKey(descript = "HUB信息应答")
        READ_HUB_INFO_RSP(0x0016),
        /**
         * 0x00F0 stands apart from the consecutive pairs that follow it.
         */
        @FKey(descript = "读取所有数据")
        ALL_DATA_REQ(0x00F0),

        @FKey(descript = "房间数据请求")
        ROOM_LSIT_REQ(0x0100),
        @FKey(descript = "房间数据应答")
        ROOM_LIST_RSP(0x0101),
        @FKey(descript = "房间添加请求")
        ROOM_ADD_REQ(0x0102),
        @FKey(descript = "房间添加应答")
        ROOM_ADD_RSP(0x0103),
        @FKey(descript = "房间编辑修改")
        ROOM_EDIT_REQ(0x0104),
        @FKey(descript = "房间编辑应答")
        ROOM_EDIT_RSP(0x0105),
        @FKey(descript = "房间删除请求")
        ROOM_DEL_REQ(0x0106),
        @FKey(descript = "房间删除应答")
        ROOM_DEL_RSP(0x0107),
        @FKey(descript = "房间执行")
        ROOM_EXECUTE_REQ(0x0108),

        @FKey(descript = "设备数据请求")
        DEVICE_LIST_REQ(0x0120),
        @FKey(descript = "设备数据应答")
        DEVICE_LIST_RSP(0x0121),
        @FKey(descript = "设备执行")
        DEVICE_EXECUTE_REQ(0x0122),
        /**
         * Follows DEVICE_EXECUTE_REQ at the next code, in the place a response to that request
         * takes in the other pairs.
         */
        @FKey(descript = "设备状态应答")
        DEVICE_SATUS_RSP(0x0123),
        @FKey(descript = "设备编辑请求")
        DEVICE_EDIT_REQ(0x0124),
        @FKey(descript = "设备编辑应答")
        DEVICE_EDIT_RSP(0x0125),
        @FKey(descript = "设备添加请求")
        DEVICE_ADD_REQ(0x0126),
        @FKey(descript = "设备添加应答")
        DEVICE_ADD_RSP(0x0127),
        @FKey(descript = "设备删除请求")
        DEVICE_DEL_REQ(0x0128),
        @FKey(descript = "设备删除应答")
        DEVICE_DEL_RSP(0x0129),
        @FKey(descript = "设备内部参数请求")
        DEVICE_PARA_REQ(0x012A),
        @FKey(descript = "设备内部参数应答")
        DEVICE_PARA_RSP(0x012B),
        @FKey(descript = "设备 RSSI 请求")
        DEVICE_RSSI_REQ(0x012C),
        @FKey(descript = "设备 RSSI 应答")
        DEVICE_RSSI_RSP(0x012D),

        @FKey(descript = "场景执行请求")
        SCENE_EXECUTE_REQ(0x0130),
        @FKey(descript = "场景执行应答")
        SCENE_EXECUTE_RSP(0x0131),
        @FKey(descript = "场景列表请求")
        SCENE_LIST_REQ(0x0132),
        @FKey(descript = "场景列表应答")
        SCENE_LIST_RSP(0x0133),
        @FKey(descript = "场景数据请求")
        SCENE_DATA_REQ(0x0134),
        @FKey(descript = "场景数据应答")
        SCENE_DATA_RSP(0x0135),
        @FKey(descript = "场景添加请求")
        SCENE_ADD_REQ(0x0136),
        @FKey(descript = "场景添加应答")
        SCENE_ADD_RSP(0x0137),
        @FKey(descript = "场景编辑请求")
        SCENE_EDIT_REQ(0x0138),
        @FKey(descript = "场景编辑应答")
        SCENE_EDIT_RSP(0x0139),
        @FKey(descript = "场景删除请求")
        SCENE_DEL_REQ(0x013A),
        @FKey(descript = "场景删除应答")
        SCENE_DEL_RSP(0x013B),

        @FKey(descript = "定时数据请求")
        TIMER_LIST_REQ(0x0140),
        @FKey(descript = "定时数据应答")
        TIMER_LIST_RSP(0x0141),
        @FKey(descript = "定时添加请求")
        TIMER_ADD_REQ(0x0142),
        @FKey(descript = "定时添加应答")
        TIMER_ADD_RSP(0x0143),
        @FKey(descript = "定时编辑请求")
        TIMER_EDIT_REQ(0x0144),
        @FKey(descript = "定时编辑应答")
        TIMER_EDIT_RSP(0x0145),
        @FKey(descript = "定时删除请求")
        TIMER_DEL_REQ(0x0146),
        @FKey(descript = "定时删除应答")
        TIMER_DEL_RSP(0x0147),
        @FKey(descript = "定时开关设置")
        TIMER_ONOFF_EDIT_REQ(0x0148),
        @FKey(descript = "时开关应答")
        TIMER_ONOFF_EDIT_RSP(0x0149),

        @FKey(descript = "输入设备 添加命令")
        IN_DEVICE_ADD_CMD_REQ(0x0150),
        @FKey(descript = "输入设备 添加命令 更新")
        IN_DEVICE_ADD_CMD_RSP(0x0151),
        @FKey(descript = "用户添加请求")
        USER_ADD_REQ(0x0152),
        @FKey(descript = "用户添加应答")
        USER_ADD_RSP(0x0153),
        @FKey(descript = "用户编辑请求")
        USER_EDIT_REQ(0x0154),
        @FKey(descript = "用户编辑应答")
        USER_EDIT_RSP(0x0155),


        @FKey(descript = "输入设备绑定列表请求")
        IN_DEVICE_LIST_REQ(0x0160),
        @FKey(descript = "输入设备邦定列表应答")
        IN_DEVICE_LIST_RSP(0x0161),
        @FKey(descript = "输入设备邦定数据请求")
        IN_DEVICE_DATA_REQ(0x0162),
        @FKey(descript = "输入设备邦定数据应答")
        IN_DEVICE_DATA_RSP(0x0163),
        @FKey(descript = "输入设备邦定添加请求")
        IN_DEVICE_ADD_REQ(0x0164),
        @FKey(descript = "输入设备邦定添加应答")
        IN_DEVICE_ADD_RSP(0x0165),
        @FKey(descript = "输入设备邦定编辑请求")
        IN_DEVICE_EDIT_REQ(0x0166),
        @FKey(descript = "输入设备邦定编辑应答")
        IN_DEVICE_EDIT_RSP(0x0167),
        @FKey(descript = "输入设备邦定删除请求")
        IN_DEVICE_DEL_REQ(0x0168),
        @FKey(descript = "输入设备邦定删除应答")
        IN_DEVICE_DEL_RSP(0x0169),
        /**
         * Starts a new block at 0x0170, after the input-device binding codes 0x0160 to 0x0169.
         */
        @FKey(descript = "多设备执行")
        MULTI_DEVICE_EXECUTE_REQ(0x0170),
        @FKey(descript = "多设备状态更新")
        MULTI_DEVICE_STATUS_RSP(0x0171),

        @FKey(descript = "收藏夹数据请求")
        FAVORITE_LIST_REQ(0x0180),
        @FKey(descript = "收藏夹数据应答")
        FAVORITE_LIST_RSP(0x0181),
        @FKey(descript = "收藏夹添加请求")
        FAVORITE_ADD_REQ(0x0182),
        @FKey(descript = "收藏夹添加应答")
        FAVORITE_ADD_RSP(0x0183),
        @FKey(descript = "收藏夹删除请求")
        FAVORITE_DEL_REQ(0x0184),
        @FKey(descript = "收藏夹删除应答")
        FAVORITE_DEL_RSP(0x0185),

        @FKey(descript = "设为主控主机")
        HOST_MAIN_CONTROL_REQ(0x0190),
        @FKey(descript = "未知帧命令")
        UNKNOW(-1);

        /**
         * Holds the frame code; valueOf and toString compare and print this value.
         */
        private int value = -1;

        FrameKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * valueOf(0x0005) returns AUTH_REQ; codes outside the listed set return UNKNOW rather than
         * null, so a caller can still call toString on the result.
         */
        public static FrameKey valueOf(int value){
            for(FrameKey key:FrameKey.values()){
                if(key.getValue() == value)return key;
            }
            return UNKNOW;
        }


        // 重写 toString()方法
        @Override
        public String toString(){
            // Reads the FKey annotation; LINK_REQ formats as "0x1:" followed by its descript text,
            // and a constant without the annotation would give an empty string.
            try {
                Field field = getClass().getField(name());
                if( field.isAnnotationPresent(FKey.class) ){
                    FKey annotation = field.getAnnotation(FKey.class);
                    return String.format("0x%X:%s",value,annotation.descript());
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return "";
        }
    }
}
