package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;

final class EngineRunThread extends Thread
{
  EngineRunThread(ScreenFlow flow)
  {
  }

  public final void run()
  {
    AppState.getImageStream().closeConnection();
  }
}
