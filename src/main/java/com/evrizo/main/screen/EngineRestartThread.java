package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;

final class EngineRestartThread extends Thread
{
  EngineRestartThread(ScreenFlow flow)
  {
  }

  public final void run()
  {
    AppState.getImageStream().closeConnection();
  }
}
