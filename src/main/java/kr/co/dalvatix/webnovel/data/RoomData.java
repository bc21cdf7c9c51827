/*
 * Builds one chat room entry from a JSONObject in the constructor, copying each key into the field
 * of the same name. Every field is set once there and afterwards only read through getters.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * One chat room of the SMS-style story list (result.items of the room list).
 */
public class RoomData {
	private String rid;                             // 방 번호 (0 = 아직 없음)
	private String sid;                             // 스토리 번호
	private String name;
	private String age;
	private String job;
	private String pf_img;                          // 프로필 이미지 URL
	private String last_talk;                       // 읽지 않은 새 대화 (0 = 없음)
	private boolean is_my_chat;                     // 대화 참여 여부

	/**
	 * Each key is read on its own, so an odd or absent key affects only its own field. rid and
	 * last_talk stay strings, so their 0 markers are the text "0", not a number. is_my_chat is the
	 * only boolean, read with false passed as the default.
	 */
	public RoomData(JSONObject object) {
		rid = UJson.getString(object, "rid");
		sid = UJson.getString(object, "sid");
		name = UJson.getString(object, "name");
		age = UJson.getString(object, "age");
		job = UJson.getString(object, "job");
		pf_img = UJson.getString(object, "pf_img");
		last_talk = UJson.getString(object, "last_talk");
		is_my_chat = UJson.getBoolean(object, "is_my_chat", false);
	}

	public String getRid() {
		return rid;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getJob() {
		return job;
	}

	public String getPf_img() {
		return pf_img;
	}

	public String getLast_talk() {
		return last_talk;
	}

	public boolean isIs_my_chat() {
		return is_my_chat;
	}
}
