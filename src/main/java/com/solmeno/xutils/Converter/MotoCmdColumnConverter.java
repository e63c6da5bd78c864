/*
 * Stores a Constants.MotoCmd in a TEXT column as "cmd" or "cmd,dataAsLong". When reading, it looks
 * up the value by its command number with MotoCmd.valueOf and then attaches any stored data. For
 * example, "2,5" gives the MotoCmd for number 2 with its data set to the bytes of 5.
 */
package com.solmeno.xutils.Converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.solmeno.data.Constants;
import com.solmeno.data.DataUtils;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class MotoCmdColumnConverter implements ColumnConverter<Constants.MotoCmd> {
    @Override
    public Constants.MotoCmd getFieldValue(Cursor cursor, int index) {
        // SQL NULL, and below it an empty string, both give null.
        if (cursor.isNull(index)) {
            return null;
        }
        Constants.MotoCmd cmd = null;
        String value = cursor.getString(index);
        if (!TextUtils.isEmpty(value)) {
            String[] val = value.split(",");
            int cmdNum = Integer.parseInt(val[0]);
            byte[] dLong = val.length > 1 ? DataUtils.longToBytes(Long.parseLong(val[1])) : null;
            // The result comes from valueOf rather than a new object, and its return value is cast
            // to MotoCmd.
            cmd = (Constants.MotoCmd) Constants.MotoCmd.valueOf(cmdNum);
            // setData runs only when a data field was stored, so with a bare number the data is
            // left as valueOf returned it.
            if (dLong != null) {
                cmd.setData(dLong);
            }
        }
        return cmd;
    }

    @Override
    public Object fieldValue2DbValue(Constants.MotoCmd fieldValue) {
        return toXutils(fieldValue);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }

    private String toXutils(Constants.MotoCmd cmdObj) {
        byte[] data = cmdObj.getData();
        // Empty data is written as a bare number, like null data.
        if (data != null && data.length != 0) {
            return cmdObj.getCmd() + "," + DataUtils.bytesToLong(data);
        } else {
            return cmdObj.getCmd() + "";
        }
    }
}
