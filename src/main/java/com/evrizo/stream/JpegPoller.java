/*
 * Downloads one JPEG at a time from the URLS address in the worker's properties, on a thread
 * started by the constructor, and sends each download to the PhotoView as a type 4 MessageItem.
 * Each pass opens a new authenticated GET, reads the body in 256-byte chunks and waits out the
 * rest of refreshMs. The loop ends when SystemEngine reports stopped; a failure either stops the
 * engine with an error or, for a public camera, hands over to a PreviewPoller.
 */
package com.evrizo.stream;

import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.messaging.MessageItem;
import com.evrizo.messaging.http.AuthHeader;
import com.evrizo.messaging.http.DigestAuthHandler;
import com.evrizo.messaging.http.HttpRequest;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * JpegPoller
 * Periodically downloads a single JPEG from the configured URL
 * every refreshMs and passes it to the listener
 */

public final class JpegPoller implements Stoppable, Runnable{
	private HttpConnection connection = null;
	private InputStream stream;
	private long refreshMs = 3000;
	private Hashtable params;
	private byte[] buffer;
	private PhotoView listener;
	private String url = "";
	private Object lock = new Object();
        private Thread thread;
        
	public JpegPoller(PhotoView _listener, ImageStreamThread _worker, long _refreshMs){
		try   {
			new StringBuffer().append("JPEG Engine v1.0 start ref=").append(_refreshMs).toString();
			listener = _listener;
			params = _worker.getProperties();
			refreshMs = _refreshMs;
			// If URLS is absent, toString throws and the catch reports error (1, 2) without
			// starting the thread.
			url = params.get("URLS").toString();
                        thread = new Thread(this);
                        thread.start();
		} catch(Exception e){
			SystemEngine.handleError(1, 2);
		}
	}
        public final void stop(){
		try 	{
			if (stream !=null){
			stream.close();
			}
		} catch(Exception e) {
		}
		try{
		if (connection!=null){
			connection.close();
		}
		}catch(Exception e){}
		stream = null;
		connection = null;
        }
	public void run(){
		try{
			while(!SystemEngine.isStopped()){
				System.gc();
				long time = System.currentTimeMillis();
				if(connection!=null) connection.close();
				HttpRequest req = new HttpRequest();
				// Both handlers get the same login and password entries; string concatenation
				// turns a missing entry into the text null.
				DigestAuthHandler digestHandler = new DigestAuthHandler("" + params.get("loginip"), "" + params.get("passip"));
				req.addHandler(new AuthHeader("" + params.get("loginip"), "" + params.get("passip")));
				req.addHandler(digestHandler);
				req.setUrl(url);
				req.setMethod("GET");
				connection = req.open();
				stream = connection.openInputStream();
				int length = (int)connection.getLength();
				if(length > 0){
					buffer  = new byte[length < 100000 ? length : 100000];
				} else {
					buffer  = new byte[100000];
				}
				// An unknown length reads at most 100000 bytes, which fits the first buffer, so
				// grow runs only when the declared length exceeds 100000.
				if(length == -1) length = 100000;
				int count = 0;
				int offset = 0;
				// Each read asks for 256 bytes or the remainder, so a 1000-byte body is requested
				// as 256, 256, 256 and 232; a zero length skips the loop.
				while(!SystemEngine.isStopped() && offset != length && count != -1) {
					int chunk = 256;
					if((length - offset) < chunk) chunk = length - offset;
					if(offset + chunk > buffer.length) buffer = grow(buffer, offset, length);
					count = stream.read(buffer, offset, chunk);
					if(count > 0) {
						offset += count;
					}
				}
	            if(buffer != null){
	            	if(!SystemEngine.isStopped()) listener.handleMessage(new MessageItem(4, buffer));
	            }
				if(stream!=null){
					stream.close();
					connection.close();
				}
				long duration = System.currentTimeMillis() - time;
				// Timing from the start of the pass keeps passes about refreshMs apart: a 1200 ms
				// download with refreshMs 3000 waits 1800 ms.
				if (duration<refreshMs){
					synchronized (lock){
						lock.wait(refreshMs-duration);
					}
				}
			}
		} catch (Exception e){
			try {
					if(!SystemEngine.isStopped()){
						if(!SystemEngine.isPublicCamera()){
							SystemEngine.setStopped(true);
							SystemEngine.handleError(1, 0);
						} else {
							new PreviewPoller(listener, 5000);
						}
					} else {
						SystemEngine.setStopped(true);
					}
			} catch (Exception ex){}
		}
	}

	/**
	 * Doubles the array but never past limit, copying the used prefix; for a 250000-byte body the
	 * buffer goes 100000, 200000, 250000.
	 */
	private static byte[] grow(byte[] data, int used, int limit){
		int size = data.length * 2;
		if (size > limit || size <= 0) size = limit;
		byte[] larger = new byte[size];
		System.arraycopy(data, 0, larger, 0, used);
		return larger;
	}
}
