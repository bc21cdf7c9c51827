/*
 * Reads both keys once through UJson in the constructor. The type string is kept as sent, so any
 * value other than "text" or "img" reaches callers unchanged and they decide how to treat it.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One content block of a chapter in the viewer (ViewerData result "contents"): content_type
 * "text" or "img", and the text or image URL in content_value.
 */
public class ViewerContentsArray {
	private String content_type;
	private String content_value;

	public ViewerContentsArray(JSONObject jsonobject) {
		this.content_type = UJson.getString(jsonobject, "content_type");
		this.content_value = UJson.getString(jsonobject, "content_value");
	}

	public String getContent_type() {
		return content_type;
	}

	public String getContent_value() {
		return content_value;
	}
}
