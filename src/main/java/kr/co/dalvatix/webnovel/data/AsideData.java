/*
 * Parses a JSON response into a status, code, message, result and checkup object. The result in
 * turn holds member info, a menu list and an AdultTimeData. The constructor reads every part from
 * the given object at once, so the getters return stored values and the setters only replace them.
 * ResultData and MenusData are non-static inner classes, so each instance belongs to an enclosing
 * AsideData, for example outer.new MenusData(json).
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsideData {

    private boolean status;
    private String code;
    private String message;
    private ResultData result;
    private CheckupData checkup;

    public AsideData(JSONObject json) {
        // A missing status reads as false, so a response without it is treated as unsuccessful.
        this.status = UJson.getBoolean(json, "status", false);
        this.code = UJson.getString(json, "code");
        this.message = UJson.getString(json, "message");
        // result and checkup are always constructed, even when their keys are absent. What they
        // then hold depends on how the nested classes handle whatever UJson.getJSONObject returns.
        this.result = new ResultData(UJson.getJSONObject(json ,"result"));
        this.checkup = new CheckupData(UJson.getJSONObject(json, "checkup"));
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultData getResult() {
        return result;
    }

    public void setResult(ResultData result) {
        this.result = result;
    }

    public class ResultData {
        private MemberInfoData member_info;
        private List<MenusData> menus;
        private AdultTimeData a_time;

        public ResultData(JSONObject json) {
            this.member_info = new MemberInfoData(UJson.getJSONObject(json ,"member_info"));
            this.menus = getMenusData(UJson.getJSONArray(json, "menus"));
            this.a_time = new AdultTimeData(UJson.getJSONObject(json ,"a_time"));
        }

        /**
         * A null array gives an empty list, never null. Entries that throw while being read, such
         * as elements that are not objects, are skipped silently. For example, an array of five
         * entries where one is a number yields a list of four.
         */
        private List<MenusData> getMenusData(JSONArray json){
            List<MenusData> list = new ArrayList<>();

            if (json != null) {
                for (int i=0; i<json.length(); i++) {
                    try {
                        // No explicit outer instance is needed here, because ResultData is itself
                        // inner to AsideData and its enclosing instance is reused.
                        list.add(new AsideData.MenusData(json.getJSONObject(i)));
                    } catch (Exception e) {}
                }
            }

            return list;
        }

        public MemberInfoData getMember_info() {
            return member_info;
        }

        public void setMember_info(MemberInfoData member_info) {
            this.member_info = member_info;
        }

        public List<MenusData> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusData> menus) {
            this.menus = menus;
        }

        public AdultTimeData getA_time() {
            return a_time;
        }

        public void setA_time(AdultTimeData a_time) {
            this.a_time = a_time;
        }
    }

    public class MenusData {
        private String icon;
        private String title;
        private String link;
        private boolean is_new;
        private boolean is_open;

        public MenusData(JSONObject json) {
            this.icon = UJson.getString(json ,"icon");
            this.title = UJson.getString(json, "title");
            this.link = UJson.getString(json ,"link");
            // is_new and is_open default to false when missing. Their getters are named is_new()
            // and is_open(), after the fields.
            this.is_new = UJson.getBoolean(json, "is_new", false);
            this.is_open = UJson.getBoolean(json ,"is_open" , false);
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public boolean is_new() {
            return is_new;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public boolean is_open() {
            return is_open;
        }

        public void setIs_open(boolean is_open) {
            this.is_open = is_open;
        }
    }

}
