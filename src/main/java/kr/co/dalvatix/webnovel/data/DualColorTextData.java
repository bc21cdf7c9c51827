/*
 * Holds two text values, each paired with a code string. There is no explicit constructor, so all
 * four fields stay null until the setters fill them. Nothing but the field names ties a text to
 * its code.
 */
package kr.co.dalvatix.webnovel.data;

public class DualColorTextData {
    private String text1;
    private String text1_code;
    private String text2;
    private String text2_code;
    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText1_code() {
        return text1_code;
    }

    public void setText1_code(String text1_code) {
        this.text1_code = text1_code;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText2_code() {
        return text2_code;
    }

    public void setText2_code(String text2_code) {
        this.text2_code = text2_code;
    }
}
