/*
 * Holds stream content codes as instance fields: 0 video, 1 audio, 2 both.
 */
package com.solvivo.surveillance.MESourceLayer;

final class Owsp_StreamDataType
{
	int OWSP_SDT_VIDEO_ONLY = 0; // 只有视频 
	int OWSP_SDT_AUDIO_ONLY = 1; // 只有音频，如音箱。
	int OWSP_SDT_VIDEO_AUDIO = 2; // 既有视频也有音频的，如网络摄像机。

}
