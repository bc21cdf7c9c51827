/*
 * Holds values read from one JSON object, eight as strings and one as a boolean, with a getter and
 * a setter for each.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class BookFreeInfoData {

    private String box_comment;
    private String box_count_bonus;
    private boolean is_case;
    private String case_useday;
    private String case_endday;
    private String case_chapter;
    private String box_timeblock;
    private String box_timeday;
    private String box_time;

    /**
     * The empty constructor leaves all eight strings null and is_case false. The JSON constructor
     * fills each string from UJson.getString, so what a missing key gives depends on UJson.
     */
    public BookFreeInfoData(){}

    public BookFreeInfoData(JSONObject json){
        this.box_comment = UJson.getString(json, "box_comment");
        this.box_count_bonus = UJson.getString(json, "box_count_bonus");
        // Only is_case has an explicit default, false when the key is missing. Values such as
        // box_count_bonus and the day and time fields are kept as strings and are not parsed here.
        this.is_case = UJson.getBoolean(json, "is_case" , false);
        this.case_useday = UJson.getString(json, "case_useday");
        this.case_endday = UJson.getString(json, "case_endday");
        this.case_chapter = UJson.getString(json, "case_chapter");
        this.box_timeblock = UJson.getString(json, "box_timeblock");
        this.box_timeday = UJson.getString(json, "box_timeday");
        this.box_time = UJson.getString(json, "box_time");
    }

    public String getBox_comment() {
        return box_comment;
    }

    public void setBox_comment(String box_comment) {
        this.box_comment = box_comment;
    }

    public String getBox_count_bonus() {
        return box_count_bonus;
    }

    public void setBox_count_bonus(String box_count_bonus) {
        this.box_count_bonus = box_count_bonus;
    }

    /**
     * The getter is named isCase while the setter is setIs_case. Both read and write the same
     * is_case field.
     */
    public boolean isCase() {
        return is_case;
    }

    public void setIs_case(boolean is_case) {
        this.is_case = is_case;
    }

    public String getCase_useday() {
        return case_useday;
    }

    public void setCase_useday(String case_useday) {
        this.case_useday = case_useday;
    }

    public String getCase_endday() {
        return case_endday;
    }

    public void setCase_endday(String case_endday) {
        this.case_endday = case_endday;
    }

    public String getCase_chapter() {
        return case_chapter;
    }

    public void setCase_chapter(String case_chapter) {
        this.case_chapter = case_chapter;
    }

    public String getBox_timeblock() {
        return box_timeblock;
    }

    public void setBox_timeblock(String box_timeblock) {
        this.box_timeblock = box_timeblock;
    }

    public String getBox_timeday() {
        return box_timeday;
    }

    public void setBox_timeday(String box_timeday) {
        this.box_timeday = box_timeday;
    }

    public String getBox_time() {
        return box_time;
    }

    public void setBox_time(String box_time) {
        this.box_time = box_time;
    }
}
