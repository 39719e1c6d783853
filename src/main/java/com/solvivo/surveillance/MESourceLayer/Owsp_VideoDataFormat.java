/*
 * Video format record: width, height, frame rate, colour depth, codec id and bitrate.
 */
package com.solvivo.surveillance.MESourceLayer;

final class Owsp_VideoDataFormat
{
	short width         ;
	short height        ;
	char  framerate     ;
	char  colorDepth    ;
	int   codeId        ;
	int   bitrate       ;
	short reserve       ;

}
