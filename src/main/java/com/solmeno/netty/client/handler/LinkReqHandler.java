/*
 * Opens the protocol on each new connection by sending a LINK_REQ that declares client type
 * APHONE, and records the host version carried in the LINK_RSP. On a pipeline exception it closes
 * the channel and tells listeners that the host was lost.
 */
package com.solmeno.netty.client.handler;

import android.content.Intent;

import com.solmeno.data.Constants;
import com.solmeno.data.center.DataCenter;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameFactory;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.netty.client.IDClient;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

public class LinkReqHandler extends ChannelHandlerAdapter {
    private static final Logger Log = LoggerManager.getLogger(LinkReqHandler.class);

    private long hostId;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        IDClient idClient = (IDClient) ctx.attr(IDClient.CLIENT_KEY).get();
        if (idClient == null) {
            throw new IllegalStateException("CLIENT KEY not supplied.");
        }
        hostId = idClient.getHostId();
        // Written before fireChannelActive, so LINK_REQ is sent before anything the later handlers
        // send on activation. ctx.writeAndFlush starts at this handler and travels back through
        // the encoder.
        ctx.writeAndFlush(FrameFactory.getInstance(hostId).produceFrame(Constants.FrameKey.LINK_REQ,
                new DataField(Constants.DataKey.CLIENT_TYPE,
                        Integer.valueOf(Constants.TerminalType.APHONE.value()))));

        ctx.fireChannelActive();// 通知下一个handler channelActive事件
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg == null)
            return;
        Frame frame = (Frame) msg;
        if (frame.getKey() == Constants.FrameKey.LINK_RSP) {
            // removeDataFiled takes the field out of the frame, so LoginAuthReqHandler receives
            // the LINK_RSP without HOST_VERSION.
            if (frame.hasDataField(Constants.DataKey.HOST_VERSION)) {
                String hostVersion = (String) frame
                        .removeDataFiled(Constants.DataKey.HOST_VERSION).getData();
                DataCenter.getHostBox(hostId).setHostVersion(hostVersion);
            }
            ctx.fireChannelRead(msg); // 通知下一个handler
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        Log.e("LinkReqHandler,", cause);
        // The host's FrameFactory is dropped first. Closing the channel completes the close future
        // that doLogin() waits on, which leads to a reconnect after 30 seconds. Listeners then get
        // ACTION_HOST_LOSE_CONNECTION with the host id.
        FrameFactory.removeInstance(hostId);
        ctx.close();
        notifyHostLoseConnection(hostId);
        ctx.fireExceptionCaught(cause);
    }

    private void notifyHostLoseConnection(long hostId) {
        Intent intent = new Intent(DOOYAID2Sdk.ACTION_HOST_LOSE_CONNECTION);
        intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, hostId);
        DataCenter.dataNotify(intent);
    }
}
