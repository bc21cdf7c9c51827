/*
 * Turns one chapter object from a viewer response into a plain holder of identifiers, flags,
 * author notes, image references, body text, prices and alert bubbles. All parsing happens in the
 * constructor, which reads each key once through UJson, hands nested lists to ArrJSon and the
 * nested cookie alert to ViewerAlertArray; after that the fields change only through the setters.
 * ViewerData.ResultData builds three of these per response, for the current, next and previous
 * chapter. The only value the constructor derives rather than copies is price, which it zeroes
 * unless it is below price2.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class ViewerChapterData {

    /**
     * Identifiers, the chapter number and counts such as total_chapter and cash are kept as
     * strings even where the key notes call them integers, so a caller needing arithmetic must
     * parse them and cope with values such as "-" in no.
     */
    private String                  bid;
    private String                  cid;
    private String                  no;
    private String                  no_extra;
    private String                  title;
    private String                  marketup_date;
    private boolean                 is_new;
    private String                  new_count;
    private boolean                 is_payable;
    private boolean                 is_paid;
    private boolean                 is_adult;
    private boolean                 is_extra;
    private boolean                 is_my_last_view;
    private boolean                 is_my_view;
    private String                  total_chapter;
    private boolean                 genre_free;
    private String                  book_id;
    private String                  cash;
    private String                  art_id;
    private String                  chapter_img;
    private String                  pic;
    private String                  art_memo;
    private String                  cookie_alert;
    private ViewerAlertArray        cookie_alert_content;
    private String                  writer_memo;
    private String                  writer_img;
    private String                  painter_memo;
    private String                  painter_img;
    /**
     * title_img and contents are lists produced by ArrJSon.getString from the matching JSON
     * arrays, unlike title_img2 which is a single string.
     */
    private List<String>            title_img;
    private String                  title_img2;
    private List<String>            contents;
    /**
     * comment_count, price and price2 are the only int fields; they fall back to 0 through the
     * default passed to UJson.getInt.
     */
    private int                     comment_count;
    private int                     price;
    private int                     price2;
    /**
     * Each bubble in alert_lists is a ViewerAlertArray, the same type as cookie_alert_content, so
     * one chapter can carry both a single cookie alert and a list of bubbles.
     */
    private List<ViewerAlertArray>  alert_lists;

    /**
     * Reads every field from the given chapter object in one pass; this is the only constructor,
     * so an instance always starts from JSON, and keys missing from obj get whatever UJson or the
     * defaults passed here return.
     */
    public ViewerChapterData(JSONObject obj) {
        //bid : integer 작품 아이디
        //cid : integer 회차 아이디
        //no : integer 회차 번호 - chapter_type이 1(extra)일 경우는 "-"
        //no_extra : integer 회차 번호(extra가 아님)
        bid = UJson.getString(obj, "bid");
        cid = UJson.getString(obj, "cid");
        no = UJson.getString(obj, "no");
        no_extra = UJson.getString(obj, "no_extra");

        //title : string 제목
        //marketup_date : string YYYY-MM-DD HH:MM:SS 등록일
        //is_new : boolean  Hidden익스트라, 클래식 제외한 최신3개 회차
        //new_count : string Hidden익스트라, 클래식 제외한 최신3개 회차의 번호
        //is_payable : boolean 결제해야할 회차인지 여부
        //is_paid : boolean 결제 여부
        //is_adult : boolean 19금여부
        //is_extra : boolean 빅뷰어 여부
        //is_my_last_view : boolean 마지막보기 여부
        //is_my_view : boolean 보기 여부
        title = UJson.getString(obj, "title");
        marketup_date = UJson.getString(obj, "marketup_date");
        // Each boolean flag passes false as its default value, so a flag the response does not
        // supply reads as false.
        is_new = UJson.getBoolean(obj, "is_new", false);
        new_count = UJson.getString(obj, "new_count");
        is_payable = UJson.getBoolean(obj, "is_payable", false);
        is_paid = UJson.getBoolean(obj, "is_paid", false);
        is_adult = UJson.getBoolean(obj, "is_adult", false);
        is_extra = UJson.getBoolean(obj, "is_extra", false);
        is_my_last_view = UJson.getBoolean(obj, "is_my_last_view", false);
        is_my_view = UJson.getBoolean(obj, "is_my_view", false);

        //total_chapter : integer 전체 회차 수
        //genre_free : boolean 장르 무료 여부
        //book_id : string ff책값의 UUID로 만들어짐
        //cash : integer 현재 보유 캐시수
        //art_id : string ff이미지의 BID로 만들어짐
        //chapter_img : string 에피소드 이미지
        //pic : string 작가 이미지
        total_chapter = UJson.getString(obj, "total_chapter");
        genre_free = UJson.getBoolean(obj, "genre_free", false);
        book_id = UJson.getString(obj, "book_id");
        // cash is the current cash balance as a string, separate from the int price fields below,
        // so comparing them needs a parse first.
        cash = UJson.getString(obj, "cash");
        art_id = UJson.getString(obj, "art_id");
        chapter_img = UJson.getString(obj, "chapter_img");
        pic = UJson.getString(obj, "pic");

        //art_memo : string 하단/쿠키메모
        //cookie_alert : string ref에 이 값이 있으면 쿠키메모랑 같다.
        art_memo = UJson.getString(obj, "art_memo");
        // cookie_alert is kept as a raw string beside the parsed cookie_alert_content object built
        // just after it.
        cookie_alert = UJson.getString(obj, "cookie_alert");

        //cookie_alert_content : alert_array 
        cookie_alert_content = new ViewerAlertArray(UJson.getJSONObject(obj, "cookie_alert_content"));

        //writer_memo : string 작가메모
        //writer_img : string 작가 이미지
        //painter_memo : string 그림메모
        //painter_img : string 그림작가이미지
        writer_memo = UJson.getString(obj, "writer_memo");
        writer_img = UJson.getString(obj, "writer_img");
        painter_memo = UJson.getString(obj, "painter_memo");
        painter_img = UJson.getString(obj, "painter_img");

        //title_img : string array 타이틀 리소스
        //title_img2 : string 타이틀 국가에 맞는 이미지 리소스
        title_img = ArrJSon.getString(UJson.getJSONArray(obj, "title_img"));
        title_img2 = UJson.getString(obj, "title_img2");

        //contents : array[] 본문
        contents = ArrJSon.getString(UJson.getJSONArray(obj, "contents"));

        //comment_count : integer 댓글수 본문수
        comment_count = UJson.getInt(obj, "comment_count", 0);

        //price : integer 가격 본문판매시 가격 아닌 경우 0
        //price2 : integer 가격2 스페셜본판매시가격 아닌 경우 0
        price = UJson.getInt(obj, "price", 0);
        // price2 must be read before the check below, since the check compares price against it.
        price2 = UJson.getInt(obj, "price2", 0);
        // price is kept only when strictly below price2, otherwise it is zeroed. For example price
        // 100 with price2 300 keeps 100; price 300 with price2 100 gives 0; price 100 with price2
        // 0 gives 0; both 0 stays 0. price2 itself is never changed here.
        if (price >= price2) {
            price = 0;
        }

        //alert_lists : alert_array[] 버블리스트들 다중일때
        alert_lists = ArrJSon.getViewerAlertArray(UJson.getJSONArray(obj, "alert_lists"));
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

    public String getMarketup_date() {
        return marketup_date;
    }

    public void setMarketup_date(String marketup_date) {
        this.marketup_date = marketup_date;
    }

    /**
     * Boolean getters for the is_ keys are named after the key itself, such as is_new(), while
     * genre_free uses the isGenre_free() form.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getNew_count() {
        return new_count;
    }

    public void setNew_count(String new_count) {
        this.new_count = new_count;
    }

    public boolean is_payable() {
        return is_payable;
    }

    public void setIs_payable(boolean is_payable) {
        this.is_payable = is_payable;
    }

    public boolean is_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public boolean is_adult() {
        return is_adult;
    }

    public void setIs_adult(boolean is_adult) {
        this.is_adult = is_adult;
    }

    public boolean is_extra() {
        return is_extra;
    }

    public void setIs_extra(boolean is_extra) {
        this.is_extra = is_extra;
    }

    public boolean is_my_last_view() {
        return is_my_last_view;
    }

    public void setIs_my_last_view(boolean is_my_last_view) {
        this.is_my_last_view = is_my_last_view;
    }

    public boolean is_my_view() {
        return is_my_view;
    }

    public void setIs_my_view(boolean is_my_view) {
        this.is_my_view = is_my_view;
    }

    public String getTotal_chapter() {
        return total_chapter;
    }

    public void setTotal_chapter(String total_chapter) {
        this.total_chapter = total_chapter;
    }

    public boolean isGenre_free() {
        return genre_free;
    }

    public void setGenre_free(boolean genre_free) {
        this.genre_free = genre_free;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getArt_id() {
        return art_id;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public String getChapter_img() {
        return chapter_img;
    }

    public void setChapter_img(String chapter_img) {
        this.chapter_img = chapter_img;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getArt_memo() {
        return art_memo;
    }

    public void setArt_memo(String art_memo) {
        this.art_memo = art_memo;
    }

    public String getCookie_alert() {
        return cookie_alert;
    }

    public void setCookie_alert(String cookie_alert) {
        this.cookie_alert = cookie_alert;
    }

    /**
     * Returns the object built in the constructor even when the response had no
     * cookie_alert_content key, because the constructor calls new ViewerAlertArray
     * unconditionally.
     */
    public ViewerAlertArray getCookie_alert_content() {
        return cookie_alert_content;
    }

    public void setCookie_alert_content(ViewerAlertArray cookie_alert_content) {
        this.cookie_alert_content = cookie_alert_content;
    }

    public String getWriter_memo() {
        return writer_memo;
    }

    public void setWriter_memo(String writer_memo) {
        this.writer_memo = writer_memo;
    }

    public String getWriter_img() {
        return writer_img;
    }

    public void setWriter_img(String writer_img) {
        this.writer_img = writer_img;
    }

    public String getPainter_memo() {
        return painter_memo;
    }

    public void setPainter_memo(String painter_memo) {
        this.painter_memo = painter_memo;
    }

    public String getPainter_img() {
        return painter_img;
    }

    public void setPainter_img(String painter_img) {
        this.painter_img = painter_img;
    }

    public List<String> getTitle_img() {
        return title_img;
    }

    public void setTitle_img(List<String> title_img) {
        this.title_img = title_img;
    }

    public String getTitle_img2() {
        return title_img2;
    }

    public void setTitle_img2(String title_img2) {
        this.title_img2 = title_img2;
    }

    /**
     * contents holds the body text as a list of strings; ViewerData.ResultData parses its own
     * contents key into ViewerContentsArray objects separately.
     */
    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns price after the constructor's adjustment, so it is 0 whenever the response price was
     * not below price2; setPrice bypasses that rule.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice2() {
        return price2;
    }

    public void setPrice2(int price2) {
        this.price2 = price2;
    }

    /**
     * Returns the list ArrJSon built for alert_lists; the setter replaces the reference without
     * copying.
     */
    public List<ViewerAlertArray> getAlert_lists() {
        return alert_lists;
    }

    public void setAlert_lists(List<ViewerAlertArray> alert_lists) {
        this.alert_lists = alert_lists;
    }
}
