package com.evrizo.main.engine;

import com.evrizo.animation.RenderThread;
import com.evrizo.animation.sound.SoundPlayer;
import com.evrizo.camerapreview.PreviewEngine;
import com.evrizo.feed.CameraParser;
import com.evrizo.feed.CameraCacheFile;
import com.evrizo.feed.ModelListParser;
import com.evrizo.feed.VectorSorter;
import com.evrizo.feed.XmlSource;
import com.evrizo.main.screen.ScreenFlow;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.Calendar2;
import com.evrizo.main.screen.calendar.CalendarModel;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.screen.calendar.Timestamp;
import com.evrizo.main.ui.SplashScreen2;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.net.MessageHandler;
import com.evrizo.record.AccountRecord;
import com.evrizo.registration.RegistrationEngine;
import com.evrizo.storage.RecordVector;
import com.evrizo.storage.ReitingStore;
import com.evrizo.storage.UserRatingStore;
import com.evrizo.storage.SetupStore;
import com.evrizo.update.RatingTable;
import com.evrizo.update.UpdateManager;
import com.evrizo.util.Utils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Application wide state: screen metrics, the live screens and streams, the camera catalogue.
 */
public final class AppState
{
  private static int screenWidth = 240;
  private static int screenHeight = 320;
  private static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private static Font defaultFont = Font.getDefaultFont();
  private static int lineHeight = textFont.getHeight() + 6;
  private static int padding = 112;
  private static int spacing = 84;
  private static boolean touch;

  private static SplashScreen2 currentScreen;
  private static PhotoView renderer;
  private static BoardView gridState;
  private static Calendar2 itemRenderer;
  private static CalendarModel itemSelector;
  private static RenderThread renderThread;
  private static PreviewEngine sessionInfo;
  private static ImageStreamThread playerState;
  private static MessageHandler requestBuilder;
  private static SoundPlayer eventHandler;
  private static ScreenFlow worker;
  private static UpdateManager settings;
  private static RatingTable ratings = new RatingTable();
  private static RecordVector dataStore;
  private static AccountRecord record;

  private static byte mode;
  private static String payloadOne;
  private static String payloadTwo;
  private static String country;
  private static String city;
  private static String category;
  private static String currentUser;
  private static String currentToken;
  private static String pendingMessage;
  private static Hashtable headers;
  private static String[] args;

  private static Vector models = new Vector();
  private static Vector topModels = new Vector();
  private static VideoEntry selectedModel;
  private static XmlSource pubcamsDoc;
  private static XmlSource modelsDoc;
  private static ModelListParser modelList;

  public static int getScreenWidth() { return screenWidth; }
  public static int getScreenHeight() { return screenHeight; }
  public static void setScreenSize(int width, int height) { screenWidth = width; screenHeight = height; }
  public static int getLineHeight() { return lineHeight; }
  public static Font getTextFont() { return textFont; }
  public static Font getDefaultFont() { return defaultFont; }
  public static int getPadding() { return padding; }
  public static void setPadding(int width) { padding = width; }
  public static int getSpacing() { return spacing; }
  public static void setSpacing(int height) { spacing = height; }

  public static boolean isReady() { return touch; }
  public static void markReady() { touch = true; }

  public static SplashScreen2 getCurrentScreen() { return currentScreen; }
  public static void setCurrentScreen(SplashScreen2 screen) { currentScreen = screen; }
  public static void setCurrentScreen(PhotoView view) { renderer = view; }
  public static void setCurrentScreen(BoardView view) { gridState = view; }
  public static void setCurrentScreen(Calendar2 days) { itemRenderer = days; }
  public static void setCurrentScreen(CalendarModel month) { itemSelector = month; }
  public static void setItemRenderer(PhotoView view) { renderer = view; }
  public static void setItemRenderer(RenderThread thread) { renderThread = thread; }
  public static void setItemRenderer(PreviewEngine engine) { sessionInfo = engine; }
  public static void setDownloader(ImageStreamThread stream) { playerState = stream; }
  public static void setDownloader(MessageHandler session) { requestBuilder = session; }
  public static void setPlayerState(SoundPlayer player) { eventHandler = player; }
  public static void setRecord(AccountRecord account) { record = account; }

  public static PhotoView getRenderer() { return renderer; }
  public static BoardView getGridState() { return gridState; }
  public static Calendar2 getItemRenderer() { return itemRenderer; }
  public static CalendarModel getItemSelector() { return itemSelector; }
  public static RenderThread getDownloader() { return renderThread; }
  public static RenderThread getMediaSource() { return renderThread; }
  public static PreviewEngine getSessionInfo() { return sessionInfo; }
  public static ImageStreamThread getPlayerState() { return playerState; }
  public static MessageHandler getRequestBuilder() { return requestBuilder; }
  public static SoundPlayer getEventHandler() { return eventHandler; }
  public static AccountRecord getRecord() { return record; }
  public static Timestamp getTimeRange() { return gridState.getTiles(); }

  public static ScreenFlow getWorker() { return worker; }

  public static ScreenFlow createWorker()
  {
    if (worker == null)
      worker = new ScreenFlow();
    return worker;
  }

  public static UpdateManager getSettings() { return settings; }
  public static void resetState() { settings = new UpdateManager(); }
  public static void resetCurrentScreen() { SplashScreen2.enableCancel(); }

  public static RatingTable getRatings() { return ratings; }
  public static void setRatingTable(RatingTable table) { ratings = table; }

  public static void initDataStore() { dataStore = new RecordVector("ehsaddressbook"); }
  public static RecordVector getDataStore() { return dataStore; }

