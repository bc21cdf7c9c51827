/*
 * Seven converters share one loop: walk the array by index, skip entries of the wrong kind, and
 * build one data object for each remaining entry. Array order is kept, but every skipped or failed
 * entry shortens the list, so a list index need not match the JSON index. Each call builds a new
 * list that the caller owns and may change.
 */
package kr.co.dalvatix.webnovel.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.EpubChapterData;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.TabsData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;

/**
 * JSONArray 를 데이터 리스트로 변환.
 * UJson.getJSONArray 는 키가 없으면 null 을 주므로 모든 메소드는 null 을 받고,
 * 결과는 null 이 아닌 (비어 있을 수 있는) ArrayList 이다. 읽다가 실패한 항목은 건너뛴다.
 */
public class ArrJSon {

	/**
	 * 문자열 배열
	 */
	public static ArrayList<String> getString(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			// JSON null entries are dropped so they never turn into the text "null"; optString
			// turns numbers and booleans into text, so ["a", null, 3] gives ["a", "3"].
			if (array.isNull(i)) continue;
			list.add(array.optString(i, ""));
		}
		return list;
	}

	/**
	 * 작품 목록
	 */
	public static ArrayList<BookItemData> getBookItemData(JSONArray array) {
		ArrayList<BookItemData> list = new ArrayList<BookItemData>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for strings, numbers, nested arrays and JSON null, so only
			// object entries reach the constructor.
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			// A constructor that throws on one entry costs only that entry; the loop goes on with
			// the next index.
			try {
				list.add(new BookItemData(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 알림창 목록
	 */
	public static ArrayList<ViewerAlertArray> getViewerAlertArray(JSONArray array) {
		ArrayList<ViewerAlertArray> list = new ArrayList<ViewerAlertArray>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			// Same loop as getBookItemData; the converters below differ only in the class they
			// build.
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			try {
				list.add(new ViewerAlertArray(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 리뷰 목록
	 */
	public static ArrayList<ReviewItemData> getReviewItemData(JSONArray array) {
		ArrayList<ReviewItemData> list = new ArrayList<ReviewItemData>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			try {
				list.add(new ReviewItemData(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 전자책 목차 목록
	 */
	public static ArrayList<EpubChapterData> getEpubChapterData(JSONArray array) {
		ArrayList<EpubChapterData> list = new ArrayList<EpubChapterData>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			try {
				list.add(new EpubChapterData(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 섹션 탭 목록
	 */
	public static ArrayList<TabsData> getTabsData(JSONArray array) {
		ArrayList<TabsData> list = new ArrayList<TabsData>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			// TabsData's constructor itself calls getBookItemData, so a broken book inside a tab
			// drops that book only, while the tab survives.
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			try {
				list.add(new TabsData(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * MY포켓 회차 목록
	 */
	public static ArrayList<MyPocketEpisodeData> getMyPocketEpisodeData(JSONArray array) {
		ArrayList<MyPocketEpisodeData> list = new ArrayList<MyPocketEpisodeData>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			try {
				list.add(new MyPocketEpisodeData(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * MY포켓 작품 목록
	 */
	public static ArrayList<MyPocketBookData> getMyPocketBookData(JSONArray array) {
		ArrayList<MyPocketBookData> list = new ArrayList<MyPocketBookData>();
		if (null == array) return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (null == obj) continue;
			try {
				list.add(new MyPocketBookData(obj));
			} catch (Exception e) {
			}
		}
		return list;
	}
}
