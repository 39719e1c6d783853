/*
 * Source contract that MEPlayerCore drives: init, start, stop, channel choice, PTZ and state.
 */
package com.solvivo.surveillance.MEInterface;

public interface MEISourceControl {

	boolean Source_Init();

	boolean Source_Start();

	int GetSourceState();

	void Source_Stop();
	
	void SetCurChanel(int index);
	
	int Source_GetChanelnum();
	
	void SetPtz(int op);
	void Source_GetCurrentVideoFrame();
}
