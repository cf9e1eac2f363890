/*
 * Acts as the MIDlet the device starts. The first startApp loads settings, navigates to screen 0
 * and initializes the system engine; later calls after a pause restore the screen saved by
 * pauseApp. destroyApp closes the camera cache and any image stream connection. The constructor
 * stores the instance so shutdown can end the MIDlet from any code.
 */
package com.evrizo.main;

import com.evrizo.feed.CameraCacheFile;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.storage.SetupStore;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class Ehs_EntryPoint extends MIDlet
{
  private static Ehs_EntryPoint instance;
  private Displayable current;
  private boolean started;

  public Ehs_EntryPoint()
  {
    instance = this;
  }

  public static Ehs_EntryPoint getInstance()
  {
    return instance;
  }

  public static boolean classExists(String className)
  {
    try
    {
      Class.forName(className);
      return true;
    }
    catch (Throwable e)
    {
    }
    return false;
  }

  public static void shutdown()
  {
    instance.notifyDestroyed();
  }

  protected void startApp()
  {
    if (started)
    {
      if (current != null)
        Display.getDisplay(this).setCurrent(current);
      return;
    }
    // Set before the loading steps, so a resumed startApp never repeats them.
    started = true;
    SetupStore.load();
    AppState.obtainScreenFlow().navigate((byte) 0);
    SystemEngine.initialize();
  }

  protected void pauseApp()
  {
    current = Display.getDisplay(this).getCurrent();
  }

  protected void destroyApp(boolean unconditional)
  {
    CameraCacheFile.close();
    if (AppState.getImageStream() != null)
      AppState.getImageStream().closeConnection();
  }
}
