/*
 * A plain pair with one mutator: setKey lets the popups flip the on/off marker while the genre
 * code kept in value stays fixed.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * A key/value pair. From the server (RemoteGenreData) key is the genre code and value its name;
 * as a view tag in the genre popups key is "on"/"off" and value the genre code.
 */
public class SubGenreData {
	private String key;
	private String value;

	public SubGenreData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}
}
