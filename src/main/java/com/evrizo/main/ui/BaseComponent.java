/*
 * Base layout element that stores a position, a size and a selection flag, plus colour fields for
 * subclasses. Subclasses override paint and asComponent, while contains gives them a bounds hit
 * test built from the stored x, y, width and height.
 */
package com.evrizo.main.ui;

import javax.microedition.lcdui.Graphics;

public class BaseComponent
    implements Layoutable {
    
    protected int backgroundColor = 0x736F6E;
    protected int selectedBackgroundColor = 0xFFF380;
    protected int foregroundColor = 0xFFFFFF;
    /**
     * Copies backgroundColor when the object is built, so a later change to backgroundColor does
     * not update this field by itself.
     */
    protected int currentBackgroundColor = backgroundColor;

    private int x;
    private int y;
    private int width;
    private int height;
    private boolean selected;

    
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    
    public int getHeight() {
        return height;
    }

    
    public void setHeight(int height) {
        this.height = height;
    }

    
    public final int getX() {
        return x;
    }

    
    public void setX(int x) {
        this.x = x;
    }

    
    public final int getY() {
        return y;
    }

    
    public void setY(int y) {
        this.y = y;
    }

    
    /**
     * Returns null here; the subclasses shown override it to return themselves.
     */
    public Layoutable asComponent() {
        return null;
    }
    
    public boolean isSelected() {
        return selected;
    }

    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void paint(Graphics g, int x, int y) {
        g.drawString("Field", x, y, 0);
        
    }
    /**
     * Both edges count as inside: a component at x=10 with width 20 returns true for any x from 10
     * to 30.
     */
    public boolean contains(int x, int y){
        if (x >= this.x && x <= this.x + getWidth()) {
            if (y >= this.y && y <= this.y + getHeight()) {
                return true;
            }
        }
        return false;
    
    }
    
}
