/*
 * Holds one navigation zone as code, name and value strings plus a list of SectionListData. The
 * JSON constructor fills all four fields and builds the sections one by one, skipping any entry
 * that fails. The three-string constructor sets only the zone strings.
 */
package kr.co.dalvatix.webnovel.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationResultData implements Serializable{
	private String	zone_code;
	private String	zone_name;
	private String	zone_value;
	private List<SectionListData> section_list;
	
	/**
	 * Leaves section_list null, unlike the JSON constructor, so callers of getSection_list must
	 * handle null for objects built this way.
	 */
	public NavigationResultData(String zone_code, String zone_name, String zone_value)
	{
		this.zone_code = zone_code;
		this.zone_name = zone_name;
		this.zone_value = zone_value;
	}
	
	public NavigationResultData(JSONObject result)
	{
		zone_code = UJson.getString(result, "zone_code");
		zone_name = UJson.getString(result, "zone_name");
		zone_value = UJson.getString(result, "zone_value");
		section_list = getSectionListData(UJson.getJSONArray(result, "section_list"));
	}
	
	/**
	 * Returns an empty list for a null array and skips without notice any entry whose conversion
	 * throws, keeping the order of the rest.
	 */
	private List<SectionListData> getSectionListData(JSONArray array)
	{
		List<SectionListData> list = new ArrayList<SectionListData>();
		if (array != null)
		{
			for (int i = 0; i < array.length(); ++i)
			{
				try{
					list.add(new SectionListData(array.getJSONObject(i)));
				}catch(Exception e){;}
			}
		}
		return list;
	}

	public String getZone_code() {
		return zone_code;
	}

	public void setZone_code(String zone_code) {
		this.zone_code = zone_code;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

	public String getZone_value() {
		return zone_value;
	}

	public void setZone_value(String zone_value) {
		this.zone_value = zone_value;
	}

	public List<SectionListData> getSection_list() {
		return section_list;
	}

	public void setSection_list(List<SectionListData> section_list) {
		this.section_list = section_list;
	}
	
	
}
