package com.solmeno.standin.hub;

/**
 * Placeholder of the hub stand-in (the real one is written separately and replaces this file):
 * the API GizWifiDevice.write calls, answering nothing.
 */
public class HubStandIn {
    private static final HubStandIn PLACEHOLDER = new HubStandIn();

    public interface Reply {
        void send(byte[] answer);
    }

    public static HubStandIn get(String did) {
        return PLACEHOLDER;
    }

    public void receive(byte[] request, Reply reply) {
    }
}
