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

    private Vector pinnedItems = new Vector();

    private Vector selectedKeys = new Vector();


    public MenuPopup(Vector items, KeyActions actions){
        this.items = items;
        font = AppState.isTouchScreen()?Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE):Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        measureItems(items);
        setX((AppState.getScreenWidth() - width) / 2);
        setY((AppState.getScreenHeight() - height) / 2);
        layoutItems(items);
    }

    private void measureItems(Vector items2) {
        int height2 = 0;
        int width2 = 0;
        for(Enumeration e = items2.elements(); e.hasMoreElements();) {
            TextItem txt = (TextItem) e.nextElement();
            if(width2 < font.stringWidth(txt.getText())){
                width2 = font.stringWidth(txt.getText());
            }
            height2 += txt.getHeight();
        }
        setWidth(width2+(AppState.isTouchScreen()?32:16)*2);
        setHeight(height2);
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
        Vector items = layoutItems(this.items);
        x = this.x;
        y = this.y;
        g.setColor(0xffffff);
        g.fillRect(x - 9, y - 9, width + 18, height + 18);
        g.drawImage(imgTopLeft, x - (int) imgTopLeft.getWidth(), y -
                    (int) imgTopLeft.getHeight(), 0);
        g.drawImage(imgTopRight, x + width, y -
                    (int) imgTopRight.getHeight(), 0);
        g.drawImage(imgBottomLeft, x - (int) imgBottomLeft.getWidth(),
                    y + height, 0);
        g.drawImage(imgBottomRight, x + width, y + height, 0);
        g.drawImage(imgLeftEdge, x - (int) imgLeftEdge.getWidth(), y, 0);
        g.drawImage(imgRightEdge, x + width, y, 0);
        g.drawImage(imgTopEdge, x, y - (int) imgTopEdge.getHeight(), 0);
        g.drawImage(imgBottomEdge, x, y + height, 0);
        g.setColor(0x000000);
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
        sortItems(layoutItems,0,layoutItems.size()-1,true);
        setX((AppState.getScreenWidth() - width) / 2);
        setY((AppState.getScreenHeight() - height) / 2);
        int iconHeight;
        if (layoutItems.size() != 0) {
            iconHeight = ((Layoutable) layoutItems.elementAt(0)).getHeight();
        } else {
            iconHeight = font.getHeight();
        }
        int currentY = 0;
        // items for the selected keys are taken out while laying out and appended again afterwards
        for (Enumeration e = selectedKeys.elements(); e.hasMoreElements();) {
            short key = Short.parseShort((String) e.nextElement());
            TextItem returnItem = null;
            for (Enumeration items2 = items.elements(); items2.hasMoreElements();) {
                TextItem item = (TextItem) items2.nextElement();
                if (item.getText().equals(WordTable.lookupWord(key))) {
                    returnItem = item;
                    break;
                }
            }
            if (returnItem != null) {
                pinnedItems.addElement(returnItem);
                layoutItems.removeElement(returnItem);
                setHeight(layoutItems.size() * iconHeight);
            }

        }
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
            currentY += iconHeight;
            visibleItems.addElement(item);
        }

        for (Enumeration e = pinnedItems.elements(); e.hasMoreElements();) {
            TextItem it = (TextItem) e.nextElement();
            if(it!=null){
                layoutItems.addElement(it);
            }
        }
        pinnedItems.removeAllElements();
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
        swap(items, lo0, (lo0+hi0)/2);
        int piviotIndex = lo;
        for(int i=lo+1; i<=hi; i++){
            TextItem item = (TextItem)items.elementAt(i);
            TextItem piviot = (TextItem)items.elementAt(lo);
            if(ascending && item.compareByRank(piviot)<0){
                swap(items, ++piviotIndex, i);
            } else if(!ascending && item.compareByRank(piviot)>0){
                swap(items, ++piviotIndex, i);
            }
        }
        swap(items, lo, piviotIndex);
        sortItems(items, lo, piviotIndex-1, ascending);
        sortItems(items, piviotIndex+1, hi, ascending);
    }

    private static void swap(Vector items, int from, int to){
        Object temp = items.elementAt(from);
        items.setElementAt(items.elementAt(to), from);
        items.setElementAt(temp, to);
    }

    public void setHeight(int y) {
        this.height = y;
    }

    public void setSelected(boolean selected) {
    }

    public void setWidth(int width) {
        if(width>=AppState.getScreenWidth()-(Utils.getThemeImage("popup_r").getWidth()<<1)){
            width = AppState.getScreenWidth()-(Utils.getThemeImage("popup_r").getWidth()<<1);
        }
        this.width = width;
    }

    public void scrollLeft() {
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
        selectedKeys.removeAllElements();
        ScreenManager.postEvent(visibleItems.elementAt(selectedIndex));
    }

    public void scrollRight() {
        selectedIndex--;
        if(selectedIndex<0){
            selectedIndex = visibleItems.size()-1;
        }
    }

    public void pointerReleased(int x, int y) {
        pointerPressed(x, y);
        if(selectedIndex!=-1){
            selectedKeys.removeAllElements();
            ScreenManager.postEvent(visibleItems.elementAt(selectedIndex));
        }

    }

    public void pointerPressed(int x, int y) {
        selectedIndex = -1;
        x-=this.x;
        y-=this.y;
        for(Enumeration e = visibleItems.elements(); e.hasMoreElements();) {
            Layoutable item = (Layoutable)e.nextElement();
            if(item.contains(x, y)){
                item.setSelected(true);
                selectedIndex = items.indexOf(item);
            } else {
                item.setSelected(false);
            }
        }
    }

    public boolean contains(int x, int y) {
        return false;
    }

    public void invokeCancel(){
        for(Enumeration e = items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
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

    public void clearOptional() {
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            if (item.getText().equals(WordTable.lookupWord((short)42))) {
                ScreenManager.postEvent(item);
            }
        }
    }

    public boolean hasExtraItems(byte i) {
        for(Enumeration e=items.elements(); e.hasMoreElements();){
            TextItem item = (TextItem) e.nextElement();
            if(!item.getText().equals(WordTable.lookupWord((short)4)) && !item.getText().equals(WordTable.lookupWord((short)42))){
                return true;
            }
        }
        return false;

    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if(this.cancelable){
            selectedKeys.addElement("4");
        } else {
            selectedKeys.removeElement("4");
        }
    }

    public void scrollBy(int hor, int vert, int eventWidth, int eventHeight) {
    }

    public void addKey(short key) {
        selectedKeys.addElement(""+key);
    }

    public void clearKeys() {
        selectedKeys.removeAllElements();
    }

}
