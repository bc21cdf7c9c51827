/*
 * Parses an event banner through UJson, or builds list rows. The copy constructor takes
 * file_banner, link and end from another EventData but sets its own type. The (type) constructor
 * leaves every other field null or false.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * An event banner of the event list, and also a row of that list: the (type, item) constructor
 * copies the event into a row of the given type, the (type) constructor makes a "loadmore" row.
 */
public class EventData {
    private String type;
    private String file_banner;
    private String link;
    private boolean end;

    public EventData(JSONObject object) {
        type = UJson.getString(object, "type");
        file_banner = UJson.getString(object, "file_banner");
        link = UJson.getString(object, "link");
        end = UJson.getBoolean(object, "end", false);
    }

    public EventData(String type) {
        this.type = type;
    }

    public EventData(String type, EventData item) {
        this.type = type;
        this.file_banner = item.file_banner;
        this.link = item.link;
        // type is deliberately not copied: a parsed event copied with EventData(t, item) reports t
        // from getType().
        this.end = item.end;
    }

    public String getType() {
        return type;
    }

    public String getFile_banner() {
        return file_banner;
    }

    public String getLink() {
        return link;
    }

    public boolean isEnd() {
        return end;
    }
}
