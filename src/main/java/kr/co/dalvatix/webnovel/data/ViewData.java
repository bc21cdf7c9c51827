/*
 * Models one response for a book view: top-level type, status, token, code and message, a checkup
 * object and a nested ResultData. The constructor reads the top-level keys through UJson and
 * passes the "result" and "checkup" objects to their own constructors, which build every nested
 * part. Data moves one way, from JSON into objects at construction. After that the setters only
 * replace fields, and nothing reads the JSON again.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewData {
	private String type;
	private boolean status;
	private String token;
	private String code;
	/**
	 * These accessors come before the checkup field's declaration. Java allows members in any
	 * order, so they use the field declared below.
	 */
	public CheckupData getCheckup(){
		return checkup;
	}
	public void setCheckup(CheckupData checkup){
		this.checkup = checkup;
	}
	private String message;
	private CheckupData checkup;
	private ResultData result;

	/**
	 * result is built before checkup. Both are constructed whatever the lookups return, so
	 * getResult and getCheckup give objects once this finishes. ResultData is an inner class, so
	 * this call ties the new result to this ViewData.
	 */
	public ViewData(JSONObject jsonobject) {
		this.type = UJson.getString(jsonobject,"type");
		this.status = UJson.getBoolean(jsonobject,"status",false);
		this.token = UJson.getString(jsonobject,"token");
		this.code = UJson.getString(jsonobject,"code");
		this.message = UJson.getString(jsonobject,"message");
		this.result = new ResultData(UJson.getJSONObject(jsonobject,"result"));
		this.checkup = new CheckupData(UJson.getJSONObject(jsonobject,"checkup"));		
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ResultData getResult() {
		return result;
	}

	public void setResult(ResultData result) {
		this.result = result;
	}

	/**
	 * A non-static inner class, so creating one outside ViewData needs an enclosing instance, as
	 * in viewData.new ResultData(json). It collects the book itself, the related, recommended and
	 * hot-issue book lists with their titles, characters, notices, alert lists and several popup
	 * and coupon parts.
	 */
	public class ResultData {
		
		private String cookie_alert;
		private ViewerAlertArray cookie_alert_content;
		private CategoryInfoData info;
		private CategoryRequestsData requests;
		
		private SuperRookieData superRookie;
		private ViewFreeInfoData freeinfo;
		private ViewGiftCouponData giftCoupon;
		private UserGradeData usergrade;
		
		private BookItemData book;
		
		private String relations_title;
		private List<BookItemData> relations;
		
		private String recommends_title;
		private List<BookItemData> recommends;
		
		private String hotissueds_title;
		private List<BookItemData> hotissueds;
		
		private List<CategoryCharactersItemData> characters;
		
		private List<NoticeData> notice;
		
		private List<ViewerAlertArray> alert_lists;
		
		/**
		 * Each single-object field is constructed whatever its lookup returns. Each list comes
		 * from ArrJSon or from the two helpers below. The order of the assignments does not
		 * matter, because no step reads a field that another step sets.
		 */
		public ResultData(JSONObject jsonobject) {
			this.cookie_alert = UJson.getString(jsonobject,"cookie_alert");
			// cookie_alert is a plain string. Its content is a full ViewerAlertArray with its own
			// button list, built from the separate "cookie_alert_content" object.
			this.cookie_alert_content = new ViewerAlertArray(UJson.getJSONObject(jsonobject, "cookie_alert_content"));
			this.superRookie = new SuperRookieData(UJson.getJSONObject(jsonobject, "superRookie"));
			this.usergrade = new UserGradeData(UJson.getJSONObject(jsonobject, "usergrade"));
			this.info = new CategoryInfoData(UJson.getJSONObject(jsonobject, "info"));
			this.requests = new CategoryRequestsData(UJson.getJSONObject(jsonobject, "requests"));
			this.book = new BookItemData(UJson.getJSONObject(jsonobject,"book"));
			this.relations_title = UJson.getString(jsonobject,"relations_title");
			this.relations = ArrJSon.getBookItemData(UJson.getJSONArray(jsonobject,"relations"));
			
			this.recommends_title = UJson.getString(jsonobject,"recommends_title");
			this.recommends = ArrJSon.getBookItemData(UJson.getJSONArray(jsonobject,"recommends"));
			
			this.hotissueds_title = UJson.getString(jsonobject,"hotissueds_title");
			this.hotissueds = ArrJSon.getBookItemData(UJson.getJSONArray(jsonobject,"hotissueds"));
			
			this.characters = getCategoryCharactersItemData( UJson.getJSONArray(jsonobject,"characters") );
			this.notice = getNoticeData(UJson.getJSONArray(jsonobject,"notice"));
			
			// Each element is a ViewerAlertArray, the same type as cookie_alert_content.
			this.alert_lists=ArrJSon.getViewerAlertArray(UJson.getJSONArray(jsonobject,"alert_lists"));
			
			this.freeinfo = new ViewFreeInfoData(UJson.getJSONObject(jsonobject,"freeinfo"));
			this.giftCoupon = new ViewGiftCouponData(UJson.getJSONObject(jsonobject,"giftCoupon"));
		}
		
		/**
		 * Builds one CategoryCharactersItemData per array element, in order. A null array gives an
		 * empty list, so characters is never null after construction. An element that throws is
		 * skipped without notice, so the list can be shorter than the array.
		 */
		private List<CategoryCharactersItemData> getCategoryCharactersItemData(JSONArray jsonArray){
			
			List<CategoryCharactersItemData> list = new ArrayList<CategoryCharactersItemData>();
			
			if( jsonArray != null ){
				for(int i=0; i<jsonArray.length();i++){
					try {
						list.add(new CategoryCharactersItemData(jsonArray.getJSONObject(i)));
					}catch (Exception e){
						
					}
				}
			}
			return list;
		}
		/**
		 * Same pattern as getCategoryCharactersItemData, applied to notices: the list is never
		 * null, it is empty for a null array, and elements that throw are dropped.
		 */
		private List<NoticeData> getNoticeData(JSONArray jsonarray){
			List<NoticeData> list=new ArrayList<NoticeData>();
			if( jsonarray != null ){
				for(int i=0;i<jsonarray.length();i++){
					try{
						list.add(new NoticeData(jsonarray.getJSONObject(i)));
					}catch (Exception e){
						
					}
				}
			}
			return list;
		}

		public List<ViewerAlertArray> getAlert_lists() {
			return alert_lists;
		}

		public void setAlert_lists(List<ViewerAlertArray> alert_lists) {
			this.alert_lists = alert_lists;
		}

		public CategoryInfoData getInfo() {
			return info;
		}

		public void setInfo(CategoryInfoData info) {
			this.info = info;
		}

		public CategoryRequestsData getRequests() {
			return requests;
		}

		public void setRequests(CategoryRequestsData requests) {
			this.requests = requests;
		}

		public BookItemData getBook() {
			return book;
		}

		public void setBook(BookItemData book) {
			this.book = book;
		}

		public List<BookItemData> getRelations() {
			return relations;
		}

		public void setRelations(List<BookItemData> relations) {
			this.relations = relations;
		}

		public List<BookItemData> getRecommends() {
			return recommends;
		}

		public void setRecommends(List<BookItemData> recommends) {
			this.recommends = recommends;
		}

		public List<BookItemData> getHotissueds() {
			return hotissueds;
		}

		public void setHotissueds(List<BookItemData> hotissueds) {
			this.hotissueds = hotissueds;
		}

		public List<CategoryCharactersItemData> getCharacters() {
			return characters;
		}

		public void setCharacters(List<CategoryCharactersItemData> characters) {
			this.characters = characters;
		}

		public List<NoticeData> getNotice() {
			return notice;
		}

		public void setNotice(List<NoticeData> notice) {
			this.notice = notice;
		}

		public SuperRookieData getSuperRookie() {
			return superRookie;
		}

		public void setSuperRookie(SuperRookieData superRookie) {
			this.superRookie = superRookie;
		}
		public UserGradeData getUsergrade(){
			return usergrade;
		}
		public void setUsergrade(UserGradeData usergrade){
			this.usergrade = usergrade;
		}
		public String getCookie_alert() {
			return cookie_alert;
		}

		public void setCookie_alert(String cookie_alert) {
			this.cookie_alert = cookie_alert;
		}

		public ViewerAlertArray getCookie_alert_content() {
			return cookie_alert_content;
		}

		public void setCookie_alert_content(
				ViewerAlertArray cookie_alert_content) {
			this.cookie_alert_content = cookie_alert_content;
		}


		public String getRelations_title() {
			return relations_title;
		}


		public void setRelations_title(String relations_title) {
			this.relations_title = relations_title;
		}


		public String getRecommends_title() {
			return recommends_title;
		}


		public void setRecommends_title(String recommends_title) {
			this.recommends_title = recommends_title;
		}


		public String getHotissueds_title() {
			return hotissueds_title;
		}


		public void setHotissueds_title(String hotissueds_title) {
			this.hotissueds_title = hotissueds_title;
		}

		/**
		 * The accessor names use FreeInfo, while the field and the JSON key are written freeinfo.
		 */
		public ViewFreeInfoData getFreeInfo(){
			return freeinfo;
		}
		public void setFreeInfo(ViewFreeInfoData freeinfo){
			this.freeinfo = freeinfo;
		}
		public ViewGiftCouponData getGiftCoupon(){
			return giftCoupon;
		}
		public void setGiftCoupon(ViewGiftCouponData giftCoupon){
			this.giftCoupon = giftCoupon;
		}		
	}

}
