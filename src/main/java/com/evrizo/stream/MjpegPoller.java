/*
 * Turns an already opened multipart HTTP connection into decoded frames on a thread started by the
 * constructor. run takes the boundary from the content type, hands it to a MjpegFrameReader, and
 * sends each frame to the PhotoView as a type 5 MessageItem, ending with a type 4 item carrying
 * null. Failures follow the same choice as JpegPoller: stop with an error, or switch to a
 * PreviewPoller for a public camera.
 */
package com.evrizo.stream;

import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.messaging.MessageItem;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * MjpegPoller
 * Reads frames from an MJPEG stream and passes them
 * to the listener
 */

public final class MjpegPoller implements Stoppable,Runnable{

	private HttpConnection connection;

	private InputStream stream;

	private FrameSource source;
	private Image frame;
	private long refreshMs = 3000;
	private String contentType;
        private Thread thread;
	private PhotoView listener;

	public MjpegPoller(HttpConnection connection, String _contentType, PhotoView _listener, long _refreshMs){
		try{
			new StringBuffer().append("MJPEG Engine v1.0 start with refresh=").append(_refreshMs).toString();
			this.connection= connection;
			this.contentType= _contentType;
			this.listener = _listener;
			refreshMs = _refreshMs;
			thread = new Thread(this);
                        thread.start();
		} catch(Exception e){
			SystemEngine.handleError(1, 2);
		}
	}
	public void run(){
		try	{
			stream = connection.openInputStream();
			source = new MjpegFrameReader(stream);
			// The text after boundary= is trimmed and loses any part up to a leading --, since
			// setBoundary adds two dashes back: boundary=--frame becomes frame.
			int boundaryStart = contentType.indexOf("boundary=")+9;
			String boundary = contentType.substring(boundaryStart);
			boundary = boundary.trim();
			int i = boundary.indexOf("--");
			if(i != -1) {
				boundary = boundary.substring(i + 2,boundary.length());
			}
			source.setBoundary(boundary.getBytes());

			while(!SystemEngine.isStopped()){
				long time = System.currentTimeMillis();
	            frame = source.getFrame();
	            if(frame != null) {
	            	if(!SystemEngine.isStopped()) listener.handleMessage(new MessageItem(5, frame));
	            }
				long duration = System.currentTimeMillis() - time;
				// The full refreshMs is slept after every frame, so frames arrive about decode
				// time plus refreshMs apart.
				Thread.sleep(refreshMs);
			}
			listener.handleMessage(new MessageItem(4, (byte[])null));

		} catch (Exception e){
			try	{
				if(!SystemEngine.isStopped()){
					if(!SystemEngine.isPublicCamera()){
						SystemEngine.setStopped(true);
						SystemEngine.handleError(1, 0);
					} else {
						new PreviewPoller(listener, 5000);
					}
				} else {
					SystemEngine.setStopped(true);
					listener.handleMessage(new MessageItem(4, (byte[])null));
				}

			} catch (Exception ex){}
		}
	}

	public final void stop(){
		try	{
			if (stream != null){
				stream.close();
			}

		} catch(Exception e){}
		stream = null;
	}
}