  public static void setPayload(byte screen, String two, String one)
  {
    mode = screen;
    payloadTwo = two;
    payloadOne = one;
  }

  public static byte getMode() { return mode; }
  public static String getPayloadOne() { return payloadOne; }
  public static String getPayloadTwo() { return payloadTwo; }

  public static void setPageUrl(String chosenCountry) { country = chosenCountry; }
  public static String getPageUrl() { return country; }
  public static void setServerUrl(String chosenCity) { city = chosenCity; }
  public static String getServerUrl() { return city; }
  public static void setUserId(String chosenCategory) { category = chosenCategory; }
  public static String getUserId() { return category; }

  public static void setCurrentUser(String row, String column)
  {
    currentUser = row;
    currentToken = column;
  }

  public static String getCurrentUser() { return currentUser; }
  public static String getCurrentToken() { return currentToken; }

  public static void setPendingMessage(String message) { pendingMessage = message; }

  public static String takePendingMessage()
  {
    String message = pendingMessage;
    pendingMessage = null;
    return message;
  }

  public static void setHeaders(Hashtable params) { headers = params; }
  public static Hashtable getHeaders() { return headers; }
  public static void setArgs(String[] values) { args = values; }
  public static String getArg(int index) { return args[index]; }

  public static boolean checkConnection() { return RegistrationEngine.isExpired(); }
  public static boolean isSessionFresh() { return isDue((short) 8); }
  public static boolean hasTimeLeft() { return isDue((short) 997); }

  private static boolean isDue(short lastRunKey)
  {
    return Utils.absValue((int) (System.currentTimeMillis() / 1000) - SetupStore.getInt(lastRunKey)) >= 86400;
  }

  public static void initModelsDoc() { modelsDoc = new XmlSource("/models.xml"); }
  public static void initModelList() { modelList = new ModelListParser(modelsDoc.getReader()); }
  public static ModelListParser getModelList() { return modelList; }
  public static Vector getModelListItems() { return modelList.getManufacturers(); }
  public static Vector findModels(String manufacturer) { return modelList.getModelsByManufacturer(manufacturer); }

  public static void initPubcamsDoc() { pubcamsDoc = new XmlSource("/pubcams.xml"); }
  public static XmlSource getPubcamsDoc() { return pubcamsDoc; }
  public static void initPubcamsReader() { new CameraParser(pubcamsDoc.getStream(), (byte) 0); }
  public static void finishLoading() { CameraCacheFile.close(); }

  public static void restoreSelections()
  {
    UserRatingStore.loadAll();
    ReitingStore.loadAll();
    restoreModelSizes();
  }

  public static void addModel(VideoEntry entry) { models.addElement(entry); }

  public static VideoEntry[] getModels()
  {
    VideoEntry[] entries = new VideoEntry[models.size()];
    models.copyInto(entries);
    return entries;
  }

  public static void setModelImage(int index, Image image) { ((VideoEntry) models.elementAt(index)).setThumbnail(image); }

  public static Vector filterModels(String inCountry, String inCity)
  {
    Vector found = new Vector();
    for (int i = 0; i < models.size(); i++)
    {
      VideoEntry entry = (VideoEntry) models.elementAt(i);
      if (entry.getOwner().equals(inCountry) && entry.getOwnerGroup().equals(inCity))
        found.addElement(entry);
    }
    return found;
  }

  public static Vector getModelsByCategory(String inCategory)
  {
    Vector found = new Vector();
    for (int i = 0; i < models.size(); i++)
    {
      VideoEntry entry = (VideoEntry) models.elementAt(i);
      if (entry.getCategory().equals(inCategory))
        found.addElement(entry);
    }
    return found;
  }

  public static void updateModelSize(Object id, Object views, Object rate, String position)
  {
    if (id != null)
      ReitingStore.save((String) id, new StringBuffer().append(views).append(" ").append(rate).append(" ").append(position).toString());
  }

  /** Cameras ranked by the last ratings sync, best first. */
  public static Vector getTopModels() { return topModels; }

  public static void restoreModelSizes()
  {
    Vector ranked = new Vector();
    for (int i = 0; i < models.size(); i++)
    {
      VideoEntry entry = (VideoEntry) models.elementAt(i);
      String stored = ReitingStore.get(entry.getName());
      int first = stored.indexOf(' ');
      int last = stored.lastIndexOf(' ');
      if (first != -1 && last > first)
      {
        entry.setRank(Utils.parseIntOrDefault(stored.substring(0, first)));
        entry.setFilledStars(Math.max(0, Math.min(5, Utils.parseIntOrDefault(stored.substring(first + 1, last)))));
        entry.setSortKey(Utils.parseIntOrDefault(stored.substring(last + 1)));
        ranked.addElement(entry);
      }
      int[] vote = (int[]) ratings.entries.get(entry.getName());
      if (vote != null && vote[1] > 0)
        entry.setFilledStars(vote[1]);
    }
    VectorSorter.sortBySortKey(ranked, 0, ranked.size() - 1, false);
    topModels = ranked;
  }

  public static void setSelectedModel(VideoEntry entry) { selectedModel = entry; }
  public static VideoEntry getSelectedModel() { return selectedModel; }

  public static void incrementSelectedModelCount()
  {
    if (selectedModel != null)
    {
      ratings.incrementViews(selectedModel.getName());
      ratings.saveAll();
    }
  }

  public static void updateSelectedModelSize(int rate)
  {
    if (selectedModel != null)
    {
      selectedModel.setFilledStars(rate);
      ratings.setRate(selectedModel.getName(), rate);
      ratings.saveAll();
    }
  }
}
