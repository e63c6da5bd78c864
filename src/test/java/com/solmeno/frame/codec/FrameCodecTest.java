/*
 * Round-trips Frame objects through FrameEncoder and FrameDecoder over a Netty ByteBuf, and checks
 * that a corrupted frame is rejected. Each test gets its own encoder and decoder. Successive
 * decode calls on one buffer return successive frames, and the buffer is fully read once both
 * frames are taken.
 */
package com.solmeno.frame.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.CorruptedFrameException;

import org.junit.Test;

public class FrameCodecTest {
    private final FrameEncoder encoder = new FrameEncoder();
    private final FrameDecoder decoder = new FrameDecoder(Frame.ID_DEFAULT_ORDER, 10240, 12, 2, 0, 0, true, 0);

    private Frame roomFrame() {
        Frame frame = new Frame(FrameKey.ROOM_ADD_REQ, 70000, null);
        // The field values sit at type edges. 65000 is above the signed 16-bit range, 0x80000001L
        // has bit 31 set, and the name holds a non-ASCII character, which has to come back
        // unchanged.
        frame.putDataField(new DataField<byte[]>(DataKey.ROOM_ID, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}),
                new DataField<String>(DataKey.NAME, "Wohnzimmer ö"),
                new DataField<Integer>(DataKey.PICTURE, 200),
                new DataField<Integer>(DataKey.DELAY_TIME, 65000),
                new DataField<Long>(DataKey.TIMER_LOOP_MARK, 0x80000001L));
        return frame;
    }

    @Test
    public void framesRoundTripThroughTheBytes() throws Exception {
        Frame sent = roomFrame();
        ByteBuf buf = Unpooled.buffer().order(Frame.ID_DEFAULT_ORDER);
        buf.writeByte(0x55); // a stray byte before the start mark is skipped
        encoder.encode(sent, buf);
        // This index counts the leading 0x55, so it marks the end of the first frame plus that
        // stray byte.
        int whole = buf.writerIndex();
        encoder.encode(new Frame(FrameKey.ROOM_LSIT_REQ, 1, null), buf);
        // The slice lacks only the first frame's last byte, and decode must answer null for an
        // incomplete frame rather than throw.
        ByteBuf head = buf.slice(0, whole - 1); // the first frame without its end byte
        assertNull(decoder.decode(head));

        Frame got = decoder.decode(buf);
        assertEquals(FrameKey.ROOM_ADD_REQ, got.getKey());
        assertEquals(sent.getFrameNo(), got.getFrameNo());
        assertEquals(5, got.getDataCount());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) got.getDataField(DataKey.ROOM_ID).getData());
        assertEquals("Wohnzimmer ö", got.getDataField(DataKey.NAME).getData());
        // For this key the decoder returns a Short even though an Integer was encoded, hence the
        // cast in the expected value.
        assertEquals((short) 200, got.getDataField(DataKey.PICTURE).getData());
        assertEquals(65000, got.getDataField(DataKey.DELAY_TIME).getData());
        assertEquals(0x80000001L, got.getDataField(DataKey.TIMER_LOOP_MARK).getData());
        assertEquals(FrameKey.ROOM_LSIT_REQ, decoder.decode(buf).getKey());
        assertEquals(0, buf.readableBytes());
    }

    @Test(expected = CorruptedFrameException.class)
    public void aFrameWithAWrongCheckSumIsRejected() throws Exception {
        ByteBuf buf = Unpooled.buffer().order(Frame.ID_DEFAULT_ORDER);
        encoder.encode(roomFrame(), buf);
        // Adding one to a byte near the end makes the stored check sum disagree with the content,
        // so decode must throw CorruptedFrameException.
        buf.setByte(buf.writerIndex() - 3, buf.getByte(buf.writerIndex() - 3) + 1);
        decoder.decode(buf);
    }
}
