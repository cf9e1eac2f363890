/*
 * Fetches a camera URL over authenticated HTTP on its own thread and, when the reply is a JPEG or
 * a multipart stream, starts a poller that feeds the PhotoView. The constructor fixes the settings
 * and starts the thread at once. The settings are either the given table or a copy of the app's
 * camera parameters. run sends a GET through HttpRequest with an AuthHeader and a
 * DigestAuthHandler that share one login and password, then acts on the status code and content
 * type. closeConnection stops the chosen poller and drops the connection.
 */
package com.evrizo.messaging;

import com.evrizo.messaging.http.AuthHeader;
import com.evrizo.messaging.http.DigestAuthHandler;
import com.evrizo.messaging.http.HttpRequest;
import com.evrizo.net.session.ErrorItem;
import com.evrizo.stream.JpegPoller;
import com.evrizo.stream.MjpegPoller;
import com.evrizo.stream.Stoppable;
import com.evrizo.connection.ConnectionOpener;
import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.calendar.PhotoView;

import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class ImageStreamThread implements Runnable {
	private HttpConnection connection = null;
	/**
	 * Set to 0 once a response is read, 2 for a 401 and 3 for any other non-OK code; this value
	 * goes into every error report run makes.
	 */
	private int status;
	private String url = "";
	private Hashtable connectionProperties;
	private PhotoView listener;
	private String jpegContentType = "image/jpeg";
	private String multipartContentType = "multipart/x-mixed-replace";
	private String multipartType = "multipart";
	private String contentTypeHeader = "content-type";
	private Stoppable streamHandler = null;
	private Thread thread;

	public final Hashtable getProperties() {
		return this.connectionProperties;
	}

	public ImageStreamThread(Hashtable properties, PhotoView view) {
		try {
			if (properties != null)
				this.connectionProperties = properties;
			else {
				// Appending to a StringBuffer turns each camera value into a String, and a missing
				// one into the text "null".
				this.connectionProperties = new Hashtable();
				this.connectionProperties.put("URLS", AppState.getCameraParams()
						.get("URLS"));
				this.connectionProperties.put("refip", new StringBuffer()
						.append("").append(
								AppState.getCameraParams().get("refip")).toString());
				this.connectionProperties.put("passip", new StringBuffer()
						.append("").append(
								AppState.getCameraParams().get("passip")).toString());
				this.connectionProperties
						.put(
								"loginip",
								new StringBuffer()
										.append("")
										.append(
												AppState.getCameraParams().get(
														"loginip")).toString());
			}
			this.listener = view;
			this.url = this.connectionProperties.get("URLS").toString();
			// The thread starts before the constructor returns, so every field that run reads must
			// be set above this line.
			this.thread = new Thread(this);
			this.thread.start();
		} catch (Exception ex) {
			// A failure here, such as a missing URLS entry, is reported as (1, 2) and no thread is
			// started.
			SystemEngine.handleError(1, 2);
		}
	}

	public final void run() {
		try {
			if (this.connection != null) {
				this.connection.close();
			}
			new StringBuffer().append("IPnet init conn=").append(this.url)
					.toString();
			HttpRequest request = new HttpRequest();
			DigestAuthHandler handler = new DigestAuthHandler("".concat(
					String.valueOf(String.valueOf(this.connectionProperties
							.get("loginip")))), "".concat(String
					.valueOf(String.valueOf(this.connectionProperties
							.get("passip")))));
			request.addHandler(new AuthHeader("".concat(String
					.valueOf(String.valueOf(this.connectionProperties
							.get("loginip")))), "".concat(String
					.valueOf(String.valueOf(this.connectionProperties
							.get("passip"))))));
			request.addHandler(handler);
			request.setUrl(this.url);
			request.setMethod("GET");
			// If every round stayed challenged, open returns the last 401 connection, which the
			// first case below handles.
			this.connection = request.open();
			int statusCode = this.connection.getResponseCode();
			new StringBuffer().append("Status ").append(statusCode).toString();
			this.status = 0;
			switch (statusCode) {
			case HttpConnection.HTTP_UNAUTHORIZED:
				this.closeConnection();
				this.status = 2;
				if (SystemEngine.isStopped())
					return;
				SystemEngine.handleError(1, this.status);
				return;
			case HttpConnection.HTTP_OK:
				String contentType = this.connection.getHeaderField(this.contentTypeHeader);
				// Only an exact "image/jpeg" value matches. JpegPoller is given this object, not
				// the connection, so the probe connection is closed first.
				if (contentType != null && contentType.equals(this.jpegContentType)) {
					this.closeConnection();
					this.streamHandler = new JpegPoller(this.listener, this,
							ImageStreamThread.parseRetryDelay(this.connectionProperties.get("refip")));
				}
				// MjpegPoller reads from the still-open connection, so the connection stays open
				// here; if neither type matched, it is closed below.
				if (contentType != null && (contentType.indexOf(this.multipartContentType) != -1 || contentType.indexOf(this.multipartType) != -1))
					this.streamHandler = new MjpegPoller(this.connection, contentType, this.listener,
							ImageStreamThread.parseRetryDelay(this.connectionProperties.get("refip")));
				if (this.streamHandler == null)
					this.closeConnection();
				return;
			default:
				this.status = 3;
				this.closeConnection();
				if (!SystemEngine.isStopped())
					SystemEngine.handleError(1, this.status);
				return;
			}
		} catch (Exception e) {
			// A SecurityException recorded by ConnectionOpener stops the engine, closes the shared
			// image stream and sends an error event; any other failure is reported only while the
			// engine is running.
			if (ConnectionOpener.getLastResult() != null
					&& ConnectionOpener.getLastResult().error instanceof SecurityException) {
				SystemEngine.setStopped(true);
				SystemEngine.setPlayerShown(false);
				AppState.getImageStream().closeConnection();
				AppState.getScreenFlow().onEvent((byte) 33, -1, "1",
						new ErrorItem(this.status, WordTable.lookupWord((short) 437)));
				return;
			}
			if (!SystemEngine.isStopped())
				SystemEngine.handleError(1, this.status);
		}
	}

	// Values up to 4 select a preset delay; larger values are taken as milliseconds.
	private static long parseRetryDelay(Object delay) {
		// Text that is not a number throws NumberFormatException, which run's catch reports. For
		// example, "5000" gives 5000, "2" gives 10000, and "4" or "-1" gives 2000.
		long result = Long.parseLong((String) delay);
		if (result > 4L)
			return result;
		switch (Integer.parseInt((String) delay)) {
		case 0:
			result = 1000;
			break;
		case 1:
			result = 3000;
			break;
		case 3:
			result = 30000;
			break;
		case 2:
			result = 10000;
			break;
		default:
			result = 2000;
		}
		return result;
	}

	public final void closeConnection() {
		// The poller is stopped before the connection closes. Close errors are ignored, and the
		// field is cleared so a later run does not close it again.
		if (this.streamHandler != null) {
			this.streamHandler.stop();
		}
		try {
			if (this.connection != null)
				this.connection.close();
		} catch (Exception e) {
		}
		;
		this.connection = null;
	}

	public final Thread getThread() {
		return this.thread;
	}
}
