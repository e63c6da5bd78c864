/*
 * As the last inbound handler, it tags each received frame with the client's host id, passes data
 * frames to the shared FrameConsumer and drives the startup list sequence. Only
 * LoginAuthReqHandler forwards an AUTH_RSP, and only a successful one, so the sequence starts
 * after login. Each list response then requests the next list, so room, device, scene and timer
 * lists are fetched one after another.
 */
package com.solmeno.netty.client.handler;

import com.solmeno.data.Constants;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameConsumer;
import com.solmeno.frame.FrameFactory;
import com.solmeno.netty.client.IDClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

public class LanDataRspHandler extends ChannelHandlerAdapter {
    private static final Logger Log = LoggerManager
            .getLogger(HeartBeatReqHandler.class);
    private FrameFactory frameFacrory;
    private FrameConsumer frameConsumer;
    private IDClient idClient;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // ChannelHandlerAdapter's default passes the event on; the client lookup and the factory
        // and consumer setup follow.
        super.channelActive(ctx);
        idClient = (IDClient) ctx.attr(IDClient.CLIENT_KEY).get();
        if (idClient == null) {
            throw new IllegalStateException("CLIENT KEY not supplied.");
        }
        frameFacrory = FrameFactory.getInstance(idClient.getHostId());
        frameConsumer = FrameConsumer.getInstance();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg == null)
            return;
        try {
            Frame frame = (Frame) msg;
            frame.setHostId(idClient.getHostId());
            Constants.FrameKey frameKey = frame.getKey();
            // each list response requests the next list
            switch (frameKey) {
                // AUTH_RSP only opens the sequence and is not pushed to the consumer. For example,
                // ROOM_LIST_RSP sends DEVICE_LIST_REQ and is then pushed. Keys not listed are only
                // pushed, so the chain stops after TIMER_LIST_REQ.
                case AUTH_RSP:
                    ctx.writeAndFlush(frameFacrory.produceFrame(Constants.FrameKey.ROOM_LSIT_REQ));
                    break;
                case ROOM_LIST_RSP:
                    ctx.writeAndFlush(frameFacrory.produceFrame(Constants.FrameKey.DEVICE_LIST_REQ));
                    frameConsumer.pushFrame(frame);
                    break;
                case DEVICE_LIST_RSP:
                    ctx.writeAndFlush(frameFacrory.produceFrame(Constants.FrameKey.SCENE_LIST_REQ));
                    frameConsumer.pushFrame(frame);
                    break;
                case SCENE_LIST_RSP:
                    ctx.writeAndFlush(frameFacrory.produceFrame(Constants.FrameKey.TIMER_LIST_REQ));
                    frameConsumer.pushFrame(frame);
                    break;
                default:
                    frameConsumer.pushFrame(frame);
                    break;
            }
        } catch (Exception e) {
            // Failures here, such as a message that is not a Frame, are logged and swallowed, so
            // they never reach exceptionCaught.
            Log.e("LanDataRspHandler", e);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        // Drops this host's cached FrameFactory; the event goes no further and the channel is not
        // closed here.
        FrameFactory.removeInstance(idClient.getHostId());
    }
}
