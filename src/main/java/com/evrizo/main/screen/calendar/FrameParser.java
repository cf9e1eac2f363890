/*
 * Parses a payload of semicolon-terminated entries into parallel arrays of type, width, height and
 * label, then fits one entry's size into the target box. parse keeps the payload so that setSize
 * can rerun it for a new box. The fitted size, the number of entries with a nonzero type and the
 * chosen index are then read through the getters. Each parse also resets SystemEngine.retryCount
 * and turns retryEnabled on.
 */
package com.evrizo.main.screen.calendar;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.util.Utils;

public final class FrameParser {
    private String[] names;
    private int[] widths;
    private int[] heights;
    private int[] types;
    /**
     * Number of entries whose type bits are nonzero.
     */
    private int activeCount;
    private int height;
    private int width;
    /**
     * Entry whose size is fitted; it keeps its previous value, initially 0, unless exactly two
     * entries are active.
     */
    private int selectedIndex;
    private int fittedWidth;
    private int fittedHeight;
    private byte[] data;

    public FrameParser(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public final void parse(byte[] payload) {
        Utils.logMessage(new StringBuffer().append("Parse with ").append(width).append(" x ").append(height).toString());
        this.data = payload;
        SystemEngine.retryCount = 0;
        SystemEngine.retryEnabled = true;

        try {
            this.activeCount = 0;
            int entry = 0;
            int bytePos = 0;
            // The arrays hold ten entries. Any exception, such as an eleventh entry or a zero
            // width or height in the scaling below, is swallowed by the catch, and fields stay as
            // far as they were set.
            this.widths = new int[10];
            this.widths[0] = 0;
            this.heights = new int[10];
            this.names = new String[10];
            this.types = new int[10];
            String text = Utils.unescapeUnicode(this.data, 0, this.data.length);
            int pos = 0;

            while (true) {
                while (pos < text.length()) {
                    int semi;
                    if ((semi = text.indexOf(";", pos)) != -1) {
                        // Each entry starts with a byte whose low three bits give the type,
                        // followed by width and height as unsigned shorts.
                        this.types[entry] = this.data[bytePos] & 7;
                        ++bytePos;
                        this.widths[entry] = Utils.readUnsignedShort(this.data, bytePos);
                        this.heights[entry] = Utils.readUnsignedShort(this.data, bytePos + 2);
                        this.names[entry] = text.substring(pos + 4, semi);
                        // The label taken from the text is replaced: entry 0 gets word 25, and
                        // each later entry gets word 341 followed by a space and its index.
                        if (entry == 0) {
                            this.names[entry] = WordTable.lookupWord((short) 25);
                        }

                        if (entry != 0) {
                            this.names[entry] = new StringBuffer().append(WordTable.lookupWord((short) 341)).append(" ").append(entry).toString();
                        }

                        if (this.types[entry] != 0) {
                            ++this.activeCount;
                        }

                        ++entry;
                        pos = semi + 1;
                        bytePos = pos;
                    } else {
                        pos = text.length();
                    }
                }

                // With two active entries, the first active one from index 1 on is chosen, so an
                // active entry 0 plus entry 3 selects 3.
                if (this.activeCount == 2) {
                    int cnt;
                    for (cnt = 1; this.types[cnt] == 0; ++cnt) {
                        ;
                    }

                    this.selectedIndex = cnt;
                }

                // Scales the entry to the box width and to the box height and keeps the smaller
                // result. For a 320 x 240 entry in a 176 x 208 box, scaling by width gives 176 x
                // 132 and by height 277 x 208, so 176 x 132 wins.
                int byWidthW = this.widths[this.selectedIndex] * this.width / this.widths[this.selectedIndex];
                int byWidthH = this.heights[this.selectedIndex] * this.width / this.widths[this.selectedIndex];
                int byHeightW = this.widths[this.selectedIndex] * this.height / this.heights[this.selectedIndex];
                int byHeightH = this.heights[this.selectedIndex] * this.height / this.heights[this.selectedIndex];
                this.fittedWidth = byHeightW;
                this.fittedHeight = byHeightH;
                if (byWidthW < byHeightW) {
                    this.fittedWidth = byWidthW;
                    this.fittedHeight = byWidthH;
                }

                // Both sides round down to a multiple of 8, so 176 x 132 becomes 176 x 128.
                int offsWidth = this.fittedWidth % 8;
                int offsHeight = this.fittedHeight % 8;
                this.fittedWidth -= offsWidth;
                this.fittedHeight -= offsHeight;
                return;
            }
        } catch (Exception ignored) {
        }
    }

    public final int getFittedWidth() {
        return this.fittedWidth;
    }

    public final int getFittedHeight() {
        return this.fittedHeight;
    }

    public final int getFirstWidth() {
        return this.widths[0];
    }

    public final int getFirstHeight() {
        return this.heights[0];
    }

    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        if (this.data != null) {
            this.parse(this.data);
        }
    }

    public final int getActiveCount() {
        return this.activeCount;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }
}
