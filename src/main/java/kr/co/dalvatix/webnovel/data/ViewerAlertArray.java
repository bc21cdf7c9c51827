/*
 * Describes one alert read from JSON: its type, title, text, image string and a list of buttons. A
 * local loop builds each button as a ViewerAlertButtonArray.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewerAlertArray {

	private String alert_type;
	private String title;
	private String text;
	private String img;
	
	private List<ViewerAlertButtonArray> btn_list;
	
	/**
	 * Leaves every field null, including btn_list, so getBtn_list returns null until setBtn_list
	 * is called. The JSON constructor always supplies a list.
	 */
	public ViewerAlertArray() {
	}
	
	public ViewerAlertArray(JSONObject jsonobject) {
		this.alert_type = UJson.getString(jsonobject,"alert_type");
		this.title = UJson.getString(jsonobject,"title");
		this.text = UJson.getString(jsonobject,"text");
		this.img =  UJson.getString(jsonobject,"img");
		this.btn_list =	getViewerAlertButtonArray( UJson.getJSONArray(jsonobject, "btn_list") );
	}
	
	/**
	 * Builds one button per array element, in order. A null array gives an empty list. An element
	 * that throws is skipped silently, so the list may be shorter than the array.
	 */
	private List<ViewerAlertButtonArray> getViewerAlertButtonArray(JSONArray jsonarray) {
		List<ViewerAlertButtonArray> list = new ArrayList<ViewerAlertButtonArray>();
		if( jsonarray != null ){
			for(int i=0;i<jsonarray.length();i++){
				try{
					list.add(new ViewerAlertButtonArray(jsonarray.getJSONObject(i)));
				}catch (Exception e){
					
				}
			}
		}
		return list;
	}

	public String getAlert_type() {
		return alert_type;
	}

	public void setAlert_type(String alert_type) {
		this.alert_type = alert_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<ViewerAlertButtonArray> getBtn_list() {
		return btn_list;
	}

	public void setBtn_list(List<ViewerAlertButtonArray> btn_list) {
		this.btn_list = btn_list;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
}
