package com.solmeno.netty;

import static com.solmeno.id.AppTestSupport.await;
import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.center.DataCenter;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.standin.hub.HubStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DOOYAID2Sdk.loginIdHost logs in to the hub stand-in's loopback port through IDClient and its handlers. */
@RunWith(RobolectricTestRunner.class)
public class LanHubLoginTest {

    /** The hub that the app put in a location, its LAN port found as a LAN search would find it. */
    private static HostBox hubOnLan(DOOYAID2Sdk sdk) {
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");
        hub.setTcpServicePort(HubStandIn.get(hub.getDid()).lanPort());
        return hub;
    }

    @Test
    public void theHubsRoomsAndDevicesComeBackOverTcpAfterLogin() {
        String email = newEmail("lan");
        DOOYAID2Sdk sdk = signedIn(email, "secret1");
        HostBox hub = hubOnLan(sdk);
        Room room = new Room("Kitchen", (short) 2);
        room.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(hub.getHostId(), room);
        // The second element of roomCreated is the room as created; its id, not that of the local
        // Room object, ties the device to it and drives the lookups after login.
        Room kitchen = (Room) awaitCall("roomCreated")[1];
        Device device = new Device();
        device.setHostId(hub.getHostId());
        device.setName("Blind");
        device.setRoomId(kitchen.getRoomId());
        device.setEntityMode(HostDataEntity.EntityMode.Create);
        device.setDeviceKind(Device.DeviceKind.TwoWay);
        sdk.breedDataEntity(hub.getHostId(), device);
        awaitCall("deviceCreated");
        DataCenter center = DataCenter.getInstance(hub.getHostId());
        center.emptyAllData(false); // forgotten here, so they can only come back over the LAN link

        sdk.loginIdHost(hub, email, "secret1");

        assertEquals(1, awaitCall("idHostLoginResult")[1]);
        // The room and device may land in the DataCenter after the login result is reported, so
        // the test waits until both are present before reading them.
        await(() -> center.getRoom(kitchen.getRoomId()) != null && !center.getDeviceList(kitchen.getRoomId()).isEmpty());
        assertEquals("Kitchen", center.getRoom(kitchen.getRoomId()).getName());
        assertEquals("Blind", center.getDeviceList(kitchen.getRoomId()).iterator().next().getName());
        assertTrue(DataCenter.getHostBox(hub.getHostId()).isLogined());
    }

    @Test
    public void aWrongHubPasswordIsReportedAsSuch() {
        String email = newEmail("lanpw");
        DOOYAID2Sdk sdk = signedIn(email, "secret1");
        HostBox hub = hubOnLan(sdk);

        // Same account email, but a password the hub does not accept, so the result must carry
        // this hub's host id with -1.
        sdk.loginIdHost(hub, email, "not-it");

        Object[] result = awaitCall("idHostLoginResult");
        assertEquals(hub.getHostId(), result[0]);
        assertEquals(-1, result[1]);
    }
}
