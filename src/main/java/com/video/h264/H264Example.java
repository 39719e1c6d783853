package com.video.h264;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.surveillance.MESourceLayer.MESourceControl;
import com.solvivo.surveillance.MESourceLayer.TSourceFrame;
import com.video.VideoFrameInfor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

/**
 * A background thread dequeues frames from MESourceControl.mPacket and decodes each into
 * pRGBBuffer; frameHandler then builds the Bitmap on the handler's thread.
 */
public class H264Example {

	// The sleep time is unused now.
	private int FrameRate = 9;
	private long StartTime = 0;
	private H264decode decoder = null;
	private int VideoWidth = 552;
	private int VideoHeight = 288;
	private Bitmap bm = null;

	private volatile boolean isRunning = false;

	// Handler Message
	final Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			HRC_Config.mainImageview.setImageBitmap(bm);
			HRC_Config.mainImageview.postInvalidate();
			super.handleMessage(msg);

		}
	};

	private Handler frameHandler = new Handler() {

		public void handleMessage(Message msg) {

			HRC_Config.mainImageview.invalidate();

			if (bm != null) {
				bm.recycle();
			}
			// A new bitmap is made for each frame because the decoder may report a different size;
			// the previous one is recycled first. The lock keeps the decode thread from writing the
			// next frame, or its size, meanwhile.
			synchronized (pRGBBuffer) {
				bm = Bitmap.createBitmap(VideoWidth, VideoHeight,
						Bitmap.Config.RGB_565);
				// copyPixelsFromBuffer reads from the current position, so rewind first.
				pRGBBuffer.position(0);
				bm.copyPixelsFromBuffer(pRGBBuffer);
			}
			HRC_Config.mainImageview.setImageBitmap(bm);
			HRC_Config.mainImageview.postInvalidate();
		}
	};

	/**
	 * RGB_565 needs 2 bytes per pixel, so 552x288 uses 317,952 bytes; 912000 fits up to 456,000
	 * pixels, e.g. 720x576 at 829,440 bytes.
	 */
	private ByteBuffer pRGBBuffer = ByteBuffer.allocate(912000);

	void Decode() throws InterruptedException {

		while (isRunning) {

			if (isRunning) {
				try {

					StartTime = System.currentTimeMillis();

					if (MESourceControl.mPacket.size() > 0) {
						TSourceFrame H264frame = MESourceControl.mPacket
								.deQueue();
						Log.d("mPacket", "dequeue");

						int bytesToRead = H264frame.iLen;
						ByteBuffer Hbuffer;
						Hbuffer = ByteBuffer.wrap(H264frame.iData, 0,
								bytesToRead);
						Hbuffer.position(0);

						if (pRGBBuffer != null)
							pRGBBuffer.position(0);
						// Decode to RGB
						VideoFrameInfor decodeInfo = null;

						// Hbuffer: the video data fed to the decoder
						// pRGBBuffer: the decoded data is stored here
						// Locked on pRGBBuffer while the picture and its size are written
						synchronized (pRGBBuffer) {
							synchronized (decoder) {
								// Locked on decoder so Decode_stop cannot clean up this decoder
								// mid-frame.
								decodeInfo = decoder.DecodeOneFrame(Hbuffer,
										pRGBBuffer);
							}

							// A failed decode leaves the last picture and its size, which a waiting
							// message may still show.
							if (decodeInfo.DecodeLength > 0) {
								VideoWidth = decodeInfo.VideoWidth;
								VideoHeight = decodeInfo.VideoHeight;
							}
						}

						// DecodeLength <= 0 means the decode failed
						if (decodeInfo.DecodeLength <= 0) {

							// After a failed decode the decoder is replaced with a fresh one and
							// the frame is not shown.
							if (decoder != null) {
								decoder.Cleanup();
								decoder = null;
							}
							if (isRunning)
								decoder = new H264decode();
							continue;
						}

						frameHandler.sendMessage(frameHandler.obtainMessage());
						// A 20 ms pause after each shown frame keeps playback at no more than 50
						// frames per second.
						Thread.sleep(20);
					}
				} catch (Exception e) {
					// Any exception drops the current frame; the loop ends only once isRunning is
					// false.
					continue;
				}
			} else {
				myhandler.sendMessage(myhandler.obtainMessage());
				return;
			}
		}
	}

	public void Decode_Start() {

		decoder = new H264decode();
		StartTime = System.currentTimeMillis();
		isRunning = true;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.d("Decoder", "run");
					Decode();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	// the decode thread stop
	public void Decode_stop() throws InterruptedException {

		// Clearing isRunning ends the decode loop after its current pass.
		isRunning = false;
		FrameRate = 9;
		if (decoder != null) {
			synchronized (decoder) {
				decoder.Cleanup();
				decoder = null;
			}
		}
	}

	public int GetFrameTime(int FrameSize, int time) {
		// Integer math: GetFrameTime(5000, 10) is 5000*1000/10/100 = 5000; a time of 0 throws
		// ArithmeticException.
		return FrameSize * 1000 / time / 100;
	}

	public int testMpeg4decode() throws Exception {

		File file = null;

		String filepath = "/data/test.mp4";
		int bytesRead = 0;
		long Start;
		FileInputStream fs = null;
		try {
			file = new File(filepath);
			fs = new FileInputStream(file);
			ByteBuffer MpegBuffer = ByteBuffer.allocate(10240);
			MpegBuffer.position(0);

			byte[] buffer;
			buffer = MpegBuffer.array();

			bytesRead = fs.read(buffer, MpegBuffer.position(), 10240);

			if (bytesRead > 0) {

				MpegBuffer.position(0);

				Start = System.currentTimeMillis();

				Log.d("Decode", "Mpeg4Decode cost time is"
						+ (System.currentTimeMillis() - Start));

			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (fs != null)
				fs.close();
		}

		return 0;
	}
}
