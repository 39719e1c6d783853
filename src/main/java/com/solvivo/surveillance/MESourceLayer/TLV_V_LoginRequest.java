package com.solvivo.surveillance.MESourceLayer;

/**
 * Login request: userName holds up to 32 bytes and password up to 16.
 */
final class TLV_V_LoginRequest {
	int deviceId;
    /**设备通道号。对于多个设备(例如DVS)，channel用来选择当前通道。与设备相关*/
	byte channel;          
    /**当前连接方式0:cmds 1:stm  2:cmd 3:sSml*/
	byte flag;          
	byte reserve[]=new byte[2];
    /**登陆用户名*/
	byte[] userName=new byte[32];
    /**登陆密码*/
	byte[] password=new byte[16];	
}
