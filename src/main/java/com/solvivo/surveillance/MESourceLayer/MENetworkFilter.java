/*
 * Holds the TCP connection to the camera server and copies its bytes into the shared
 * MESourceControl byte queue. Network_Start connects, opens the data streams, starts the receive
 * thread and sends a login request for CurChanelIndex. Network_Stop sets the stop state and closes
 * the socket. The socket, streams, demux filter, channel index and state are static, so all
 * instances share one connection.
 */
package com.solvivo.surveillance.MESourceLayer;

import android.util.Log;

import com.solvivo.surveillance.MEPlayerLayer.MEPlayerCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MENetworkFilter {

	private static MEDemuxFilter mDemuxFilter;

	/**
	 * Splits "host[:port][/resource]": "cam:8000/live" gives cam, 8000 and "/live", while
	 * "cam/live" gives port 80.
	 */
	protected static class URLParser
	{
		String addr;
		int    port;
		String res;
		boolean lock = false;
		public URLParser(final String url)
		{
			int colon = url.indexOf(':');
			int slash = url.indexOf('/');

			if (colon == -1)
			{
				port = 80;
				if (slash == -1) {
					res = "/";
					addr = url;
				}
				else {
					res = url.substring(slash);
					addr = url.substring(0, slash);
				}
			}
			else
			{
				addr = url.substring(0, colon);
				if (slash == -1) {
					port = Integer.parseInt(url.substring(colon + 1));
					res = "/";
				}
				else {
					port = Integer.parseInt(url.substring(colon + 1, slash));
					res = url.substring(slash);
				}
			}
		}
		public String getAddress() { return addr; }
		public int    getPort() { return port; }
		public String getResource() { return res; }
	};


	static private Socket socket = null;
	static private DataOutputStream dos = null;
	private static DataInputStream dis;
	public  static int ChanelToalNum = 8;
	
	/**
	 * Set by SetCurChanel and sent in the login request during Network_Start; SurveillanceActivity
	 * also restarts from it.
	 */
	public static int CurChanelIndex = 0;
	
	private static int CurStatu = 0;
	
	public static boolean SocketIserr = false;
	/**
	 * Counts receive passes since data last arrived; it is reset on each read and by Network_Stop.
	 */
	public static int checkconnection = 0;
	

	/**
	 * Reads src[0..3] little-endian: {1,0,0,0} gives 1 and {0,0,0,1} gives 16777216.
	 */
	public static int ByteArrayToint(byte[] src) {

		int value = 0;
		for (int i = 3; i >= 0; i--) {
			value=(value<<8)|(src[i]&0xFF);
		}
		return value;
	}

	/**
	 * isRunning is cleared first so the receive loop exits on its next pass.
	 */
	private static void CloseConn() {

		try {
			MEPlayerCore.isRunning = false;
			try {

				try {
					if (MENetworkFilter.socket.isConnected()) {
						MENetworkFilter.socket.shutdownInput();
						MENetworkFilter.socket.shutdownOutput();
					}
				} finally {
					// closed whether it connected or not, and when a shutdown fails
					MENetworkFilter.socket.close();
				}
				MENetworkFilter.socket = null;

			} catch (IOException e) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sends the login request for channel strid, built by the demux filter. Any exception is
	 * caught and recorded as NET_ERRO.
	 */
	public static void Network_Send(int mux_payloadtype,short strid) throws IOException {
		try
		{
			byte[] sendbuf = null;

			int sendsize=0;

				sendbuf = mDemuxFilter.do_owsp_requestlogin(strid);
				Log.d("TCP", "send LoginRequest");

			sendsize = sendbuf.length;
			MENetworkFilter.dos.write(sendbuf, 0, sendsize);
			MENetworkFilter.dos.flush();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			SetSourceState(SDKError.NET_ERRO);
		}
	}

	public int GetChanelnum() {

		return MENetworkFilter.ChanelToalNum;
	}
	
	public int GetSourceState()
	{
		return CurStatu;
	}

	public boolean Network_Start() {

		boolean res = false;

		try {

			Log.d("TCP", "connecting......");
			// The state moves to NET_ConnectingSucess once the streams and receive thread are up.
			// Any exception sets Statue_ConnectFail and the method returns false.
			SetSourceState(SDKError.NET_ConnectingServer);
			MENetworkFilter.socket = new Socket();
			Log.d("TCP", "connected");

			final 	String IPAddress=StreamData.ADDRESS;
			MENetworkFilter.socket.connect(new InetSocketAddress(IPAddress,Integer.parseInt(StreamData.PORT)),
					10000);

			MENetworkFilter.dos = new DataOutputStream(socket.getOutputStream());
			MENetworkFilter.dis = new DataInputStream(socket.getInputStream());

			Thread.sleep(50);

			// A Thread starts only once, so a second Network_Start without a newer MENetworkFilter
			// throws here and reports Statue_ConnectFail.
			dataRecivethread.start();
			SetSourceState(SDKError.NET_ConnectingSucess);

			 // The receive thread is already running when the login goes out, so its loop reads
			 // the reply.
			 Network_Send(1, (short) CurChanelIndex);
			res = true;
		} catch (Exception e) {

			SetSourceState(SDKError.Statue_ConnectFail);
		}

		return res;

	}

	public MENetworkFilter() {

	
		// Each instance makes a new receive thread and demux filter and stores them in the static
		// fields, replacing those of earlier instances.
		dataRecivethread = new Thread(null, doReciveThreadProcessing,
				"ReciveThread");
		dataRecivethread.setPriority(Thread.NORM_PRIORITY);
		mDemuxFilter = new MEDemuxFilter();
		mDemuxFilter.SetParam(this);
	}

	public static void SetSourceState(int statu)
	{
		CurStatu = statu;	
	}
	/**
	 * Sets state 2, waits 100 ms, then closes the socket. Closing clears isRunning, which ends the
	 * receive loop.
	 */
	public void Network_Stop()
	{
		try{
			SetSourceState(SDKError.Statue_STOP);
			Thread.sleep(100);
			Log.d("TCP", "disconnect");
			CloseConn();
			checkconnection=0;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	public static Thread dataRecivethread = null;



	public Runnable doReciveThreadProcessing = new Runnable() {
		@Override
		public void run() {

			try {
				ReciveThreadProcessing();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Copies available bytes into the shared queue only when they fit with room to spare;
	 * otherwise they stay in the socket buffer. Exits when isRunning is cleared or an enqueue fails.
	 */
	public void ReciveThreadProcessing() throws InterruptedException {

		boolean res =true;
		while(true)
		{
			try {
				// With size 131072 and 131000 bytes queued, freelen is 72. Up to 71 available
				// bytes are copied, while 72 would wait in the socket.
				int freelen = MESourceControl.mQueue.size - MESourceControl.mQueue.length();
				if(res && MEPlayerCore.isRunning)
				{

					byte[] data =  new byte[MENetworkFilter.dis.available()];

					if( data.length >0 && freelen> data.length)
					{
						MENetworkFilter.dis.read(data);
						Log.d("TCP", "receiving ..." + data.length);
						// A false result clears res, and the next pass leaves the loop.
						res = MESourceControl.mQueue.enqueue(data);
						freelen = MESourceControl.mQueue.size - MESourceControl.mQueue.length();
						
						checkconnection = 0 ;
						MEDemuxFilter.Notify();
						Thread.sleep(30);
					}
					else
						Thread.sleep(30);

					// Reset on every read; each pass takes 30 ms, so 3 s without data set state -10.
					checkconnection++;
					
				}
				else
					break;
			} catch (Exception ex) {
				// An exception records Exception_ERRO but does not end the loop, so the next pass
				// tries again.
				ex.printStackTrace();
				SetSourceState(SDKError.Exception_ERRO);
			}
			if(checkconnection>=100)
			{
				SetSourceState(SDKError.NET_NODATAERRO);
				checkconnection=0;
			}
	}
}

	/**
	 * Builds a PTZ packet for ptz through the demux filter and writes it only when one comes back;
	 * failures set NET_ERRO.
	 */
	public static void SetPtz( final byte ptz)
	{
	
			try
			{
				byte[] sendbuf = null;

				int sendsize=0;
					sendbuf = mDemuxFilter.do_owsp_ptzcontrol(ptz, 0);
				
				if(sendbuf!=null)
				{
					sendsize = sendbuf.length;
					MENetworkFilter.dos.write(sendbuf, 0, sendsize);
					MENetworkFilter.dos.flush();
				}
			
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				SetSourceState(SDKError.NET_ERRO);
			}
	}
	public  void SetCurChanel(final int index)
	{
		CurChanelIndex = index;
	}
}
