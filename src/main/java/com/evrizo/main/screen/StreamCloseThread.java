/*
 * Closes the image stream's connection on a separate thread.
 */
package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;

final class StreamCloseThread extends Thread
{
  StreamCloseThread(ScreenFlow flow)
  {
  }

  public final void run()
  {
    AppState.getImageStream().closeConnection();
  }
}
