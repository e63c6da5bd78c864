/*
 * Keeps one sender per hub, found by host id in a static map, that queues outgoing frames and
 * writes them to the hub's Gizwits device on two background loops. pushFrame adds a frame to the
 * write queue and wakes the write loop, which writes one frame per pass and first puts frames that
 * need an answer into the resend queue. The resend loop rescans that queue, writes again any frame
 * whose wait has run out until a LAN or cloud limit is reached, and then drops it.
 * removeResendFrame(hubId, gizSnNo) lets callers take a frame out by hub and serial number.
 * stopThisFrameCenter ends both loops, shuts the executor, nulls the queues and buffer and
 * unregisters the instance.
 */
package com.solmeno.frame;

import android.content.Context;
import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.HostBox;
import com.solmeno.data.center.DataCenter;
import com.solmeno.frame.codec.FrameEncoder;
import com.solmeno.id2.cloud.giz.ID2GizDevice;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * HUB与APP之间数据收发处理中心,使用机智易联SDK
 */
public class FrameCenter {

    private static final Logger Log = LoggerManager.getLogger(FrameCenter.class);
    /**
     * One center per host id; getInstance adds entries and stopThisFrameCenter removes its own.
     */
    private static Map<Long, FrameCenter> frameCenters = new ConcurrentHashMap<>();
    private  ID2GizDevice id2GizDevice;
    private long hostId;
    /**
     * Set by stopThisFrameCenter; write and both daemon starters return at once while it is true.
     */
    private boolean isStop = false;
    /**
     * Frames already written and waiting to be resent or removed; the queue object is also the
     * monitor that pushResendFrame notifies and the resend loop waits on and holds while scanning.
     */
    private ConcurrentLinkedQueue<Frame> resendFrameQueue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<Frame> writeFrameQueue = new ConcurrentLinkedQueue<>(); //写的Frame队列
    /**
     * A cached pool gives each submitted task its own thread, so the two loops can block in wait()
     * without starving each other.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Loop condition of the write daemon; only stopWriteDeamon clears it.
     */
    private boolean isStartWrite = true;
    /**
     * Set before the resend task is submitted, so a second startRewriteDeamon call returns without
     * starting a second loop.
     */
    private boolean isReWriteDeamonStart = false;
    private Future<?> writeDeamonTaskFuture,rewriteDeamonTaskFuture;
    /**
     * One buffer is reused for every encoded frame, so both loops must reach it only under
     * writeLock.
     */
    private ByteBuf writeBuf = Unpooled.buffer(1024 * 10).order(SDKConfig.DEFAULT_BYTE_ORDER);    //用户转换写的Frame到Byte[],写到HUB
    private ReentrantLock writeLock = new ReentrantLock();  //写锁
    private FrameEncoder frameEncoder = new FrameEncoder();    //写Frame编码
    /**
     * Reused request map whose "binary" entry carries the encoded bytes handed to gizDevice.write.
     */
    private ConcurrentHashMap<String, Object> commandMap = new ConcurrentHashMap<String, Object>();
    private Context appContext;
    /**
     * The host id read here is the key this instance is later removed under.
     */
    private FrameCenter(ID2GizDevice id2GizDevice,Context context) {
        this.id2GizDevice = id2GizDevice;
        this.hostId = id2GizDevice.getHostId();
        this.appContext=context;
        // The executor gives each submitted task its own thread, so the write daemon and the
        // resend daemon submitted here run at the same time.
        startWriteFrameDemo();
        startRewriteDeamon();
        isStop = false;
    }

    /**
     * 针对每一个HUB创建一个中心
     */
    public static FrameCenter getInstance(Context context,ID2GizDevice id2GizDevice) {
        // Returns null when id2GizDevice is null; the first lookup runs without locking, and the
        // second, under the class lock, makes two threads asking for the same host share one new
        // center.
        FrameCenter frameCenter = null;
        if (id2GizDevice != null) {
            frameCenter = frameCenters.get(id2GizDevice.getHostId());
            if (frameCenter == null) {
                synchronized (FrameCenter.class) {
                    frameCenter = frameCenters.get(id2GizDevice.getHostId());
                    if (frameCenter == null) {
                        Log.v("id2GizDevice mac=%s frameCenter creat",id2GizDevice.getMacAddress());
                        frameCenter = new FrameCenter(id2GizDevice,context);
                        frameCenters.put(id2GizDevice.getHostId(), frameCenter);
                    }
                }
            }
        }
        return frameCenter;
    }


