/*
 * Keeps process-wide state in static fields that screens, threads and parsers read and write
 * through plain accessors. This covers screen metrics, the live screens and connections,
 * navigation return data and menu positions, and the camera catalogue. addCamera appends to the
 * catalogue; restoreSelections then loads the rating stores, applies stored ratings to the cameras
 * and ranks them into topCameras. Several getters rely on earlier calls: initModelsDoc before
 * initModelList, which must come before getManufacturers or findModels. initPubcamsDoc must come
 * before parsePubcams, setFileVersions before getFileVersion, and setBoardView before
 * getFrameTime.
 */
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
import com.evrizo.main.screen.calendar.TimelineModel;
import com.evrizo.main.screen.calendar.CalendarModel;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.screen.calendar.Timestamp;
import com.evrizo.main.ui.StartupScreen;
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
  /**
   * Defaults that hold until setScreenSize stores the real size.
   */
  private static int screenWidth = 240;
  private static int screenHeight = 320;
  private static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private static Font defaultFont = Font.getDefaultFont();
  /**
   * Row height is the bold small font height plus 6 pixels; it is computed once when the class
   * loads.
   */
  private static int lineHeight = textFont.getHeight() + 6;
  /**
   * Thumbnail defaults are 112 by 84, a 4:3 ratio, until the setters change them.
   */
  private static int thumbnailWidth = 112;
  private static int thumbnailHeight = 84;
  private static boolean touchScreen;

  private static StartupScreen startupScreen;
  private static PhotoView photoView;
  private static BoardView boardView;
  private static TimelineModel timeline;
  private static CalendarModel monthCalendar;
  private static RenderThread renderThread;
  private static PreviewEngine previewEngine;
  private static ImageStreamThread imageStream;
  private static MessageHandler gatewaySession;
  private static SoundPlayer soundPlayer;
  private static ScreenFlow screenFlow;
  private static UpdateManager updateManager;
  /**
   * Created eagerly, so getRatings returns a table even before any ratings are loaded; only
   * setRatings can replace it.
   */
  private static RatingTable ratings = new RatingTable();
  private static RecordVector addressBook;
  private static AccountRecord account;

  /**
   * Screen to return to and its two arguments; setReturnScreen sets all three together, and they
   * are read back separately.
   */
  private static byte returnScreen;
  private static String returnSecondArg;
  private static String returnFirstArg;
  private static String country;
  private static String city;
  private static String category;
  private static String mainMenuColumn;
  private static String mainMenuRow;
  private static String listPosition;
  private static Hashtable cameraParams;
  private static String[] fileVersions;

  private static Vector cameras = new Vector();
  private static Vector topCameras = new Vector();
  private static VideoEntry selectedCamera;
  private static XmlSource pubcamsDoc;
  private static XmlSource modelsDoc;
  private static ModelListParser modelList;

  public static int getScreenWidth() { return screenWidth; }
  public static int getScreenHeight() { return screenHeight; }
  public static void setScreenSize(int width, int height) { screenWidth = width; screenHeight = height; }
  public static int getLineHeight() { return lineHeight; }
  public static Font getTextFont() { return textFont; }
  public static Font getDefaultFont() { return defaultFont; }
  public static int getThumbnailWidth() { return thumbnailWidth; }
  public static void setThumbnailWidth(int width) { thumbnailWidth = width; }
  public static int getThumbnailHeight() { return thumbnailHeight; }
  public static void setThumbnailHeight(int height) { thumbnailHeight = height; }

  public static boolean isTouchScreen() { return touchScreen; }
  public static void markTouchScreen() { touchScreen = true; }

  public static StartupScreen getStartupScreen() { return startupScreen; }
  public static void setStartupScreen(StartupScreen screen) { startupScreen = screen; }
  public static void setPhotoView(PhotoView view) { photoView = view; }
  public static void setBoardView(BoardView view) { boardView = view; }
  public static void setTimeline(TimelineModel days) { timeline = days; }
  public static void setMonthCalendar(CalendarModel month) { monthCalendar = month; }
  public static void setRenderThread(RenderThread thread) { renderThread = thread; }
  public static void setPreviewEngine(PreviewEngine engine) { previewEngine = engine; }
  public static void setImageStream(ImageStreamThread stream) { imageStream = stream; }
  public static void setGatewaySession(MessageHandler session) { gatewaySession = session; }
  public static void setSoundPlayer(SoundPlayer player) { soundPlayer = player; }
  public static void setAccount(AccountRecord gatewayAccount) { account = gatewayAccount; }

  public static PhotoView getPhotoView() { return photoView; }
  public static BoardView getBoardView() { return boardView; }
  public static TimelineModel getTimeline() { return timeline; }
  public static CalendarModel getMonthCalendar() { return monthCalendar; }
  public static RenderThread getRenderThread() { return renderThread; }
  public static PreviewEngine getPreviewEngine() { return previewEngine; }
  public static ImageStreamThread getImageStream() { return imageStream; }
  public static MessageHandler getGatewaySession() { return gatewaySession; }
  public static SoundPlayer getSoundPlayer() { return soundPlayer; }
  public static AccountRecord getAccount() { return account; }
  /**
   * Reads through boardView, so it throws NullPointerException until setBoardView has stored a
   * view.
   */
  public static Timestamp getFrameTime() { return boardView.getTimestamp(); }

  public static ScreenFlow getScreenFlow() { return screenFlow; }

  /**
   * Created lazily; getScreenFlow returns null until this has run once, which startApp does first.
   */
  public static ScreenFlow obtainScreenFlow()
  {
    if (screenFlow == null)
      screenFlow = new ScreenFlow();
    return screenFlow;
  }

  public static UpdateManager getUpdateManager() { return updateManager; }
  public static void createUpdateManager() { updateManager = new UpdateManager(); }
  public static void enableStartupCancel() { StartupScreen.enableCancel(); }

  public static RatingTable getRatings() { return ratings; }
  public static void setRatings(RatingTable table) { ratings = table; }

  /**
   * getAddressBook returns null until this has run.
   */
  public static void initAddressBook() { addressBook = new RecordVector("ehsaddressbook"); }
  public static RecordVector getAddressBook() { return addressBook; }

  public static void setReturnScreen(byte screen, String firstArg, String secondArg)
  {
    returnScreen = screen;
    returnFirstArg = firstArg;
    returnSecondArg = secondArg;
  }

  public static byte getReturnScreen() { return returnScreen; }
  public static String getReturnSecondArg() { return returnSecondArg; }
  public static String getReturnFirstArg() { return returnFirstArg; }

  public static void setCountry(String chosenCountry) { country = chosenCountry; }
  public static String getCountry() { return country; }
  public static void setCity(String chosenCity) { city = chosenCity; }
  public static String getCity() { return city; }
  public static void setCategory(String chosenCategory) { category = chosenCategory; }
  public static String getCategory() { return category; }

  public static void setMainMenuCell(String column, String row)
  {
    mainMenuColumn = column;
    mainMenuRow = row;
  }

  public static String getMainMenuColumn() { return mainMenuColumn; }
  public static String getMainMenuRow() { return mainMenuRow; }

  public static void setListPosition(String position) { listPosition = position; }

  /**
   * Hands the stored position out once and clears it, so a second call returns null until
   * setListPosition is called again.
   */
  public static String takeListPosition()
  {
    String position = listPosition;
    listPosition = null;
    return position;
  }

  public static void setCameraParams(Hashtable params) { cameraParams = params; }
  public static Hashtable getCameraParams() { return cameraParams; }
  public static void setFileVersions(String[] versions) { fileVersions = versions; }
  /**
   * Throws if setFileVersions has not run or the index is outside the stored array.
   */
  public static String getFileVersion(int index) { return fileVersions[index]; }

  public static boolean checkConnection() { return RegistrationEngine.isExpired(); }
  public static boolean isSessionFresh() { return isDue((short) 8); }
  public static boolean hasTimeLeft() { return isDue((short) 997); }

  /**
   * Due when at least 86400 seconds, one day, separate the current time in whole seconds from the
   * time stored under lastRunKey. The absolute value makes the gap count in either direction. E.g.
   * stored 1000 and now 88000 give 87000, which is due; a clock set back by a day counts as due
   * too.
   */
  private static boolean isDue(short lastRunKey)
  {
    return Utils.absValue((int) (System.currentTimeMillis() / 1000) - SetupStore.getInt(lastRunKey)) >= 86400;
  }

  public static void initModelsDoc() { modelsDoc = new XmlSource("/models.xml"); }
  /**
   * Needs initModelsDoc first, because it reads from modelsDoc's reader.
   */
  public static void initModelList() { modelList = new ModelListParser(modelsDoc.getReader()); }
  public static ModelListParser getModelList() { return modelList; }
  public static Vector getManufacturers() { return modelList.getManufacturers(); }
  public static Vector findModels(String manufacturer) { return modelList.getModelsByManufacturer(manufacturer); }

  public static void initPubcamsDoc() { pubcamsDoc = new XmlSource("/pubcams.xml"); }
  public static XmlSource getPubcamsDoc() { return pubcamsDoc; }
  /**
   * The parser does its work in its constructor; the instance itself is not kept.
   */
  public static void parsePubcams() { new CameraParser(pubcamsDoc.getStream(), (byte) 0); }
  public static void closeCameraCache() { CameraCacheFile.close(); }

  public static void restoreSelections()
  {
    // Both stores load before restoreRatings, which reads ReitingStore for every camera.
    UserRatingStore.loadAll();
    ReitingStore.loadAll();
    restoreRatings();
  }

  public static void addCamera(VideoEntry entry) { cameras.addElement(entry); }

  public static VideoEntry[] getCameras()
  {
    // Returns a new array, so callers cannot reorder the catalogue; the VideoEntry objects
    // themselves are shared.
    VideoEntry[] entries = new VideoEntry[cameras.size()];
    cameras.copyInto(entries);
    return entries;
  }

  /**
   * index is the camera's position in the order addCamera added it.
   */
  public static void setCameraImage(int index, Image image) { ((VideoEntry) cameras.elementAt(index)).setThumbnail(image); }

  public static Vector getCamerasInCity(String inCountry, String inCity)
  {
    Vector found = new Vector();
    for (int i = 0; i < cameras.size(); i++)
    {
      VideoEntry entry = (VideoEntry) cameras.elementAt(i);
      // Both fields must match exactly, including case.
      if (entry.getCountry().equals(inCountry) && entry.getCity().equals(inCity))
        found.addElement(entry);
    }
    return found;
  }

  public static Vector getCamerasInCategory(String inCategory)
  {
    Vector found = new Vector();
    for (int i = 0; i < cameras.size(); i++)
    {
      VideoEntry entry = (VideoEntry) cameras.elementAt(i);
      if (entry.getCategory().equals(inCategory))
        found.addElement(entry);
    }
    return found;
  }

  /**
   * Stored as "views rate position" separated by spaces, e.g. 12, 4 and 3 give "12 4 3", which
   * restoreRatings splits at the first and last space. A null id stores nothing.
   */
  public static void saveRating(Object id, Object views, Object rate, String position)
  {
    if (id != null)
      ReitingStore.save((String) id, new StringBuffer().append(views).append(" ").append(rate).append(" ").append(position).toString());
  }

  /** Cameras ranked by the last ratings sync, best first. */
  public static Vector getTopCameras() { return topCameras; }

  public static void restoreRatings()
  {
    // Tracing "12 4 3": the first space is at 2 and the last at 4, giving views 12, 4 stars
    // clamped to 0..5 and sort key 3. A stored value with fewer than two spaces leaves the camera
    // out of the ranking.
    Vector ranked = new Vector();
    for (int i = 0; i < cameras.size(); i++)
    {
      VideoEntry entry = (VideoEntry) cameras.elementAt(i);
      String stored = ReitingStore.get(entry.getId());
      int first = stored.indexOf(' ');
      int last = stored.lastIndexOf(' ');
      if (first != -1 && last > first)
      {
        entry.setViews(Utils.parseIntOrDefault(stored.substring(0, first)));
        entry.setFilledStars(Math.max(0, Math.min(5, Utils.parseIntOrDefault(stored.substring(first + 1, last)))));
        entry.setSortKey(Utils.parseIntOrDefault(stored.substring(last + 1)));
        ranked.addElement(entry);
      }
      // A positive second element in the camera's ratings entry replaces the star count, whether
      // or not the camera was ranked.
      int[] vote = (int[]) ratings.entries.get(entry.getId());
      if (vote != null && vote[1] > 0)
        entry.setFilledStars(vote[1]);
    }
    // On an empty list the range is 0..-1.
    VectorSorter.sortBySortKey(ranked, 0, ranked.size() - 1, false);
    // The Vector is replaced rather than cleared, so a Vector taken earlier from getTopCameras
    // keeps the previous ranking.
    topCameras = ranked;
  }

  public static void setSelectedCamera(VideoEntry entry) { selectedCamera = entry; }
  public static VideoEntry getSelectedCamera() { return selectedCamera; }

  /**
   * Without a selected camera nothing is counted; otherwise the view is counted and the whole
   * table is saved on every call.
   */
  public static void countSelectedCameraView()
  {
    if (selectedCamera != null)
    {
      ratings.incrementViews(selectedCamera.getId());
      ratings.saveAll();
    }
  }

  public static void rateSelectedCamera(int rate)
  {
    if (selectedCamera != null)
    {
      // The entry's stars change at once, so a RatingBar drawing this entry shows the new rate;
      // the rate is then stored in the table and the table saved.
      selectedCamera.setFilledStars(rate);
      ratings.setRate(selectedCamera.getId(), rate);
      ratings.saveAll();
    }
  }
}
