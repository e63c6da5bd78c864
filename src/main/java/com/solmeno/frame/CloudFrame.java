/*
 * Groups one or more Frames with a source and a destination id for a networked command. The
 * constructor and putFrame reject null frames and UNKNOW-key frames, while setFrames installs the
 * given list as is.
 */
package com.solmeno.frame;

import com.solmeno.data.Constants;

import java.util.ArrayList;

/**
 * 用于联网指令
 *
 */
public class CloudFrame {
	private long dst;
	private long src;
	private ArrayList<Frame> frames = new ArrayList<>();

	/**
	 * Starts the list with the given frame, so a newly built CloudFrame always holds one frame.
	 */
	public CloudFrame(Frame frame, long src, long dst) {
		if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) {
			throw new IllegalArgumentException("Frame is null or UNKNOW frame type");
		}
		this.dst = dst;
		this.src = src;
		frames.add(frame);
	}

	public long getDst() {
		return dst;
	}

	public void setDst(long dst) {
		this.dst = dst;
	}

	public long getSrc() {
		return src;
	}

	public void setSrc(long src) {
		this.src = src;
	}

	public ArrayList<Frame> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<Frame> packs) {
		this.frames = packs;
	}

	/**
	 * Throws NullPointerException even when the frame is non-null but has an UNKNOW key, unlike
	 * the constructor's IllegalArgumentException.
	 */
	public void putFrame(Frame frame) {
		if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW) throw new NullPointerException(
				"frame is null or UNKNOW frame type");
		frames.add(frame);
	}
}
