package com.solvivo.surveillance.MESourceLayer;

/**通道暂停请求重类型号TLV_T_AllChannelSuspend*/
final class TLV_V_ChannelSuspendRequest {
    /**通道标示<br/>1:A-played, when checking value 9.<br/>2:B-played, when checking value 10.<br/>3.C-played, when checking value 11.<br/>4.D-played,when checking value 12. <br/>5:E-played, when checking value 13.<br/>6.F-played, when checking value 14.<br/>7.G-played, when checking value 15. <br/>8:H-played, when checking value 16.*/
	char channelId;
    /**暂时保留，收发一致*/
	char[] reserve=new char[3];
}
