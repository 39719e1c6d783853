/*
 * Drives one live channel. Player_Start tears down the current source, builds a new one through
 * MEFactory, selects the channel and connects on a worker thread. On success the worker posts the
 * source to h264handler, which creates and starts an H264Example decoder. Player_Stop clears the
 * static isRunning flag that the network receive loop watches, then stops the decoder and the
 * source.
 */
package com.solvivo.surveillance.MEPlayerLayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvivo.surveillance.MEInterface.MEFactory;
import com.solvivo.surveillance.MEInterface.MEISourceControl;
import com.video.h264.H264Example;

public class MEPlayerCore {

	private H264Example decoder;

	private MEISourceControl mSourceControl = null;
	public boolean firststate = true;
	public static boolean isRunning = false;

	private static boolean Isopening = false;

	public int GetPlayerState() {

		return 0;
	}

	public boolean Player_Start(final int pChannel)
	{
		try
		{
			Isopening = true;
			// Player_Stop clears isRunning, so it has to run before the flag is set again.
			Player_Stop();
			// isRunning gates the receive loop in MENetworkFilter, so it must be true before
			// Source_Start.
			MEPlayerCore.isRunning = true;
			mSourceControl = MEFactory.Create_Source();

			mSourceControl.Source_Init();
			mSourceControl.SetCurChanel(pChannel);
			Log.d("Player_start", "channel" + pChannel);
			// The worker keeps its own source: a later start or stop replaces the field.
			final MEISourceControl source = mSourceControl;
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {
					if (source.Source_Start()) {

						h264handler.sendMessage(h264handler.obtainMessage(0, source));
					} else {
						Isopening = false;
					}

				}
			});
			th.start();
		}
	catch(Exception ex)
		{
			ex.printStackTrace();
			Isopening = false;
		}

		// The connection result arrives later through the handler; this method returns false on
		// every path.
		return false;
	}

	public void Player_Stop()
	{
		try {
			this.firststate = false;

			MEPlayerCore.isRunning=false;
			if (decoder != null) {
				decoder.Decode_stop();
				decoder = null;
			}
			
			if (mSourceControl != null) {
				mSourceControl.Source_Stop();

				mSourceControl = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SetPtz( final int ptz)
	{
		mSourceControl.SetPtz(ptz);
	}

	/**
	 * Bound to the Looper of the thread that builds the player. SurveillanceActivity builds it in
	 * onCreate and onRestart, so the decoder is created on the UI thread.
	 */
	final Handler h264handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A source stopped or replaced since its worker connected gets no decoder.
			if (msg.obj != mSourceControl)
				return;

			decoder = new H264Example();
			decoder.Decode_Start();

			Isopening = false;
			super.handleMessage(msg);
		}
	};
}
