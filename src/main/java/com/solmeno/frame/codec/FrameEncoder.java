package com.solmeno.frame.codec;

import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes a Frame as bytes, in the layout FrameDecoder reads:
 * <code>
 *     start mark (12, FRAME_START_BYTES) | length (2) | frame no (4) | reserved (6) | frame key (2) |
 *     data fields ... | check sum (1) | end (1, FRAME_END)
 * </code>
 * The length counts the bytes after the length field. A data field is key (2) | length (2) | value:
 * Byte/UInt8 one byte, UInt16 two, UInt32 four, String in DataField.DEFAULT_CHARSET, Bytes as they are.
 * The check sum is the low byte of the sum of the bytes from the length field to the last data field.
 */
public class FrameEncoder extends MessageToByteEncoder<Frame> {

    @Override
    public void encode(ChannelHandlerContext ctx, Frame frame, ByteBuf out) throws Exception {
        encode(frame, out);
    }

    public void encode(Frame frame, ByteBuf out) {
        ByteBuf buf = out.order(Frame.ID_DEFAULT_ORDER);
        buf.writeBytes(Frame.FRAME_START_BYTES);
        int lengthIndex = buf.writerIndex();
        buf.writeShort(0);
        buf.writeInt(frame.getFrameNo());
        byte[] reserved = frame.getReserved();
        for (int i = 0; i < Frame.FRAME_RESERVE_LENGTH; i++) {
            buf.writeByte(reserved != null && i < reserved.length ? reserved[i] : 0);
        }
        buf.writeShort(frame.getKey().getValue());
        for (DataField<?> field : frame.getData()) {
            writeDataField(field, buf);
        }
        // the length counts what follows it: the rest written so far, the check sum and the end byte
        int length = buf.writerIndex() - (lengthIndex + 2) + 2;
        buf.setShort(lengthIndex, length);
        int checkSum = checkSum(buf, lengthIndex, buf.writerIndex());
        frame.setLenght(length);
        frame.setCheckSum(checkSum);
        buf.writeByte(checkSum);
        buf.writeByte(frame.getFrameEndMark());
    }

    private static void writeDataField(DataField<?> field, ByteBuf buf) {
        Object data = field.getData();
        buf.writeShort(field.getKey().getValue());
        switch (field.getKey().getType()) {
            case Byte:
            case UInt8:
                buf.writeShort(1);
                buf.writeByte(((Number) data).intValue());
                break;
            case UInt16:
                buf.writeShort(2);
                buf.writeShort(((Number) data).intValue());
                break;
            case UInt32:
                buf.writeShort(4);
                buf.writeInt((int) ((Number) data).longValue());
                break;
            default:
                // String, Bytes, and the raw bytes of an unknown key
                byte[] value = data instanceof String ? ((String) data).getBytes(DataField.DEFAULT_CHARSET)
                        : data instanceof byte[] ? (byte[]) data : new byte[0];
                buf.writeShort(value.length);
                buf.writeBytes(value);
                break;
        }
    }

    static int checkSum(ByteBuf buf, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += buf.getUnsignedByte(i);
        }
        return sum & 0xFF;
    }
}
