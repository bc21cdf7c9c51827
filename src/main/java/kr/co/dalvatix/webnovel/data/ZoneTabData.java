/*
 * An immutable triple set once by the constructor; the first tab made by Util.getZoneTab carries
 * code "all" and the bare base code as allCode.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * One zone tab of a zone-split screen (built by Util.getZoneTab): the tab name, the zone code the
 * list is filtered by, and the full code of the tab (base code plus zone, e.g. "serials/romance").
 */
public class ZoneTabData {
	private String name;
	private String code;
	private String allCode;

	public ZoneTabData(String name, String code, String allCode) {
		this.name = name;
		this.code = code;
		this.allCode = allCode;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getAllCode() {
		return allCode;
	}
}
