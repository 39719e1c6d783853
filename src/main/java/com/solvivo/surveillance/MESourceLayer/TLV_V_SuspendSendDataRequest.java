package com.solvivo.surveillance.MESourceLayer;

/**暂停取流请求*/
final class TLV_V_SuspendSendDataRequest {
    /**设备逻辑的Id。有效范围0～255。如果为空，则默认选择第一个设备*/
	int deviceId;
    /**视频通道号。从0开始。如果视频通道没有，则为空。*/
	char videoChannel;
    /**音频通道号。从0开始。如果音频通道没有，则为空。*/
	char audioChannel;
    /**保留*/
	short reserve;
}
