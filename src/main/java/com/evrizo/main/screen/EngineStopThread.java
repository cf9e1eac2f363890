package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;

final class EngineStopThread extends Thread
{
  EngineStopThread(ScreenFlow flow)
  {
  }

  public final void run()
  {
    AppState.getImageStream().closeConnection();
  }
}
