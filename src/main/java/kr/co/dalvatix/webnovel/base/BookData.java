/*
 * Plain holder for one book: header strings, page lists and a list of text strings, with PageData
 * describing one page. Every field is public and starts as null, false or zero, so readers must
 * check for unset values.
 */
package kr.co.dalvatix.webnovel.base;

import java.util.ArrayList;

public class BookData {
	// 책의 전체 정보
	public String auto = null;
	public String status = null;
	public String coupon_pay = null;
	public String up_date = null;

	public String no = null;
	public String cover = null;
	public String lid = null;
	public String p_no = null;
	public String n_no = null;
	public String subject = null;
	public String base_url = null;
	public String density = null;
	public String bg_txt = null;
	public String color_txt = null;
	public String bg_sound = null;
	public String font = null;
	public String strScrollText = null;

	public String book_end = null;
	public String stat = null;
	public String stat_msg = null;
	public String stat_url = null;

	/**
	 * The name is kept as spelled; it stays 0 until something sets it.
	 */
	public int filelenght = 0;
	public ArrayList<PageData> aryPageList = null;
    public ArrayList<PageData> aryNewPageList = null;
    public ArrayList<String> arrBookTextData = null;

	/**
	 * PageData is a non-static inner class, so it is created as book.new PageData() and holds a
	 * reference to its BookData.
	 */
	public class PageData {

		public String bg = null;
		public String ch = null;
		public String ch_full = null;
		public String sound = null;
		public boolean vib = false;
		public String txt = null;
		public String txt_h = null;
		public int txt_p = 0;
		public String txt_a = null;
		public int hold = 0;
	}
}
