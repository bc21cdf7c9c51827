/*
 * Holds one hiatus record, filling three public string fields from the step, stop_date and
 * stop_comment keys of a JSON object through UJson.getString.
 */
package kr.co.dalvatix.webnovel.data;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

/**
 * 도서 휴재 정보
 */
public class BookStopData {
	public String step;                         // 제 X부
	public String stop_date;                        // 휴재일
	public String stop_comment;                        // 휴재글

	public BookStopData(JSONObject object){

		this.step = UJson.getString( object, "step");
		this.stop_date = UJson.getString( object, "stop_date");
		this.stop_comment = UJson.getString( object, "stop_comment");
	}

}
