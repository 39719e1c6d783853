/*
 * Tests live video in two parts: H264decode on frames that jcodec encodes from a solid red
 * picture, and SurveillanceActivity against a DVR served from a local socket. The DVR thread
 * records each login, PTZ message and closed connection as a string in dvrEvents, so tests assert
 * the order of events by polling that queue. After a login, the DVR writes two setup packets and
 * then a picture packet every 100 ms until the socket breaks. Packets are built with packet and
 * tlv.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.surveillance.SurveillanceActivity;
import com.solvivo.surveillance.MESourceLayer.MENetworkFilter;
import com.solvivo.surveillance.MESourceLayer.StreamData;
import com.video.VideoFrameInfor;
import com.video.h264.H264decode;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** DVR live view: H.264 decoding and the OWSP stream from an in-test DVR. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveillanceTest extends AppTest {
	/**
	 * 328 is not a multiple of the 16-pixel H.264 macroblock, so the size checks rely on the
	 * decoder reporting its cropped width.
	 */
	static final int WIDTH = 328, HEIGHT = 200;
	/**
	 * Filled by the DVR threads. Each test polls it with a timeout, so a missing event fails the
	 * test instead of hanging it.
	 */
	final BlockingQueue<String> dvrEvents = new LinkedBlockingQueue<String>();

	/** Red frames encoded as the DVR sends them: SPS+PPS+IDR first, P-frames after. */
	static byte[][] redFrames(int count) {
		// RGB samples are signed here: 127 is full and -128 is zero, so every pixel is pure red.
		Picture rgb = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
		byte[] data = rgb.getPlaneData(0);
		for (int i = 0; i < data.length; i += 3) {
			data[i] = 127;
			data[i + 1] = data[i + 2] = -128;
		}
		Picture yuv = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
		// One encoder encodes all frames, so the frames after the first depend on it.
		H264Encoder encoder = H264Encoder.createH264Encoder();
		byte[][] frames = new byte[count][];
		for (int i = 0; i < count; i++) {
			// Allows WIDTH*HEIGHT*3 = 196800 bytes of output for one encoded frame, and copies
			// only the bytes from position to limit.
			ByteBuffer out = encoder.encodeFrame(yuv, ByteBuffer.allocate(WIDTH * HEIGHT * 3)).getData();
			frames[i] = Arrays.copyOfRange(out.array(), out.position(), out.limit());
		}
		return frames;
	}

	private static VideoFrameInfor decode(H264decode decoder, byte[] frame, ByteBuffer rgb) {
		// Each call wraps a copy, so the shared frame arrays stay as encoded whatever the decoder
		// does to its input buffer.
		return decoder.DecodeOneFrame(ByteBuffer.wrap(frame.clone()), rgb);
	}

	@Test
	public void decoderGivesRgb565PicturesAfterAnIFrame() {
		byte[][] frames = redFrames(2);
		// 912000 bytes gives planes of 456000 luma samples, well above the 328x200 = 65600 pixels.
		ByteBuffer rgb = ByteBuffer.allocate(912000);
		H264decode decoder = new H264decode();
		VideoFrameInfor info = decode(decoder, frames[0], rgb);
		assertTrue(info.DecodeLength > 0);
		assertEquals(WIDTH, info.VideoWidth);
		assertEquals(HEIGHT, info.VideoHeight);
		// The last pixel starts at byte 2*(65600-1) = 131198 and is read low byte first.
		int pixel = rgb.order(ByteOrder.LITTLE_ENDIAN).getShort(2 * (WIDTH * HEIGHT - 1)) & 0xFFFF;
		// The 5-bit red value must be at least 30 of 31 while green and blue stay near zero; the
		// bounds allow for lossy encoding.
		assertTrue(Integer.toHexString(pixel), pixel >> 11 >= 30 && (pixel >> 5 & 0x3F) < 4 && (pixel & 0x1F) < 2);
		assertTrue(decode(decoder, frames[1], rgb).DecodeLength > 0);

		// A fresh decoder has no earlier frame for this one, and the short byte array is not a
		// frame. Either a null picture (0) or an exception (-1) passes.
		assertTrue(decode(new H264decode(), frames[1], rgb).DecodeLength <= 0);
		assertTrue(decode(new H264decode(), new byte[] { 0, 0, 0, 1, 0x65, 1, 2, 3, 4, 5 }, rgb).DecodeLength <= 0);
		// A fresh decoder that starts with the first frame decodes it.
		assertTrue(decode(new H264decode(), frames[0], rgb).DecodeLength > 0);
	}

	static byte[] tlv(int type, byte[] value) {
		// Writes type and length as little-endian 16-bit values, then the value. For example,
		// tlv(0x2A, four bytes) is 8 bytes: 2A 00 04 00 01 00 00 00.
		return ByteBuffer.allocate(4 + value.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type).putShort((short) value.length).put(value).array();
	}

	static byte[] packet(byte[]... tlvs) {
		int length = 0;
		for (byte[] t : tlvs)
			length += t.length;
		// Writes a big-endian length that counts the zero int and the TLVs, then that zero int.
		// For example, one 8-byte TLV gives a 16-byte packet whose first int is 12.
		ByteBuffer packet = ByteBuffer.allocate(8 + length).putInt(4 + length).putInt(0);
		for (byte[] t : tlvs)
			packet.put(t);
		return packet.array();
	}

	/** The DVR: logins and PTZ commands go to dvrEvents; each login is answered with a red picture every 100 ms. */
	private void startDvr() throws IOException {
		final ServerSocket server = new ServerSocket(0);
		// The DVR port is set to this socket's free port before the screen starts.
		StreamData.PORT = String.valueOf(server.getLocalPort());
		final byte[] frame = redFrames(1)[0];
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						final DataInputStream in = new DataInputStream(s.getInputStream());
						// Every connection must begin with a 76-byte login. Byte 73 is recorded:
						// it reads 0 at start and 2 after the third camera button.
						byte[] login = new byte[76];
						in.readFully(login);
						dvrEvents.add("login " + login[73]);
						new Thread(new Runnable() {
							public void run() {
								try {
									OutputStream out = s.getOutputStream();
									// Sends two packets once per connection, then picture packets
									// until a write fails after the app closes the socket.
									out.write(packet(tlv(0x2A, new byte[] { 1, 0, 0, 0 })));
									out.write(packet(tlv(0xC7, new byte[40])));
									while (true) {
										// Each picture packet holds a 12-byte TLV and the encoded
										// red frame.
										out.write(packet(tlv(0x63, new byte[12]), tlv(0x64, frame)));
										Thread.sleep(100);
									}
								} catch (Exception e) {
								}
							}
						}).start();
						try {
							while (true) {
								// Each message from the app is a big-endian length followed by
								// that many bytes, and bytes 4 and 13 of the body are recorded.
								byte[] body = new byte[in.readInt()];
								in.readFully(body);
								dvrEvents.add("ptz " + body[4] + " " + body[13]);
							}
						} catch (IOException e) {
							// The app closing its connection ends this read loop, and the server
							// goes back to waiting for the next connection.
							dvrEvents.add("closed");
						}
					}
				} catch (IOException e) {
				}
			}
		}).start();
	}

	private ActivityController<SurveillanceActivity> startLiveView() throws Exception {
		startDvr();
		// Sets the DVR host the screen connects to.
		prefs.edit().putString("seccamip", "127.0.0.1").commit();
		ActivityController<SurveillanceActivity> screen = Robolectric.buildActivity(SurveillanceActivity.class).setup();
		// The first login must carry 0 in byte 73.
		assertEquals("login 0", dvrEvents.poll(5, TimeUnit.SECONDS));
		return screen;
	}

	@Test
	public void liveViewShowsTheDvrPicture() throws Exception {
		ActivityController<SurveillanceActivity> screen = startLiveView();
		final ImageView image = (ImageView) screen.get().findViewById(R.id.main_image);
		// Decoding and display happen off the test thread, so the main looper is run until the
		// image view has a drawable.
		idleUntil(new Condition() {
			public boolean holds() {
				return image.getDrawable() != null;
			}
		});
		Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(WIDTH, picture.getWidth());
		assertEquals(HEIGHT, picture.getHeight());
		// The center pixel must stay close to pure red after encoding, decoding and RGB_565
		// packing.
		int pixel = picture.getPixel(WIDTH / 2, HEIGHT / 2);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 230 && Color.green(pixel) < 20 && Color.blue(pixel) < 20);
		// frames come every 100 ms: no gap between them counts as a lost stream (-10)
		for (int i = 0; i < 50; i++) {
			// CurStatu is checked every 10 ms for about half a second, which spans several frame
			// intervals.
			assertNotEquals(-10, getStatic(MENetworkFilter.class, "CurStatu"));
			Thread.sleep(10);
		}
		screen.stop();
	}

	@Test
	public void cameraButtonsSwitchChannelAndLeavingStops() throws Exception {
		ActivityController<SurveillanceActivity> screen = startLiveView();
		// Switching camera must close the current connection before a new login.
		screen.get().findViewById(R.id.btn_camera3).performClick();
		assertEquals("closed", dvrEvents.poll(5, TimeUnit.SECONDS));
		assertEquals("login 2", dvrEvents.poll(5, TimeUnit.SECONDS));
		assertEquals("Surveillance 3", ((TextView) screen.get().findViewById(R.id.camera_title_text)).getText().toString());
		screen.stop();
		// Stopping the screen closes the connection.
		assertEquals("closed", dvrEvents.poll(5, TimeUnit.SECONDS));

		// back on the screen: the last channel plays again and the buttons work
		screen.restart().resume();
		assertEquals("login 2", dvrEvents.poll(5, TimeUnit.SECONDS));
		screen.get().findViewById(R.id.btn_camera1).performClick();
		assertEquals("closed", dvrEvents.poll(5, TimeUnit.SECONDS));
		// Camera 1 logs in with byte 0 again once the old connection has closed.
		assertEquals("login 0", dvrEvents.poll(5, TimeUnit.SECONDS));
		screen.pause().stop();
	}

	@Test
	public void ptzSendsOneControlPacket() throws Exception {
		ActivityController<SurveillanceActivity> screen = startLiveView();
		// mPlayerCore is static on the activity, so the test calls SetPtz directly.
		SurveillanceActivity.mPlayerCore.SetPtz(5);
		// Exactly one message must arrive: byte 13 echoes the 5 passed to SetPtz and byte 4 reads
		// 51.
		assertEquals("ptz 51 5", dvrEvents.poll(5, TimeUnit.SECONDS));
		screen.stop();
	}
}
