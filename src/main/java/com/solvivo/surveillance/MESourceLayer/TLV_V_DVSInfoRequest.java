/*
 * Holds a device info request: four 16-char identity fields, a manufacture date and a channel
 * count, padded by three reserve chars.
 */
package com.solvivo.surveillance.MESourceLayer;

/**请求DVR信息*/
final class TLV_V_DVSInfoRequest {
    /**请求DVS的名字*/
	char[] equipmentName=new char[16];
    /**请求DVS的唯一标识码*/
	char[] equipmentIdentity=new char[16];
    /**请求DVS厂商的标识码*/
	char[] companyIdentity=new char[16];
    /**请求DVS的版本*/
	char[] equipmentVersion=new char[16];
    /**请求DVS 的生产日期*/
	Owsp_DATE equipmentDate=new Owsp_DATE();
    /**请求DVS 上通道数量0-255，在请求时，应该将该值设置为0*/
	char channelNumber;
	char reserve1;
	char reserve2;
	char reserve3;
}
