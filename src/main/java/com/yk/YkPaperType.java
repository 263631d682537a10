/*
 * Immutable value holding a paper's type, width, length and color, returned by the native
 * YkDataPacket.getPaperType. The -1 defaults never survive, because the only constructor assigns
 * every field.
 */
package com.yk;

public class YkPaperType {

    private int paperType = -1;
    private int width = -1;
    private int length = -1;
    private int color = -1;

    public YkPaperType(int paperType, int width, int length, int color) {
        this.paperType = paperType;
        this.width = width;
        this.length = length;
        this.color = color;
    };

    public int getPaperType() {
        return paperType;
    }

    public int getWidth() {
        return width;
    }

    public int getLength() {
        return length;
    }

    public int getColor() { return color; }

}
