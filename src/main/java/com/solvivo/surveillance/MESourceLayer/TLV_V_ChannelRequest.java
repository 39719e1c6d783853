package com.solvivo.surveillance.MESourceLayer;

/**选择通道请求*/
final class TLV_V_ChannelRequest {
    /**逻辑设备ID。有效范围0-255。如果为空，则默认选择第一个设备*/
	int deviceId;
    /**源通道号。deviceId指定设备上的0，1，…，maxChannels-1,maxChannels在TLV_V_DVSInfoResponse结构中指定*/
	char sourceChannel;
    /**目标通道号。fromChannel通道将转换到toChannel通道。有效范围为0-255。如果为空，则toChannel同fromChannel*/
	char destchannel;
    /**预留位*/
	char[] reserve=new char[2];
}
