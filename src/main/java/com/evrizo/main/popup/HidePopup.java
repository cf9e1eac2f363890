/*
 * Draws a centred, framed popup of wrapped text labels with a "Hide" button row below them. The
 * constructor wraps each label into a TextBlock, sums their heights plus the button row into the
 * popup height, tiles the theme edge images to that size and centres the popup on screen. paint
 * stacks the blocks again on every call and recomputes listHeight and hideOffset, which place the
 * button. focusIndex is kept between 0 and 5 by the scroll methods. The border images are static,
 * so they are shared by every HidePopup and replaced each time one is laid out.
 */
package com.evrizo.main.popup;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.main.ui.Layoutable;
import com.evrizo.main.ui.NavigationListener;
import com.evrizo.main.ui.TextBlock;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class HidePopup implements NavigationListener, Layoutable {

    private int width, height;

    private int x, y;

    private int listHeight;

    private Vector items = new Vector(), visibleItems = new Vector();

    private Vector labels = new Vector();

    private int focusIndex;

    private Font font;

    private int hideOffset;

    private static Image imgTopLeft = Utils.getThemeImage("popup_lt");

    private static Image imgTopRight = Utils.getThemeImage("popup_rt");

    private static Image imgBottomLeft = Utils.getThemeImage("popup_lb");

    private static Image imgBottomRight = Utils.getThemeImage("popup_rb");

    private static Image imgLeftEdge;

    private static Image imgRightEdge;

    private static Image imgTopEdge;

    private static Image imgBottomEdge;

    private static Image imgHideLeft = Utils.getThemeImage("hide_01");

    private static Image imgHideMiddle = Utils.getThemeImage("hide_02");

    private static Image imgHideRight = Utils.getThemeImage("hide_03");

    public HidePopup(Vector labels){
        this.labels = labels;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Focus starts at the top of the 0..5 range that scrollUp and scrollDown clamp to; touch
        // screens start at 0 instead.
        focusIndex = 5;
        if(AppState.isTouchScreen()){
            focusIndex = 0;
        }
        layoutItems();
        // Centring example: screen width 240 and popup width 200 give x = 20.
        setX((AppState.getScreenWidth() - width) / 2);
        setY((AppState.getScreenHeight() - height) / 2);
    }

    private void layoutItems(){
        for(Enumeration e=labels.elements(); e.hasMoreElements();) {
            // Each block gets the screen width less twice the corner width, so the corners drawn
            // outside the content still fit on screen; a shift by 1 is the doubling.
            int itemWidth = AppState.getScreenWidth() - (imgBottomLeft.getWidth()<<1);
            int itemHeight = AppState.getScreenHeight();
            items.addElement(new TextBlock(itemWidth, itemHeight, font, (String)e.nextElement()));
        }
        // Height is the sum of all wrapped block heights; with blocks of 30 and 45 pixels and a 20
        // pixel button image it becomes 30 + 45 + 20 + 2 = 97.
        int totalHeight = 0;
        for(Enumeration e=items.elements(); e.hasMoreElements();) {
            totalHeight += ((TextBlock)e.nextElement()).getHeight();
        }
        // leave room for the "Hide" button below the text
        totalHeight += imgHideMiddle.getHeight()+2;
        setHeight(totalHeight);
        // Width comes from the first block, so labels must not be empty; Vector.firstElement
        // throws NoSuchElementException on an empty vector.
        setWidth(((TextBlock)items.firstElement()).getWidth());
        // The side images are tiled to exactly the content height so they span the whole left and
        // right edge; a zero size skips tiling.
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
    }

    public int getHeight(){
        return height;
    }

    public boolean isSelected(){
        return false;
    }

    public int getWidth(){
        return width;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    public boolean contains(int x, int y){
        return false;
    }

    public void paint(Graphics g, int x, int y){
        // Blocks are restacked from y = 0 on every paint, and their positions are relative to the
        // popup, so they are offset by the x and y arguments when drawn.
        int currentY = 0;
        visibleItems.removeAllElements();
        for(Enumeration e = items.elements(); e.hasMoreElements();) {
            Layoutable item = (Layoutable)e.nextElement();
            item.setY(currentY);
            item.setX(0);
            currentY += item.getHeight();
            visibleItems.addElement(item);
        }
        // listHeight is the bottom of the text and the top of the button row, used both here and
        // by pointerPressed.
        listHeight = currentY;
        g.setColor(0xffffff);
        // The white fill extends 9 pixels past the content on each side so the area under the
        // frame images is cleared first.
        g.fillRect(x - 9, y - 9, width + 18, height + 18);
        // Corners sit fully outside the content rectangle, while the tiled edges run along it, so
        // together they form a closed frame around width by height.
        g.drawImage(imgTopLeft, x - imgTopLeft.getWidth(), y - imgTopLeft.getHeight(), 0);
        g.drawImage(imgTopRight, x + width, y - imgTopRight.getHeight(), 0);
        g.drawImage(imgBottomLeft, x - imgBottomLeft.getWidth(), y + height, 0);
        g.drawImage(imgBottomRight, x + width, y + height, 0);
        g.drawImage(imgLeftEdge, x - imgLeftEdge.getWidth(), y, 0);
        g.drawImage(imgRightEdge, x + width, y, 0);
        g.drawImage(imgTopEdge, x, y - imgTopEdge.getHeight(), 0);
        g.drawImage(imgBottomEdge, x, y + height, 0);
        g.setColor(0x000000);
        for(Enumeration e = visibleItems.elements(); e.hasMoreElements();) {
            Layoutable item = (Layoutable)e.nextElement();
            item.paint(g,x+item.getX(),y+item.getY());
        }

        Font btnFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, AppState.isTouchScreen()?Font.SIZE_LARGE:Font.SIZE_MEDIUM);
        g.setFont(btnFont);
        // The 10 extra pixels give 5 pixels of padding on each side, matching the +5 offset of the
        // label at the end of paint.
        int btnWidth = btnFont.stringWidth("Hide")+10;
        // Centres the button, for example (200 - 50) / 2 = 75 for a 200 pixel popup and a 50 pixel
        // button; the end caps are drawn just outside this span.
        hideOffset = (width-btnWidth)/2;
        g.drawImage(imgHideLeft, x+hideOffset-imgHideLeft.getWidth(), y+listHeight, 0);
        g.drawImage(imgHideRight, x+hideOffset+btnWidth, y+listHeight, 0);

        // The middle image is drawn at every pixel column across the button width, which fills the
        // span whatever the image's own width.
        for(int i=0;i<btnWidth;i++){
            g.drawImage(imgHideMiddle, x+hideOffset+i, y+listHeight, 0);
        }

        g.setColor(0x000000);
        // The label is centred vertically in the button row by half the difference between the
        // image height and the font height.
        g.drawString("Hide", x+hideOffset+5, y+listHeight+(imgHideMiddle.getHeight()-btnFont.getHeight())/2, 0);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelected(boolean selected){
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void scrollLeft() {
    }

    public void scrollDown() {
        // Decrements focus but never below 0, the counterpart of scrollUp's upper bound of 5.
        if(--focusIndex<0){
            focusIndex = 0;
        }
    }

    public void pointerPressed(int x, int y) {
        x-=this.x;
        y-=this.y;
        int btnWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE).stringWidth("Cancel");
        btnWidth = (width-btnWidth+10)/2;
        if(y>listHeight && y <listHeight+imgHideMiddle.getHeight() && x>btnWidth){
            if(x <btnWidth+Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE).stringWidth("Cancel")+10){
            }
        }
    }

    public void scrollUp() {
        // Increments focus but never above 5.
        focusIndex++;
        if(focusIndex>5){
            focusIndex = 5;
        }
    }

    public void stopScrolling() {
    }

    public void pointerReleased(int x, int y) {
    }

    public void scrollRight() {
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void scrollBy(int hor, int vert, int eventWidth, int eventHeight) {
    }

}
