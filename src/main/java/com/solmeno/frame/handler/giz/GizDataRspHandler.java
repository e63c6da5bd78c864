/*
 * Routes each response frame received from a cloud-connected hub device into the shared
 * FrameConsumer, after stamping it with that device's host id. A LINK_RSP first copies any
 * HOST_VERSION field into the host's HostBox, then falls through to the AUTH_RSP branch. Every
 * key, listed or not, ends up pushed to the consumer unless an exception stops it first. A
 * TIMER_LIST_RSP also marks the device's data load as finished and sends a read-all-finished
 * intent carrying the host id through DataCenter. exceptionCaught discards the per-host
 * FrameFactory instance.
 */
package com.solmeno.frame.handler.giz;

import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.HostBox;
import com.solmeno.data.center.DataCenter;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameConsumer;
import com.solmeno.frame.FrameFactory;
import com.solmeno.id2.cloud.giz.GizDataManager;
import com.solmeno.id2.cloud.giz.ID2GizDevice;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.netty.client.handler.HeartBeatReqHandler;
import com.solmeno.threading.ExecutorFactory;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.concurrent.ScheduledExecutorService;

public class GizDataRspHandler {
    private final static Logger Log = LoggerManager.getLogger(HeartBeatReqHandler.class);
    ScheduledExecutorService executor = (ScheduledExecutorService) ExecutorFactory.getSingleThreadScheduledExecutor();
    private FrameConsumer frameConsumer = FrameConsumer.getInstance();
    private GizDataManager gizDataManager;

    public GizDataRspHandler(GizDataManager gizDataManager) {
        this.gizDataManager = gizDataManager;
    }

    /**
     * A null message is ignored; any other message is cast to Frame without a check. Every
     * exception thrown inside the try, including a failed cast or a null key reaching the switch,
     * is logged and not rethrown, so that frame is simply not pushed.
     */
    public void handle(ID2GizDevice id2Device, Object msg) throws Exception {
        if (msg == null) return;
        try {
            long hostId = id2Device.getHostId();
            final Frame frame = (Frame) msg;
            // Stamped before any push, so every frame handed to the consumer carries the id of the
            // hub it arrived from.
            frame.setHostId(hostId);
            Constants.FrameKey key = frame.getKey();
            switch (key) {
                case LINK_RSP:
                    if (frame.hasDataField(Constants.DataKey.HOST_VERSION)) {
                        // getHostBox's result is used without a null check; if no box exists for
                        // this host, the resulting exception lands in the catch below and the
                        // LINK_RSP frame is never pushed.
                        HostBox hostBox = DataCenter.getHostBox(hostId);
                        hostBox.setHostVersion((String) frame.removeDataFiled(Constants.DataKey.HOST_VERSION).getData());
                    }
                    // falls through to AUTH_RSP
                case AUTH_RSP:
                    Log.d("%s:用户认证请求收到", id2Device.getMacAddress());
                    frameConsumer.pushFrame(frame);
                    break;
                case READ_HUB_INFO_RSP:
                    frameConsumer.pushFrame(frame);
                    Log.d("%s:HUB信息收到", id2Device.getMacAddress());
                    break;
                case ROOM_LIST_RSP:
                    Log.d("%s:房间列表收到", id2Device.getMacAddress());
                    frameConsumer.pushFrame(frame);
                    break;
                case DEVICE_LIST_RSP:
                    Log.d("%s:设备列表收到", id2Device.getMacAddress());
                    frameConsumer.pushFrame(frame);
                    break;
                case SCENE_LIST_RSP:
                    Log.d("%s:场景列表收到", id2Device.getMacAddress());
                    frameConsumer.pushFrame(frame);
                    break;
                case TIMER_LIST_RSP:
                    // The timer list is the response that ends the initial load: only after it
                    // arrives is the device flagged as loaded and the finished notice sent.
                    Log.d("%s:定时器列表收到", id2Device.getMacAddress());
                    frameConsumer.pushFrame(frame);
                    id2Device.setDataLoadFinished(true);
                    Log.d("%s:发送HUB信息请求报文", id2Device.getMacAddress());
                    notifyDataLoadFinised(id2Device.getHostId());
                    break;
                default:
                    frameConsumer.pushFrame(frame);
                    break;
            }
        } catch (Exception e) {
            Log.e("LanDataRspHandler", e);

        }
    }

    /**
     * The cause is not inspected, so any error on this device drops the FrameFactory instance held
     * for its host id.
     */
    public void exceptionCaught(ID2GizDevice id2GizDevice, Throwable cause) {
        FrameFactory.removeInstance(id2GizDevice.getHostId());
    }

    /**
     * Packs the host id as a long extra under the SDK's read-all-finished action and hands the
     * intent to DataCenter for delivery.
     */
    private void notifyDataLoadFinised(long hostId) {
        Intent intent = new Intent();
        intent.setAction(DOOYAID2Sdk.ACTION_READ_ALL_DATA_FINISHED);
        intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, hostId);
        DataCenter.dataNotify(intent);
    }
}
