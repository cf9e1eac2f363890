/*
 * Full-screen splash that paints black, centres the first image scaled to the screen width, and
 * draws the text over it. When the text contains a space it is split at the first space into two
 * centred lines on a white box; text with no space is not drawn. Every navigation callback is
 * empty, so it does not react to input.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.graphics.ImageTools;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
    extends BaseComponent
    implements NavigationListener, Layoutable {

    private Image[] images;
    private String  text;

    public SplashScreen(Image[] images, String text) {
        // The returned font is discarded; paint measures and draws with the font g already has.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
		              Font.SIZE_MEDIUM);

        this.images = images;
        this.text   = text;

        setHeight(AppState.getScreenHeight());
        setWidth(AppState.getScreenWidth());
    }

    public final Layoutable asComponent() {
        return this;
    }

    public final void paint(Graphics g, int x, int y) {
        g.setColor(0);
        
        int width  = AppState.getScreenWidth();
        int height = AppState.getScreenHeight();
        g.fillRect(0,0,AppState.getScreenWidth(),AppState.getScreenHeight());

        // scale the splash image to the screen width, keeping its aspect ratio
        int imageWidth = width * images[0].getWidth() / images[0].getWidth();
        // The height follows the image's aspect ratio: a 100x50 image on a 240-wide screen gives
        // 120.
        int imageHeight = images[0].getHeight() * width / images[0].getWidth();
    	Image scaledSplash = ImageTools.scaleRowwise(images[0], imageWidth, imageHeight);
        g.drawImage(scaledSplash,
            (width - imageWidth)/2, (height - imageHeight)/2,
            0);
        
        String text = this.text;
        int i = text.indexOf(" ");
        if (i != -1) {
        	String	textAbove = text.substring(0, text.indexOf(" "));
        	// Everything after the first space forms the second line, so any later spaces stay in
        	// it.
        	String 	textBelow = text.substring(textAbove.length() + 1);
        	g.setColor(0xffffff);
        	
        	// The box fits the wider of the two lines plus 2 pixels each side, and is two font
        	// heights tall from half a line above the centre, so one line sits above the middle
        	// and one below it.
        	int longestWord = g.getFont().stringWidth(textBelow);
        	if (longestWord < g.getFont().stringWidth(textAbove)) {
        		longestWord = g.getFont().stringWidth(textAbove);
        	}
        	g.fillRect((width - longestWord)/2 - 2, (height - g.getFont().getHeight())/2 - 2, 
        			longestWord + 4, 2*g.getFont().getHeight() + 4);
        	g.setColor(0);
        	PhotoView.drawText(g, textAbove, (width - g.getFont().stringWidth(textAbove))/2, (height - g.getFont().getHeight())/2);
        	PhotoView.drawText(g, textBelow, (width - g.getFont().stringWidth(textBelow))/2, (height + g.getFont().getHeight())/2);
        }
    }

    public final void pointerPressed(int x, int y) { }

    public final void scrollLeft() { }

    public final void scrollDown() { }

    public final void pointerReleased(int x, int y) { }

    public final void scrollUp() { }

    public final void scrollRight() { }

    public final void scrollBy(int x, int y, int dx, int dy) { }

    public final void stopScrolling() { }
}
