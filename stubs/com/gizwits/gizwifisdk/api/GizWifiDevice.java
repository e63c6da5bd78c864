// Stand-in of the IoT cloud SDK (not served by any registry): a hub as the cloud knows it. Bytes
// written to it go to the hub stand-in; each answer comes back through the listener's
// didReceiveData on a worker thread, under the "binary" key, with the sn of the request.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.solmeno.standin.hub.HubStandIn;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GizWifiDevice {
    /** One worker for all hub data, so the answers of a hub keep their order. */
    private static final ExecutorService DATA_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "cloud-device-data");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String macAddress;
    private final String did;
    private final String productKey;
    private volatile String alias;
    private volatile String remark = "";
    private volatile boolean subscribed;
    private volatile GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    private volatile GizWifiDeviceListener listener;

    GizWifiDevice(String macAddress, String did, String productKey, String alias) {
        this.macAddress = macAddress;
        this.did = did;
        this.productKey = productKey;
        this.alias = alias;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDid() {
        return did;
    }

    String getProductKey() {
        return productKey;
    }

    public String getAlias() {
        return alias;
    }

    public String getRemark() {
        return remark;
    }

    /** The hub is reached through the cloud, never on the phone's LAN. */
    public boolean isLAN() {
        return false;
    }

    /**
     * Always loopback in this stub, whatever network the hub is on; the cloud SDK reports the
     * hub's own IP address.
     */
    public String getIPAddress() {
        return "127.0.0.1";
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return netStatus;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** Bound to the account signed in on this phone. */
    public boolean isBind() {
        return GizWifiSDK.sharedInstance().isBoundToCurrentUser(did);
    }

    public GizWifiDeviceListener getListener() {
        return listener;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * A bound hub, or one put on Wi-Fi from this phone, can be subscribed: it then takes control
     * (GizDeviceControlled); unsubscribed it is only online.
     */
    public void setSubscribe(String productSecret, final boolean subscribed) {
        final GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        if (!isBind() && !sdk.isOnboardedHere(did)) {
            sdk.post(new Runnable() {
                @Override
                public void run() {
                    GizWifiDeviceListener l = listener;
                    if (l != null) {
                        l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED, GizWifiDevice.this, false);
                    }
                }
            });
            return;
        }
        this.subscribed = subscribed;
        final GizWifiDeviceNetStatus status = subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled
                : GizWifiDeviceNetStatus.GizDeviceOnline;
        final boolean changed = status != netStatus;
        netStatus = status;
        sdk.post(new Runnable() {
            @Override
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l != null) {
                    l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, subscribed);
                    if (changed) {
                        l.didUpdateNetStatus(GizWifiDevice.this, status);
                    }
                }
            }
        });
    }

    public void setCustomInfo(String remark, String alias) {
        if (remark != null) {
            this.remark = remark;
        }
        if (alias != null) {
            this.alias = alias;
        }
        GizWifiSDK.sharedInstance().post(new Runnable() {
            @Override
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l != null) {
                    l.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this);
                }
            }
        });
    }

    void unsubscribe() {
        subscribed = false;
        netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public void write(ConcurrentHashMap<String, Object> data, final int sn) {
        if (!subscribed) {
            deliver(GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED, null, sn);
            return;
        }
        byte[] request = (byte[]) data.get("binary");
        HubStandIn.get(did).receive(request.clone(), new HubStandIn.Reply() {
            @Override
            public void send(byte[] answer) {
                deliver(GizWifiErrorCode.GIZ_SDK_SUCCESS, answer, sn);
            }
        });
    }

    private void deliver(final GizWifiErrorCode result, final byte[] answer, final int sn) {
        DATA_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l == null) {
                    return;
                }
                ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
                if (answer != null) {
                    dataMap.put("binary", answer);
                }
                l.didReceiveData(result, GizWifiDevice.this, dataMap, sn);
            }
        });
    }
}
