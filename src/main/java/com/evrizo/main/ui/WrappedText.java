/*
 * Block of text as wide as the screen, drawn in a small bold font. The two-argument constructor
 * wraps the text greedily at spaces, cuts words wider than a line into pieces, and sets the height
 * to lines times font height. The one-argument constructor keeps the text on one line with 4
 * pixels of padding. paint centres each stored line horizontally.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText extends BaseComponent {
    /**
     * Each pass measures the next word together with the space in front of it and adds it while
     * the running width stays below the screen width; otherwise it stores the current line and
     * starts a new one at that word.
     */
    public WrappedText(String text, byte align) {
        setWidth(AppState.getScreenWidth());
        int width = getWidth();
        lineHeight = font.getHeight();
    	int start = 0;
        int end = 0;
        int lineStartPosition = 0;
    	int wordWidth;
    	int currentLineWidth = 0;
    	int textLength = text.length();
        boolean doWork = true;
        lineIndex = 0;
        while (doWork) {
        	// The search starts after start, so the space at start belongs to the word being
        	// measured; with no later space, end becomes the text length and the loop stops after
        	// this word.
        	end = text.indexOf(" ", start+1);
        	if (end <= start) {
        		end = textLength;
        		doWork = false;
        	}
            wordWidth = font.stringWidth(text.substring(start,end));
            if ((currentLineWidth+wordWidth) < width) {
                currentLineWidth += wordWidth;
                start = end;
            } 
            else {
                lines.addElement(text.substring(lineStartPosition, start));
                currentLineWidth = wordWidth;
                // The new line skips the separating space, which is why it starts at start + 1.
                lineStartPosition = start + 1;
            	// An oversized word is cut into pieces that each fit the width and stored as lines
            	// of their own.
            	if (wordWidth > width) {
            		//we broke it up. Split the line into multiple lines.
            		while (currentLineWidth > width) {
            			// Moves start forward one character at a time until the piece is at least
            			// as wide as a line, then steps back one so it fits.
            			for (int partWidth = 0; partWidth < width; partWidth = font.stringWidth(text.substring(lineStartPosition,start)))
            				start++;
            			start--;
            			int newWidth = font.stringWidth(text.substring(lineStartPosition,start));
            			lines.addElement(text.substring(lineStartPosition,start)); //add part of the line
            			currentLineWidth -= newWidth; //reduced the width by the text added
            			end = start;
            			lineStartPosition = start;
            		}
            		currentLineWidth = 0;
            	}
                start = end;
            }
        }
    	// Whatever follows the last stored line becomes the final line, even when it is empty.
    	lines.addElement(text.substring(lineStartPosition, textLength));
    	totalHeight = lines.size() * lineHeight;

    	setHeight(totalHeight);
    }

    public WrappedText(String text) {
        // One line of text with 2 pixels of padding above and below, without wrapping.
        setHeight(font.getHeight() + 4);
        setWidth(AppState.getScreenWidth());
        lineHeight = font.getHeight();
        lines.addElement(text);
    }
    
    public Layoutable asComponent() {
        return this;
    }

    public void paint(Graphics g, int x, int y) {
        g.setColor(0x00000000);
        int lineY = 0;
        g.setFont(font);
        for (int lineID = 0; lineID < lines.size(); lineID++) {
        	if ((lineY + lineHeight) > 0) {
        		// Centres each line in the width, one pixel right of the exact middle.
        		g.drawString((lines.elementAt(lineID)).toString(), x + 1 + (getWidth() - g.getFont().stringWidth((lines.elementAt(lineID)).toString())) / 2, y + lineY, 0);
        	}
            lineY += lineHeight;                  
        }
    }

    private Vector lines = new Vector();
    private int lineHeight;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL); 
    private int totalHeight;
    private int lineIndex;
}
