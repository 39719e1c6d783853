package com.solvivo.surveillance.MESourceLayer;

/**DVR信息应答*/
final class TLV_V_DVSInfoResponse {
    /**DVR信息应答标志，当等于0xf时，表示DVS应答请求DVR命令<br/>0: 还未安装<br/>f: 已安装*/
	short result;
    /**保留*/
	short reserve;
}
