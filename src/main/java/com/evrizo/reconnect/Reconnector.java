/*
 * Runs on a thread started by the constructor: waits for the current image-stream thread to end,
 * clears SystemEngine's stopped flag, then replaces AppState's image stream with a new
 * ImageStreamThread built from the old one's properties and AppState's photo view.
 */
package com.evrizo.reconnect;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.util.Utils;

/**
 * Reconnector
 * Waits for the previous worker thread to finish and
 * starts a new network worker.
 */

public final class Reconnector implements Runnable{
	private Thread thread;

	public Reconnector(){
		thread = new Thread(this);
		thread.start();
	}
	public final void run(){
		Utils.logMessage("Reconect Start");
		try{
			// Any exception while waiting is ignored, so the restart still goes ahead.
			if (AppState.getImageStream().getThread().isAlive()){
				AppState.getImageStream().getThread().join();
			}
		}catch (Exception e){
		}
		SystemEngine.setStopped(false);
		Utils.logMessage("start new decoder");
		Utils.logMessage("start new Net");
		AppState.setImageStream(new ImageStreamThread(AppState.getImageStream().getProperties(),AppState.getPhotoView()));
	}
}
