/*
 * Shows a centred popup menu of TextItems sorted by rank, in which items whose text matches the
 * word for a hidden key are left out. Each layout pass, run by the constructor and by every paint,
 * measures the items, sorts the shared items vector in place, centres the popup, takes hidden
 * items out, places the rest in equal-height rows and appends the hidden items back at the end of
 * the vector. The selection is an index into the visible rows, moved with wraparound by scrollLeft
 * and scrollRight and set by pointer hits. stopScrolling and pointerReleased post the selected
 * item to ScreenManager and clear the hidden keys. The frame images are static and are re-tiled to
 * the current size on each pass.
 */
package com.evrizo.main.popup;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.main.ui.Layoutable;
import com.evrizo.main.ui.NavigationListener;
import com.evrizo.main.ui.TextItem;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuPopup implements NavigationListener, Layoutable {

    private int height;

    private Vector items;

    private int width;

    private int x, y, selectedIndex;

    private Font font;

    private static Image imgLeftEdge;

    private static Image imgRightEdge;

    private boolean cancelable;

    private static Image imgTopEdge;

    private static Image imgBottomEdge;

    private static Image imgTopLeft = Utils.getThemeImage("popup_lt");

    private static Image imgTopRight = Utils.getThemeImage("popup_rt");

    private static Image imgBottomLeft = Utils.getThemeImage("popup_lb");

    private static Image imgBottomRight = Utils.getThemeImage("popup_rb");

    private Vector visibleItems = new Vector();

    private Vector hiddenItems = new Vector();

    private Vector hiddenKeys = new Vector();


    public MenuPopup(Vector items, KeyActions actions){
        this.items = items;
        font = AppState.isTouchScreen()?Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE):Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // The size has to be known before centring; layoutItems then repeats the measuring and
        // centring, and also sorts the items and tiles the frame.
        measureItems(items);
        setX((AppState.getScreenWidth() - width) / 2);
        setY((AppState.getScreenHeight() - height) / 2);
        layoutItems(items);
    }

    private void measureItems(Vector items) {
        int totalHeight = 0;
        int maxWidth = 0;
        for(Enumeration e = items.elements(); e.hasMoreElements();) {
            TextItem item = (TextItem) e.nextElement();
            // The width follows the widest text in the menu font, and the height is the sum of
            // each item's own height.
            if(maxWidth < font.stringWidth(item.getText())){
                maxWidth = font.stringWidth(item.getText());
            }
            totalHeight += item.getHeight();
        }
        // Adds horizontal padding of 16 pixels per side, or 32 on touch screens; for example, a
        // widest text of 100 pixels on a non-touch screen gives 132 before setWidth caps it.
        setWidth(maxWidth+(AppState.isTouchScreen()?32:16)*2);
        setHeight(totalHeight);
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void paint(Graphics g, int x, int y) {
        // Laying out on every paint keeps the order, hidden items and frame in step with the
        // current list and keys; the x and y arguments are replaced by the popup's own centred
        // position.
        Vector items = layoutItems(this.items);
        x = this.x;
        y = this.y;
        g.setColor(0xffffff);
        g.fillRect(x - 9, y - 9, width + 18, height + 18);
        g.drawImage(imgTopLeft, x - imgTopLeft.getWidth(), y -
                    imgTopLeft.getHeight(), 0);
        g.drawImage(imgTopRight, x + width, y -
                    imgTopRight.getHeight(), 0);
        g.drawImage(imgBottomLeft, x - imgBottomLeft.getWidth(),
                    y + height, 0);
        g.drawImage(imgBottomRight, x + width, y + height, 0);
        g.drawImage(imgLeftEdge, x - imgLeftEdge.getWidth(), y, 0);
        g.drawImage(imgRightEdge, x + width, y, 0);
        g.drawImage(imgTopEdge, x, y - imgTopEdge.getHeight(), 0);
        g.drawImage(imgBottomEdge, x, y + height, 0);
        g.setColor(0x000000);
        // Two black outlines, 6 and 4 pixels outside the content, are drawn inside the white
        // margin and within the frame images.
        g.drawRect(x - 6, y - 6, width + 12,height + 12);
        g.drawRect(x - 4, y - 4, width + 8,height + 8);

        for(Enumeration e = items.elements(); e.hasMoreElements();) {
            Layoutable item = (Layoutable) e.nextElement();
            item.paint(g, x + item.getX(), y + item.getY());
        }
    }

    private Vector layoutItems(Vector layoutItems) {
        visibleItems.removeAllElements();
        measureItems(layoutItems);
        // The sort reorders the caller's vector itself, so the items vector is left in rank order
        // with hidden items appended at its end after every pass.
        sortItems(layoutItems,0,layoutItems.size()-1,true);
        setX((AppState.getScreenWidth() - width) / 2);
        setY((AppState.getScreenHeight() - height) / 2);
        int rowHeight;
        // Every row uses the height of the first item after sorting; an empty list falls back to
        // the font height.
        if (layoutItems.size() != 0) {
            rowHeight = ((Layoutable) layoutItems.elementAt(0)).getHeight();
        } else {
            rowHeight = font.getHeight();
        }
        int currentY = 0;
        // items for the selected keys are taken out while laying out and appended again afterwards
        for (Enumeration e = hiddenKeys.elements(); e.hasMoreElements();) {
            // Keys are stored as decimal strings by addKey and setCancelable, and are parsed back
            // here to look up their words.
            short key = Short.parseShort((String) e.nextElement());
            TextItem hiddenItem = null;
            // Only the first item whose text equals the key's word is hidden for each key.
            for (Enumeration all = items.elements(); all.hasMoreElements();) {
                TextItem item = (TextItem) all.nextElement();
                if (item.getText().equals(WordTable.lookupWord(key))) {
                    hiddenItem = item;
                    break;
                }
            }
            if (hiddenItem != null) {
                hiddenItems.addElement(hiddenItem);
                layoutItems.removeElement(hiddenItem);
                // Once something is hidden, the height becomes the number of remaining rows times
                // the row height; for example, 5 rows of 20 pixels with one hidden give 80.
                setHeight(layoutItems.size() * rowHeight);
            }

        }
        // With the hidden items removed, the leading entries of the vector are exactly the shown
        // rows; each is placed rowHeight below the previous one and stretched to the popup width,
        // and the one at selectedIndex is marked selected.
        for (int i=0;i<layoutItems.size();i++) {
            Layoutable item = (Layoutable) items.elementAt(i);
            if(i==selectedIndex) {
                item.setSelected(true);
            } else {
                item.setSelected(false); 
            }
            item.setY(currentY);
            item.setX(0);
            item.setWidth(width);
            currentY += rowHeight;
            visibleItems.addElement(item);
        }

        // Hidden items go back on the end of the list so that containsKey, removeKey and the
        // invoke methods still see them.
        for (Enumeration e = hiddenItems.elements(); e.hasMoreElements();) {
            TextItem hiddenItem = (TextItem) e.nextElement();
            if(hiddenItem!=null){
                layoutItems.addElement(hiddenItem);
            }
        }
        // Cleared so the next pass starts with no leftover hidden items.
        hiddenItems.removeAllElements();
        if(height!=0){
            Image src = Utils.getThemeImage("popup_l");
            imgLeftEdge = ImageTools.tileVertically(src, height);
            src = Utils.getThemeImage("popup_r");
            imgRightEdge = ImageTools.tileVertically(src, height);
        }
        if(width!=0){
            Image src = Utils.getThemeImage("popup_b");
            imgBottomEdge = ImageTools.tileHorizontally(src, width);
            src = Utils.getThemeImage("popup_t");
            imgTopEdge = ImageTools.tileHorizontally(src, width);
        }
        return visibleItems;
    }

    // quicksort by rank, the middle element is moved to the front as pivot
    private void sortItems(Vector items, int lo0, int hi0, boolean ascending) {
        int lo = lo0, hi = hi0;
        if(lo0>=hi0){
            return;
        }
        // A middle pivot keeps the split balanced on input that is already sorted, which is the
        // usual case because the list is re-sorted on every paint.
        swap(items, lo0, (lo0+hi0)/2);
        int pivotIndex = lo;
        // Items that rank before the pivot are swapped into slots lo+1..pivotIndex, and the pivot
        // is then swapped into pivotIndex; for example, ranks [3,1,2] become [1,3,2], and sorting
        // the right part [3,2] gives [1,2,3]. Items of equal rank can change order between passes.
        for(int i=lo+1; i<=hi; i++){
            TextItem item = (TextItem)items.elementAt(i);
            TextItem pivot = (TextItem)items.elementAt(lo);
            if(ascending && item.compareByRank(pivot)<0){
                swap(items, ++pivotIndex, i);
            } else if(!ascending && item.compareByRank(pivot)>0){
                swap(items, ++pivotIndex, i);
            }
        }
        swap(items, lo, pivotIndex);
        sortItems(items, lo, pivotIndex-1, ascending);
        sortItems(items, pivotIndex+1, hi, ascending);
    }

    private static void swap(Vector items, int from, int to){
        Object temp = items.elementAt(from);
        items.setElementAt(items.elementAt(to), from);
        items.setElementAt(temp, to);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelected(boolean selected) {
    }

    public void setWidth(int width) {
        // Caps the width at the screen width less twice the right-edge image width; for example, a
        // 176 pixel screen with an 8 pixel edge caps the width at 160.
        if(width>=AppState.getScreenWidth()-(Utils.getThemeImage("popup_r").getWidth()<<1)){
            width = AppState.getScreenWidth()-(Utils.getThemeImage("popup_r").getWidth()<<1);
        }
        this.width = width;
    }

    public void scrollLeft() {
        // Moves forward through the visible rows and wraps from the last one to 0; with 3 rows,
        // index 2 becomes 0.
        selectedIndex++;
        if(selectedIndex>visibleItems.size()-1){
            selectedIndex = 0;
        }
    }

    public void scrollDown() {
    }

    public void scrollUp() {
    }

    public void stopScrolling() {
        // Hidden keys are cleared as the selection is posted, so the next layout shows every item
        // again.
        hiddenKeys.removeAllElements();
        ScreenManager.postEvent(visibleItems.elementAt(selectedIndex));
    }

    public void scrollRight() {
        // Moves backward through the visible rows and wraps from 0 to the last one.
        selectedIndex--;
        if(selectedIndex<0){
            selectedIndex = visibleItems.size()-1;
        }
    }

    public void pointerReleased(int x, int y) {
        // Hit testing is repeated at the release point, so the selection follows where the pointer
        // was lifted; nothing is posted when no row was hit.
        pointerPressed(x, y);
        if(selectedIndex!=-1){
            hiddenKeys.removeAllElements();
            ScreenManager.postEvent(visibleItems.elementAt(selectedIndex));
        }

    }

    public void pointerPressed(int x, int y) {
        // Starts at -1 so that a press outside every row leaves no selection; coordinates are made
        // relative to the popup because the rows are positioned that way.
        selectedIndex = -1;
        x-=this.x;
        y-=this.y;
        for(Enumeration e = visibleItems.elements(); e.hasMoreElements();) {
            Layoutable item = (Layoutable)e.nextElement();
            if(item.contains(x, y)){
                item.setSelected(true);
                // indexOf on the full vector equals the visible row index, because layout leaves
                // the shown items as the leading entries and appends hidden ones after them.
                selectedIndex = items.indexOf(item);
            } else {
                item.setSelected(false);
            }
        }
    }

    public boolean contains(int x, int y) {
        return false;
    }

    public void invokeBack(){
        for(Enumeration e = items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            // Posts only the first item whose text matches the word for key 4.
            if(item.getText().equals(WordTable.lookupWord((short)4))){
                ScreenManager.postEvent(item);
                break;
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public void setX(int x){
        this.x = x;
    }

    public void setY(int y){
        this.y = y;
    }

    public void resetSelection() {
        selectedIndex = 0;
    }

    public boolean containsKey(short key){
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            if (item.getText().equals(WordTable.lookupWord(key))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOtherItems(){
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            if (!item.getText().equals(WordTable.lookupWord((short)4))) {
                return true;
            }
        }
        return false;
    }

    public void removeKey(short key) {
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            if (item.getText().equals(WordTable.lookupWord(key))) {
                items.removeElement(item);
            }
        }
    }

    public void invokeMainMenu() {
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            // There is no break here, so every matching item is posted.
            if (item.getText().equals(WordTable.lookupWord((short)42))) {
                ScreenManager.postEvent(item);
            }
        }
    }

    public boolean hasExtraItems(byte i) {
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            // True when any item's text differs from both the words for keys 4 and 42.
            if(!item.getText().equals(WordTable.lookupWord((short)4)) && !item.getText().equals(WordTable.lookupWord((short)42))){
                return true;
            }
        }
        return false;

    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if(this.cancelable){
            // While cancelable is set, the item worded for key 4 is left out of the visible rows.
            // Repeated true calls add duplicate entries, and a false call removes only one of
            // them.
            hiddenKeys.addElement("4");
        } else {
            hiddenKeys.removeElement("4");
        }
    }

    public void scrollBy(int hor, int vert, int eventWidth, int eventHeight) {
    }

    public void addKey(short key) {
        // The key is stored as a decimal string so that layoutItems can parse it back with
        // Short.parseShort.
        hiddenKeys.addElement(""+key);
    }

    public void clearKeys() {
        hiddenKeys.removeAllElements();
    }

}
