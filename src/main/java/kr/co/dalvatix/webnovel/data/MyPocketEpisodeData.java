/*
 * Holds one episode record, either filled from a server JSON object through the UJson helpers or
 * created empty or with only a type marker. Most server values stay as raw strings behind plain
 * getters and setters. A few answers are worked out on read: getType, getBuy and isBuy put a
 * default in place of null. The public fields isCheck, isRead, nDownState and strDownState carry
 * list and download state that callers change directly. The JSON constructor never fills
 * nDownState, strDownState, download or type, so those keep their Java defaults until something
 * sets them.
 */
package kr.co.dalvatix.webnovel.data;

import android.text.TextUtils;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class MyPocketEpisodeData {
	public String mbno;
	private String bid;
	private String cid;
	private String epid;
	private String adult;
	private String no;
	private String no_extra;
	private String title;
	private String market_update;
	private String date_insert;
	private String buy_date;
	private String cash;
	private String next_cid;
	private String next_payment;
	private String prev_cid;
	private String prev_payment;
	private String status;
	private String renewal;
	private String illust;

	/**
	 * Public and writable by callers; the JSON constructor reads it from the "isCheck" key with
	 * false as the fallback.
	 */
	public boolean isCheck;

	/**
	 * Public and writable; the JSON constructor reads it from "isRead" with false as the fallback.
	 */
	public boolean isRead;
	private String chapter_title;
	private String chapter_no;
	private String chapter_no_extra;
	private String chapter_extra;
	private String own_cash;
	private String own_type;
	private String own_count;

	private String own_count_ruby;

	private String method_type;
	private String method_count;
	private String date_buy;

	private String coupon;
	private String ruby;
	private String coupon_sales;
	private String ruby_sales;
	private String discount;
	private String buy;

	private String cookie_alert;
	/**
	 * Set to a new instance by the JSON constructor, so it is non-null for JSON-built objects; the
	 * other two constructors leave it null.
	 */
	private ViewerAlertArray cookie_alert_content;

	/**
	 * No constructor sets this, so it starts false; only the two setDownload overloads change it.
	 */
	private boolean download;

	/**
	 * Not set anywhere in this class, so it stays 0 (and strDownState stays null) until a caller
	 * assigns it.
	 */
	public int nDownState;
	public String strDownState;
	/**
	 * Only the single-String constructor assigns this; objects built the other two ways keep it
	 * null.
	 */
	private String type;

	/**
	 * Maps a null type to "", so callers can compare the result without a null check; for example,
	 * new MyPocketEpisodeData() yields "".
	 */
	public String getType() {
		return type == null ? "" : type;
	}

	/**
	 * Leaves every field at its default: strings null, flags false, nDownState 0, so getType gives
	 * "" and isBuy gives true.
	 */
	public MyPocketEpisodeData() {
	}

	/**
	 * Copies each listed key into the field of the same name, one UJson call per field; download,
	 * nDownState, strDownState and type are not read here.
	 */
	public MyPocketEpisodeData(JSONObject result) {
		mbno = UJson.getString(result, "mbno");
		bid = UJson.getString(result, "bid");
		cid = UJson.getString(result, "cid");
		epid = UJson.getString(result, "epid");
		adult = UJson.getString(result, "adult");
		no = UJson.getString(result, "no");
		no_extra = UJson.getString(result, "no_extra");
		title = UJson.getString(result, "title");
		market_update = UJson.getString(result, "market_update");
		date_insert = UJson.getString(result, "date_insert");
		buy_date = UJson.getString(result, "buy_date");
		cash = UJson.getString(result, "cash");
		next_cid = UJson.getString(result, "next_cid");
		next_payment = UJson.getString(result, "next_payment");
		prev_cid = UJson.getString(result, "prev_cid");
		prev_payment = UJson.getString(result, "prev_payment");
		status = UJson.getString(result, "status");
		renewal = UJson.getString(result, "renewal");
		illust = UJson.getString(result, "illust");

		isCheck = UJson.getBoolean(result, "isCheck", false);

		isRead = UJson.getBoolean(result, "isRead", false);

		chapter_title = UJson.getString(result, "chapter_title");
		chapter_no = UJson.getString(result, "chapter_no");
		chapter_no_extra = UJson.getString(result, "chapter_no_extra");
		chapter_extra = UJson.getString(result, "chapter_extra");
		own_cash = UJson.getString(result, "own_cash");
		own_type = UJson.getString(result, "own_type");
		own_count = UJson.getString(result, "own_count");
		own_count_ruby = UJson.getString(result, "own_count_ruby");
		method_type = UJson.getString(result, "method_type");
		method_count = UJson.getString(result, "method_count");
		date_buy = UJson.getString(result, "date_buy");

		coupon = UJson.getString(result, "coupon");
		ruby = UJson.getString(result, "ruby");
		coupon_sales = UJson.getString(result, "coupon_sales");
		ruby_sales = UJson.getString(result, "ruby_sales");
		discount = UJson.getString(result, "discount");
		buy = UJson.getString(result, "buy");

		cookie_alert = UJson.getString(result, "cookie_alert");

		// The constructor call is unconditional, so a ViewerAlertArray exists even when the
		// response has no "cookie_alert_content" object; what that object holds then depends on
		// ViewerAlertArray.
		cookie_alert_content = new ViewerAlertArray(
				UJson.getJSONObject(result, "cookie_alert_content"));

	}

	/**
	 * Creates a record that carries only a type marker; every other field keeps its default, so
	 * buy stays null and isBuy returns true.
	 */
	public MyPocketEpisodeData(String strType) {
		super();
		type = strType;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getEpid() {
		return epid;
	}

	public void setEpid(String epid) {
		this.epid = epid;
	}

	public String getIllust() {
		return illust;
	}

	public void setIllust(String illust) {
		this.illust = illust;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getNo_extra() {
		return no_extra;
	}

	public void setNo_extra(String no_extra) {
		this.no_extra = no_extra;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMarket_update() {
		return market_update;
	}

	public void setMarket_update(String market_update) {
		this.market_update = market_update;
	}

	public String getDate_insert() {
		return date_insert;
	}

	public void setDate_insert(String date_insert) {
		this.date_insert = date_insert;
	}

	public String getBuy_date() {
		return buy_date;
	}

	public void setBuy_date(String buy_date) {
		this.buy_date = buy_date;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getNext_cid() {
		return next_cid;
	}

	public void setNext_cid(String next_cid) {
		this.next_cid = next_cid;
	}

	public String getNext_payment() {
		return next_payment;
	}

	public void setNext_payment(String next_payment) {
		this.next_payment = next_payment;
	}

	public String getPrev_cid() {
		return prev_cid;
	}

	public void setPrev_cid(String prev_cid) {
		this.prev_cid = prev_cid;
	}

	public String getPrev_payment() {
		return prev_payment;
	}

	public void setPrev_payment(String prev_payment) {
		this.prev_payment = prev_payment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRenewal() {
		return renewal;
	}

	public void setRenewal(String renewal) {
		this.renewal = renewal;
	}

	public String getChapter_title() {
		return chapter_title;
	}

	public void setChapter_title(String chapter_title) {
		this.chapter_title = chapter_title;
	}

	public String getChapter_no() {
		return chapter_no;
	}

	public void setChapter_no(String chapter_no) {
		this.chapter_no = chapter_no;
	}

	public String getChapter_no_extra() {
		return chapter_no_extra;
	}

	public void setChapter_no_extra(String chapter_no_extra) {
		this.chapter_no_extra = chapter_no_extra;
	}

	public String getChapter_extra() {
		return chapter_extra;
	}

	public void setChapter_extra(String chapter_extra) {
		this.chapter_extra = chapter_extra;
	}

	public String getOwn_cash() {
		return own_cash;
	}

	public void setOwn_cash(String own_cash) {
		this.own_cash = own_cash;
	}

	public String getOwn_type() {
		return own_type;
	}

	public void setOwn_type(String own_type) {
		this.own_type = own_type;
	}

	public String getOwn_count() {
		return own_count;
	}

	public void setOwn_count(String own_count) {
		this.own_count = own_count;
	}

	public String getOwn_count_ruby() {
		return own_count_ruby;
	}

	public void setOwn_count_ruby(String own_count_ruby) {
		this.own_count_ruby = own_count_ruby;
	}

	public String getMethod_type() {
		return method_type;
	}

	public void setMethod_type(String method_type) {
		this.method_type = method_type;
	}

	public String getMethod_count() {
		return method_count;
	}

	public void setMethod_count(String method_count) {
		this.method_count = method_count;
	}

	public String getDate_buy() {
		return date_buy;
	}

	public void setDate_buy(String date_buy) {
		this.date_buy = date_buy;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	/**
	 * Turns a flag string into the boolean: null or "" gives false, exactly "Y" gives true, and
	 * any other value gives false, including "N" and lowercase "y", because equals is
	 * case-sensitive.
	 */
	public void setDownload(String download) {
		if (TextUtils.isEmpty(download))
			this.download = false;
		else
			this.download = download.equals("Y");
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getRuby() {
		return ruby;
	}

	public void setRuby(String ruby) {
		this.ruby = ruby;
	}

	public String getCoupon_sales() {
		return coupon_sales;
	}

	public void setCoupon_sales(String coupon_sales) {
		this.coupon_sales = coupon_sales;
	}

	public String getRuby_sales() {
		return ruby_sales;
	}

	public void setRuby_sales(String ruby_sales) {
		this.ruby_sales = ruby_sales;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * Relies on getBuy, so a never-set buy counts as bought: null gives "Y" and true, "N" gives
	 * false, and "" gives false.
	 */
	public boolean isBuy() {
		return getBuy().equals("Y");
	}
	
	/**
	 * Returns "Y" instead of null, which keeps isBuy free of a NullPointerException and makes an
	 * absent value count as "Y".
	 */
	public String getBuy() {
		if(buy == null)
			return "Y";
		
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getCookie_alert() {
		return cookie_alert;
	}

	public void setCookie_alert(String cookie_alert) {
		this.cookie_alert = cookie_alert;
	}

	/**
	 * Returns null for objects made by the no-arg or type constructor unless
	 * setCookie_alert_content was called; JSON-built objects always return an instance.
	 */
	public ViewerAlertArray getCookie_alert_content() {
		return cookie_alert_content;
	}

	public void setCookie_alert_content(ViewerAlertArray cookie_alert_content) {
		this.cookie_alert_content = cookie_alert_content;
	}
}
