/*
 * Keeps one eagerly created singleton that owns the Volley request queue. setContext must run
 * before addToRequestQueue, because the queue stays null until then.
 */
package com.solvivo.hantaremotecontrol.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that sends the aREST cloud requests.
 */
public class HostController {

	private static HostController hostController = new HostController();

	private Context _Context;
	private RequestQueue requestQueue;

	private HostController() {
	}

	public static HostController getInstance() {
		return hostController;
	}

	public void setContext(Context context) {
		// The queue is rebuilt only when the application context differs from the stored one;
		// repeated calls with the same application keep the existing queue.
		if (_Context != context.getApplicationContext()) {
			_Context = context.getApplicationContext();
			requestQueue = Volley.newRequestQueue(_Context);
		}
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