    /**
     * 把要发送的数据放进写队列
     */
    public void pushFrame(Frame frame) {
        // notify wakes the write loop if it is waiting; the queue rejects null, so a null frame
        // makes add throw NullPointerException.
        synchronized (writeFrameQueue) {
            writeFrameQueue.add(frame);
            writeFrameQueue.notify();
        }
    }

    /**
     * 把需要重发的Frame放进队列
     */
    private void pushResendFrame(Frame frame) {
        // Null and UNKNOW frames are never kept for resend, matching write, which never sends
        // them.
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            return;
        }
        ConcurrentLinkedQueue resendQueue = resendFrameQueue;
        synchronized (resendQueue) {
            resendQueue.add(frame);
            resendQueue.notify();
        }
    }

    /**
     * 开始把写的队列发送数据,需要重发的数据放进重发队列
     */
    private void startWriteFrameDemo() {
        // After stopThisFrameCenter the executor is shut down and isStop is true, so the delayed
        // restart below does nothing.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        if (isStop) {
            return;
        }
        writeDeamonTaskFuture=executorService.submit(new Runnable() {

            @Override
            public void run() {
                final ConcurrentLinkedQueue writeQueue = writeFrameQueue;
                // Interrupts are only logged, not acted on; the loop ends only when isStartWrite
                // turns false.
                while (isStartWrite ) {
                    if (Thread.currentThread().isInterrupted()) {
                        //线程被其他程序打断
                        Log.e("write daemon interrupted.");
                    }
                    try {
                        // wait() must hold the queue's monitor, and the queue is checked under it too:
                        // pushFrame adds and notifies on the same object, so no frame is missed.
                        synchronized (writeQueue) {
                            if (writeQueue.isEmpty()) {
                                writeQueue.wait();
                            }
                        }
                        // Only this loop takes from the write queue, so frames leave in the order
                        // pushFrame added them, one per pass.
                        Frame frame = (Frame) writeQueue.poll();
                        long hostId = frame.getHostId();
                        ID2GizDevice id2GizDevice = FrameCenter.this.id2GizDevice;
                        if (id2GizDevice == null) {
                            Log.w("write data to host(%d),but related id2GizDevice not exist",hostId);
                            continue;
                        }
                        // Only frames that ask for resend, written while the device is online,
                        // enter the resend queue, before the write, so that an answer coming back
                        // at once finds them there. The send time is stamped so the resend delay
                        // counts from this write.
                        if (frame.isNeedResend()&&id2GizDevice.isOnline()) {
                            //需要重新发送
                            pushResendFrame(frame.setSendTime(System.currentTimeMillis()));
                        }
                        // The frame's own Gizwits serial number is passed as the write's sn.
                        write(id2GizDevice, frame, frame.getGizSendSnNo());
                        // Paces writes to one frame per CLOUD_DATA_SEND_TIME_SPAN ms whatever the
                        // link; ten queued frames take about ten spans to go out.
                        Thread.sleep(SDKConfig.CLOUD_DATA_SEND_TIME_SPAN);
                    } catch (InterruptedException e) {
                        Log.w("write deamon,%s", e.toString());
                    }catch (Exception e) {
                        Log.w("write deamon,%s", e.toString());
                    }
                }
                // Reached only if the loop ended while the flag is still set; a normal stop clears
                // it, so nothing restarts.
                if (isStartWrite) {
                    Log.d("frameCenter frame write deamon finishing ....  2 seconds later restart");
                    try {
                        Thread.sleep(2000);
                        startWriteFrameDemo();
                    } catch (Exception e) {
                        Log.e("frameCenter frame write deamon restart. %s", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Starts the loop that rewrites unanswered frames; it runs until stopRewriteDeamon clears
     * isReWriteDeamonStart.
     */
    private void startRewriteDeamon() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        if (isStop) {
            return;
        }
        if (isReWriteDeamonStart) {
            return;
        }
        isReWriteDeamonStart = true;
        //重发指令
        rewriteDeamonTaskFuture=executorService.submit(new Runnable() {

            @Override
            public void run() {
                Log.d("start resend deamon,started:%b", isReWriteDeamonStart);
                final ConcurrentLinkedQueue resendQueue = resendFrameQueue;
                while (isReWriteDeamonStart) {
                    if (Thread.currentThread().isInterrupted()) {
                        //线程被其他程序打断
                        Log.e("resend  daemon interrupted.");
                    }
                    try {
                        // The empty check and the wait share one lock with pushResendFrame, so an
                        // add cannot slip in between them unnoticed.
                        synchronized (resendQueue) {
                            if (resendQueue.isEmpty()) {
                                resendQueue.wait();
                            }
                        }
                        // The whole scan, including the 10 ms sleep per frame, holds the queue
                        // lock, so pushResendFrame and both removeResendFrame methods wait for the
                        // pass to end; twenty frames keep the lock for at least 200 ms.
                        synchronized (resendQueue) {
                            Iterator<Frame> iterator = resendQueue.iterator();
                            while (iterator.hasNext()){
                                Frame frame=iterator.next();
                                if (frame == null) {
                                    return;
                                }
                                long hostId = frame.getHostId();
                                ID2GizDevice id2GizDevice = FrameCenter.this.id2GizDevice;
                                if (id2GizDevice == null) {
                                    Log.e("resend data to host(%d),but related id2GizDevice not exist",hostId);
                                    continue;
                                }
                                // The wait before a resend depends on the link: with sendTime at
                                // 1000 and a span of 3000, the frame is due once the clock passes
                                // 4000.
                                if ((System.currentTimeMillis() - frame.getSendTime()) > (id2GizDevice.getGizDevice().isLAN()?SDKConfig.LAN_DATA_RESEND_TIME_SPAN:SDKConfig.CLOUD_DATA_RESEND_TIME_SPAN)) {
                                    //判断是否超过重发时间
                                    if (frame.getResendCount() < (id2GizDevice.getGizDevice().isLAN()?SDKConfig.LAN_DATA_RESEND_COUNT:SDKConfig.CLOUD_DATA_RESEND_COUNT)) {
                                        //判断重发次数是否未超过上限
                                        if (id2GizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                                            // The time is stamped after the write, so the next
                                            // wait counts from this resend.
                                            write(id2GizDevice, frame, frame.getGizSendSnNo());
                                            frame.setSendTime(System.currentTimeMillis());
                                            frame.incResendCount();
                                            Log.w("重发帧{mac:%s,%s(no:%d)}第%d次", id2GizDevice.getMacAddress(), frame.getKey(),frame.getGizSendSnNo(), frame.getResendCount());
                                        }
                                    } else {
                                        // With a limit of 3, a frame whose count has reached 3 is
                                        // dropped on its next due pass instead of being written.
                                        Log.e("已经重发{mac:%s,%s(no:%d)}%d次,放弃重发", id2GizDevice.getMacAddress(), frame.getKey(),frame.getGizSendSnNo(), frame.getResendCount());
                                        //达到重发上限后,从重发队列中移除
                                        removeResendFrame(frame);
                                        if (frame.getKey() == Constants.FrameKey.ALL_DATA_REQ) {
                                            // A dropped full-data request clears the device's
                                            // all-data-request flag.
                                            updateDataRequestStatus(id2GizDevice.getGizDevice(), false);
                                            Log.e("HUB{mac:%s} 数据请求已发送重置为false", id2GizDevice.getMacAddress());
                                        }
                                    }
                                }
                                Thread.sleep(10);
                            }
                        }
                        // Between passes, so a non-empty queue is rescanned about every 50 ms plus
                        // 10 ms per frame.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Log.w("resend deamon,%s", e.toString());
                    }catch (Exception e) {
                        Log.w("resend deamon,%s", e.toString());
                    }
                }
                if (isReWriteDeamonStart) {
                    Log.d("giz frame resend deamon finishing ....  2 seconds later restart");
                    try {
                        Thread.sleep(2000);
                        startWriteFrameDemo();
                    } catch (Exception e) {
                        Log.e("giz frame resend deamon restart. %s", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * device only guards against null, which makes the method return null; the flag is set on this
     * center's own device, which is what is returned.
     */
    private ID2GizDevice updateDataRequestStatus(GizWifiDevice device, boolean allDataReqSend) {
        if (device==null) {
            return null;
        }
        if (id2GizDevice != null) {
            if (allDataReqSend) {
                id2GizDevice.setAllDataReqSend(true);
            } else {
                id2GizDevice.setAllDataReqSend(false);
            }
        }
        return id2GizDevice;
    }

    /**
     * Removes one frame equal to the given one, under the queue lock; null and UNKNOW frames are
     * ignored as in pushResendFrame.
     */
    private void removeResendFrame(Frame frame) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            return;
        }
        ConcurrentLinkedQueue resendQueue = resendFrameQueue;
        synchronized (resendQueue) {
            if (resendQueue.remove(frame)) {
                Log.v("removeResendFrame mac=%s, frameKey=%s",id2GizDevice.getMacAddress(),frame.getKey());
            }
        }
    }

    /**
     * Removes every queued frame whose host id and Gizwits serial number both match; if none
     * match, nothing changes.
     */
    public void removeResendFrame(long hubId, int gizSnNo) {
        ConcurrentLinkedQueue resendQueue = resendFrameQueue;
        synchronized (resendQueue) {
            Iterator<Frame> iterator = resendQueue.iterator();
            while (iterator.hasNext()) {
                Frame frame = iterator.next();
                if (hubId == frame.getHostId() && gizSnNo == frame.getGizSendSnNo()) {
                    Log.v("removeResendFrame mac=%s, frameKey=%s",id2GizDevice.getMacAddress(),frame.getKey());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The flag is cleared before cancel(true), so when the interrupt wakes the loop out of wait()
     * it sees the flag and exits.
     */
    private void stopWriteDeamon() {
        isStartWrite = false;
        if (writeDeamonTaskFuture != null) {
            writeDeamonTaskFuture.cancel(true);
        }
        if (writeFrameQueue != null) {
            writeFrameQueue.clear();
            writeFrameQueue = null;
        }
        Log.d("stop write deamon,started:%b", isStartWrite);
    }

    /**
     * Same order as stopWriteDeamon: flag first, then the interrupt, then the queue is emptied and
     * dropped.
     */
    private void stopRewriteDeamon() {
        isReWriteDeamonStart = false;
        if (rewriteDeamonTaskFuture != null) {
            rewriteDeamonTaskFuture.cancel(true);
        }
        if (resendFrameQueue != null) {
            resendFrameQueue.clear();
            resendFrameQueue = null;
        }
        Log.d("stop resend deamon,started:%b", isReWriteDeamonStart);
    }

    /**
     * 写指令
     */
    private void write(ID2GizDevice id2GizDevice, Frame frame, int sn) {
        // Each guard returns silently, so the frame is neither sent nor cached: a stopped center,
        // a missing or UNKNOW frame, no Gizwits device, or a MAC that checkoutMacInLocation
        // rejects.
        if (id2GizDevice == null || isStop) {
            return;
        }
        if (frame==null||frame.getKey()==Constants.FrameKey.UNKNOW) {
            return;
        }
        GizWifiDevice gizDevice = id2GizDevice.getGizDevice();
        if (null==gizDevice) {
            return;
        }
        if (!DataCenter.checkoutMacInLocation(id2GizDevice.getMacAddress())) {
            return;
        }
        // Only a controlled device is written to; in any other state the frame goes to the cache
        // branch below.
        if (gizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
            if (frame.getKey() == Constants.FrameKey.ALL_DATA_REQ) {
                // Before a full-data request is encoded, a start notice with result true goes out
                // through DataCenter.
                Intent intent = new Intent(DOOYAID2Sdk.ACTION_REQUEST_START);
                intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_RESULT, true);
                DataCenter.dataNotify(intent);
            }
            Log.d("write{mac:%s,%s(%d)}",id2GizDevice.getMacAddress(),frame.getKey(),frame.getGizSendSnNo());
            try {
                // Both loops call write, so the lock keeps one frame's bytes in the shared buffer
                // and commandMap at a time.
                writeLock.lock();
                frameEncoder.encode(frame, writeBuf);
                // The encoder appends to writeBuf; the bytes are copied out to a fresh array
                // because the buffer is cleared and reused for the next frame.
                int len = writeBuf.readableBytes();
                if (len > 0) {
                    byte[] data = new byte[len];
                    writeBuf.readBytes(data);
                    commandMap.put("binary", data);
                    gizDevice.write(commandMap, sn);
                    // Resets the read and write indices so the next encode starts at the front of
                    // the buffer.
                    writeBuf.clear();
                }
                writeLock.unlock();
            } catch (Exception e) {
                Log.e("write,error = %s", e);
            }

        }else {
            //设备不在可控状态,缓存需要的帧
            Log.w("frane key :"+frame.getKey()+"write data to gizDevice(%s),it is not in GizDeviceControlled mode,in %s mode",id2GizDevice.getMacAddress(),gizDevice.getNetStatus());
            ID2SdkUtils.saveDebugHex(appContext,"frane key :"+frame.getKey()+"write data to gizDevice("+id2GizDevice.getMacAddress()+"),it is not in GizDeviceControlled mode,in "+gizDevice.getNetStatus()+" mode");

            // Only user-upload and full-data requests are cached, in the host's DataCenter; other
            // frames are dropped here, and upload requests are marked for resend before caching.
            HostBox hostBox = DataCenter.getHostBox(id2GizDevice.getHostId());
            if (hostBox!=null ) {
                if (frame.getKey() == Constants.FrameKey.USER_UPLOAD_REQ|| frame.getKey() == Constants.FrameKey.ALL_DATA_REQ) {
                    DataCenter instence=DataCenter.getInstance(hostBox.getHostId());
                    if (frame.getKey() == Constants.FrameKey.USER_UPLOAD_REQ) {
                        frame.setNeedResend(true);
                    }
                    instence.putCacheFrame(frame);
                }
            }
        }
    }

    /**
     * 释放FrameCenter
     */
    public void stopThisFrameCenter() {
        // isStop is set first so write and any loop restart return at once while the rest is torn
        // down; shutdownNow then interrupts both loop threads.
        isStop = true;
        stopWriteDeamon();
        stopRewriteDeamon();
        executorService.shutdownNow();
        writeBuf.release();
        writeBuf = null;
        frameEncoder = null;
        writeLock = null;
        if (commandMap != null) {
            commandMap.clear();
            commandMap = null;
        }
        if (frameCenters!=null) {
            // Once removed, getInstance creates a new center for the same host.
            frameCenters.remove(hostId);
        }
        Log.d("stop frameCenter deamon,started:%b mac=%s", isStartWrite, id2GizDevice.getMacAddress());
    }

    /**
     * stopThisFrameCenter removes each entry while this loop walks the values; the
     * ConcurrentHashMap view allows that without throwing.
     */
    public static void stopAllFrameCenter() {
        for (FrameCenter frameCenter : frameCenters.values()) {
            if (frameCenter == null) {
                continue;
            }
            frameCenter.stopThisFrameCenter();
        }
    }

    /**
     * Drops pending frames but leaves the write loop running; the null check covers a stopped
     * center.
     */
    public void clearWriteFrameQueue() {
       if (writeFrameQueue != null) {
            writeFrameQueue.clear();
        }
    }
    /**
     * Drops frames awaiting resend without stopping the resend loop; the null check covers a
     * stopped center.
     */
    public void clearResendFrameQueue() {
        if (resendFrameQueue != null) {
            resendFrameQueue.clear();
        }
    }
}
