package com.solvivo.surveillance.MESourceLayer;

/**请求版本信息应答*/
final class TLV_V_VersionInfoResponse {
    /**应答标志，0表示从来没有获取过权限，即服务器未登录，需要客户端先登录系统。<br/>f：表示已获得权限，即可以以后可以发送其他命令TLV*/
	short result;
   	/**保留字节*/ 
	short reserve;
}
