/*
 * Fetches a preview JPEG for the camera selected in AppState from a fixed preview service, on a
 * thread started by the constructor, and sends each image to the PhotoView as a type 4
 * MessageItem. Each pass opens a new connection, acts on the response code, closes it and sleeps
 * refreshMs. JpegPoller and MjpegPoller start one with a 5000 ms refresh when a public camera
 * fails.
 */
package com.evrizo.stream;

import com.evrizo.connection.ConnectionOpener;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.messaging.MessageItem;
import com.evrizo.util.Utils;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * PreviewPoller
 * Periodically downloads the preview image of the selected
 * camera and passes it to the listener
 */

public final class PreviewPoller implements Runnable{
	
	private HttpConnection connection;
	private InputStream stream;
	private byte[] data;
	private String contentTypeHeader = "content-type";
	private long refreshMs = 3000;
        private Thread thread;
	private PhotoView listener;

	public PreviewPoller(PhotoView _listener, long _refreshMs){
		new StringBuffer().append("MJPEG Engine v1.0 start with refresh=").append(_refreshMs).toString();
		this.listener = _listener;
		this.refreshMs = _refreshMs;

		thread = new Thread(this);	
                thread.start();

	}
	public void run(){
		try	{
			while(!SystemEngine.isStopped()){
				long time = System.currentTimeMillis();
				if(connection!=null) connection.close();
				VideoEntry current=AppState.getSelectedCamera();
				String camId = Utils.replaceAll(current.getUrl(), "http://", "");
				camId = Utils.replaceAll(camId, "/", "_");
				camId = Utils.replaceAll(camId, ":", "_");
				camId = Utils.replaceAll(camId, "?", "_");
				camId = Utils.replaceAll(camId, "&", "_");
			
				String uri="http://cams.example/getpreview?cam=" + camId;
				
				connection = (HttpConnection)ConnectionOpener.openWithTimeout(uri, -1, 2000);

				String contentType;
				// A null connection skips the pass and only sleeps.
				if (connection!=null) {
					int responseCode = connection.getResponseCode();
					switch(responseCode) {
					case HttpConnection.HTTP_OK:

						contentType=connection.getHeaderField(contentTypeHeader);
						// The match is exact and case-sensitive; any other content type leaves the
						// connection open until the close at the top of the next pass.
						if (contentType != null && contentType.equals("image/jpeg")){
							stream = connection.openInputStream();
							int length = (int)connection.getLength();
							if(length > 0){
								data  = new byte[length < 100000 ? length : 100000];
							} else {
								data  = new byte[100000];
							}
							//To avoid unknown size of image data
							if(length == -1) length = 30000;
							int count = 0;
							int offset = 0;
							// With an unknown length the loop stops at 30000 bytes or the end of
							// the stream, inside the 100000-byte first buffer.
							while(!SystemEngine.isStopped() && offset != length && count != -1) {
								int chunk = 256;
								if((length - offset) < chunk) chunk = length - offset;
								if(offset + chunk > data.length) data = grow(data, offset, length);
								count = stream.read(data, offset, chunk);
								if(count > 0) {
									offset += count;
								}
							}
							if(data != null){
								if(!SystemEngine.isStopped()) listener.handleMessage(new MessageItem(4, data));
							}
							closeConnections();
							long duration = System.currentTimeMillis() - time;
						}
					break;
					case HttpConnection.HTTP_ACCEPTED:
						closeConnections();
						// A 202 response adds a 500 ms pause before the usual sleep.
						Thread.sleep(500);
					break;
					case HttpConnection.HTTP_UNAUTHORIZED:
						closeConnections();
					break;
					default:
						closeConnections();
					}
				}
				Thread.sleep(refreshMs);
			}
			// The last downloaded image, or null if none was fetched, goes out once the loop ends
			// or fails.
			listener.handleMessage(new MessageItem(4, data));

		} catch (Exception e){
			SystemEngine.setStopped(true);
			listener.handleMessage(new MessageItem(4, data));
			SystemEngine.handleError(1, 0);
		}
	}
	private void closeConnections(){
		try	{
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
		// Clearing the fields turns the close at the top of the next pass into a no-op.
		connection = null;
		
	}

	private static byte[] grow(byte[] buffer, int used, int limit){
		int size = buffer.length * 2;
		if (size > limit || size <= 0) size = limit;
		byte[] larger = new byte[size];
		System.arraycopy(buffer, 0, larger, 0, used);
		return larger;
	}
}
