/*
 * Callback that receives the source URL and the saved file path after a download.
 */
package com.solvivo.hantaremotecontrol.update;

public interface OnDownloadCompleteListener {
	void onDownloadComplete(String downloadPath, String filePath);
}
