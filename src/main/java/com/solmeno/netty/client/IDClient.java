/*
 * Keeps one TCP client connection to a host open and reconnects it when it ends. login() queues a
 * connection attempt on the executor. doLogin() builds a Netty pipeline whose handlers run the
 * link, login and list exchanges, blocks until the channel closes, then waits 30 seconds and
 * queues the next attempt. Handlers find this client through the CLIENT_KEY channel attribute, and
 * the auth handler hands back its ChannelHandlerContext, which write() then uses for outgoing
 * frames.
 */
package com.solmeno.netty.client;

import com.solmeno.data.Constants;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameConsumer;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.netty.client.handler.HeartBeatReqHandler;
import com.solmeno.netty.client.handler.LanDataRspHandler;
import com.solmeno.netty.client.handler.LinkReqHandler;
import com.solmeno.netty.client.handler.LoginAuthReqHandler;
import com.solmeno.frame.codec.FrameDecoder;
import com.solmeno.frame.codec.FrameEncoder;
import com.solmeno.threading.ExecutorFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class IDClient {
    private String idHostIp;
    private int idHostServicePort;
    private String userName;
    private String password;
    private long hostId;
    /**
     * Set by LoginAuthReqHandler when the channel becomes active; until then it is null, so
     * write() drops frames and closeChannel() does nothing.
     */
    private ChannelHandlerContext channelContext;

    public static final AttributeKey<IDClient> CLIENT_KEY = AttributeKey
            .valueOf("id_client");

    // when use in multi-host, HOST_ID
    // is very import . value need same as
    // hostId.
    public static final AttributeKey<Long> HOST_ID = AttributeKey
            .valueOf("host_id");

    private ExecutorService executor = ExecutorFactory
            .getSingleThreadScheduledExecutor();

    /**
     * Every Bootstrap built in doLogin() shares this group, so reconnects reuse the same event
     * loop threads; only destroyClient() shuts it down.
     */
    private EventLoopGroup group = new NioEventLoopGroup();

    public IDClient(long hostId, String idHostIp, int idHostServicePort,
                    String userName, String password) {
        this.hostId = hostId;
        this.idHostIp = idHostIp;
        this.idHostServicePort = idHostServicePort;
        this.userName = userName;
        this.password = password;

    }


    public String getIdBoxIp() {
        return idHostIp;
    }

    public void setIdHostIp(String idHostIp) {
        this.idHostIp = idHostIp;
    }

    public int getIdHostServicePort() {
        return idHostServicePort;
    }

    public void setIdHostServicePort(int idHostServicePort) {
        this.idHostServicePort = idHostServicePort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public ChannelHandlerContext getChannelContext() {
        return channelContext;
    }

    public void setChannelContext(ChannelHandlerContext channelContext) {
        this.channelContext = channelContext;
    }

    /**
     * Returns at once; the attempt, and each reconnect it leads to, runs on the executor, and
     * exceptions from it are only printed.
     */
    public void login() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void closeChannel() {
        if (channelContext != null) {
            channelContext.close();
        }
    }

    /**
     * shutdownNow() also tries to stop a running doLogin(), which may be blocked on the close
     * future or the reconnect sleep; the event loop group is released last.
     */
    public void destroyClient() {
        executor.shutdown();
        executor.shutdownNow();
        closeChannel();
        group.shutdownGracefully();
    }

    private void doLogin() throws Exception {
        try {
            Bootstrap b = new Bootstrap();
            b.group(group).channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .handler(new ChannelInitializer<SocketChannel>() {

                        @Override
                        public void initChannel(SocketChannel ch)
                                throws Exception {
                            // <1> 使用attr给channel做个标记
                            if (ch.attr(CLIENT_KEY).get() == null) {
                                // Set only when absent; each handler reads this attribute in
                                // channelActive and throws IllegalStateException if it is missing.
                                ch.attr(CLIENT_KEY).set(IDClient.this);
                            }

                            if (ch.attr(HOST_ID).get() == null) {
                                ch.attr(HOST_ID).set(getHostId());
                            }

                            // Inbound frames pass the decoder, read timeout, link, auth, heartbeat
                            // and data handlers in the order added. The outbound encoder sits
                            // before the handlers that write through their own ctx, so their
                            // frames still pass through it.
                            ch.pipeline().addLast(
                                    "decoder",
                                    new FrameDecoder(Frame.ID_DEFAULT_ORDER,
                                            10240,
                                            12,
                                            2,
                                            0,
                                            0,
                                            true, 0));
                            // With nothing read for 70 seconds, Netty raises ReadTimeoutException
                            // and closes the channel, which ends the wait below and leads to a
                            // reconnect.
                            ch.pipeline().addLast("readtimeout",
                                    new ReadTimeoutHandler(70));
                            ch.pipeline().addLast("encoder",
                                    new FrameEncoder());
                            ch.pipeline().addLast("link-handler",
                                    new LinkReqHandler());
                            ch.pipeline().addLast("auth-handler",
                                    new LoginAuthReqHandler());
                            ch.pipeline().addLast("heartbeat-handler",
                                    new HeartBeatReqHandler());
                            ch.pipeline().addLast("handler",
                                    new LanDataRspHandler());
                        }
                    });

            // sync() throws if the connect fails; the finally block still runs, so a failed
            // connect is retried the same way as a closed connection.
            ChannelFuture f = b.connect(
                    new InetSocketAddress(idHostIp, idHostServicePort)).sync();
            // 等待连接关闭
            f.channel().closeFuture().sync();
        } finally {
            // reconnect after 30 seconds
            TimeUnit.SECONDS.sleep(30);
            // Queues the next attempt instead of recursing, so the stack does not grow with each
            // reconnect.
            try {
                login();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In demo mode the frame is tagged with hostId and handed straight to FrameConsumer without
     * touching the network. Otherwise it goes out through the auth handler's context and the
     * encoder.
     */
    public void write(Frame frame) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
            throw new IllegalArgumentException(
                    "frame is null or Frame is UNKNOW ");
        }
        if (SDKConfig.DEMO_MODE) {
            frame.setHostId(hostId);
            FrameConsumer.getInstance().pushFrame(frame);
            return;
        }
        if (channelContext != null) {
            channelContext.writeAndFlush(frame);
        }
    }
}
