package com.solvivo.surveillance.MESourceLayer;

/**
 * Field layout is identical to TLV_V_VideoFrameInfo, field for field.
 */
final class TLV_V_VideoFrameInfoEx{
	char channelId;   //Channel ID
	char reserve;
	short checksum;
	int dataSize;
	int time;           //Relative time. Unit：Second
	int frameIndex;     //Frame number
}
