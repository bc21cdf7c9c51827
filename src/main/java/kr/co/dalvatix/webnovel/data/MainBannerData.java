/*
 * Builds the banner's image list once in the constructor. It passes the items array to
 * getItemsData, which wraps each element in an ItemsData.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A banner of the home screen; its items are the banner images.
 */
public class MainBannerData {
    private List<ItemsData> items;

    public MainBannerData(JSONObject object) {
        items = getItemsData(UJson.getJSONArray(object, "items"));
    }

    /**
     * A null array gives an empty list; entries that fail to parse are skipped.
     */
    private List<ItemsData> getItemsData(JSONArray array) {
        // A new list is created on every call, so items is never null even when the array is.
        List<ItemsData> list = new ArrayList<ItemsData>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // The catch is per element, so one bad entry drops only itself. For example, items
                // [obj, 5, obj] gives 2 entries, because getJSONObject throws JSONException on the
                // non-object 5.
                try {
                    list.add(new ItemsData(array.getJSONObject(i)));
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    public List<ItemsData> getItems() {
        return items;
    }
}
