package com.solvivo.surveillance.MESourceLayer;

/**通道暂停响应,类型号为TLV_T_AllChannelSuspend重*/
final class TLV_V_ChannelSuspendResponse {
    /**返回码，参数见TLV_T_AllChannelSuspendResult枚举值,主要是成功和失败*/
	short result;
    /**保留*/	
	short reserve;
}
