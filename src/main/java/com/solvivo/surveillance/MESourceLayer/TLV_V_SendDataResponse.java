package com.solvivo.surveillance.MESourceLayer;

/**取流应答*/
final class TLV_V_SendDataResponse {
    /**应答标志，反应服务器welcome信息。
	0: 表示还不允许发送数据。需要客户端发送登陆请求。<br/>
	f：表示允许发送数据。该字段拷贝于ave*/
	short result;
    /**保留*/
	short reserve;
}
