package com.evrizo.main.engine;

import com.evrizo.feed.CameraCacheFile;
import com.evrizo.locale.LocaleTable;
import com.evrizo.locale.WordTable;
import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.popup.KeyActions;
import com.evrizo.main.popup.MainCanvas;
import com.evrizo.reconnect.Reconnector;
import com.evrizo.net.session.ErrorItem;
import com.evrizo.net.StartupThread;
import com.evrizo.presets.PresetDefault;
import com.evrizo.presets.PresetSmall;
import com.evrizo.record.AccountRecord;
import com.evrizo.storage.Language;
import com.evrizo.storage.OldVersionImport;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Display;

public final class SystemEngine
{
  private static boolean started = false;
  private static boolean ready = false;
  private static boolean paused = false;
  private static boolean connected = false;
  public static boolean retryEnabled = false;

  private static String platformKey = "platform";
  private static int vendorId = 0;
  private static int modelFlag = 0;
  private static int selectKey;
  private static int menuKey;
  private static int backKey;
  private static boolean busy;
  public static int retryCount;

  public static void initialize()
  {
    try
    {
      if (SetupStore.getInt("MENU") == 0)
      {
        String str = SystemInfo.getSystemProperty(platformKey);
        if (str != null)
        {
          if (str.toLowerCase().indexOf("nokia") != -1)
            vendorId = 1;
          if (str.toLowerCase().indexOf("sonyericsson") != -1)
          {
            vendorId = 2;
            if (str.toLowerCase().indexOf("sonyericssonp") != -1)
              modelFlag = 1;
            if ((str.toLowerCase().indexOf("sonyericssonw") != -1) && ((str.toLowerCase().indexOf("w950") != -1) || (str.toLowerCase().indexOf("w960") != -1)))
              modelFlag = 1;
            if (str.toLowerCase().indexOf("sonyericssonm") != -1)
              modelFlag = 1;
          }
        }
        // Default soft key codes, adjusted for the detected handset
        if ((selectKey == 0) && (menuKey == 0))
        {
          menuKey = -6;
          selectKey = -5;
          backKey = -7;
          if (Ehs_EntryPoint.classExists("com.siemens.mp.io.File"))
          {
            menuKey = -4;
            selectKey = -26;
          }
          if (str == null)
          {
            menuKey = -21;
            selectKey = -22;
          }
          else if ((vendorId == 2) || (vendorId == 1))
          {
            menuKey = -6;
            selectKey = -5;
            backKey = -7;
            if (modelFlag == 1)
            {
              menuKey = 116;
            }
          }
          if (menuKey != 0)
          {
            SetupStore.saveInt("MENU", menuKey);
            SetupStore.saveInt("SELECT", selectKey);
            SetupStore.saveInt("BACK", backKey);
            SetupStore.saveInt("FSM", 1);
            // switched on the event thread, between two paints
            Display.getDisplay(Ehs_EntryPoint.getInstance()).callSerially(new Runnable()
            {
              public void run()
              {
                MainCanvas.getInstance().setFullScreenMode(true);
              }
            });
          }
        }
      }
      KeyActions.setSoftKeyLeft(SetupStore.getInt("SELECT"));
      KeyActions.setSoftKeyRight(SetupStore.getInt("MENU"));
      KeyActions.setKeyExtraB(SetupStore.getInt("BACK"));
      if (SetupStore.isSet((short) 996))
        AppState.markReady();
      new WordTable(SetupStore.getInt((short) 13) == 0 ? Language.getLanguage() : WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
      LocaleTable.load(SetupStore.getInt((short) 13) == 0 ? Language.getLanguage() : WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
      AppState.initDataStore();
      OldVersionImport.importStores();
      try
      {
        if (!SetupStore.hasKey((short) 16))
        {
          AccountRecord record = new AccountRecord();
          record.setField((byte) 0, "10000001");
          record.setField((byte) 2, "Demo");
          record.setField((byte) 1, "");
          record.setField((byte) 7, "default");
          record.setField((byte) 3, "gate1.service.example");
          AppState.getDataStore().add(record.serialize());
        }
        SetupStore.save((short) 16, "2.9.06");
      }
      catch (Exception localException1)
      {
      }
      AppState.initPubcamsDoc();
      AppState.initPubcamsReader();
      AppState.finishLoading();
      AppState.restoreSelections();
      AppState.initModelsDoc();
      AppState.initModelList();
      ready = true;
      started = true;
      if ((AppState.checkConnection()) || (AppState.isSessionFresh()) || (AppState.hasTimeLeft()) || (!SetupStore.isSet((short) 1)))
      {
        AppState.resetCurrentScreen();
        return;
      }
      AppState.createWorker().navigate((byte) 19);
    }
    catch (Exception localException2)
    {
      Utils.logMessage(new StringBuffer().append("Ehs_System_Engine ").append(localException2).toString());
    }
  }

  public static void stop()
  {
    ready = true;
    CameraCacheFile.close();
    if (AppState.getPlayerState() != null)
      AppState.getPlayerState().closeConnection();
    Ehs_EntryPoint.shutdown();
  }

  public static boolean getStarted()
  {
    return started;
  }

  public static boolean getReady()
  {
    return ready;
  }

  public static void setReady(boolean paramBoolean)
  {
    ready = paramBoolean;
  }

  public static boolean getConnected()
  {
    return connected;
  }

  public static void setConnected(boolean paramBoolean)
  {
    connected = paramBoolean;
  }

  public static void handleError(int paramInt1, int paramInt2)
  {
    retryCount += 1;
    String str = "";

    if (paramInt1 == 3)
    {
      if ((!retryEnabled) || (retryCount >= 4))
      {
        AppState.getRequestBuilder().execute();
        ready = false;
      }
      else if ((paramInt2 != 0) && (paramInt2 != 5) && (paramInt2 != 9) && (retryEnabled))
      {
        ready = true;
        new StartupThread();
      }
      else
      {
        ready = true;
        AppState.getGridState().clearBuffer();
        AppState.getDownloader().getController().stop();
        try
        {
          AppState.getDownloader().getThread().join();
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
        busy = false;
        AppState.getRequestBuilder().setPreset(new PresetDefault());
        AppState.getRequestBuilder().execute();
        switch (paramInt2)
        {
        case 4:
        case 6:
        case 7:
        case 8:
        default:
          str = WordTable.lookupWord((short) 51);
          break;
        case 5:
          str = WordTable.lookupWord((short) 54);
          break;
        case 3:
          str = WordTable.lookupWord((short) 57);
          break;
        case 9:
          str = WordTable.lookupWord((short) 56);
          break;
        case 10:
          str = WordTable.lookupWord((short) 63);
          break;
        case 11:
          str = WordTable.lookupWord((short) 64);
        }
        if ((str.indexOf("number ~") != -1) || (str.indexOf("d\u2019ordinateur ~") != -1) || (str.indexOf("hergestellt werden ~") != -1) || (str.indexOf("\u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0443 ~") != -1) || (str.indexOf("di computer ~") != -1) || (str.indexOf("\u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0443 ~") != -1))
          str = Utils.replaceAll(str, "~", new AccountRecord((String)AppState.getDataStore().getValues().elementAt(AppState.getWorker().getSelectedIndex())).describe(false));
        if (str.indexOf("~") != -1)
          str = Utils.replaceAll(str, "host \"~\"", new StringBuffer().append(" host ").append(new AccountRecord((String)AppState.getDataStore().getValues().elementAt(AppState.getWorker().getSelectedIndex())).describe(false)).toString());
        if (str.indexOf("~") != -1)
          str = Utils.replaceAll(str, "~", "gate0.service.example");
        if (paramInt2 == 9)
          str = Utils.replaceAll(str, "x.x", "2.9.06");
        ScreenManager.fireEvent(new ErrorItem(paramInt2, str), "Error", new ErrorItem(paramInt2, str));
      }
    }
    if (paramInt1 == 0)
    {
      ready = true;
      AppState.getRequestBuilder().execute();
      if ((paramInt2 != 0) && (paramInt2 != 5) && (paramInt2 != 9) && (retryCount < 4) && (retryEnabled))
      {
        new StartupThread();
      }
      else
      {
        ready = true;
        AppState.getGridState().clearBuffer();
        AppState.getDownloader().getController().stop();
        busy = false;
        AppState.getRequestBuilder().setPreset(new PresetDefault());
        AppState.getRequestBuilder().execute();
        switch (paramInt2)
        {
        case 4:
        case 6:
        case 7:
        case 8:
        default:
          str = WordTable.lookupWord((short) 51);
          break;
        case 5:
          str = WordTable.lookupWord((short) 54);
          break;
        case 3:
          str = WordTable.lookupWord((short) 57);
          break;
        case 9:
          str = WordTable.lookupWord((short) 56);
          break;
        case 10:
          str = WordTable.lookupWord((short) 63);
          break;
        case 11:
          str = WordTable.lookupWord((short) 64);
        }
        if (str.indexOf("*") != -1)
          str = Utils.replaceAll(str, "*", new AccountRecord((String)AppState.getDataStore().getValues().elementAt(AppState.getWorker().getSelectedIndex())).describe(false));
        if (str.indexOf("~") != -1)
          str = Utils.replaceAll(str, "\"~\"", new StringBuffer().append(" \"").append(new AccountRecord((String)AppState.getDataStore().getValues().elementAt(AppState.getWorker().getSelectedIndex())).describe(false)).append("\"").toString());
        if (str.indexOf("~") != -1)
          str = Utils.replaceAll(str, "~", AppState.getRecord().describe(false));
        if (paramInt2 == 9)
          str = Utils.replaceAll(str, "x.x", "2.9.06");
        ScreenManager.fireEvent(new ErrorItem(paramInt2, str), "Error", new ErrorItem(paramInt2, str));
      }
    }
    if (paramInt1 == 1)
    {
      new StringBuffer().append("Reconnect m=").append(paramInt1).append(" er=").append(paramInt2).append(" ct=").append(retryCount).toString();
      if (retryCount < 3)
      {
        ready = true;
        try
        {
          AppState.getPlayerState().closeConnection();
        }
        catch (Exception localException2)
        {
        }
        if (paramInt2 != 2)
        {
          new Reconnector();
          return;
        }
        switch (paramInt2)
        {
        case 2:
          str = WordTable.lookupWord((short) 362);
          break;
        default:
          str = WordTable.lookupWord((short) 51);
        }
        AppState.getRenderer().release();
        ScreenManager.fireEvent(new ErrorItem(paramInt2, str), "Error", new ErrorItem(paramInt2, str));
        return;
      }
      AppState.getRenderer().release();
      ScreenManager.fireEvent(new ErrorItem(paramInt2, ""), "Error", new ErrorItem(paramInt2, WordTable.lookupWord((short) 361)));
    }
  }

  public static boolean getPaused()
  {
    return paused;
  }

  public static void setPaused(boolean paramBoolean)
  {
    paused = paramBoolean;
  }

  public static boolean getBusy()
  {
    return busy;
  }

  public static void setBusy(boolean paramBoolean)
  {
    busy = paramBoolean;
  }

  public static void sendCommand(String paramString)
  {
    AccountRecord record = new AccountRecord(AppState.getWorker().getSelectedIndex());
    record.setField((byte) 3, Utils.removeChars(paramString, " "));
    record.save();
    AppState.setRecord(record);
    AppState.getWorker().resetSelection(0);
    if (AppState.getRequestBuilder() != null)
    {
      ready = true;
      AppState.getRequestBuilder().setPreset(new PresetSmall());
      AppState.getRequestBuilder().execute();
      new StartupThread(false);
    }
  }
}
