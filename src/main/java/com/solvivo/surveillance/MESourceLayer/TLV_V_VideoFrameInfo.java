/*
 * Header fields for one video frame: channel, checksum, data size, time and frame index.
 */
package com.solvivo.surveillance.MESourceLayer;

final class TLV_V_VideoFrameInfo {
	char channelId;
	char reserve;
	short checksum;
	int dataSize;
	int time;
	int frameIndex;
}
