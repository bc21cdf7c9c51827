package kr.co.dalvatix.webnovel.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 읽기,저장 기능 제공
 */
public class UJson {

	/**
	 * Appends only the elements of arr_str whose index is at or past the array's current length,
	 * so the array lines up index by index with arr_str. For example, an array of 2 and an arr_str
	 * of 5 gains arr_str[2..4], and an array already as long as arr_str gains nothing. A null
	 * jsonArray starts empty and takes every element.
	 */
	public static <T> JSONArray addJArray(JSONArray jsonArray, T[] arr_str) {
		if (null == jsonArray) {
			jsonArray = new JSONArray();
		}

		int json_len = jsonArray.length();

		for (int i = json_len; i < arr_str.length; i++) {
			jsonArray.put(arr_str[i]);
		}

		return jsonArray;
	}


	/**
	 * A null jsonObject is replaced by a new one, so callers must use the returned object rather
	 * than their own reference.
	 */
	public static <T> JSONObject addJObject(JSONObject jsonObject, String key, T obj) throws JSONException {
		if (null == jsonObject) {
			jsonObject = new JSONObject();
		}
		jsonObject.put(key, obj);

		return jsonObject;
	}

	/**
	 * 문자열로 부터 JSONArray 생성
	 * @param json
	 * @return 실패시 빈 JSONArray 반환
	 */
	public static JSONArray createJsonArray(String json) {
		// Any parse failure, including a null string, gives an empty array instead of an
		// exception.
		try {
			return new JSONArray(json);
		} catch (Exception e) {
		}
		return new JSONArray();
	}
	
	/**
	 * 문자열로 부터 JSONObject 생성
	 * @param json
	 * @return 실패시 빈 JSONObject 반환
	 */
	public static JSONObject createJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
		}
		return new JSONObject();
	}
	
	/**
	 * 자식 JSONArray 반환
	 * @param obj
	 * @param key
	 * @return 실패시 null 반환
	 */
	public static JSONArray getJSONArray(JSONObject obj, String key) {
		// key must not be null: it is trimmed before the null check on obj.
		key = key.trim();

		if (null == obj) {
			return null;
		}
		try {
			return obj.getJSONArray(key);
		} catch (Exception e) {
		}
		return null;
	}
	
	
	/**
	 * 자식 JSONObject 반환
	 * @param obj
	 * @param key
	 * @return 실패시 null 반환
	 */
	public static JSONObject getJSONObject(JSONObject obj, String key) {
		key = key.trim();

		if (null == obj) {
			return null;
		}
		try {
			return obj.getJSONObject(key);
		} catch (Exception e) {
		}
		return null;
	}
	
	
	public static String getString(JSONObject obj, String key) {
		return getString(obj, key, "");
	}
	
	public static String getString(JSONObject obj, String key, String defValue) {

		key = key.trim();
		if (obj == null) {
			return defValue.trim();
		} 
		// A missing key or a JSON null returns defValue as given, untrimmed. Other paths return it
		// trimmed.
		if (obj.isNull(key) == true) {
			return defValue;
		}
		
		// An empty or whitespace-free empty value falls through to defValue. A non-empty value
		// comes back trimmed.
		String str = obj.optString(key, "");
		if (str.length()>0) {
			return str.trim();
		}
		return defValue.trim();
	}
	
	public static boolean getBoolean(JSONObject obj, String key, String name, boolean defValue) {
		key = key.trim();
		if (null == obj) {
			return defValue;
		}

		if (obj.isNull(key)) { //파라미터가 없어도 기본값으로 넘어감. 
			return defValue;
		} else {
			// True only when the stored text equals name exactly. Numbers and booleans are
			// compared by their string form.
			String value = obj.optString(key, "");
			return value.equals(name);
		}
	}

	public static boolean getBoolean(JSONObject obj, String key, boolean defValue) {
		key = key.trim();
		if (null == obj) {
			return defValue;
		}

		if (obj.isNull(key)) { //파라미터가 없어도 기본값으로 넘어감. 
			return defValue;
		} else {
			return obj.optBoolean(key, defValue);
		}
	}

	public static int getInt(JSONObject obj, String key, int defValue) {
		key = key.trim();
		if (null == obj) {
			return defValue;
		}

		if (obj.isNull(key)) { //파라미터가 없어도 기본값으로 넘어감. 
			return defValue;
		} else {
			
			// A value that cannot be read as a number yields defValue.
			int number = obj.optInt(key,defValue);
			if ( number == defValue ) {
				return defValue;
			} 
			return number;
		}
	}
	
	
	public static long getLong(JSONObject obj, String key, long defValue) {
		key = key.trim();
		if (null == obj) {
			return defValue;
		}

		if (obj.isNull(key)) { //파라미터가 없어도 기본값으로 넘어감. 
			return defValue;
		} else {
			
			long number = obj.optLong(key,defValue);
			if ( number == defValue ) {
				return defValue;
			} 
			return number;
		}
	}
}
