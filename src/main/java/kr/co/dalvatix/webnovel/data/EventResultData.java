/*
 * Parses a page of events by hand. The constructor reads status and code, then builds ResultData,
 * which builds InfoData from "info" and an EventData list from "items". The nested objects are
 * always created, so getResult(), getInfo() and getItems() are not null after this constructor,
 * even when the keys are missing.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response of GET events and events/{zone}, parsed from its text: one page of event banners and
 * the total count.
 */
public class EventResultData {
    private boolean status;
    private String code;
    private ResultData result;

    public EventResultData(JSONObject object) {
        status = UJson.getBoolean(object, "status", false);
        code = UJson.getString(object, "code");
        // ResultData and InfoData are inner classes, so they are created through this outer
        // instance.
        result = new ResultData(UJson.getJSONObject(object, "result"));
    }

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public ResultData getResult() {
        return result;
    }

    public class ResultData {
        private InfoData info;
        private List<EventData> items;

        public ResultData(JSONObject object) {
            info = new InfoData(UJson.getJSONObject(object, "info"));
            items = getEventData(UJson.getJSONArray(object, "items"));
        }

        /**
         * A null array gives an empty list; entries that fail to parse are skipped.
         */
        private List<EventData> getEventData(JSONArray array) {
            List<EventData> list = new ArrayList<EventData>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A non-object entry makes getJSONObject throw and is skipped: items [a,
                        // 5, b] give the two-element list [a, b].
                        list.add(new EventData(array.getJSONObject(i)));
                    } catch (Exception e) {
                    }
                }
            }
            return list;
        }

        public InfoData getInfo() {
            return info;
        }

        public List<EventData> getItems() {
            return items;
        }
    }

    public class InfoData {
        /**
         * A total count kept as the server's string. It can differ from items.size(), since items
         * holds only one page.
         */
        private String totalCount;

        public InfoData(JSONObject object) {
            totalCount = UJson.getString(object, "totalCount");
        }

        public String getTotalCount() {
            return totalCount;
        }
    }
}
