/*
 * Half-screen-wide item that shows a theme image with a label below it and uses the image whose
 * name ends in "_on" while selected. setHeight lays them out: centred vertically when the height
 * has room, otherwise with the image at the top and the label at the bottom. paint cuts the label
 * to the item width and centres it when it fits.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToggleItem extends BaseComponent {

    private String label;
    private Image onImage;
    private Image offImage;
    private Font font;
    private int onImageX;
    private int onImageY;
    private int offImageX;
    private int offImageY;
    private int onTextY;
    private int offTextY;
    
  	/**
  	 * The width is set first because setHeight reads it. A missing image counts as zero height, so
  	 * the label sits 4 pixels below the top; image offsets stay 0 until setHeight runs.
  	 */
  	public ToggleItem (String text, String imageName) {
  	    setWidth(AppState.getScreenWidth() / 2);
  		this.label = text;
  		onImage = Utils.getThemeImage(imageName + "_on");
  		offImage = Utils.getThemeImage(imageName);
  		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  		offTextY = ((offImage  == null) ? 0 : offImage.getHeight()) + 4;
  		onTextY = ((onImage  == null) ? 0 : onImage.getHeight())+ 4;
  	}
  	
    @Override
    public void paint(Graphics g, int x, int y) {
        if (isSelected()) {
            if (onImage != null)
                g.drawImage(onImage, x + onImageX, y + onImageY, 0);
            g.setColor(0x00000000);
            g.setFont(font);
            // Cuts the label to the item width before drawing, so it never runs past the right
            // edge.
            String labelStr = truncateToWidth(label, g.getFont(), getWidth());
            int labelOffset = labelOffset(g);
            g.drawString(labelStr, x + labelOffset, y + onTextY, 0);
            }
        else { 
            if (offImage != null)
                g.drawImage(offImage, x + offImageX, y + offImageY, 0);
            g.setColor(0x00000000);
            g.setFont(font);
            String labelStr = truncateToWidth(label, g.getFont(), getWidth());
            int labelOffset = labelOffset(g);
            g.drawString(labelStr, x + labelOffset, y + offTextY, 0);
        }

    
    }

    /**
     * Shortens the content two characters at a time until it fits.
     * @param content text for a label
     * @param curFont font used for measuring
     * @param maxW max width allowed
     * @return the shortened text
     */
    private static String truncateToWidth(String content, Font curFont, int maxW) {
        String truncatedContent = content;
        // The width is measured again on each pass, so the loop stops as soon as the text fits,
        // and text that already fits comes back unchanged.
        while (curFont.stringWidth(truncatedContent) > maxW) {
            truncatedContent = truncatedContent.substring(0,
                    truncatedContent.length() - 2);
        }
        return truncatedContent;
        
    }
    
    /**
     * Measures the whole label, not the cut one, so a label wider than the item starts at 0.
     * Example: width 120 and label 80 give 20.
     */
    private int labelOffset(Graphics g) {
        if (getWidth() - g.getFont().stringWidth(label) > 0) {
            return ((getWidth() - g.getFont().stringWidth(label)) / 2);
        }
        return 0;
    } 

    /**
     * Centres the block made of image, 4-pixel gap and one font line. Example: height 60, a 32x32
     * image and font height 14 give a 50-pixel block, image y 5 and text y 5+32+4=41. Both image
     * states share the x and y taken from the unselected image.
     */
    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        int imageWidth = (offImage == null) ? 0 : offImage.getWidth();
        int imageHeight = (offImage == null) ? 0 : offImage.getHeight();
        if (height - (imageHeight + 4 + font.getHeight()) > 0) {
            offImageX = (getWidth() - imageWidth) / 2;
            offImageY = (height - (imageHeight + 4 + font.getHeight())) / 2;
            onImageX = (getWidth() - imageWidth) / 2;
            onImageY = (height - (imageHeight + 4 + font.getHeight())) / 2;
            onTextY = offImageY + ((onImage == null) ? 0 : onImage.getHeight()) + 4;
            offTextY = onImageY + imageHeight + 4; 
        } else {
            offImageY = 0;
            onImageY = 0;
            offImageX = (getWidth() - imageWidth) / 2;
            onImageX = (getWidth() - imageWidth) / 2;
            // Without room, both labels are pinned to the bottom line, where they can overlap the
            // image.
            onTextY =  height - font.getHeight();
            offTextY = height - font.getHeight();
        
        }
    }

    @Override
    public Layoutable asComponent() {
        return this;
    }
    
    int touchX;
    int touchY;
    /**
     * True only for exactly the stored touch point; no tolerance is applied.
     */
    public boolean isAtPoint(int x, int y) {
        if (touchX == x && touchY == y) {
            return true;
        }
        return false;
    }    

    public boolean contains(int x, int y) {
        return super.contains(x, y);
    }
    
}
