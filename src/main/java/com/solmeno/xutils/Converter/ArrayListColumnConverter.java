/*
 * Stores a CopyOnWriteArrayList of scene commands in one TEXT column as a JSON array of strings,
 * one string per command. getFieldValue parses the JSON and rebuilds each command with
 * getSceneCmdByString, and fieldValue2DbValue does the reverse through toXutils and toCmdXutils.
 * Each string has the form "hostId,deviceId,delayTime,cmd" plus an optional fifth field that holds
 * the command data as a long. For example, "12,34,500,7,255" reads back as host 12, device bytes
 * of 34, delay 500, command 7 and data bytes of 255.
 */
package com.solmeno.xutils.Converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.solmeno.data.Cmd;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class ArrayListColumnConverter implements ColumnConverter<CopyOnWriteArrayList<Scene.SceneCmd>> {
    @SuppressWarnings("unchecked")
    @Override
    public CopyOnWriteArrayList<Scene.SceneCmd> getFieldValue(final Cursor cursor, final int index) {
        CopyOnWriteArrayList<Scene.SceneCmd> result = new CopyOnWriteArrayList<Scene.SceneCmd>();
        if (cursor.isNull(index)) {
            // A SQL NULL column yields a null list rather than an empty one.
            return null;
        }
        String value = cursor.getString(index);
        List<String> list = JSONObject.parseArray(value, String.class);
        // If the JSON parses to null, the result is an empty list, not null.
        if (list != null) {
            for (String item : list) {
                result.add(getSceneCmdByString(item));
            }
        }
        return result;
    }

    @Override
    public Object fieldValue2DbValue(final CopyOnWriteArrayList<Scene.SceneCmd> fieldValue) {
        if (fieldValue != null) {
            List<String> list = new ArrayList<String>();
            for (Scene.SceneCmd customClass : fieldValue) {
                list.add(toXutils(customClass));
            }
            return JSONObject.toJSONString(list);
        }
        // A null field is stored as SQL NULL, and getFieldValue turns that back into null.
        return null;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }

      private Scene.SceneCmd getSceneCmdByString(String value) {
          // An empty item, or one with fewer than four fields, becomes a null entry in the list.
          if (TextUtils.isEmpty(value)) return null;
          Scene.SceneCmd sceneCmd = null;
          String[] strings = value.split(",");
          // Only the first five fields are used. A malformed number makes parseLong or parseInt
          // throw NumberFormatException, which reaches the caller.
          if (strings.length > 3) {
              long hostId = Long.parseLong(strings[0]);
              long deviceId = Long.parseLong(strings[1]);
              int delayTime = Integer.parseInt(strings[2]);
              int cmd = Integer.parseInt(strings[3]);
              // Without a fifth field the command has null data, which matches how toCmdXutils
              // writes a command that has no data.
              byte[] data = strings.length > 4 ? DataUtils.longToBytes(Long.parseLong(strings[4])) : null;
              Cmd.CmdShadow shadow = new Cmd.CmdShadow(cmd, data);
              // The device id is read back as a long and converted to bytes, so the value that
              // getDeviceId writes has to print as a decimal long.
              sceneCmd = new Scene.SceneCmd(hostId, DataUtils.longToBytes(deviceId), delayTime, shadow);
          }
          return sceneCmd;
      }

    public String toXutils(Scene.SceneCmd sceneCmd) {
        // A null command is written as an empty string, which getSceneCmdByString reads back as a
        // null entry, so null entries survive a round trip.
        if (sceneCmd == null) return "";
        StringBuffer value = new StringBuffer();
        value.append(sceneCmd.getHostId())
                .append(",")
                .append(sceneCmd.getDeviceId())
                .append(",")
                .append(sceneCmd.getDelayTime())
                .append(",")
                .append(toCmdXutils(sceneCmd.getCmdObj()));
        return value.toString();
    }

    private String toCmdXutils(Cmd cmdObj) {
        byte[] data = cmdObj.getData();
        // Empty data is written like null data, so it reads back as null rather than as an empty
        // array.
        if (data != null && data.length != 0) {
            return cmdObj.getCmd() + "," + DataUtils.bytesToLong(data);
        } else {
            return cmdObj.getCmd() + "";
        }
    }
}
