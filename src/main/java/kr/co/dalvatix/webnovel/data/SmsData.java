/*
 * Reads its five keys through UJson once, when constructed, and never changes them afterwards.
 * Only the constructor argument, not the JSON, decides isStory, so the same object shape serves
 * script lines and server chat rows alike.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One bubble of the SMS-style chat: a line of the story script (result.data, isStory true) or a
 * chat row from the server (result.chat, isStory false). Both carry the same keys.
 */
public class SmsData {
	private String id;                              // 대화 번호 (다음 대화 요청의 기준)
	private String msg;
	private String name;
	private String pf_img;                          // 프로필 이미지 URL
	private boolean ismytalk;                       // true = 내 말풍선
	private boolean isStory;                        // 스토리 대본 줄 여부

	public SmsData(JSONObject object, boolean isStory) {
		this.isStory = isStory;
		id = UJson.getString(object, "id");
		msg = UJson.getString(object, "msg");
		name = UJson.getString(object, "name");
		pf_img = UJson.getString(object, "pf_img");
		// A missing ismytalk counts as another speaker's bubble, because false is the default
		// passed to UJson.
		ismytalk = UJson.getBoolean(object, "ismytalk", false);
	}

	public String getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public String getName() {
		return name;
	}

	public String getPf_img() {
		return pf_img;
	}

	public boolean isIsmytalk() {
		return ismytalk;
	}
}
