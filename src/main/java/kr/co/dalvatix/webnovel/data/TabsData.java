/*
 * Built from one tab object: title and more_link come through UJson, and items through ArrJSon,
 * which returns an empty list for a missing array and drops broken entries, so getItems never
 * returns null.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One tab of a home section (SectionData "tabs", "tabs_none", "tabs_adult"): its title, the
 * link of its "more" page and its books.
 */
public class TabsData {
	private String title;
	private String more_link;
	private List<BookItemData> items;

	public TabsData(JSONObject object) {
		title = UJson.getString(object, "title");
		more_link = UJson.getString(object, "more_link");
		items = ArrJSon.getBookItemData(UJson.getJSONArray(object, "items"));
	}

	public String getTitle() {
		return title;
	}

	public String getMore_link() {
		return more_link;
	}

	public List<BookItemData> getItems() {
		return items;
	}
}
