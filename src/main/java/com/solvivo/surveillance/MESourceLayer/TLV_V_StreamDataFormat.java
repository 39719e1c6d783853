/*
 * Describes one stream: data type, video and audio channel numbers, then nested video and audio
 * formats.
 */
package com.solvivo.surveillance.MESourceLayer;

final class TLV_V_StreamDataFormat {
    /**指定TLV\AVStream\AVDictionary对象的类型*/
	char dataType;
    /**视频通道号*/
	char videoChannel;
    /**音频通道号*/
	char audioChannel;
    /**保留*/
	char reserve;
	Owsp_VideoDataFormat videoFormat=new Owsp_VideoDataFormat();
    /**音频数据格式*/
	Owsp_AudioDataFormat audioFormat=new Owsp_AudioDataFormat();
}
