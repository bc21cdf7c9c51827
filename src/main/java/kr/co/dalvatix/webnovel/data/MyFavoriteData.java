/*
 * Row model for a favorites list, where type says which kind of row an instance stands for. Each
 * of the three constructors fills a different subset of fields: a single book item, a height-only
 * row, or a titled section with colors and a list of items. Every field a constructor skips keeps
 * its Java default of null, 0 or false. The remaining fields (result, code, message, status,
 * token, checkup) are set only through setters, and result carries the nested items, last viewed
 * item, category info and section data.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * 내선호 데이터
 */
public class MyFavoriteData {
    private String type;
    private BookItemData item;
    private List<BookItemData> sectionItems;
    private String sectiontitle;
    private SectionColorData colorItems;
    /**
     * Only the (type, height) constructor sets this; instances built the other two ways report 0
     * until setHeight is called.
     */
    private int height;
    private ResultData result;
    private String code;
    private String message;
    private boolean status;
    private String token;
    private CheckupData checkup;

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    public MyFavoriteData(String type, BookItemData item) {
        this.type = type;
        this.item = item;
    }

    /**
     * Leaves sectionItems, sectiontitle and colorItems null; item is assigned null explicitly,
     * which is also its default.
     */
    public MyFavoriteData(String type, int height) {
        this.height = height;
        this.type = type;
        this.item = null;
    }

    /**
     * Leaves item null and height 0, so for a row built here getItem returns null and the books
     * are found through getSectionItems.
     */
    public MyFavoriteData(String type, String sectiontitle, SectionColorData colorItems, List<BookItemData> sectionItems) {
        this.type = type;
        this.sectionItems = sectionItems;
        this.sectiontitle = sectiontitle;
        this.colorItems = colorItems;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSectiontitle() {
        return sectiontitle;
    }
    public void setSectiontitle(String sectiontitle) {
        this.sectiontitle = sectiontitle;
    }
    public SectionColorData getColorItems() {
        return colorItems;
    }

    public void setColorItems(SectionColorData colorItems) {
        this.colorItems = colorItems;
    }

    public List<BookItemData> getSectionItems() {
        return sectionItems;
    }

    public void setSectionItems(List<BookItemData> sectionItems) {
        this.sectionItems = sectionItems;
    }

    public BookItemData getItem() {
        return item;
    }

    public void setItem(BookItemData item) {
        this.item = item;
    }

    public String getType() {
        return this.type;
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
     * A non-static inner class, so creating one needs an enclosing MyFavoriteData instance. Its
     * section field is exposed as getSectionData and setSectionData, whose names differ from the
     * field.
     */
    public class ResultData {
        private List<BookItemData> items;
        private BookItemData last_view_item;
        private CategoryInfoData info;
        private MyFavoriteSectionData section;

        public List<BookItemData> getItems() {
            return items;
        }

        public void setItems(List<BookItemData> items) {
            this.items = items;
        }

        public BookItemData getLast_view_item() {
            return last_view_item;
        }

        public void setLast_view_item(BookItemData last_view_item) {
            this.last_view_item = last_view_item;
        }

        public CategoryInfoData getInfo() {
            return info;
        }

        public void setInfo(CategoryInfoData info) {
            this.info = info;
        }
        public MyFavoriteSectionData getSectionData() {
            return section;
        }

        public void setSectionData(MyFavoriteSectionData section) {
            this.section = section;
        }
    }
}
