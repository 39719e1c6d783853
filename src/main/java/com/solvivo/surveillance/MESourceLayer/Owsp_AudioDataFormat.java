/*
 * Audio format record: format tag, channels, sample rate, sample bits, block alignment and
 * bitrate.
 */
package com.solvivo.surveillance.MESourceLayer;

final class Owsp_AudioDataFormat
{
	short      waveFormat     ; //WAVE_FORMAT_PCM = 1
	short      chanelNumber;
	int    samplesPerSecond;
	short      frameInterval  ;
	short      bitsPerSample  ;
	short      blockAlign     ;
	short      reserve        ;
	int        bitrate             ;

};
