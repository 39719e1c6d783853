package com.solvivo.surveillance.MESourceLayer;

/**请求版本信息*/
final class TLV_V_VersionInfoRequest {
    /**通讯协议主版本号*/
	short versionMajor;
    /**通讯协议次版本号*/
	short versionMinor;
}
