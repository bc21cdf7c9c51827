/*
 * Holds one gift sub-title as three read-only strings. There is no constructor or setter, so only
 * Gson parsing of the home popup response fills them, by matching field names to JSON keys.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * A gift's sub-title: plain text followed by a coloured text, the colour given as hex digits
 * without '#'.
 */
public class GiftBoxSubTitles {
    private String text;
    /**
     * Hex digits with no leading '#', so a colour parser that expects '#' needs it added first.
     */
    private String color_code;
    private String color_text;

    public String getText() {
        return text;
    }

    public String getColor_code() {
        return color_code;
    }

    public String getColor_text() {
        return color_text;
    }
}
