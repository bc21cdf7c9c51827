/*
 * Gson-filled holder with getters only. The adult flag and type are plain strings, so callers
 * compare them, for example adult against "Y"; any missing key gives null.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * The book a gift belongs to, as shown on a gift card: cover, title, writer, adult flag ("Y"),
 * the book's list type (week, genre_free, monopoly, gong ...) and its zone.
 */
public class GiftBoxBookInfo {
    private String img;
    private String title;
    private String n_name;
    private String adult;
    private String type;
    private String zone;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getN_name() {
        return n_name;
    }

    public String getAdult() {
        return adult;
    }

    public String getType() {
        return type;
    }

    public String getZone() {
        return zone;
    }
}
