/*
 * Holds one protocol frame in memory: the start delimiter, length, frame number, the Giz send
 * serial number, reserved bytes, frame key, an ordered list of DataFields, checksum and end mark.
 * It also tracks host id, send time, the resend flag, a resend count and whether failure was
 * already reported. Methods that touch the data list lock on the list itself, while the resend
 * counter uses the frame's own monitor. Two frames are equal when hostId and gizSendSnNo match, so
 * frames of one command on one host compare equal. clone copies the list and arrays but shares the
 * DataField objects.
 */
package com.solmeno.frame;

import com.solmeno.data.Constants;
import com.solmeno.id2.sdk.SDKConfig;

import java.io.Serializable;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Frame implements Cloneable, Serializable {
    public static final ByteOrder ID_DEFAULT_ORDER = SDKConfig
            .DEFAULT_BYTE_ORDER;
    /**
     * Twelve ASCII characters, matching FRAME_START_DELIMETER_LENGTH.
     */
    public static final byte[] FRAME_START_BYTES = new byte[]{'S', 'm',
            'a', 'r', 't', '_', 'I', 'd', '1', '_', 'y', ':'};
    private static final long serialVersionUID = -1L;

    public static final int FRAME_START_DELIMETER_LENGTH = 12;
    public static final int MIN_FRAME_LENGTH = 14;
    public static final short FRAME_START = (short) 0xFFFF;
    /**
     * Cast to a byte this is -1, and widening it into the int frameEndMark keeps -1 rather than
     * 255.
     */
    public static final byte FRAME_END = (byte) 0xFF;
    /**
     * Sets the size of each new frame's reserved array.
     */
    public static final byte FRAME_RESERVE_LENGTH = 6;

    /**
     * 帧起始字节
     */
    private byte[] frameStartMark = FRAME_START_BYTES;
    /**
     * 帧长
     */
    private int lenght;
    /**
     * 帧序号
     */
    private int frameNo;
    /**
     * Giz发送指令的流水号,用这个流水号表示同一条命令中的帧
     */
    private int gizSendSnNo;

    /**
     * 是否已经失败通知
     */
    private boolean failNotify;

    /**
     * 保留字段
     */
    private byte[] reserved = new byte[FRAME_RESERVE_LENGTH];
    /**
     * 帧的类型
     */
    private Constants.FrameKey key;
    /**
     * 域列表
     */
    private ArrayList<DataField<?>> data = new ArrayList<DataField<?>>();
    /**
     * 校验位
     */
    private int checkSum;
    /**
     * 帧结束标志
     */
    private int frameEndMark = FRAME_END;
    /**
     * 主机ID
     */
    private long hostId;
    /**
     * 发送时间
     */
    private long sendTime;

    /**
     * Returned through chaining setters, together with sendTime, so a caller can write
     * frame.setSendTime(t).setNeedResend(true).
     */
    private boolean isNeedResend = false;

    private int resendCount = 0;

    public Frame() {
    }

    /**
     * Copies the elements of the given list into the frame's own list, so later changes to the
     * argument list do not reach the frame. A null or empty list leaves no fields.
     */
    public Frame(Constants.FrameKey key, int frameNo, ArrayList<DataField<?>> data) {
        super();
        this.key = key;
        this.frameNo = frameNo;
        this.data.clear();
        if (null != data && !data.isEmpty()) {
            this.data.addAll(data);
        }
    }

    /**
     * By default this is the very array FRAME_START_BYTES, so writing into it changes the
     * delimiter for every frame still using the default.
     */
    public byte[] getFrameStartMark() {
        return frameStartMark;
    }

    public void setFrameStartMark(byte[] frameStartMark) {
        this.frameStartMark = frameStartMark;
    }

    public Constants.FrameKey getKey() {
        return key;
    }

    public void setKey(Constants.FrameKey key) {
        this.key = key;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    public int getGizSendSnNo() {
        return gizSendSnNo;
    }

    public void setGizSendSnNo(int sNo) {
        this.gizSendSnNo = sNo;
    }

    public boolean isFailNotify() {
        return failNotify;
    }

    public void setFailNotify(boolean failNotify) {
        this.failNotify = failNotify;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    /**
     * Adding to or removing from the copy does not change the frame, but the DataField objects are
     * shared.
     */
    public ArrayList<DataField<?>> getData() {
        // 返回数据域列表的副本
        return new ArrayList<DataField<?>>(data);
    }

    /**
     * Refills the owned list instead of keeping the argument, and a null or empty argument clears
     * all fields.
     */
    public void setData(ArrayList<DataField<?>> dataFields) {
        this.data.clear();
        if (null != dataFields && !dataFields.isEmpty()) {
            this.data.addAll(dataFields);
        }
    }

    public int getFrameEndMark() {
        return frameEndMark;
    }

    public void setFrameEndMark(int frameEndMark) {
        this.frameEndMark = frameEndMark;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    /**
     * A null field is refused here. All writers of the list lock on it, so concurrent additions do
     * not interleave.
     */
    public void putDataField(DataField<?> data) {
        if (null == data) { throw new NullPointerException("data is null "); }
        synchronized (this.data) {
            this.data.add(data);
        }
    }

    /**
     * Only a null or zero-length array is refused. Null elements inside the array are appended as
     * they are, and order is kept.
     */
    public void putDataField(DataField<?>... dataFields) {
        if (null == dataFields || dataFields.length == 0) { throw new NullPointerException(
                "data is null or data is empty"); }
        synchronized (this.data) {
            for (DataField<?> data : dataFields) {
                this.data.add(data);
            }
        }
    }

    /**
     * Appends in list order under one lock, so the whole batch lands together. A null or empty
     * list throws NullPointerException.
     */
    public void putDataField(List<DataField<?>> dataList) {
        if (null == dataList || dataList.size() == 0) { throw new NullPointerException(
                "data is null or data is empty"); }
        synchronized (this.data) {
            for (DataField<?> data : dataList) {
                this.data.add(data);
            }
        }
    }

    /**
     * 清空所有数据域
     */
    public void emptyData() {
        synchronized (this.data) {
            this.data.clear();
        }
    }

    public int getDataCount() {
        synchronized (this.data) {
            return this.data.size();
        }
    }

    /**
     * @param key
     * @return 找不到时返回<code>null</code>
     * @throws NullPointerException key为空
     */
    public DataField<?> getDataField(Constants.DataKey key) throws NullPointerException {
        // Duplicate keys are allowed in the list; this returns the first match in insertion order.
        if (null == key) { throw new NullPointerException("key is null"); }
        synchronized (this.data) {
            for (DataField<?> data : this.data) {
                if (data.getKey() == key) { return data; }
            }
            return null;
        }
    }

    /**
     * Valid indexes run from 0 to count minus 1. For example, with 3 fields, index 3 or -1 throws
     * IllegalArgumentException.
     */
    public DataField<?> getDataField(int index) throws IllegalArgumentException {
        if (index < 0 || index >= this.getDataCount()) { throw new IllegalArgumentException(
                "Index out of the data size range."); }
        synchronized (this.data) {
            return this.data.get(index);
        }
    }

    /**
     * @param key
     * @return 找不到时返回<code>null</code>
     */
    public DataField<?> removeDataFiled(Constants.DataKey key) {
        if (null == key) { throw new NullPointerException("key is null"); }
        synchronized (this.data) {
            // Removing through the iterator avoids ConcurrentModificationException. Only the first
            // field with the key is removed.
            Iterator<DataField<?>> iter = this.data.iterator();
            while (iter.hasNext()) {
                DataField<?> data = iter.next();
                if (data.getKey() == key) {
                    iter.remove();
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * Later fields shift down by one, so index 1 then refers to what was index 2.
     */
    public DataField<?> removeDataFiled(int index) {
        if (index < 0 || index >= this.getDataCount()) { throw new IllegalArgumentException(
                "Index out of the data size range."); }
        synchronized (this.data) {
            return this.data.remove(index);
        }
    }

    /**
     * @return 如果数据域大于0,获取第一个数据域
     */
    public DataField<?> getHeadDataField() {
        // Returns null on an empty frame instead of throwing.
        DataField<?> head = null;
        if (this.getDataCount() > 0) {
            synchronized (this.data) {
                head = data.get(0);
            }
        }
        return head;
    }

    public boolean hasDataField(Constants.DataKey key) {
        // A null key yields false here, whereas getDataField throws for it.
        if (null == key) { return false; }
        synchronized (this.data) {
            for (DataField<?> field : this.data) {
                if (key == field.getKey()) { return true; }
            }
            return false;
        }
    }

    /**
     * @return the sendTime
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * @param sendTime the sendTime to set
     */
    public Frame setSendTime(long sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public boolean isNeedResend() {
        return isNeedResend;
    }

    public Frame setNeedResend(boolean isNeedResend) {
        this.isNeedResend = isNeedResend;
        return this;
    }

    /**
     * Uses the frame's monitor, a lock separate from the data list, so that a concurrent increment
     * and read see a consistent count.
     */
    public synchronized int getResendCount() {
        return resendCount;
    }

    public synchronized void incResendCount() {
        resendCount++;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Casting hostId to int keeps its low 32 bits. Frames equal under equals share hostId and
        // gizSendSnNo, so their hashes match.
        result = prime * result + (int) hostId;
        result = prime * result + gizSendSnNo;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        Frame other = (Frame) obj;
        // Key, frame number and fields are ignored, so two different frames from the same host
        // with the same serial number count as duplicates in sets and maps.
        if (other.hostId != this.hostId) { return false; }
        if (other.gizSendSnNo != this.gizSendSnNo) { return false; }
        return true;
    }

    @SuppressWarnings("unchecked")
	@Override
    public Frame clone() {
        try {
            // The list copy is shallow, so both frames hold the same DataField objects. The
            // reserved and start-mark arrays are copied, so writes to them stay in the clone, and
            // primitives including resendCount carry over as they are.
            Frame result = (Frame) super.clone();
            result.data = (ArrayList<DataField<?>>) data.clone();
            result.reserved = reserved.clone();
            result.frameStartMark = frameStartMark.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this exception is only wrapped as unchecked
            // rather than declared.
            throw new IllegalStateException("Frame.clone()", e);
        }
    }
}
