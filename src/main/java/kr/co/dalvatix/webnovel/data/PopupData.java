/*
 * Holds one popup section, with code, type and title strings and a list of PopupItemsData, and can
 * be passed between Android components as a Parcelable. It is built either from JSON, where the
 * items are converted one by one, or from a Parcel through CREATOR. writeToParcel and
 * readFromParcel must handle the fields in the same order for the round trip to work.
 */
package kr.co.dalvatix.webnovel.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupData implements Parcelable {
	private String	section_code;
	private String	section_type;
	private String	section_title;
	private List<PopupItemsData>	items;

	
	public PopupData(JSONObject result)
	{
		section_code = UJson.getString(result, "section_code");
		section_type = UJson.getString(result, "section_type");
		section_title = UJson.getString(result, "section_title");
		items = getPopupItemsData(UJson.getJSONArray(result, "items"));
	}
	
	/**
	 * Gives an empty list for a null array and silently drops any entry whose conversion throws,
	 * so the list can be shorter than the array.
	 */
	private List<PopupItemsData> getPopupItemsData(JSONArray array)
	{
		List<PopupItemsData> list = new ArrayList<PopupItemsData>();
		if (array != null)
		{
			for (int i = 0; i < array.length(); ++i)
			{
				try{
					list.add(new PopupItemsData(array.getJSONObject(i)));
				}catch(Exception e){;}
			}
		}
		return list;
	}
	
	   /**
	    * Android looks up this static CREATOR to rebuild PopupData objects from a Parcel;
	    * createFromParcel goes through the Parcel constructor below.
	    */
	   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		   public PopupData createFromParcel(Parcel in) {
	    	   return new PopupData(in); 
	           }

	           public PopupData[] newArray(int size) {
	        	   return new PopupData[size];
	           }
	       };
	       
	public PopupData(Parcel parcel){
		readFromParcel(parcel);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (code, type, title, then items) is the order readFromParcel reads back;
		// changing one side alone would put values in the wrong fields.
		dest.writeString(section_code); 
		dest.writeString(section_type); 
		dest.writeString(section_title); 
		// Writes each element with its own writeToParcel, which is why PopupItemsData must be
		// Parcelable and provide the CREATOR used on the read side.
		dest.writeTypedList(items);     
	}
	
	private void readFromParcel(Parcel src){
		section_code = src.readString();
		section_type = src.readString();
		section_title = src.readString();
		// A fresh list is made first because readTypedList fills the list it is given instead of
		// returning a new one.
		items = new ArrayList<PopupItemsData>();
		src.readTypedList(items, PopupItemsData.CREATOR);
	}

	public String getSection_code() {
		return section_code;
	}


	public void setSection_code(String section_code) {
		this.section_code = section_code;
	}


	public String getSection_type() {
		return section_type;
	}


	public void setSection_type(String section_type) {
		this.section_type = section_type;
	}


	public String getSection_title() {
		return section_title;
	}


	public void setSection_title(String section_title) {
		this.section_title = section_title;
	}


	public List<PopupItemsData> getItems() {
		return items;
	}


	public void setItems(List<PopupItemsData> items) {
		this.items = items;
	}

}
