/*
 * Reads one color string per genre from a JSON object and stores it as given. The sample values
 * are six hex digits with no leading '#', unlike the emblem colors in ReviewItemData, so code
 * passing them to a color parser may have to add the prefix.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class SectionColorData {

    /*
     {
    "romance": "5E0F9A",
    "fantasy": "F250A0",
    "bl": "323C96"
    },
 */
    private String romance;
    private String fantasy;
    private String bl;

    /**
     * Each field is looked up by its own key, with no default and no format check.
     */
    public SectionColorData(JSONObject jsonObject) {
        romance = UJson.getString(jsonObject, "romance");
        fantasy = UJson.getString(jsonObject, "fantasy");
        bl = UJson.getString(jsonObject, "bl");
    }

    public void setRomance(String romance) {
        this.romance = romance;
    }

    public String getRomance() {
        return romance;
    }

    public void setFantasy(String fantasy) {
        this.fantasy = fantasy;
    }

    public String getFantasy() {
        return fantasy;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public String getBl() {
        return bl;
    }
}
