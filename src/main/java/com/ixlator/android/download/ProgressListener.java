/*
 * Receives download progress as a percentage from DownloadUtils.downloadFile.
 */
package com.ixlator.android.download;

public interface ProgressListener {
	
	void onProgress(int percentage);

}
