// Stand-in for the DVR, a device that is not rebuilt here. It listens on 127.0.0.1 (port 7050
// unless given); for each connection it reads the 76-byte OWSP login request, takes its channel
// (byte 73), answers with a login answer, DVS info (8 channels) and a stream format, then sends a
// video frame info with an H.264 frame every 200 ms: a plain 320x240 picture, one colour a
// channel, encoded with jcodec (the first frame an I-frame, P-frames after). It prints the PTZ
// control packets it receives.
// Run: java -cp ~/.m2/repository/org/jcodec/jcodec/0.2.5/jcodec-0.2.5.jar stubs/Dvr.java [port]
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Dvr {
	static final int WIDTH = 320, HEIGHT = 240;
	static final int[][] COLOURS = { { 255, 0, 0 }, { 0, 255, 0 }, { 0, 0, 255 }, { 255, 255, 0 }, { 0, 255, 255 },
			{ 255, 0, 255 }, { 255, 255, 255 }, { 255, 128, 0 } };

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7050;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("DVR on 127.0.0.1:" + port);
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					try {
						serve(socket);
					} catch (Exception e) {
						System.out.println("connection closed: " + e);
					}
				}
			}).start();
		}
	}

	static void serve(final Socket socket) throws Exception {
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		byte[] login = new byte[76];
		in.readFully(login);
		int channel = login[73];
		System.out.println("login on channel " + channel);
		out.write(packet(0, tlv(0x2A, new byte[] { 1, 0, 0, 0 })));
		byte[] dvsInfo = new byte[72];
		// The channel count is always 8 here, whereas a real DVR reports the number of channels it
		// has.
		dvsInfo[68] = 8;
		out.write(packet(1, tlv(0x46, dvsInfo)));
		ByteBuffer format = ByteBuffer.allocate(40).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		format.put(0, (byte) 1).putShort(16, (short) WIDTH).putShort(18, (short) HEIGHT).put(20, (byte) 5);
		out.write(packet(2, tlv(0xC7, format.array())));
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						byte[] body = new byte[in.readInt()];
						in.readFully(body);
						// PTZ packets are only printed, and all other packets are read and
						// ignored; a real DVR moves the camera on PTZ commands.
						if (body[4] == 0x33)
							System.out.println("PTZ command " + body[13] + " on channel " + body[12]);
					}
				} catch (IOException e) {
					System.out.println("client left");
				}
			}
		}).start();

		H264Encoder encoder = H264Encoder.createH264Encoder();
		// Each channel streams one still colour chosen by channel number, not live camera pictures
		// as a real DVR sends.
		Picture picture = picture(COLOURS[channel % COLOURS.length]);
		for (int i = 0; !socket.isClosed(); i++) {
			ByteBuffer encoded = encoder.encodeFrame(picture, ByteBuffer.allocate(WIDTH * HEIGHT * 3)).getData();
			byte[] frame = Arrays.copyOfRange(encoded.array(), encoded.position(), encoded.limit());
			ByteBuffer info = ByteBuffer.allocate(12).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			info.put(0, (byte) channel).putInt(4, i).putInt(8, i * 200);
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			payload.write(tlv(0x63, info.array()));
			payload.write(tlv(i == 0 ? 0x64 : 0x66, frame));
			out.write(packet(3 + i, payload.toByteArray()));
			Thread.sleep(200);
		}
	}

	/** A plain picture of one colour in the encoder's YUV 4:2:0, samples stored less 128. */
	static Picture picture(int[] rgb) {
		Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		int r = rgb[0], g = rgb[1], b = rgb[2];
		Arrays.fill(picture.getPlaneData(0), (byte) (0.299 * r + 0.587 * g + 0.114 * b - 128));
		Arrays.fill(picture.getPlaneData(1), (byte) (-0.1687 * r - 0.3313 * g + 0.5 * b));
		Arrays.fill(picture.getPlaneData(2), (byte) (0.5 * r - 0.4187 * g - 0.0813 * b));
		return picture;
	}

	/** Type and length little-endian, then the value. */
	static byte[] tlv(int type, byte[] value) {
		return ByteBuffer.allocate(4 + value.length).order(java.nio.ByteOrder.LITTLE_ENDIAN)
				.putShort((short) type).putShort((short) value.length).put(value).array();
	}

	/** Big-endian length of what follows, the little-endian sequence number, then the TLVs. */
	static byte[] packet(int seq, byte[] tlvs) {
		return ByteBuffer.allocate(8 + tlvs.length).putInt(4 + tlvs.length)
				.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(seq).put(tlvs).array();
	}
}
