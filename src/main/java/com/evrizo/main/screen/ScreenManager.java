package com.evrizo.main.screen;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.popup.DataHolder;
import com.evrizo.main.popup.Screen;
import com.evrizo.main.popup.ScreenState;
import com.evrizo.main.ui.BaseComponent;
import com.evrizo.main.ui.CalendarView;
import com.evrizo.main.ui.CameraCardScreen;
import com.evrizo.main.ui.ChildContainer;
import com.evrizo.main.ui.GridView;
import com.evrizo.main.ui.ImageCarousel;
import com.evrizo.main.ui.MapScreen;
import com.evrizo.main.ui.MultiTapField;
import com.evrizo.main.ui.PagedItemList;
import com.evrizo.main.ui.PlayerScreen;
import com.evrizo.main.ui.ScrollableList;
import com.evrizo.main.ui.SplashScreen;
import com.evrizo.main.ui.SplashScreen2;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.main.ui.TextItem;
import com.evrizo.main.ui.TimelineView;
import com.evrizo.main.ui.ToggleItem;
import com.evrizo.main.ui.WrappedText;
import com.evrizo.main.data.list.ItemList;
import com.evrizo.net.session.ErrorItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ScreenManager
{
  private static ScreenState buildState = null;
  private static ScreenState activeState = null;
  private static byte lastType = -1;

  static
  {
    new Object();
  }

  public static void setScreen(byte paramByte, ScreenManager paramScreenManager)
  {
    if ((buildState != null) && ((buildState.value instanceof DataHolder)))
    {
      ScreenState localScreenState = buildState;
      localScreenState.entries.removeAllElements();
      localScreenState.cache = new Hashtable();
      localScreenState.pending.removeAllElements();
      localScreenState.count = 0;
      localScreenState.history.removeAllElements();
    }
    else
    {
      buildState = new ScreenState();
    }

    buildState.owner = paramScreenManager;
    buildState.type = paramByte;
  }

  private static BaseComponent addItem(BaseComponent paramBaseComponent)
  {
    if (buildState.entries.size() > 0)
    {
      ((ItemList)buildState.entries.lastElement()).items.addElement(paramBaseComponent);
    }
    else
    {
      buildState.history.addElement(paramBaseComponent);
    }
    return paramBaseComponent;
  }

  private static BaseComponent addItemWithId(BaseComponent paramBaseComponent, int paramInt)
  {
    buildState.cache.put(paramBaseComponent, Integer.toString(paramInt));
    addItem(paramBaseComponent);
    return paramBaseComponent;
  }

  public static ItemList addItem(ItemList paramItemList)
  {
    buildState.entries.addElement(paramItemList);
    return paramItemList;
  }

  public static SplashScreen2 newSimpleItem(short paramShort)
  {
    SplashScreen2 localSplashScreen2 = new SplashScreen2((byte) 0);
    AppState.setSplashScreen(localSplashScreen2);
    addItemWithId(localSplashScreen2, 4);
    return localSplashScreen2;
  }

  public static SplashScreen2 newDefaultItem(short paramShort)
  {
    SplashScreen2 localSplashScreen2 = new SplashScreen2();
    AppState.setSplashScreen(localSplashScreen2);
    addItemWithId(localSplashScreen2, 4);
    return localSplashScreen2;
  }

  public static GridView newIndexedItem(short paramShort, int paramInt1, int paramInt2)
  {
    GridView localGridView = new GridView(null, paramInt1, paramInt2);
    addItemWithId(localGridView, 17);
    return localGridView;
  }

  public static ToggleItem addTextItem(short paramShort, String paramString)
  {
    ToggleItem localToggleItem = new ToggleItem(WordTable.lookupWord(paramShort), paramString);
    Object localObject = buildState.history.firstElement();
    if ((localObject instanceof GridView))
    {
      GridView localGridView = (GridView)localObject;
      localGridView.addCell(localToggleItem);
    }
    buildState.cache.put(localToggleItem, Integer.toString(paramShort));
    return localToggleItem;
  }

  public static TextItem addEntry(short paramShort)
  {
    return insertEntry(null, paramShort, buildState.count++, buildState);
  }

  public static TextItem addEntryAt(short paramShort, int paramInt)
  {
    return insertEntry(null, paramShort, paramInt, activeState);
  }

  public static TextItem addEntryToActive(short paramShort, int paramInt)
  {
    ScreenState localScreenState = activeState;
    int i = paramInt;
    short s = paramShort;
    TextItem localTextItem = new TextItem(WordTable.lookupWord(s), i);
    localScreenState.cache.put(localTextItem, Integer.toString(s));
    return localTextItem;
  }

  private static TextItem insertEntry(TextItem paramTextItem, short paramShort, int paramInt, ScreenState paramScreenState)
  {
    String str = WordTable.lookupWord(paramShort);
    int i = paramInt;
    if (i == -1)
    {
      i = paramScreenState.count;
      int k = i + 1;
      paramScreenState.count = k;
    }
    TextItem localEntry = new TextItem(str, i);
    paramScreenState.cache.put(localEntry, Integer.toString(paramShort));
    // Keep pending entries ordered by rank
    int j;
    for (j = 0; (j < paramScreenState.pending.size()) && (((TextItem)paramScreenState.pending.elementAt(j)).getRank() < localEntry.getRank()); j++);
    if (j == paramScreenState.pending.size())
      paramScreenState.pending.addElement(localEntry);
    else
      paramScreenState.pending.insertElementAt(localEntry, j);
    return localEntry;
  }

  public static void removeItem(int paramInt)
  {
    Object localObject = findByTag(paramInt);
    if (localObject != null)
    {
      activeState.pending.removeElement(localObject);
      activeState.cache.remove(localObject);
    }
  }

  public static BaseComponent addItem(SplashScreen paramSplashScreen)
  {
    BaseComponent localSplashScreen = paramSplashScreen;
    return addItem(localSplashScreen);
  }

  public static ScrollableList addSelectList(String[] paramArrayOfString, int paramInt)
  {
    ScrollableList localScrollableList = new ScrollableList(paramArrayOfString, true);
    addItemWithId(localScrollableList, paramInt);
    return localScrollableList;
  }

  public static ScrollableList addSelectListTitled(String[] paramArrayOfString, int paramInt, String paramString)
  {
    ScrollableList localScrollableList = new ScrollableList(paramArrayOfString, true, paramString);
    addItemWithId(localScrollableList, paramInt);
    return localScrollableList;
  }

  public static ImageCarousel addImageList(String[] paramArrayOfString, Image[] paramArrayOfImage, int paramInt, String paramString)
  {
    ImageCarousel localImageCarousel = new ImageCarousel(paramArrayOfString, paramArrayOfImage, paramString);
    addItemWithId(localImageCarousel, paramInt);
    return localImageCarousel;
  }

  public static ImageCarousel addImageListById(String[] paramArrayOfString, Image[] paramArrayOfImage, int paramInt1, int paramInt2)
  {
    ImageCarousel localImageCarousel = new ImageCarousel(paramArrayOfString, paramArrayOfImage, paramInt2);
    addItemWithId(localImageCarousel, paramInt1);
    return localImageCarousel;
  }

  protected static void addItem(MapScreen paramMapScreen)
  {
    BaseComponent localIc_DrawPanel = paramMapScreen;
    addItem(localIc_DrawPanel);
  }

  protected static void addItem(CameraCardScreen paramCameraCardScreen)
  {
    CameraCardScreen localIc_GridField = paramCameraCardScreen;
    addItemWithId(localIc_GridField, 341);
  }

  protected static void addItem(ChildContainer paramChildContainer)
  {
    BaseComponent localBaseComponent = paramChildContainer;
    addItem(localBaseComponent);
  }

  protected static void addItem(PlayerScreen paramPlayerScreen)
  {
    BaseComponent localIc_TimelineNode = paramPlayerScreen;
    addItem(localIc_TimelineNode);
  }

  protected static void addItem(TimelineView paramTimelineView)
  {
    BaseComponent localIc_GridCell = paramTimelineView;
    addItem(localIc_GridCell);
  }

  protected static void addItem(CalendarView paramCalendarView)
  {
    BaseComponent localIc_DrawPanel = paramCalendarView;
    addItem(localIc_DrawPanel);
  }

  public static PagedItemList newMenu(String[] paramArrayOfString, String paramString1, Object paramObject, Vector paramVector, int paramInt)
  {
    PagedItemList localPagedItemList;
    if (paramObject == null)
      localPagedItemList = new PagedItemList(paramString1, paramArrayOfString, paramVector, (byte) 0);
    else
      localPagedItemList = new PagedItemList(paramString1, paramArrayOfString, paramVector);
    addItemWithId(localPagedItemList, paramInt);
    return localPagedItemList;
  }

  public static Object registerObject(Object paramObject, int paramInt)
  {
    buildState.cache.put(paramObject, Integer.toString(paramInt));
    return paramObject;
  }

  public static WrappedText addLabel(String paramString)
  {
    WrappedText localTextSlot = new WrappedText(paramString, (byte) 0);
    addItem(localTextSlot);
    return localTextSlot;
  }

  public static WrappedText newLabel(String paramString)
  {
    WrappedText localTextSlot = new WrappedText(paramString);
    addItem(localTextSlot);
    return localTextSlot;
  }

  public static MultiTapField addAlert(short paramShort, String paramString)
  {
    Object localObject1 = buildState.history.firstElement();
    short s = paramShort;
    String str = paramString;
    Object localObject2 = localObject1;
    MultiTapField localCamPostField = new MultiTapField(new StringBuffer().append(WordTable.lookupWord(s)).append(": ").toString(), str, localObject2);
    if ((localObject1 instanceof ChildContainer))
    {
      ChildContainer localComposite = (ChildContainer)localObject1;
      localComposite.addChild(localCamPostField);
    }
    buildState.cache.put(localCamPostField, Integer.toString(s));
    return localCamPostField;
  }

  public static Object findByTag(int paramInt)
  {
    if (activeState.cache.contains(Integer.toString(paramInt)))
    {
      Enumeration localEnumeration = activeState.cache.keys();
      while ((localEnumeration != null) && (localEnumeration.hasMoreElements()))
      {
        Object localObject = localEnumeration.nextElement();
        if (activeState.cache.get(localObject).equals(Integer.toString(paramInt)))
          return localObject;
      }
    }
    return null;
  }

  public static void fireEvent(Object paramObject1, Object arg1, Object arg2)
  {
    dispatchEvent(paramObject1, arg1, arg2);
  }

  public static void fireSimpleEvent(Object paramObject)
  {
    Object localObject = paramObject;
    Object localObject1 = localObject;
    Object localObject2 = null;
    Object localObject3 = localObject2;
    dispatchEvent(localObject1, localObject2, localObject3);
  }

  public static byte getLastType()
  {
    return lastType;
  }

  public static void postEvent(Object paramObject)
  {
    Object localObject = paramObject;
    Object localObject1 = localObject;
    Object localObject2 = null;
    Object localObject3 = localObject2;
    dispatchEvent(localObject1, localObject2, localObject3);
  }

  public static void dispatchEvent(Object paramObject1, Object arg1, Object arg2)
  {
    if (paramObject1 == null)
      return;
    try
    {
      // Error items are reported to the active owner as event 33
      if ((paramObject1 instanceof ErrorItem))
      {
        activeState.owner.onEvent((byte) 33, -1, "2", arg2);
        return;
      }
      if (!activeState.cache.containsKey(paramObject1))
        return;
      int i = Integer.parseInt((String)activeState.cache.get(paramObject1));
      activeState.owner.onEvent(activeState.type, i, arg1, arg2);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public void onEvent(byte paramByte, int paramInt, Object arg1, Object arg2)
  {
  }

  public static void selectIndex(short paramShort, int paramInt)
  {
    if (paramInt == -1)
      return;
    Object localObject = findByTag(3);
    if (!(localObject instanceof ScrollableList))
      return;
    if ((localObject == null) || (paramInt < 0) || (paramInt >= ((ScrollableList)localObject).getItemCount()))
      return;
    ((ScrollableList)localObject).setSelectedIndex(paramInt);
  }

  public static Screen setDisplay(Screen paramScreen)
  {
    buildState.value = paramScreen;
    return buildState.value;
  }

  public static void showMessage(String paramString)
  {
    String str = paramString;

    TextHolder localTextHolder = new TextHolder(str);
    buildState.value.setItem(localTextHolder);
  }

  public static void showMessageKey(short paramShort)
  {
    short s = paramShort;

    showMessage(WordTable.lookupWord(s));
  }

  public static Screen commitScreen()
  {
    if ((buildState.value instanceof DataHolder))
    {
      ((DataHolder)buildState.value).setItems(buildState.pending);
      com.evrizo.main.ui.graphics.ScreenManager.updateView(1, buildState);
    }
    else
    {
      com.evrizo.main.ui.graphics.ScreenManager.showDisplayable(buildState.value.getDisplayable(), null);
    }
    if (activeState != null)
      lastType = activeState.type;
    activeState = buildState;
    return activeState.value;
  }

  public static ScreenState getActiveState()
  {
    return activeState;
  }

  public static byte getActiveType()
  {
    return activeState.type;
  }
}
