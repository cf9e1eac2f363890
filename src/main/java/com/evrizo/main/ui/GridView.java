/*
 * Lays out a list of equal-width cells as a grid and tracks which grid position is selected. Each
 * paint recomputes columns from the widest cell, then rows, and stores each cell's row and column
 * in its touchX and touchY fields. Selection is the pair selectedRow and selectedCol: key
 * scrolling moves it, a pointer press sets it from the touched cell, and stopScrolling or a
 * release on an already selected cell posts that cell to ScreenManager. Cells are cast to
 * ToggleItem, so every element must be one.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GridView extends BaseComponent implements NavigationListener, Layoutable
{
    /**
     * Every cell added; visibleCells holds the cells placed by the last paint and stays null until
     * the first paint.
     */
    private Vector cells;
    private Vector visibleCells;

    /**
     * Both counts are zero until paint computes them, so scroll clamping before the first paint
     * can leave a selected index of -1.
     */
    private int colCount;
    private int rowCount;

    private int selectedRow;
    private int selectedCol;

    /**
     * A null vector becomes an empty one; the initial row and column are not checked against the
     * grid.
     */
    public GridView(Vector initialCells, int initialRow, int initialCol)
    {
        cells = (initialCells != null) ? initialCells : new Vector();
        selectedRow = initialRow;
        selectedCol = initialCol;

        // Sits one line height below the top and leaves one line height free at both top and
        // bottom.
        setY(AppState.getLineHeight());
        setX(0);
        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight() - (AppState.getLineHeight() << 1));
    }

    //Override
    public final void paint(Graphics g, int x, int y)
    {
        int itemIdx = 0;
        int maxWidth = 0;
        Layoutable cell;

        Vector visible = new Vector();

        Enumeration emm = cells.elements();

        // normalize width of cells
        while (emm.hasMoreElements())
        {
            cell = (Layoutable) emm.nextElement();
            maxWidth = Math.max(cell.getWidth(), maxWidth);
        }

        // Column count is the view width divided by the widest cell, for example 240 / 70 = 3;
        // with 7 cells the next line gives (7 + 3 - 1) / 3 = 3 rows.
        colCount = (maxWidth == 0) ? 1 : getWidth() / maxWidth;
        // a last, partly filled row counts as a row
        rowCount = (cells.size() + colCount - 1) / colCount;

        // lay out cells in nice grid pattern
        for (int row = 0; row < rowCount; ++row)
        {
            for (int col = 0; col < colCount; ++col)
            {
                if (itemIdx < cells.size())
                {
                    cell = (Layoutable) cells.elementAt(itemIdx);
                    cell.setX(col * maxWidth);
                    // Rows split the height evenly with integer division, so with height 200 and 3
                    // rows each row is 66 pixels and row 2 starts at 133.
                    cell.setY(row * getHeight() / rowCount);
                    cell.setHeight(getHeight() / rowCount);
                    ((ToggleItem) cell).touchX = row;
                    ((ToggleItem) cell).touchY = col;

                    visible.addElement(cell);
                    itemIdx++;
                }
            }
        }

        visibleCells = visible;
       
        // The selection is applied to the freshly laid out positions before drawing, so the
        // highlighted cell always matches the current grid.
        selectCellAt(selectedRow, selectedCol);

        // Go through elements and paint them where they sit
        Enumeration em = visibleCells.elements();
        while (em.hasMoreElements())
        {
            cell = (Layoutable) em.nextElement();
            cell.paint(g, x + cell.getX(), y + cell.getY());
        }
    }

    //Override
    public final Layoutable asComponent()
    {
        return this;    
    }

    //Override
    public final void scrollLeft()
    {
        // Left and right move between rows, while up and down move between columns; each value is
        // clamped to the current grid size.
        selectedRow++;
       
        if(selectedRow >= rowCount)
        	selectedRow = rowCount-1;

    }

    //Override
    public final void scrollRight()
    {
        selectedRow--;

        if(selectedRow < 0)
        	selectedRow = 0;
    }
    
    //Override
    public final void scrollDown()
    {
        selectedCol--;

        if(selectedCol < 0)
        	selectedCol = 0;
    }

    //Override
    public final void scrollUp()
    {
        selectedCol++;

        if(selectedCol >= colCount)
        	selectedCol = colCount-1;
    }

    //Override
    public final void scrollBy(int x, int y, int repeatCount, int keypressedState)
    {
    }

    //Override
    public final void stopScrolling()
    {
        // The first cell at the selected row and column is posted; if none matches, null is
        // posted.
        Enumeration e = cells.elements();

        ToggleItem c = null;

        while(e.hasMoreElements())
        {
            ToggleItem candidate = (ToggleItem)e.nextElement();
            if(candidate.isAtPoint(selectedRow, selectedCol))
            {
                c = candidate;
                break;
            }
            
        }
     
        ScreenManager.postEvent(c);
    }

    public final void addCell(ToggleItem c)
    {
        cells.addElement(c);
    }

    /**
     * Internal -- select matching cell contained at point
     * @param row
     * @param col
     */
    private void selectCellAt(int row, int col)
    {
        // Each cell is updated, so at most the cells at that point stay selected and all others
        // are cleared.
        ToggleItem c;
        Enumeration em = cells.elements();
        
        while (em.hasMoreElements())
        {
            c = (ToggleItem) em.nextElement();
            
            if (c.isAtPoint(row, col))
            	c.setSelected(true);
            else
            	c.setSelected(false);
        }
    }

    //Override
    public final void pointerReleased(int x, int y)
    {
        ToggleItem current;

        // Pointer coordinates are made relative to this view, the same space the cells' positions
        // use.
        int sendX = x - getX();
        int sendY = y - getY();

        Enumeration em = visibleCells.elements();
        while (em.hasMoreElements())
        {
            current = (ToggleItem) em.nextElement();

            // A release only posts a cell that an earlier press selected; cells checked before the
            // hit are deselected, and the loop stops at the hit so later cells keep their state.
            if (current.contains(sendX,sendY) && current.isSelected())
            {
                ScreenManager.postEvent(current);
                break;
            }
            else
                current.setSelected(false);
        }
    }

    //Override
    public final void pointerPressed(int x, int y)
    {
        ToggleItem current;

        int sendX = x - getX();
        int sendY = y - getY();

        Enumeration em = visibleCells.elements();
        while (em.hasMoreElements())
        {
            current = (ToggleItem) em.nextElement();

            // Every cell under the point is selected and all others cleared; the row and column
            // are copied back so key navigation continues from the tapped cell.
            if (current.contains(sendX,sendY))
            {
                current.setSelected(true);
                // We also want to re-set our track of what column / row we're in
                selectedRow = current.touchX;
                selectedCol = current.touchY;
                
            }
            else
                current.setSelected(false);
        }
    }
}
