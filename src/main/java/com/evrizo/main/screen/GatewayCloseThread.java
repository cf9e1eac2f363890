/*
 * Resets the gateway session to the default preset and executes it on a separate thread.
 */
package com.evrizo.main.screen;

import com.evrizo.main.engine.AppState;
import com.evrizo.presets.PresetDefault;

final class GatewayCloseThread extends Thread
{
  GatewayCloseThread(ScreenFlow flow)
  {
  }

  public final void run()
  {
    AppState.getGatewaySession().setPolicy(new PresetDefault());
    AppState.getGatewaySession().execute();
  }
}
