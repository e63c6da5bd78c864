/*
 * Runs the login step: it answers the host's LINK_RSP with an AUTH_REQ carrying the client's user
 * name and password, then handles the AUTH_RSP. On activation it registers its context with
 * IDClient, so IDClient.write() sends through this channel.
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

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

public class LoginAuthReqHandler extends ChannelHandlerAdapter {
    private IDClient client;
    private FrameFactory frameFacrory;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        client = (IDClient) ctx.attr(IDClient.CLIENT_KEY).get();
        if (client == null) {
            throw new IllegalStateException("CLIENT KEY not supplied.");
        }
        client.setChannelContext(ctx);
        frameFacrory = FrameFactory.getInstance(client.getHostId());
        ctx.fireChannelActive(); // 通知下一个handler
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Frame frame = (Frame) msg;
        // LINK_RSP is consumed here and not forwarded, so the handlers after this one never see
        // it.
        if (frame.getKey() == Constants.FrameKey.LINK_RSP) {
            // goto do auth.
            ctx.writeAndFlush(frameFacrory.produceFrame(Constants.FrameKey.AUTH_REQ,
                    new DataField(Constants.DataKey.NAME, client.getUserName()),
                    new DataField(Constants.DataKey.USER_PASSWD, client.getPassword())));
        } else if (frame.getKey() == Constants.FrameKey.AUTH_RSP) {
            // An AUTH_RSP without AUTH_RESULT is dropped silently: the login state does not
            // change, nothing is forwarded and the list sequence never starts.
            if (frame.hasDataField(Constants.DataKey.AUTH_RESULT)) {
                Number authResult = (Number) frame
                        .removeDataFiled(Constants.DataKey.AUTH_RESULT).getData();
                short resultCode = authResult.shortValue();
                // 0 means login succeeded
                if (resultCode == 0) {
                    // The frame is forwarded only on success, and that is what lets
                    // LanDataRspHandler begin requesting lists.
                    DataCenter.getHostBox(client.getHostId()).setLogined(true);
                    notifyAuthResult(client.getHostId(), resultCode);
                    ctx.fireChannelRead(msg); // 通知下一个handler
                } else {
                    // For example, a result of 1 marks the host as not logged in, sends -1 to
                    // listeners and destroys the client, which shuts down its executor and closes
                    // this channel.
                    DataCenter.getHostBox(client.getHostId()).setLogined(false);
                    notifyAuthResult(client.getHostId(), resultCode);
                    client.destroyClient();
                }
            }
        } else {
            ctx.fireChannelRead(msg);
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        ctx.fireExceptionCaught(cause);
    }

    private void notifyAuthResult(long hostId, int result) {
        Intent intent = new Intent(DOOYAID2Sdk.ACTION_HOST_LOGIN_RESULT);
        intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, hostId);
        // the hub's 0 (success) and 1 (wrong password) as idHostLoginResult documents them: 1 and -1, else 0
        intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA2, result == 0 ? 1 : result == 1 ? -1 : 0);
        DataCenter.dataNotify(intent);
    }
}
