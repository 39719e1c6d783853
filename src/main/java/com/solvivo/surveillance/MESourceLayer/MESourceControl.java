/*
 * Implements MEISourceControl on one MENetworkFilter created by Source_Init, which must run before
 * the start, stop and channel calls that use it. Those calls forward to the filter, and PTZ goes
 * through its static sender.
 */
package com.solvivo.surveillance.MESourceLayer;

import com.solvivo.surveillance.MEInterface.MEISourceControl;

public class MESourceControl implements MEISourceControl {

	private MENetworkFilter mNetworkFilter;
	
	
	public static final int LoginRequest 	= 1;
	public static final int ChannelRequest	= 2;
	
	public static int videoFormatWidth = 0;
	public static int videoFormatHeight = 0;
	
	public static MEPacketQueue mPacket = new MEPacketQueue(200);
	/**
	 * Shared by all instances. It has 131072 slots, holds at most 131071 bytes, and is filled by
	 * the receive thread.
	 */
	public static ArrayQueue mQueue = new ArrayQueue(128*1024);
	
	@Override
	public boolean Source_Init() {
		this.mNetworkFilter = new MENetworkFilter();
		return true;
	}

	@Override
	public boolean Source_Start() {

		
		return this.mNetworkFilter.Network_Start();
	}

	@Override
	public int GetSourceState() {
		if(this.mNetworkFilter != null)
			return this.mNetworkFilter.GetSourceState();
		else 
			return SDKError.Statue_STOP;
	}

	@Override
	public void Source_Stop() {
		this.mNetworkFilter.Network_Stop();
		// Cleared after the network stop so that a later start begins with empty queues.
		this.mPacket.clear();
		this.mQueue.clear();
	}
	
	@Override
	public void SetCurChanel(final int index) {

		this.mNetworkFilter.SetCurChanel(index);
	}

	@Override
	public void SetPtz(final int op) {

		MENetworkFilter.SetPtz((byte)op);
	}
	@Override
	public int Source_GetChanelnum() {
		if(this.mNetworkFilter != null)
			return this.mNetworkFilter.GetChanelnum();
		else
		return 8;
	}
	
	@Override
	public void Source_GetCurrentVideoFrame(){
	}
}
