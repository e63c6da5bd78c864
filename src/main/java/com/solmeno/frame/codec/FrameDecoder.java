/*
 * Pulls Frames out of a byte stream: decode moves the reader past bytes before a start mark, the
 * inherited length-field logic cuts one whole frame as a slice, and toFrame parses it, checking
 * the check sum and end byte before reading any field. decode(ByteBuf) runs the same path with a
 * null channel context.
 */
package com.solmeno.frame.codec;

import com.solmeno.data.Constants;
import com.solmeno.frame.DataField;
import com.solmeno.frame.Frame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

/**
 * Reads the Frames FrameEncoder writes (the layout is described there). Bytes before a start mark
 * are skipped; a frame whose check sum or end byte is wrong is dropped with a CorruptedFrameException.
 */
public class FrameDecoder extends LengthFieldBasedFrameDecoder {
    /**
     * Reapplied to each extracted slice so the length, frame number and field reads in toFrame use
     * the same order as the length field.
     */
    private final ByteOrder byteOrder;
    /**
     * Where the start mark sits from the beginning of a frame.
     */
    private final int startMarkOffset;

    public FrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset,
                        int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip,
                        boolean failFast, int startMarkOffset) {
        super(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment,
                initialBytesToStrip, failFast);
        this.byteOrder = byteOrder;
        this.startMarkOffset = startMarkOffset;
    }

    /**
     * @return the next whole frame in the buffer, or <code>null</code> while its bytes have not all come
     */
    public Frame decode(ByteBuf in) throws Exception {
        return (Frame) decode(null, in);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // While no mark is found, the last bytes stay unread: with offset 0 and a 12-byte mark, up
        // to 11 trailing bytes wait for the next call, since they may begin a mark.
        if (!skipToStartMark(in)) {
            return null;
        }
        ByteBuf bytes = (ByteBuf) super.decode(ctx, in);
        if (bytes == null) {
            return null;
        }
        return toFrame(bytes.order(byteOrder));
    }

    /**
     * The frame's bytes are read at once, so a slice of the buffer does (no copy, no allocator).
     */
    @Override
    protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length) {
        return buffer.slice(index, length);
    }

    private boolean skipToStartMark(ByteBuf in) {
        byte[] mark = Frame.FRAME_START_BYTES;
        while (in.readableBytes() >= startMarkOffset + mark.length) {
            int from = in.readerIndex() + startMarkOffset;
            boolean found = true;
            for (int i = 0; i < mark.length && found; i++) {
                found = in.getByte(from + i) == mark[i];
            }
            if (found) {
                return true;
            }
            // One byte at a time, so a mark that starts inside a partial match is still found.
            in.skipBytes(1);
        }
        return false;
    }

    private Frame toFrame(ByteBuf buf) {
        Frame frame = new Frame();
        byte[] startMark = new byte[Frame.FRAME_START_DELIMETER_LENGTH];
        buf.skipBytes(startMarkOffset);
        buf.readBytes(startMark);
        // Kept because the check sum starts at the length field, not at the start mark.
        int lengthIndex = buf.readerIndex();
        frame.setFrameStartMark(startMark);
        frame.setLenght(buf.readUnsignedShort());
        // Sums up to writerIndex - 2, exclusive, so the check sum and end byte are left out, the
        // same range FrameEncoder sums before writing them.
        int checkSum = FrameEncoder.checkSum(buf, lengthIndex, buf.writerIndex() - 2);
        if (checkSum != buf.getUnsignedByte(buf.writerIndex() - 2)
                || buf.getByte(buf.writerIndex() - 1) != Frame.FRAME_END) {
            // super.decode has already moved the input past this frame, so after the exception the
            // next call starts with the bytes that follow it.
            throw new CorruptedFrameException("frame check sum or end byte is wrong");
        }
        frame.setFrameNo(buf.readInt());
        byte[] reserved = new byte[Frame.FRAME_RESERVE_LENGTH];
        buf.readBytes(reserved);
        frame.setReserved(reserved);
        frame.setKey(Constants.FrameKey.valueOf(buf.readUnsignedShort()));
        // More than 2 bytes left means a field remains; the final two are the check sum and the
        // end byte.
        while (buf.readableBytes() > 2) {
            frame.putDataField(readDataField(buf));
        }
        frame.setCheckSum(buf.readUnsignedByte());
        frame.setFrameEndMark(buf.readByte());
        return frame;
    }

    private static DataField<?> readDataField(ByteBuf buf) {
        Constants.DataKey key = Constants.DataKey.valueOf(buf.readUnsignedShort());
        // The reader moves by the declared length whatever the type, so bytes beyond what a number
        // type reads are skipped, not taken as the next key.
        ByteBuf value = buf.readSlice(buf.readUnsignedShort());
        switch (key.getType()) {
            case Byte:
            case UInt8:
                // Unsigned reads widen the value, so a byte 0xFF gives 255 rather than -1.
                return new DataField<Short>(key, value.readUnsignedByte());
            case UInt16:
                return new DataField<Integer>(key, value.readUnsignedShort());
            case UInt32:
                return new DataField<Long>(key, value.readUnsignedInt());
            case String:
                return new DataField<String>(key, value.toString(DataField.DEFAULT_CHARSET));
            default:
                // Copied out because the slice shares the input buffer's memory.
                byte[] bytes = new byte[value.readableBytes()];
                value.readBytes(bytes);
                return new DataField<byte[]>(key, bytes);
        }
    }
}
