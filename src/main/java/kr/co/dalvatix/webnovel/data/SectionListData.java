/*
 * Holds one section entry read from a JSON object: its code, title, link type and link, several
 * new/open flags, an adult level, a depth code and a list of depth entries. The JSON constructor
 * reads each key through UJson and builds the depth list with getDepthListData, which can drop one
 * entry depending on a setting. The second constructor copies another instance through its getters
 * and shares that instance's depth list.
 */
package kr.co.dalvatix.webnovel.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionListData implements Serializable {
	
	private String section_code,section_title;
	private String link_type,link;
	private boolean is_new;
	private boolean is_open;
	private boolean is_open_index;
	private String adult_level;
	/**
	 * After the JSON constructor this is never null, because getDepthListData returns a new list
	 * even for a null array.
	 */
	private List<DepthListData> depth_list;
	private boolean is_open_zone;
	private String depth_code;
	
	
	/**
	 * Builds one DepthListData per array element, in array order. A null array gives an empty
	 * list. An element that throws while being read or built is skipped silently, so the result
	 * can be shorter than the array.
	 */
	private List<DepthListData> getDepthListData(JSONArray jsonArray){
		
		List<DepthListData> list = new ArrayList<DepthListData>();
		
		if( jsonArray != null ){
			for(int i=0; i<jsonArray.length();i++){
				try {
					DepthListData listData = new DepthListData(jsonArray.getJSONObject(i));
					// The "내일도무료" depth is left out when setting "3" is 2
					boolean isTodayFree = 
							Util.getInteger("3") == 2 &&
							listData.getDepth_title().replace(" ", "").equals("내일도무료");
					// The setting is read again for each element. Because && short-circuits, the
					// title is only examined when the setting is 2. Spaces are removed before the
					// comparison, so a title written as "내일도 무료" is also left out. All other
					// entries are kept.
					if(isTodayFree == false)list.add(listData);
				} catch (Exception e) {}
			}
		}
		
		return list;
	}
	
	/**
	 * Fills the fields from the given object. depth_list comes from the "depth_list" array and
	 * passes through the filter in getDepthListData.
	 */
	public SectionListData(JSONObject jsonObject) {
		section_code = UJson.getString(jsonObject,"section_code");
		section_title = UJson.getString(jsonObject,"section_title");
		link_type = UJson.getString(jsonObject,"link_type");
		link = UJson.getString(jsonObject,"link");
		is_new = UJson.getBoolean(jsonObject,"is_new",false);
		is_open = UJson.getBoolean(jsonObject,"is_open",false);
		is_open_index = UJson.getBoolean(jsonObject,"is_open_index",false);
		is_open_zone = UJson.getBoolean(jsonObject,"is_open_zone",false);
		adult_level = UJson.getString(jsonObject,"adult_level");
		
		depth_code = UJson.getString(jsonObject,"depth_code");
		 
		depth_list = getDepthListData(UJson.getJSONArray(jsonObject,"depth_list"));
	}
	
	/**
	 * Copies another instance's values through its getters. depth_list is the same list object as
	 * the source's, not a new one, so adding to or removing from it shows in both instances.
	 */
	public SectionListData(SectionListData listData) {
		section_code = listData.getSection_code();
		section_title = listData.getSection_title();
		link_type = listData.getLink_type();
		link = listData.getLink();
		is_new = listData.is_new();
		is_open = listData.is_open();
		is_open_index = listData.is_open_index();
		adult_level = listData.getAdult_level();
		depth_list = listData.getDepth_list();
	}
	
	
	public String getSection_title() {
		return section_title;
	}
	public void setSection_title(String section_title) {
		this.section_title = section_title;
	}
	public String getLink_type() {
		return link_type;
	}
	public void setLink_type(String link_type) {
		this.link_type = link_type;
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
	
	public boolean is_open_index() {
		return is_open_index;
	}
	public void setis_open_index(boolean is_open_index) {
		this.is_open_index = is_open_index;
	}
	
	public boolean is_open_zone() {
		return is_open_zone;
	}
	public void setis_open_zone( boolean is_open ) {
		this.is_open_zone = is_open;
	}

	public String getAdult_level() {
		return adult_level;
	}

	public void setAdult_level(String adult_level) {
		this.adult_level = adult_level;
	}

	public String getSection_code() {
		return section_code;
	}

	public void setSection_code(String section_code) {
		this.section_code = section_code;
	}

	public String getDepth_code() {
		return depth_code;
	}

	public void setDepth_code(String depth_code) {
		this.depth_code = depth_code;
	}

	public List<DepthListData> getDepth_list() {
		return depth_list;
	}

	public void setDepth_list(List<DepthListData> depth_list) {
		this.depth_list = depth_list;
	}
}
