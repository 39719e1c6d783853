/*
 * Manages one TCP connection to the local server and checks on the cloud host, all through the
 * singleton from getInstance. A ClientThread opens the socket, then reads lines until end of
 * stream or an error and posts each line to the Handler. sendData writes on the caller's own
 * thread. shutdown closes the socket and sets it to null, and only isConnected opens a new
 * connection after that. Both cloud checks set HRC_Config.ConnectionMode asynchronously, so
 * callers have to read it later.
 */
package com.solvivo.hantaremotecontrol.network;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvivo.hantaremotecontrol.MainActivity;
import com.solvivo.hantaremotecontrol.RemoteControlApplication;
import com.solvivo.hantaremotecontrol.config.HRC_Config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class NetworkSocket {

	private static NetworkSocket networkSocket = new NetworkSocket();

	private static PrintWriter socketOut;
	/**
	 * Volatile so every thread sees the socket that the client thread sets or clears; the methods
	 * copy it into a local first, so it cannot turn null between the check and the use.
	 */
	private static volatile Socket socket;
	private static InetAddress address;
	private BufferedReader inputStream;
	/**
	 * The singleton is built in a static initializer, so both Handlers bind to the Looper of the
	 * thread that first loads the class; that thread needs a Looper.
	 */
	private Handler handler = new Handler();
	private Handler hostHandler = new Handler();

	private static final int SERVERPORT = HRC_Config.SERVERPORT;

	private NetworkSocket() {
	};

	public static NetworkSocket getInstance() {
		return networkSocket;
	}

	Thread mClientThread;

	/**
	 * Starts a thread only if none was ever started, and never replaces a dead one the way
	 * isConnected does. It always returns false, so callers must use isConnected to learn the
	 * state.
	 */
	public boolean createNetworkConnection() {
		if (mClientThread == null) {
			mClientThread = new Thread(new ClientThread());
			mClientThread.start();
		}
		return false;
	}

	/**
	 * Returns false while a new connection is still opening. Example: after shutdown the socket is
	 * null and the old thread has ended, so this clears the thread, starts a new one and returns
	 * false; once the thread has set the socket, a later call returns true.
	 */
	public boolean isConnected() {
		if (socket == null) {
			// One connecting thread at a time: a new one once the last has ended
			if (mClientThread != null && !mClientThread.isAlive()) {
				mClientThread = null;
			}
			if (mClientThread == null) {
				mClientThread = new Thread(new ClientThread());
				mClientThread.start();
			}
			if (socket == null)
				return false;
		}
		Socket current = socket;
		return current != null && current.isConnected();
	}

	/**
	 * If SECCAMIP is null, string concatenation appends "null" to the URL.
	 */
	public void checkHostConnection() {
		String url = HRC_Config.CLOUDSERVER + "/" + HRC_Config.SECCAMIP;
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String responseMsg = response.toString();
						// A reply that contains either message leaves ConnectionMode as it was and
						// does not reset it to 0; only a request error sets 0.
						if (!responseMsg.contains("Requested device not found")
								&& !responseMsg
										.contains("Requested device is not online"))
							HRC_Config.ConnectionMode = 1;
						Log.d("JsonObjectRequest", response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						HRC_Config.ConnectionMode = 0;
						Log.d("JsonObjectRequest", error.toString());
					}
				});
		HostController.getInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Resolves the cloud host on a background thread, since Android does not allow network work on
	 * the main thread. address is cleared first so that an earlier result is not counted. Because
	 * address is shared, overlapping calls can see each other's result.
	 */
	public void isNetworkConnected() {
		address = null;
		Thread hostThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					address = InetAddress.getByName("cloud.arest.io");
				} catch (UnknownHostException e) {
					HRC_Config.ConnectionMode = 0;
				}
				// The post runs whether or not the lookup failed, so the final mode always comes
				// from address.
				hostHandler.post(new Runnable() {
					@Override
					public void run() {
						if (address != null)
							HRC_Config.ConnectionMode = 1;
						else
							HRC_Config.ConnectionMode = 0;
					}
				});
			}
		});
		hostThread.start();
	}

	/**
	 * Wraps the socket's stream in a new writer on every call. The method blocks for at least 150
	 * ms, so it must run off the main thread. It returns true only when a socket exists and no
	 * write error was recorded.
	 */
	public boolean sendData(String data) {
		boolean result = false;
		try {
			Socket current = socket;
			if (current != null) {
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(current.getOutputStream())),
						true);
				out.println(data);
				out.flush();
				try {
					// Keeps sends made from one thread at least 150 ms apart; an interruption only
					// cuts the pause short.
					Thread.sleep(150);
				} catch (InterruptedException e) {
				}
				// PrintWriter keeps write errors to itself: one means the connection is gone
				if (out.checkError())
					shutdown();
				else
					result = true;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			shutdown();
		}

		return result;
	}

	class ClientThread implements Runnable {

		@Override
		public void run() {
			try {
				InetAddress serverAddr = InetAddress
						.getByName(HRC_Config.SERVERIP);
				// Connects with no timeout, so this thread can block here for a long time.
				socket = new Socket(serverAddr, SERVERPORT);
				inputStream = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
				socketOut = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);
			} catch (IOException e1) {
				// On failure the socket stays null, so the read loop below is skipped and the
				// thread ends; that lets isConnected start another one.
				shutdown();
			}
			try {
				while (socket != null) {
					// readLine blocks until a full line arrives. Closing the socket from shutdown
					// makes it throw, which ends the loop.
					final String message = inputStream.readLine();
					if (message != null)
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Server pushes the SMS number to store and acknowledge
								if (message.contains("sms")
										&& message.length() > 5) {
									HRC_Config.SMSNUMBER = message.substring(
											5, message.length() - 1);
									SharedPreferences.Editor prefEditor = HRC_Config.sharedPreferences
											.edit();
									prefEditor.putString("smsnum",
											HRC_Config.SMSNUMBER);
									// commit writes to storage synchronously on the Handler's
									// thread.
									prefEditor.commit();
									// The toast appears only when the current activity's local
									// class name contains MainActivity's simple name.
									if (RemoteControlApplication
											.getCurrentActivity() != null
											&& RemoteControlApplication
											.getCurrentActivity()
											.getLocalClassName()
											.contains(
													MainActivity.class
															.getSimpleName()))
										Toast.makeText(
												RemoteControlApplication
														.getCurrentActivity(),
												"SMS Number Is Set \n "
														+ HRC_Config.SMSNUMBER,
												Toast.LENGTH_LONG).show();
									// socketOut was created with autoflush, so println sends the
									// answer at once.
									final String answer = "OK-"
											+ HRC_Config.SMSNUMBER;
									// no socket writes on the main thread
									new Thread(new Runnable() {
										@Override
										public void run() {
											socketOut.println(answer);
										}
									}).start();
								}
							}
						});
					else {
						// End of stream: the server closed the connection
						shutdown();
						break;
					}
				}
			} catch (IOException e) {
				shutdown();
			}
		}
	}

	/**
	 * Can be called from the client thread and from sendData's caller alike; the null check makes
	 * a second call do nothing apart from setting the socket to null again.
	 */
	private void shutdown() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// isConnected then opens a new connection
		socket = null;
	}
}
