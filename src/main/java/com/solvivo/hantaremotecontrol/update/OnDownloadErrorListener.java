/*
 * Callback that receives an exception message and the target file path when a download fails.
 */
package com.solvivo.hantaremotecontrol.update;

public interface OnDownloadErrorListener {
	void onDownloadError(String errLog, String filepath);
}
