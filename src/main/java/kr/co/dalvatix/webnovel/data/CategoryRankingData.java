/*
 * Holds a ranking row or response envelope, and every constructor sets the type string. The four
 * constructors fill type plus one of: a book item, a book item with its SuperRookieSectionData, a
 * title, or a height. gap, status, token, code, message, result and checkup keep their defaults
 * until a setter assigns them. ResultData groups listing info, request parameters, a list of
 * super-rookie sections and items, and is filled only through setters.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class CategoryRankingData {
    private String type;
    private boolean status;
    private String token;
    private String code;
    private String message;
    private ResultData result;
    private int height;
    private BookItemData item;
    private SuperRookieSectionData superRookies;
    /**
     * No constructor sets gap; it changes only through setGap.
     */
    private String gap;
    private String title;
    private CheckupData checkup;

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    /**
     * superRookies stays null here, so code reading getSuperRookies() must handle null for plain
     * item rows.
     */
    public CategoryRankingData(String type, BookItemData item)
    {
        this.type = type;
        this.item = item;
    }

    /**
     * superRookies comes before item in the argument list, unlike the field order.
     */
    public CategoryRankingData(String type, SuperRookieSectionData superRookies, BookItemData item)
    {
        this.type = type;
        this.item = item;
        this.superRookies = superRookies;
    }

    /**
     * Title-only row: item, superRookies and height stay null or 0.
     */
    public CategoryRankingData(String type, String title)
    {
        this.type = type;
        this.title = title;
    }

    /**
     * Height-only row. item is set to null, which is also its default, and title and superRookies
     * stay null.
     */
    public CategoryRankingData(String type, int _height)
    {
        this.height = _height;
        this.type = type;
        this.item = null;
    }
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public BookItemData getItem() {
        return item;
    }

    public void setItem(BookItemData item) {
        this.item = item;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public SuperRookieSectionData getSuperRookies() {
        return superRookies;
    }

    public void setSuperRookies(SuperRookieSectionData superRookies) {
        this.superRookies = superRookies;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Non-static inner class without a constructor. Every field stays null until its setter runs,
     * so getItems() can return null.
     */
    public class ResultData {
        private CategoryInfoData info;
        private CategoryRequestsData requests;
        /**
         * Holds a list of sections, whereas the outer superRookies field holds a single
         * SuperRookieSectionData.
         */
        private List<SuperRookieSectionData> superRookie;
        private List<BookItemData> items;

        public List<BookItemData> getItems() {
            return items;
        }

        public void setItems(List<BookItemData> items) {
            this.items = items;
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

        public List<SuperRookieSectionData> getSuperRookie() {
            return superRookie;
        }

        public void setSuperRookie(List<SuperRookieSectionData> superRookie) {
            this.superRookie = superRookie;
        }
    }
}
