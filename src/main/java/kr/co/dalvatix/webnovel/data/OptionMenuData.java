/*
 * Pairs a key with its display text in two public fields set at construction.
 */
package kr.co.dalvatix.webnovel.data;

public class OptionMenuData {
	public String strKey;
	public String strText;
	
	public OptionMenuData(String strKey, String strText) {
		super();
		this.strKey = strKey;
		this.strText = strText;
	}
}
