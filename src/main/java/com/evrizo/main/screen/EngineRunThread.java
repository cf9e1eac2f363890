package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;

final class EngineRunThread extends Thread
{
  EngineRunThread(ScreenFlow paramScreenFlow)
  {
  }

  public final void run()
  {
    AppState.getImageStream().closeConnection();
  }
}
