/*
 * Read-only record of an A4 paper report: a type code, a width and a length, all set by the
 * constructor.
 */
package com.yk;

public class YkPaperTypeA4 {

    /**
     * The -1 defaults never survive, since the only constructor assigns all three fields.
     */
    private int paperType = -1;
    private int width = -1;
    private int length = -1;

    public YkPaperTypeA4(int paperType, int width, int length) {
        this.paperType = paperType;
        this.width = width;
        this.length = length;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getWidth() {
        return width;
    }

    public int getLength() {
        return length;
    }
}
