/*
 * A plain result holder that H264decode fills on each decode call.
 */
package com.video;

/**
 * The size of a decoded picture, and DecodeLength > 0 when one came out.
 */
public class VideoFrameInfor {
	public int VideoWidth;
	public int VideoHeight;
	public int DecodeLength;
}
