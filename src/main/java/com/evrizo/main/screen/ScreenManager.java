/*
 * Builds screens in two phases. `beginScreen` prepares `buildState`, the add methods append
 * components, lists and menu entries while recording a decimal tag string per object, and
 * `commitScreen` shows the screen and makes `buildState` the `activeState`. `setDisplay` must come
 * before `setTitle` and `commitScreen`, since both dereference `buildState.screen`. Events then
 * flow through `dispatchEvent`, which looks up the source's tag in `activeState` and calls the
 * owner's `onEvent` with the screen type and tag. `findByTag`, `removeMenuEntry`, `addMenuEntryAt`
 * and `newActiveMenuEntry` act on the committed screen rather than the one being built.
 */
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
import com.evrizo.main.ui.PictureScreen;
import com.evrizo.main.ui.MultiTapField;
import com.evrizo.main.ui.PagedItemList;
import com.evrizo.main.ui.PlayerScreen;
import com.evrizo.main.ui.ScrollableList;
import com.evrizo.main.ui.SplashScreen;
import com.evrizo.main.ui.StartupScreen;
import com.evrizo.main.ui.TextHolder;
import com.evrizo.main.ui.TextItem;
import com.evrizo.main.ui.TimelineView;
import com.evrizo.main.ui.ToggleItem;
import com.evrizo.main.ui.WrappedText;
import com.evrizo.main.data.list.ItemList;
import com.evrizo.net.session.ErrorItem;
import com.evrizo.main.ui.graphics.DisplayController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ScreenManager
{
  private static ScreenState buildState = null;
  private static ScreenState activeState = null;
  /**
   * Type of the screen that was active before the last commit; stays -1 until a second commit.
   */
  private static byte lastType = -1;

  static
  {
    new Object();
  }

  public static void beginScreen(byte screenId, ScreenManager owner)
  {
    // A `DataHolder` build state is cleared in place and reused. After a commit this is the same
    // object as `activeState`, so the active screen's tags and menu entries are emptied too until
    // the next commit.
    if ((buildState != null) && ((buildState.screen instanceof DataHolder)))
    {
      ScreenState state = buildState;
      state.lists.removeAllElements();
      state.tags = new Hashtable();
      state.menuItems.removeAllElements();
      state.count = 0;
      state.components.removeAllElements();
    }
    else
    {
      buildState = new ScreenState();
    }

    buildState.owner = owner;
    buildState.type = screenId;
  }

  private static BaseComponent addItem(BaseComponent item)
  {
    // Once any `ItemList` has been added, later items go into the most recently added list rather
    // than the top-level components. For example, after `addItem(list)`, a label joins
    // `list.items`.
    if (buildState.lists.size() > 0)
    {
      ((ItemList)buildState.lists.lastElement()).items.addElement(item);
    }
    else
    {
      buildState.components.addElement(item);
    }
    return item;
  }

  private static BaseComponent addItemWithId(BaseComponent item, int tag)
  {
    // Tags are stored as decimal strings keyed by the object; `dispatchEvent` parses them back to
    // int.
    buildState.tags.put(item, Integer.toString(tag));
    addItem(item);
    return item;
  }

  public static ItemList addItem(ItemList list)
  {
    buildState.lists.addElement(list);
    return list;
  }

  public static StartupScreen addStatusSplash(short tag)
  {
    // Also registered globally with `AppState`, and tagged 4 in this screen.
    StartupScreen splash = new StartupScreen((byte) 0);
    AppState.setStartupScreen(splash);
    addItemWithId(splash, 4);
    return splash;
  }

  public static StartupScreen addPlainSplash(short tag)
  {
    StartupScreen splash = new StartupScreen();
    AppState.setStartupScreen(splash);
    addItemWithId(splash, 4);
    return splash;
  }

  public static GridView addMenuGrid(short tag, int column, int row)
  {
    // The grid is tagged 17.
    GridView grid = new GridView(null, column, row);
    addItemWithId(grid, 17);
    return grid;
  }

  public static ToggleItem addGridCell(short wordKey, String imageName)
  {
    ToggleItem cell = new ToggleItem(WordTable.lookupWord(wordKey), imageName);
    // Requires at least one top-level component, since `firstElement` throws on an empty `Vector`.
    // The cell joins the grid only when that first component is a `GridView`, but it is tagged
    // with `wordKey` either way.
    Object first = buildState.components.firstElement();
    if ((first instanceof GridView))
    {
      GridView grid = (GridView)first;
      grid.addCell(cell);
    }
    buildState.tags.put(cell, Integer.toString(wordKey));
    return cell;
  }

  public static TextItem addMenuEntry(short wordKey)
  {
    // Uses the build state's running count as the rank and advances it, so these entries keep
    // their insertion order.
    return insertEntry(null, wordKey, buildState.count++, buildState);
  }

  public static TextItem addMenuEntryAt(short wordKey, int rank)
  {
    // Inserts into the committed screen; a rank of -1 takes the next free count there.
    return insertEntry(null, wordKey, rank, activeState);
  }

  public static TextItem newActiveMenuEntry(short wordKey, int rank)
  {
    // Tagged in the active screen but not placed in its menu entries.
    TextItem entry = new TextItem(WordTable.lookupWord(wordKey), rank);
    activeState.tags.put(entry, Integer.toString(wordKey));
    return entry;
  }

  private static TextItem insertEntry(TextItem unused, short wordKey, int rank, ScreenState state)
  {
    String text = WordTable.lookupWord(wordKey);
    int entryRank = rank;
    if (entryRank == -1)
    {
      entryRank = state.count;
      state.count = entryRank + 1;
    }
    TextItem entry = new TextItem(text, entryRank);
    state.tags.put(entry, Integer.toString(wordKey));
    // Keep pending entries ordered by rank
    int j;
    // Finds the first entry whose rank is not lower. An equal rank goes before existing ones: with
    // ranks [1,3,5], a new 3 lands at index 1, giving [1,3new,3,5].
    for (j = 0; (j < state.menuItems.size()) && (((TextItem)state.menuItems.elementAt(j)).getRank() < entry.getRank()); j++);
    if (j == state.menuItems.size())
      state.menuItems.addElement(entry);
    else
      state.menuItems.insertElementAt(entry, j);
    return entry;
  }

  public static void removeMenuEntry(int tag)
  {
    // Removal affects only the committed screen; an unknown tag changes nothing.
    Object entry = findByTag(tag);
    if (entry != null)
    {
      activeState.menuItems.removeElement(entry);
      activeState.tags.remove(entry);
    }
  }

  public static BaseComponent addItem(SplashScreen splash)
  {
    return addItem((BaseComponent) splash);
  }

  public static ScrollableList addSelectList(String[] labels, int tag)
  {
    ScrollableList list = new ScrollableList(labels, true);
    addItemWithId(list, tag);
    return list;
  }

  public static ScrollableList addSelectListTitled(String[] labels, int tag, String selectedLabel)
  {
    ScrollableList list = new ScrollableList(labels, true, selectedLabel);
    addItemWithId(list, tag);
    return list;
  }

  public static ImageCarousel addImageList(String[] labels, Image[] images, int tag, String selectedLabel)
  {
    ImageCarousel carousel = new ImageCarousel(labels, images, selectedLabel);
    addItemWithId(carousel, tag);
    return carousel;
  }

  public static ImageCarousel addImageListById(String[] labels, Image[] images, int tag, int selectedIndex)
  {
    ImageCarousel carousel = new ImageCarousel(labels, images, selectedIndex);
    addItemWithId(carousel, tag);
    return carousel;
  }

  protected static void addItem(PictureScreen screen)
  {
    addItem((BaseComponent) screen);
  }

  protected static void addItem(CameraCardScreen screen)
  {
    addItemWithId(screen, 341);
  }

  protected static void addItem(ChildContainer container)
  {
    addItem((BaseComponent) container);
  }

  protected static void addItem(PlayerScreen screen)
  {
    addItem((BaseComponent) screen);
  }

  protected static void addItem(TimelineView view)
  {
    addItem((BaseComponent) view);
  }

  protected static void addItem(CalendarView view)
  {
    addItem((BaseComponent) view);
  }

  public static PagedItemList newMenu(String[] names, String title, Object listPosition, Vector cameras, int tag)
  {
    PagedItemList list;
    // Only whether `listPosition` is null matters; it chooses between the two constructors.
    if (listPosition == null)
      list = new PagedItemList(title, names, cameras, (byte) 0);
    else
      list = new PagedItemList(title, names, cameras);
    addItemWithId(list, tag);
    return list;
  }

  public static Object registerObject(Object object, int tag)
  {
    // Tags an object without adding it to the layout, so events from it still reach the owner.
    buildState.tags.put(object, Integer.toString(tag));
    return object;
  }

  public static WrappedText addLabel(String text)
  {
    // Added through `addItem`, so it joins the last list when one exists.
    WrappedText label = new WrappedText(text, (byte) 0);
    addItem(label);
    return label;
  }

  public static WrappedText newLabel(String text)
  {
    WrappedText label = new WrappedText(text);
    addItem(label);
    return label;
  }

  public static MultiTapField addTextField(short wordKey, String text)
  {
    Object first = buildState.components.firstElement();
    // The label is the word plus ": ". The field is attached as a child only when the first
    // component is a `ChildContainer`, and it is tagged with `wordKey`.
    MultiTapField field = new MultiTapField(new StringBuffer().append(WordTable.lookupWord(wordKey)).append(": ").toString(), text, first);
    if ((first instanceof ChildContainer))
    {
      ChildContainer container = (ChildContainer)first;
      container.addChild(field);
    }
    buildState.tags.put(field, Integer.toString(wordKey));
    return field;
  }

  public static Object findByTag(int tag)
  {
    // `contains` tests the values, giving a quick check that some object carries the tag before
    // the keys are scanned. When several objects share a tag, the one returned depends on
    // `Hashtable` enumeration order.
    if (activeState.tags.contains(Integer.toString(tag)))
    {
      Enumeration keys = activeState.tags.keys();
      while ((keys != null) && (keys.hasMoreElements()))
      {
        Object key = keys.nextElement();
        if (activeState.tags.get(key).equals(Integer.toString(tag)))
          return key;
      }
    }
    return null;
  }

  public static void fireEvent(Object source, Object payload1, Object payload2)
  {
    dispatchEvent(source, payload1, payload2);
  }

  public static void fireSimpleEvent(Object source)
  {
    dispatchEvent(source, null, null);
  }

  public static byte getLastType()
  {
    return lastType;
  }

  public static void postEvent(Object source)
  {
    dispatchEvent(source, null, null);
  }

  public static void dispatchEvent(Object source, Object payload1, Object payload2)
  {
    // Null sources and sources without a tag in the active screen are dropped, and any exception
    // during dispatch, such as no screen having been committed, is swallowed.
    if (source == null)
      return;
    try
    {
      // Error items are reported to the active owner as event 33
      if ((source instanceof ErrorItem))
      {
        // Event code -1 with "2" in place of `payload1`; only `payload2` carries the `ErrorItem`
        // to the owner.
        activeState.owner.onEvent((byte) 33, -1, "2", payload2);
        return;
      }
      if (!activeState.tags.containsKey(source))
        return;
      int tag = Integer.parseInt((String)activeState.tags.get(source));
      activeState.owner.onEvent(activeState.type, tag, payload1, payload2);
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Owners passed to `beginScreen` receive events through this method; the base version does
   * nothing.
   */
  public void onEvent(byte screenId, int eventCode, Object payload1, Object payload2)
  {
  }

  public static void selectIndex(short tag, int index)
  {
    if (index == -1)
      return;
    // Always works on the object tagged 3 in the active screen. An index of -1 or out of range, or
    // an object that is not a `ScrollableList`, leaves the selection as it is.
    Object list = findByTag(3);
    if (!(list instanceof ScrollableList))
      return;
    if ((list == null) || (index < 0) || (index >= ((ScrollableList)list).getItemCount()))
      return;
    ((ScrollableList)list).setSelectedIndex(index);
  }

  public static Screen setDisplay(Screen screen)
  {
    buildState.screen = screen;
    return buildState.screen;
  }

  public static void setTitle(String title)
  {
    TextHolder holder = new TextHolder(title);
    buildState.screen.setHeader(holder);
  }

  public static void setTitleKey(short wordKey)
  {
    setTitle(WordTable.lookupWord(wordKey));
  }

  public static Screen commitScreen()
  {
    // `DataHolder` screens receive the ordered menu entries and are redrawn through `updateView`;
    // any other screen's displayable is shown directly.
    if ((buildState.screen instanceof DataHolder))
    {
      ((DataHolder)buildState.screen).setItems(buildState.menuItems);
      DisplayController.updateView(1, buildState);
    }
    else
    {
      DisplayController.showDisplayable(buildState.screen.getDisplayable(), null);
    }
    if (activeState != null)
      lastType = activeState.type;
    activeState = buildState;
    return activeState.screen;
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
