/*
 * Holds one writer notice as four strings. The JSONObject constructor fills them by hand. When
 * Gson builds the object instead, it matches the same field names to JSON keys and does not run
 * this constructor, so absent keys stay null.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * 작가 공지 한 건. Built by hand from ViewData's "notice" array and filled by Gson inside
 * WriterNoticeData, so the field names are the JSON keys.
 */
public class NoticeData {
	private String type;                            // 공지 구분 (표시용 텍스트)
	private String title;
	/**
	 * The key is plural, "contents", unlike the "content" used by other notice models; renaming
	 * the field would break Gson matching.
	 */
	private String contents;
	private String reg_date;                        // "yyyy-MM-dd HH:mm:ss"

	public NoticeData(JSONObject object) {
		type = UJson.getString(object, "type");
		title = UJson.getString(object, "title");
		contents = UJson.getString(object, "contents");
		// Kept as text; no date parsing happens here.
		reg_date = UJson.getString(object, "reg_date");
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

	public String getReg_date() {
		return reg_date;
	}
}
