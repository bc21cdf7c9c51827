/*
 * Plain holder for a shelf entry's header strings and nested lists. printLog writes the header
 * fields and every string in aryVolume to the info log.
 */
package kr.co.dalvatix.webnovel.base;

import android.util.Log;

import java.util.ArrayList;

public class BookShelfData {
	public String title = null;
	public String author = null;
	public String count = null;
	public String reg_date = null;
	public String update_date = null;

	public ArrayList<ArrayList<String>> aryVolume = null;
	public ArrayList<ArrayList<String>> aryIndex = null;
	public ArrayList<ArrayList<String>> aryExtra = null;
	public ArrayList<ArrayList<String>> aryExtraNo = null;

    public ArrayList<String> arrNo = null;
    public ArrayList<String> arrCid = null;

	public String book_end = null;
	public String stat = null;
	public String stat_msg = null;
	public String stat_url = null;

	public void printLog()
	{
		Log.i("snapstar", "title = " + title);
		Log.i("snapstar", "author = " + author);
		Log.i("snapstar", "count = " + count);
		Log.i("snapstar", "reg_date = " + reg_date);
		Log.i("snapstar", "update_date = " + update_date);
		// aryVolume must be set before printLog is called, or the loop throws
		// NullPointerException; the other lists are not logged.
		for( ArrayList<String> strCid : aryVolume) {
			for( String cid : strCid )
				Log.i("snapstar", "cid = " + cid);
		}
	}
}
