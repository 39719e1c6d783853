/*
 * Holds a channel-select reply: a result code, the channel actually connected, and padding.
 */
package com.solvivo.surveillance.MESourceLayer;

/**选择通道应答*/
final class TLV_V_ChannelResponse {
    /**请参考结构名为TLV_T_ChannelSelectResult的枚举量,主要有两种类型：成功和失败*/
	short result;    
    /**实际连接的通道号。当转发模式使用时，会发现目标通道有可能和请示的不同。应以该字段为准*/
	char currentChannel;
	char reserve;
}
