/*
 * Sits between the auth handler and the data handler: on activation it checks that the channel
 * carries a HOST_ID, and it passes every inbound frame on unchanged.
 */
package com.solmeno.netty.client.handler;

import com.solmeno.data.Constants;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameFactory;
import com.solmeno.netty.client.IDClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.concurrent.ScheduledFuture;

public class HeartBeatReqHandler extends ChannelHandlerAdapter {
    private static final Logger Log = LoggerManager
            .getLogger(HeartBeatReqHandler.class);

    private FrameFactory frameFacrory;

    private ScheduledFuture<?> heartBeatTaskFuture;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // IDClient sets HOST_ID in initChannel; without it, activation stops here with
        // IllegalStateException and LanDataRspHandler never receives channelActive.
        Long hostId = (Long) ctx.attr(IDClient.HOST_ID).get();
        if (hostId == null) {
            throw new IllegalStateException("HOST_ID value not supplied .");
        }
        frameFacrory = FrameFactory.getInstance(hostId);
        ctx.fireChannelActive();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
            throws Exception {
        Frame frame = (Frame) msg;
        if (frame.getKey() == Constants.FrameKey.AUTH_RSP) {
            ctx.fireChannelRead(msg); // 通知下一个handler
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        // The future is cancelled only when set, and the channel is closed before the exception
        // moves on to LanDataRspHandler.
        if (heartBeatTaskFuture != null)
            heartBeatTaskFuture.cancel(true);
        ctx.close();
        ctx.fireExceptionCaught(cause);
    }
}
