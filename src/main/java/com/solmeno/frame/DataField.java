/*
 * Holds one key/length/value field of a frame's data area. The constructor derives the length from
 * the key's type: the array size for byte arrays, the encoded byte count for strings in
 * DEFAULT_CHARSET, fixed 1, 2 or 4 for Byte and integer types, and 0 for Unknow. equals and
 * hashCode cover data, key and length, and toString hex-dumps byte arrays through Netty's
 * ByteBufUtil.
 */
package com.solmeno.frame;

import com.solmeno.data.Constants;
import com.solmeno.id2.sdk.SDKConfig;

import io.netty.buffer.ByteBufUtil;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * <code>
 *     <p><b>数据域结构</b></p>
 *     <table border="1">
 *         <tr><th>Key</th>		<th>Length</th>	<th>Value</th></tr>
 *         <tr><td>不定义长度</td>	<td>不定义长度</td>	<td>不定义长度</td></tr>
 *     </table>
 *
 * </code>
 */
public class DataField<T> implements Serializable {
    /**
     * Public and not final. Reassigning it changes the length computed for String fields created
     * afterwards, but not for fields already built.
     */
    public static Charset DEFAULT_CHARSET = SDKConfig.DEFAULT_CHARSET;

    private static final long serialVersionUID = -1L;

    /**
     * {@link Constants.DataKey}
     */
    private Constants.DataKey key;
    /**
     * 长度
     */
    private int length;

    private T data;

    /**
     * A null key or null data throws NullPointerException, though the message names only the key.
     * The data must match the key's type, or the cast throws ClassCastException. For example, a
     * Bytes key with new byte[5] gives length 5, and a UInt16 key gives 2 whatever the value.
     */
    public DataField(Constants.DataKey key, T data) throws NullPointerException {
        super();
        if (null == key || null == data) {
            throw new NullPointerException("key is null");
        }
        this.key = key;
        this.data = data;

        // There is no default branch, so any type not listed keeps length at its initial 0.
        switch (key.getType()) {
            case Bytes: {
                setLength(((byte[]) data).length);
            }
            break;
            case String: {
                setLength(((String) data).getBytes(DEFAULT_CHARSET).length);
            }
            break;
            case UInt8: {
                setLength(1);
            }
            break;
            case UInt16: {
                setLength(2);
            }
            break;
            case UInt32: {
                setLength(4);
            }
            break;
            case Byte: {
                setLength(1);
            }
            break;
            case Unknow: {
                setLength(0);
            }
            break;
        }
    }

    public Constants.DataKey getKey() {
        return key;
    }

    public void setKey(Constants.DataKey key) throws NullPointerException {
        if (null == key) {
            throw new NullPointerException("key is null");
        }
        this.key = key;
    }

    public T getData() {
        return data;
    }

    /**
     * @param data 如果参数为空，不做任何响应
     */
    public void setData(T data) {
        // Replacing data does not recompute length, so a caller that changes the size must also
        // call setLength.
        if (null != data) {
            this.data = data;
        }
    }

    public int getLength() {
        return length;
    }

    /**
     * No check is made against the data, so equals may then treat two fields holding the same data
     * as different.
     */
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + length;
        return result;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DataField other = (DataField) obj;
        if (data == null) {
            if (other.data != null) {
                return false;
            }
        } else if (!data.equals(other.data)) {
            return false;
        }
        // Keys are enum constants, so comparing them by identity is enough.
        if (key != other.key) {
            return false;
        }
        if (length != other.length) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Byte arrays are hex-dumped because their own toString shows only an identity. For
        // example, a field with bytes {1, 0xAB} prints as "KEY:01ab".
        String str = data instanceof byte[] ? ByteBufUtil.hexDump((byte[]) data) : data.toString();
        return String.format("%s:%s", key, str);
    }
}
