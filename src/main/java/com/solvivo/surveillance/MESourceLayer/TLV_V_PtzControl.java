package com.solvivo.surveillance.MESourceLayer;

/**云台控制结构*/
final class TLV_V_PtzControl {
    /**逻辑设备Id。有效范围0～255。如果为空，则默认选择第一个设备*/
	int deviceId;
    /**设备通道号，该通道号从0开始，MAX=PTZ通道个数 ，当ptzcmd == S3G_P_PARAMETER_SET/S3G_P_PARAMETER_GET时，channel对应PTZ通道个数，当ptzcmd == S3G_P_CAPABILITY_GET时，channel 必须置为0*/
	byte channel;        
    /**PTZ控制命令,具体数值以各个协议要求为准*/
	byte ptzcmd;          
	/**
	 * Being a short, size is limited to -32768 through 32767.
	 */
	short size;
}
