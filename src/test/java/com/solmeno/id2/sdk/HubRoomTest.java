package com.solmeno.id2.sdk;

import static com.solmeno.id.AppTestSupport.awaitCall;
import static com.solmeno.id.AppTestSupport.hubInNewLocation;
import static com.solmeno.id.AppTestSupport.newEmail;
import static com.solmeno.id.AppTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.center.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room sent to the hub stand-in comes back through FrameConsumer into DataCenter and the roomCreated callback. */
@RunWith(RobolectricTestRunner.class)
public class HubRoomTest {

    @Test
    public void aRoomAddedThroughTheSdkComesBackFromTheHub() {
        DOOYAID2Sdk sdk = signedIn(newEmail("rooms"), "secret1");
        HostBox hub = hubInNewLocation(sdk, "Home", "HomeNet", "Hall hub");

        Room room = new Room("Kitchen", (short) 2);
        // The Create mode is set before breedDataEntity so that the room goes out as a new entity;
        // the -1 is passed as it stands.
        room.setEntityMode(HostDataEntity.EntityMode.Create);
        sdk.breedDataEntity(-1, room);

        Object[] created = awaitCall("roomCreated");
        // created[0] is the host id of the answering hub, and created[1] is the room as it came
        // back.
        assertEquals(hub.getHostId(), created[0]);
        Room back = (Room) created[1];
        assertEquals("Kitchen", back.getName());
        assertTrue(DataCenter.getRoomListOnMultiHost().stream().anyMatch(r -> "Kitchen".equals(r.getName())));
    }
}
