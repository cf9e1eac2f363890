/*
 * Starts the application, shuts it down and recovers from connection errors, keeping its state in
 * static fields. `initialize` detects the handset from a platform system property when the stored
 * MENU value is 0, then persists soft key codes. After that it applies the stored keys, loads the
 * language tables, seeds a demo account and loads camera and model data, and finally either
 * enables startup cancel or navigates to screen 19. `handleError` counts every failure in
 * `retryCount`, shared across sources 0, 1 and 3. It either restarts the connection
 * (`StartupThread` or `Reconnector`) or stops playback, resets the gateway session and fires a
 * localized `ErrorItem`. `stopped` is the shared flag other code reads through `isStopped`.
 */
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
  /**
   * Both flags are set true together once `initialize` has loaded its data; an exception before
   * that point leaves them false.
   */
  private static boolean started = false;
  private static boolean stopped = false;
  private static boolean publicCamera = false;
  private static boolean connectAfterTest = false;
  /**
   * When false, sources 0 and 3 in `handleError` never restart the connection and go straight to
   * error handling.
   */
  public static boolean retryEnabled = false;

  private static String platformKey = "platform";
  private static int vendorId = 0;
  private static int modelFlag = 0;
  private static int selectKey;
  private static int menuKey;
  private static int backKey;
  private static boolean playerShown;
  /**
   * Incremented on every `handleError` call and never reset in this class, so the retry limits of
   * 4 (sources 0 and 3) and 3 (source 1) count all earlier failures.
   */
  public static int retryCount;

  public static void initialize()
  {
    try
    {
      // Detection runs only while the stored MENU value is 0; saving a non-zero MENU code below
      // makes later starts skip straight to applying the stored codes.
      if (SetupStore.getInt("MENU") == 0)
      {
        String platform = SystemInfo.getSystemProperty(platformKey);
        if (platform != null)
        {
          // Matching is case-insensitive on substrings. For "SonyEricssonW960i" the lowercased
          // value contains "sonyericssonw" and "w960", giving `vendorId` 2 and `modelFlag` 1.
          if (platform.toLowerCase().indexOf("nokia") != -1)
            vendorId = 1;
          if (platform.toLowerCase().indexOf("sonyericsson") != -1)
          {
            vendorId = 2;
            if (platform.toLowerCase().indexOf("sonyericssonp") != -1)
              modelFlag = 1;
            if ((platform.toLowerCase().indexOf("sonyericssonw") != -1) && ((platform.toLowerCase().indexOf("w950") != -1) || (platform.toLowerCase().indexOf("w960") != -1)))
              modelFlag = 1;
            if (platform.toLowerCase().indexOf("sonyericssonm") != -1)
              modelFlag = 1;
          }
        }
        // Default soft key codes, adjusted for the detected handset
        if ((selectKey == 0) && (menuKey == 0))
        {
          menuKey = -6;
          selectKey = -5;
          backKey = -7;
          // The presence of this class selects the -4/-26 pair. A null platform or a Nokia/Sony
          // Ericsson match below overwrites it.
          if (Ehs_EntryPoint.classExists("com.siemens.mp.io.File"))
          {
            menuKey = -4;
            selectKey = -26;
          }
          // With no platform property, menu and select become -21 and -22 while back keeps -7 from
          // the defaults above.
          if (platform == null)
          {
            menuKey = -21;
            selectKey = -22;
          }
          else if ((vendorId == 2) || (vendorId == 1))
          {
            menuKey = -6;
            selectKey = -5;
            backKey = -7;
            // Models flagged above get 116 as the menu code in place of -6; for example a W950
            // ends with menu 116, select -5 and back -7.
            if (modelFlag == 1)
            {
              menuKey = 116;
            }
          }
          if (menuKey != 0)
          {
            // Persisting a non-zero MENU here is what disables the detection block on the next
            // start; FSM records that full-screen mode was chosen.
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
      // Applied on every start, whether the codes were detected just now or saved by an earlier
      // run.
      KeyActions.setSelectKey(SetupStore.getInt("SELECT"));
      KeyActions.setMenuKey(SetupStore.getInt("MENU"));
      KeyActions.setBackKey(SetupStore.getInt("BACK"));
      if (SetupStore.isSet((short) 996))
        AppState.markTouchScreen();
      // Setting 13 selects the language: 0 follows the device language, and any other value is
      // mapped through `lookupLanguageCode`. The word table and the locale table always receive
      // the same language.
      new WordTable(SetupStore.getInt((short) 13) == 0 ? Language.getLanguage() : WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
      LocaleTable.load(SetupStore.getInt((short) 13) == 0 ? Language.getLanguage() : WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
      AppState.initAddressBook();
      OldVersionImport.importStores();
      try
      {
        // A demo account is appended only while key 16 has never been saved. The version string is
        // written afterwards, so if adding the record throws, key 16 stays unset and the next
        // start tries again. Exceptions are swallowed so startup continues.
        if (!SetupStore.hasKey((short) 16))
        {
          AccountRecord record = new AccountRecord();
          record.setField((byte) 0, "10000001");
          record.setField((byte) 2, "Demo");
          record.setField((byte) 1, "");
          record.setField((byte) 7, "default");
          record.setField((byte) 3, "gate1.service.example");
          AppState.getAddressBook().add(record.serialize());
        }
        SetupStore.save((short) 16, "2.9.06");
      }
      catch (Exception e)
      {
      }
      AppState.initPubcamsDoc();
      AppState.parsePubcams();
      AppState.closeCameraCache();
      AppState.restoreSelections();
      AppState.initModelsDoc();
      AppState.initModelList();
      // Once the data has loaded, `stopped` is true and stays so until `handleError` clears it on
      // a source-3 give-up.
      stopped = true;
      started = true;
      // the first paint rebuilds the start screen at the canvas's size; it ends before the start screen moves on
      MainCanvas.getInstance().serviceRepaints();
      // Conditions are checked left to right and stop at the first true one. If any holds, startup
      // cancel is enabled and the method returns without navigating; only when all four fail does
      // the flow move to screen 19.
      if ((AppState.checkConnection()) || (AppState.isSessionFresh()) || (AppState.hasTimeLeft()) || (!SetupStore.isSet((short) 1)))
      {
        AppState.enableStartupCancel();
        return;
      }
      AppState.obtainScreenFlow().navigate((byte) 19);
    }
    catch (Exception e)
    {
      // Any exception aborts the rest of startup and is only logged, which can leave `started`
      // false.
      Utils.logMessage(new StringBuffer().append("Ehs_System_Engine ").append(e).toString());
    }
  }

  public static void stop()
  {
    // `stopped` is raised before the camera cache and image connection are closed and the entry
    // point shuts down.
    stopped = true;
    CameraCacheFile.close();
    // No image stream may exist yet, so the close is guarded by a null check.
    if (AppState.getImageStream() != null)
      AppState.getImageStream().closeConnection();
    Ehs_EntryPoint.shutdown();
  }

  public static boolean getStarted()
  {
    return started;
  }

  public static boolean isStopped()
  {
    return stopped;
  }

  public static void setStopped(boolean value)
  {
    stopped = value;
  }

  public static boolean isConnectAfterTest()
  {
    return connectAfterTest;
  }

  public static void setConnectAfterTest(boolean value)
  {
    connectAfterTest = value;
  }

  /**
   * `source` selects one of three independent blocks (3, 0 or 1); other values only bump
   * `retryCount`.
   */
  public static void handleError(int source, int errorCode)
  {
    retryCount += 1;
    String message = "";

    if (source == 3)
    {
      // Source 3 gives up quietly on the fourth or later failure, or at once when retries are off.
      // It re-executes the gateway session and clears `stopped`, with no error shown.
      if ((!retryEnabled) || (retryCount >= 4))
      {
        AppState.getGatewaySession().execute();
        stopped = false;
      }
      else if ((errorCode != 0) && (errorCode != 5) && (errorCode != 9) && (retryEnabled))
      {
        stopped = true;
        new StartupThread();
      }
      else
      {
        // Codes 0, 5 and 9 under the limit stop rendering and wait for the render thread to end
        // before the session is reset to the default preset.
        stopped = true;
        AppState.getBoardView().clearBuffer();
        AppState.getRenderThread().getController().stop();
        try
        {
          AppState.getRenderThread().getThread().join();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        playerShown = false;
        AppState.getGatewaySession().setPolicy(new PresetDefault());
        AppState.getGatewaySession().execute();
        // Codes without their own case, including 4, 6, 7 and 8, get word 51.
        switch (errorCode)
        {
        case 4:
        case 6:
        case 7:
        case 8:
        default:
          message = WordTable.lookupWord((short) 51);
          break;
        case 5:
          message = WordTable.lookupWord((short) 54);
          break;
        case 3:
          message = WordTable.lookupWord((short) 57);
          break;
        case 9:
          message = WordTable.lookupWord((short) 56);
          break;
        case 10:
          message = WordTable.lookupWord((short) 63);
          break;
        case 11:
          message = WordTable.lookupWord((short) 64);
        }
        // When the message contains one of these localized placeholder phrases, every "~" becomes
        // the description of the account selected in the address book. Remaining `host "~"` forms
        // get the same description, and any "~" still left gets a fixed gateway host.
        if ((message.indexOf("number ~") != -1) || (message.indexOf("d\u2019ordinateur ~") != -1) || (message.indexOf("hergestellt werden ~") != -1) || (message.indexOf("\u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0443 ~") != -1) || (message.indexOf("di computer ~") != -1) || (message.indexOf("\u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0443 ~") != -1))
          message = Utils.replaceAll(message, "~", new AccountRecord((String)AppState.getAddressBook().getValues().elementAt(AppState.getScreenFlow().getSelectedIndex())).describe(false));
        if (message.indexOf("~") != -1)
          message = Utils.replaceAll(message, "host \"~\"", new StringBuffer().append(" host ").append(new AccountRecord((String)AppState.getAddressBook().getValues().elementAt(AppState.getScreenFlow().getSelectedIndex())).describe(false)).toString());
        if (message.indexOf("~") != -1)
          message = Utils.replaceAll(message, "~", "gate0.service.example");
        // Only the code-9 message carries an "x.x" marker, which is replaced with the version
        // string.
        if (errorCode == 9)
          message = Utils.replaceAll(message, "x.x", "2.9.06");
        // `dispatchEvent` routes an `ErrorItem` to the active screen's owner as event 33, passing
        // the second `ErrorItem` as payload.
        ScreenManager.fireEvent(new ErrorItem(errorCode, message), "Error", new ErrorItem(errorCode, message));
      }
    }
    if (source == 0)
    {
      // The session is executed before the retry decision, so it runs whether or not a restart
      // follows.
      stopped = true;
      AppState.getGatewaySession().execute();
      // Same rule as source 3 with the limit inside the condition. At `retryCount` 4, code 4 falls
      // through to the error branch rather than restarting.
      if ((errorCode != 0) && (errorCode != 5) && (errorCode != 9) && (retryCount < 4) && (retryEnabled))
      {
        new StartupThread();
      }
      else
      {
        stopped = true;
        // Here the render controller is stopped without waiting for its thread.
        AppState.getBoardView().clearBuffer();
        AppState.getRenderThread().getController().stop();
        playerShown = false;
        AppState.getGatewaySession().setPolicy(new PresetDefault());
        AppState.getGatewaySession().execute();
        switch (errorCode)
        {
        case 4:
        case 6:
        case 7:
        case 8:
        default:
          message = WordTable.lookupWord((short) 51);
          break;
        case 5:
          message = WordTable.lookupWord((short) 54);
          break;
        case 3:
          message = WordTable.lookupWord((short) 57);
          break;
        case 9:
          message = WordTable.lookupWord((short) 56);
          break;
        case 10:
          message = WordTable.lookupWord((short) 63);
          break;
        case 11:
          message = WordTable.lookupWord((short) 64);
        }
        // In this path "*" marks the selected account. A quoted "~" is replaced with the quoted
        // description, and any other "~" with the current account's description.
        if (message.indexOf("*") != -1)
          message = Utils.replaceAll(message, "*", new AccountRecord((String)AppState.getAddressBook().getValues().elementAt(AppState.getScreenFlow().getSelectedIndex())).describe(false));
        if (message.indexOf("~") != -1)
          message = Utils.replaceAll(message, "\"~\"", new StringBuffer().append(" \"").append(new AccountRecord((String)AppState.getAddressBook().getValues().elementAt(AppState.getScreenFlow().getSelectedIndex())).describe(false)).append("\"").toString());
        if (message.indexOf("~") != -1)
          message = Utils.replaceAll(message, "~", AppState.getAccount().describe(false));
        if (errorCode == 9)
          message = Utils.replaceAll(message, "x.x", "2.9.06");
        ScreenManager.fireEvent(new ErrorItem(errorCode, message), "Error", new ErrorItem(errorCode, message));
      }
    }
    if (source == 1)
    {
      new StringBuffer().append("Reconnect m=").append(source).append(" er=").append(errorCode).append(" ct=").append(retryCount).toString();
      // The first two failures (`retryCount` 1 and 2) close the image connection and, for any code
      // but 2, hand over to a new `Reconnector`.
      if (retryCount < 3)
      {
        stopped = true;
        try
        {
          // A failure while closing is ignored so the reconnect still starts.
          AppState.getImageStream().closeConnection();
        }
        catch (Exception e)
        {
        }
        if (errorCode != 2)
        {
          new Reconnector();
          return;
        }
        // Only code 2 reaches this point, so the message is word 362.
        switch (errorCode)
        {
        case 2:
          message = WordTable.lookupWord((short) 362);
          break;
        default:
          message = WordTable.lookupWord((short) 51);
        }
        AppState.getPhotoView().release();
        ScreenManager.fireEvent(new ErrorItem(errorCode, message), "Error", new ErrorItem(errorCode, message));
        return;
      }
      // From the third failure on, the photo view is released and the error carries word 361 in
      // its payload, with an empty message in the source item.
      AppState.getPhotoView().release();
      ScreenManager.fireEvent(new ErrorItem(errorCode, ""), "Error", new ErrorItem(errorCode, WordTable.lookupWord((short) 361)));
    }
  }

  public static boolean isPublicCamera()
  {
    return publicCamera;
  }

  public static void setPublicCamera(boolean value)
  {
    publicCamera = value;
  }

  public static boolean isPlayerShown()
  {
    return playerShown;
  }

  public static void setPlayerShown(boolean value)
  {
    playerShown = value;
  }

  /**
   * Rewrites the host field (3) of the selected account with all spaces removed, so "a b" becomes
   * "ab". It then saves the account, makes it current and resets the selection to 0. A restart
   * follows only when a gateway session exists: `stopped` is raised, the session switches to the
   * small preset and runs, and startup begins again.
   */
  public static void moveToGateway(String host)
  {
    AccountRecord record = new AccountRecord(AppState.getScreenFlow().getSelectedIndex());
    record.setField((byte) 3, Utils.removeChars(host, " "));
    record.save();
    AppState.setAccount(record);
    AppState.getScreenFlow().resetSelection(0);
    if (AppState.getGatewaySession() != null)
    {
      stopped = true;
      AppState.getGatewaySession().setPolicy(new PresetSmall());
      AppState.getGatewaySession().execute();
      new StartupThread(false);
    }
  }
}
