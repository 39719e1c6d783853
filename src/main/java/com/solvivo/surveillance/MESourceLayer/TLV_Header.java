package com.solvivo.surveillance.MESourceLayer;

/**TLV的基类*/
final class TLV_Header {
    /**TLV对象的类型（TLV_T)*/
	short tlv_type;
    /**TLV对象的长度（包括value)，不包括tlv头*/
	short tlv_len;
}
