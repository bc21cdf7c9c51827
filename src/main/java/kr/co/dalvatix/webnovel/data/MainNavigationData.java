/*
 * Parses the navigation response into status, token, code and message strings, two display flags,
 * a filtered list of NavigationResultData, and a CheckupData block. The list helper drops entries
 * that fail to parse and, under one combined condition, an entry whose first section is the
 * daily-free one.
 */
package kr.co.dalvatix.webnovel.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainNavigationData implements Serializable {

    private boolean status; // true or false
    private String token;
    private String code;
    private String message;
    private boolean iscFree;
    private boolean isCoverAdult; // 미성년자 유해시(웹 표지 블러처리) - 표지 필터 후 없으면 보여주는 용도
    private ArrayList<NavigationResultData> result;
    private CheckupData checkup;


    public MainNavigationData(JSONObject object){
        status = UJson.getBoolean(object,"status",false);
        token = UJson.getString(object,"token");
        code = UJson.getString(object,"code");
        message = UJson.getString(object,"message");
        // The depth_cfree key falls back to true, so an absent key reads as enabled, the opposite
        // of how status behaves.
        iscFree = UJson.getBoolean(object,"depth_cfree",true);
        isCoverAdult = UJson.getBoolean(object,"cover_adult",true); // default 가 true
        result = getNavigationResultData(UJson.getJSONArray(object,"result"));
        // Always constructed, so getCheckup is not null after construction.
        checkup = new CheckupData(UJson.getJSONObject(object,"checkup"));
    }

    // "내일도무료" 섹션으로 시작하는 항목 제외
    private ArrayList<NavigationResultData> getNavigationResultData(JSONArray array){
        // An item is dropped only when three checks all hold: its zone_code is empty,
        // Util.getInteger("3") returns 2, and its first section title with spaces removed equals
        // 내일도무료. For example, an item with no zone whose first title is "내일도 무료" is removed, while
        // the same item with any zone_code is kept. Any exception while building or checking an
        // element, such as a non-object entry, also drops that element.
        ArrayList<NavigationResultData> arrayList = new ArrayList<>();
        if( array != null ) {
            for( int i=0; i<array.length(); i++ ) {
                try {
                    NavigationResultData navigationResultData = new NavigationResultData(array.getJSONObject(i));
                    boolean isDaily = false;
                    if(TextUtils.isEmpty(navigationResultData.getZone_code())){
                        if(Util.getInteger("3") == 2) {
                            // Spaces are stripped before comparing, so spacing variants of the
                            // title still match.
                            if (navigationResultData.getSection_list().size() > 0 && navigationResultData.getSection_list().get(0).getSection_title().replace(" ", "").equals("내일도무료")) {
                                isDaily = true;
                            }
                        }

                    }
                    if (!isDaily)
                        arrayList.add(navigationResultData);
                } catch (Exception e) {
                }
            }
        }
        return arrayList;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public boolean isDepthCFree() {
        return iscFree;
    }

    public void setDepthCFree(boolean iscFree) {
        this.iscFree = iscFree;
    }

    public boolean isCoverAdult() {
        return isCoverAdult;
    }

    public void setCoverAdult(boolean isCoverAdult) {
        this.isCoverAdult = isCoverAdult;
    }

    public ArrayList<NavigationResultData> getResult() {
        return result;
    }

    public void setResult(ArrayList<NavigationResultData> result) {
        this.result = result;
    }
}
