// Stand-in for the IGAWorks Adpopcorn SDK (not served): a width and height in dp from the style table.
package com.igaworks.adpopcorn.style;

public class APSize {
    public int width;
    public int height;

    public APSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
