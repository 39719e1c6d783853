/*
 * Decodes H.264 data with jcodec into a caller's buffer. The decoder keeps reference state between
 * calls, and the YUV planes are allocated on the first call. An RGB picture is kept and reused
 * while the frame size stays the same. Each decoded picture is converted to RGB and packed row by
 * row at its cropped size.
 */
package com.video.h264;

import com.video.VideoFrameInfor;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;

/**
 * Decodes one H.264 access unit at a time; P-frames need the I-frame this decoder saw before.
 * The picture is written as RGB_565, two bytes a pixel, low byte first.
 */
public class H264decode {

	private H264Decoder decoder = new H264Decoder();
	private byte[][] planes;
	private Picture rgb;

	public VideoFrameInfor DecodeOneFrame(ByteBuffer in, ByteBuffer rgbOut) {
		VideoFrameInfor info = new VideoFrameInfor();
		try {
			if (planes == null) {
				// As many luma samples as rgbOut holds pixels
				int size = rgbOut.capacity() / 2;
				// Example: a 912000-byte rgbOut gives 456000 luma samples and two 114000-byte
				// chroma planes. The planes are sized on the first call only, and later calls
				// reuse them whatever rgbOut they pass.
				planes = new byte[][] { new byte[size], new byte[size / 4], new byte[size / 4] };
			}
			Picture pic = decoder.decodeFrame(in, planes);
			if (pic == null)
				return info;
			if (rgb == null || rgb.getWidth() != pic.getWidth() || rgb.getHeight() != pic.getHeight())
				rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
			ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
			byte[] data = rgb.getPlaneData(0);
			info.VideoWidth = pic.getCroppedWidth();
			info.VideoHeight = pic.getCroppedHeight();
			rgbOut.position(0);
			for (int y = 0; y < info.VideoHeight; y++) {
				// Rows are read at the full decoded width but written at the cropped width, so
				// each rgbOut row is VideoWidth*2 bytes with no padding.
				for (int x = 0, i = y * pic.getWidth() * 3; x < info.VideoWidth; x++, i += 3) {
					// Adding 128 turns the signed samples into 0 to 255; the tests store full red
					// as 127 and zero as -128.
					int r = data[i] + 128, g = data[i + 1] + 128, b = data[i + 2] + 128;
					// The top 5 red bits go to bits 11-15, the top 6 green bits to 5-10, and the
					// top 5 blue bits to 0-4. For example, red 255 with green and blue 0 gives
					// 0xF800, which is written as 0x00 then 0xF8.
					int pixel = (r & 0xF8) << 8 | (g & 0xFC) << 3 | b >> 3;
					rgbOut.put((byte) pixel);
					rgbOut.put((byte) (pixel >> 8));
				}
			}
			// Reports the input buffer's limit, not how many bytes the decoder used.
			info.DecodeLength = in.limit();
		} catch (Exception e) {
			// Any exception gives -1, including one from an rgbOut too small for the picture or
			// from a call after Cleanup. A null picture above leaves 0 instead.
			info.DecodeLength = -1;
		}
		return info;
	}

	public void Cleanup() {
		decoder = null;
		planes = null;
		rgb = null;
	}
}
