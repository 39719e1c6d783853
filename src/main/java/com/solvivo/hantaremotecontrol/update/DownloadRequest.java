/*
 * Downloads one URL into a local file on a background thread and reports the result through
 * listeners posted to a Handler. Callers set the URL, file path, listeners and simulate through
 * chained setters, then call download(), which starts the worker and returns at once. The worker
 * reads the body in 50 KiB chunks and updates downloadedSize, totalSize and percent, which the
 * getters expose while it runs.
 */
package com.solvivo.hantaremotecontrol.update;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadRequest {
	
	
	private String downloadPath;
	private String filepath;
	private int DOWNLOAD_BUFFER_SIZE = 50*1024;
	
	private int downloadedSize;
	private int totalSize;
	private int percent;
	/**
	 * Binds to the Looper of the constructing thread, so callbacks run there and the request must
	 * be built on a thread that has a Looper.
	 */
	private Handler HANDLER = new Handler();
	private OnDownloadCompleteListener listener;
	private OnDownloadErrorListener errListener;
	private boolean simulate;
	
	public int getDownloadedSize() {
		return downloadedSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * downloadPath and filepath must be set before this call, because the worker reads the fields
	 * only when it runs.
	 */
	public DownloadRequest download()
	{
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection con = null;
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					URL url = new URL(downloadPath);
					con = (HttpURLConnection) url.openConnection();
					con.connect();
					// This is -1 when the server gives no length (a chunked reply); completion is then
					// posted once the stream ends.
					totalSize = con.getContentLength();
					File fio = new File(filepath);
					if(fio.exists())
						fio.delete();
			        fos = new FileOutputStream(filepath);
			        is = con.getInputStream();
			        byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
			        int len = 0;
			        while((len = is.read(buffer))>0){
			            fos.write(buffer,0, len);
			            downloadedSize += len;
			            // Example: 51200 of 102400 bytes gives 51200*100/102400 = 50.
			            percent = (int)((float)downloadedSize*100/totalSize);
			            // Completion fires once the byte count equals the reported length. If the
			            // stream ends short of it, neither listener is called.
			            if(percent >= 99 && downloadedSize == totalSize)
			            {
			            	if(listener != null)
			            		HANDLER.post(new Runnable() {
			            			
									@Override
									public void run() {
										listener.onDownloadComplete(downloadPath, filepath);
									}
								});
			            }
			            
			            // Each read is followed by a 100 ms pause, so 50 KiB reads give at most
			            // about 500 KiB per second.
			            if(simulate)
				            try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
					
			        }
			        fos.close();
			        if(totalSize < 0 && listener != null)
			        	HANDLER.post(new Runnable() {
			        		
			        		@Override
			        		public void run() {
			        			listener.onDownloadComplete(downloadPath, filepath);
			        		}
			        	});
			        
					
				} catch (final MalformedURLException e) {
					if(errListener != null)
						HANDLER.post(new Runnable() {
							
							@Override
							public void run() {
								errListener.onDownloadError(e.getMessage(), filepath);
							}
						});
					e.printStackTrace();
				} catch (final IOException e) {
					// Both kinds of failure report the exception message and the target path on
					// the handler's thread.
					if(errListener != null)
						HANDLER.post(new Runnable() {
							
							@Override
							public void run() {
								errListener.onDownloadError(e.getMessage(), filepath);
							}
						});
					e.printStackTrace();
				} finally {
					try {
						if(fos != null)
							fos.close();
						if(is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(con != null)
						con.disconnect();
				}
			}
		});
		thread.start();
		// returns this for builder-style chaining
		return this;
	}
	
	public DownloadRequest downloadPath(String downloadPath)
	{
		this.downloadPath = downloadPath;
		return this;
	}
	public DownloadRequest filepath(String filepath)
	{
		this.filepath = filepath;
		return this;
	}
	
	public DownloadRequest listener(OnDownloadCompleteListener listener)
	{
		this.listener = listener;
		return this;
	}
	
	/**
	 * Overloaded on parameter type, so an object that implements both listener interfaces needs a
	 * cast to choose one.
	 */
	public DownloadRequest listener(OnDownloadErrorListener listener)
	{
		this.errListener = listener;
		return this;
	}
	
	public DownloadRequest simulate(boolean simulate)
	{
		this.simulate = simulate;
		return this;
	}
}
