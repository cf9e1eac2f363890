package com.evrizo.main.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Simple TextBlock that wraps a String into lines of a given width
 * and draws them centered on a white background, up to a given height.
 */
public final class TextBlock extends BaseComponent implements Layoutable {
    private int textWidth;
    private int maxHeight;
    private int lineHeight;
    private int totalHeight;
    
    private Vector lines;
    private Font font;
    
    private int scrollOffset;
    
    /**
	 * Creates a new instance of TextBlock
	 *
	 * @param  width  The desired width
	 */
    public TextBlock(
            int width,
            int height,
            Font f,
            String text) {
        
        lines           = new Vector();
        
        textWidth       = width;
        maxHeight       = height;
        font            = f;
        lineHeight      = f.getHeight();
        
        int lineWidth           = 0;
        int pos, markerPos      = 0;
        int offset;
        int lineStart            = 0;
        
        int totalLength = text.length();
        int pixelWidth = 0;
        
        boolean more    = true;
        
        scrollOffset = 0;
        
        while (more) {
            // next word boundary, or the end of the text
            pos = text.indexOf(" ", markerPos+1);
            
            // indexOf returns -1 when no space is left, which is never above markerPos. The last
            // word then runs to the end of the text and the loop ends. The search starts after
            // markerPos, so each word piece keeps its leading space.
            if ((pos) > markerPos) {
                offset = (pos);
            } else {
                offset = totalLength;
                more = false;
            }
            
            String line = text.substring(markerPos, offset);
            pixelWidth = f.stringWidth(line);
            
            // The comparison is strict, so a line exactly textWidth wide wraps.
            if ((lineWidth + pixelWidth) < textWidth) {
                lineWidth += pixelWidth;
                markerPos = offset;
            } else {
                // The finished line ends before the space at markerPos, and lineStart skips that
                // space. The current word starts the new line with its width.
                lines.addElement(text.substring(lineStart, markerPos));
                lineStart = markerPos + 1;
                lineWidth = pixelWidth;
                
                // this word is too long to fit full to left side
                if (pixelWidth > textWidth) {
                    int checkMarkerPos = markerPos;
                    // The long word is split into chunks. Each chunk grows one character at a time
                    // until it reaches textWidth, then drops one character so that it fits. Chunks
                    // are emitted until the remaining width fits.
                    while (lineWidth > textWidth) {
                        pixelWidth = 0;
                        while (pixelWidth < textWidth) {
                            checkMarkerPos++;
                            pixelWidth = f.stringWidth(text.substring(lineStart, checkMarkerPos));
                        }
                        checkMarkerPos--;
                        pixelWidth = f.stringWidth(text.substring(lineStart, checkMarkerPos));
                        
                        lines.addElement(text.substring(lineStart, checkMarkerPos));
                        lineWidth -= pixelWidth;
                        markerPos = checkMarkerPos;
                        lineStart = checkMarkerPos;
                    }
                    
                    lineWidth = 0;
                } else {
                    markerPos = offset;
                }
                
            }
        }
        
        lines.addElement(text.substring(lineStart, totalLength));
        // The height covers every line, not only those paint draws within maxHeight. Example: 5
        // lines of 14 px give 70.
        totalHeight = lines.size() * (lineHeight);
        setHeight(totalHeight);
        setWidth(textWidth);
    }//TextBlock
    
    public final Layoutable asComponent() {
        return this;
    }
    
    /**
	 * Draw the box.
     *
	 * @param  g    The graphics context given
	 */
    public final void paint(Graphics g, int x, int y) {
        
        g.setColor(0xFFFFFF);
        g.fillRect(x,y, getWidth(), getHeight());
        
        g.setColor(0);
        
        int cursorY = 0;
        g.setFont(font);
        
        for (int i = 0 ; i < lines.size(); i++) {
            if (cursorY + lineHeight > 0) { // No need to make the call if it's off-screen
                // Each line is centred within textWidth, shifted 1 px right.
                g.drawString(lines.elementAt(i).toString(), x+1 + ((textWidth - g.getFont().stringWidth(lines.elementAt(i).toString()))/ 2), y + cursorY, 0);
            }
            
            cursorY += lineHeight;
            // The line that crosses maxHeight is still drawn. Example: with maxHeight 30 and 14 px
            // lines, lines are drawn at y 0, 14 and 28.
            if (cursorY > maxHeight) {
                break;
            }
        }
    }//paint
    
    
}//TextBlock
