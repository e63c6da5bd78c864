/*
 * Stores a single Cmd in a TEXT column as "cmd" or "cmd,dataAsLong" and rebuilds it as a
 * Cmd.CmdShadow when read. For example, command 3 with data whose long value is 1024 is stored as
 * "3,1024", and a command with null or empty data is stored as just "3".
 */
package com.solmeno.xutils.Converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.solmeno.data.Cmd;
import com.solmeno.data.DataUtils;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class CmdShadeColumnConverter implements ColumnConverter<Cmd> {
    @Override
    public Cmd getFieldValue(Cursor cursor, int index) {
        // SQL NULL maps to a null Cmd.
        if (cursor.isNull(index)) {
            return null;
        }
        Cmd cmd = null;
        String value = cursor.getString(index);
        // An empty string also yields null.
        if (!TextUtils.isEmpty(value)) {
            // Reading turns the long back into bytes; a lone command number reads as no data.
            String[] val = value.split(",");
            // A non-numeric first field throws NumberFormatException.
            int cmdNum = Integer.parseInt(val[0]);
            byte[] dLong = val.length > 1 ? DataUtils.longToBytes(Long.parseLong(val[1])) : null;
            cmd = new Cmd.CmdShadow(cmdNum, dLong);
        }
        return cmd;
    }

    @Override
    public Object fieldValue2DbValue(Cmd fieldValue) {
        return toXutils(fieldValue);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }

    private String toXutils(Cmd cmdObj) {
        byte[] data = cmdObj.getData();
        // Null data and a zero-length array both take the bare-number branch, so both read back as
        // null data.
        if (data != null && data.length != 0) {
            return cmdObj.getCmd() + "," + DataUtils.bytesToLong(data);
        } else {
            return cmdObj.getCmd() + "";
        }
    }
}
