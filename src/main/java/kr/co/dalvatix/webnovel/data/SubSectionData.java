/*
 * Holds one sub-section read from JSON: a type string, a title, a color object, and a list of book
 * items built by ArrJSon.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class SubSectionData {

	private String section_type_new;
	private String section_title;
	private SectionColorData section_color;

	private List<BookItemData> items;

	/**
	 * The color object is constructed whatever the "section_color" lookup returns, so
	 * getSection_color gives an object once this constructor finishes. How a missing key is
	 * handled is decided inside SectionColorData and ArrJSon.
	 */
	public SubSectionData(JSONObject jsonObject) {
		section_type_new = UJson.getString(jsonObject, "section_type_new");
		section_title = UJson.getString(jsonObject, "section_title");
		section_color = new SectionColorData(UJson.getJSONObject(jsonObject, "section_color"));
		
		items = ArrJSon.getBookItemData(UJson.getJSONArray(jsonObject, "items"));
	}

	
	public String getSection_type_new() {
		return section_type_new;
	}


	public void setSection_type_new(String section_type_new) {
		this.section_type_new = section_type_new;
	}


	public String getSection_title() {
		return section_title;
	}

	public void setSection_title(String section_title) {
		this.section_title = section_title;
	}

	public SectionColorData getSection_color() {
		return section_color;
	}


	public void setSection_color(SectionColorData section_color) {
		this.section_color = section_color;
	}


	public List<BookItemData> getItems() {
		return items;
	}

	public void setItems(List<BookItemData> items) {
		this.items = items;
	}

}
