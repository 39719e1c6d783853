/*
 * Integer status codes kept as plain constants. Negative values from -1 to -12 report login and
 * connection failures, while 4 and 5 track connecting to the server. No two constants share a
 * value, so one int can carry any of them.
 */
package com.solvivo.surveillance.MESourceLayer;

public class SDKError {

	// Connect server
	public static final int NET_LOGIN_ERROR_PASSWORD = -1;   /**密码错误*/
	public static final int NET_LOGIN_ERROR_USER = -2;       /**登陆帐号错误*/
	public static final int NET_LOGIN_ERROR_TIMEOUT = -3;    /**连接服务器超时*/
	public static final int NET_LOGIN_ERROR_RELOGGIN = -4;   /**帐号已经登陆*/
	public static final int NET_LOGIN_ERROR_LOCKED = -5;     /**帐号被锁定*/
	public static final int NET_LOGIN_ERROR_BUSY = -6;       /**服务器忙*/
	public static final int Unknow = -7;                     /**未知错误*/
	
	public static final int NET_Protocal_Error = -8;         /**协议错误*/
	public static final int NET_ERRO = -9;                   /**网络错误*/
	public static final int NET_NODATAERRO = -10;            /**系统数据错误*/
	public static final int Exception_ERRO = -11;            /**异常错误*/
	public static final int NosupportDevice_ERRO = -12;      /**暂不支持的设备*/
	
	// Connect server
	public static final int NET_ConnectingServer = 4;        /**正在连接服务器*/
	public static final int NET_ConnectingSucess = 5;        /**服务器连接成功*/
	
	/**
	 * Playback states run from 0 to 3, below the connecting codes 4 and 5, so both sets can share
	 * one int.
	 */
	public static final int Statue_ConnectFail = 3;          /**连接失败*/
	public static final int Statue_STOP = 2;                 /**播放停止*/
	public static final int Statue_PLAYING = 1;              /**正在播放*/	
	public static final int Statue_Ready = 0;                /**播放准备*/

}
