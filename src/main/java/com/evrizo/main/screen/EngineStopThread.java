package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;

final class EngineStopThread extends Thread
{
  EngineStopThread(ScreenFlow paramScreenFlow)
  {
  }

  public final void run()
  {
    AppState.getImageStream().closeConnection();
  }
}
