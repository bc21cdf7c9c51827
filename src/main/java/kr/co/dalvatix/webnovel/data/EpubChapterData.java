/*
 * Describes one chapter entry parsed from JSON: its title, file path and file size, with a
 * toString that lists all three.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class EpubChapterData {
    public String strTitle;
    public String strFile;
    public int nFileSize;

    public EpubChapterData(JSONObject object) {
        this.strTitle = UJson.getString(object, "title");
        this.strFile = UJson.getString(object, "file_path");
        // The fallback here is 0, so a size of 0 can mean either an empty file or a missing
        // file_size key.
        this.nFileSize = UJson.getInt(object, "file_size", 0);
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("strTitle : "+strTitle+", ")
                .append("strFile : "+strFile+", ")
                .append("nFileSize : "+nFileSize)
                .toString();
    }
}
