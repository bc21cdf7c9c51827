/*
 * Holds either a book item or a section, each paired with a type string. The response fields
 * status, token, code, message, result and checkup exist, but neither constructor fills them, so
 * they change only through setters. ResultData groups info, requests, sections and items, and it
 * too is filled only by its setters.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

public class CategoryMonopolyData {
    private String type;
    private boolean status;
    private String token;
    private String code;
    private String message;
    private ResultData result;
    private SectionData sectionData;
    private BookItemData item;
    private CheckupData checkup;

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    /**
     * Argument order is (type, item), the reverse of the SectionData constructor below. The
     * differing second types let the compiler pick the right overload.
     */
    public CategoryMonopolyData(String type, BookItemData item)
    {
        this.type = type;
        this.item = item;
    }

    /**
     * SectionData comes first here, unlike the other constructor, so a call written as (type,
     * section) does not compile.
     */
    public CategoryMonopolyData(SectionData section, String type)
    {
        this.type = type;
        this.sectionData = section;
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

    public SectionData getSectionData() {
        return sectionData;
    }

    public void setSectionData(SectionData sectionData) {
        this.sectionData = sectionData;
    }

    public BookItemData getItem() {
        return item;
    }

    public void setItem(BookItemData item) {
        this.item = item;
    }

    /**
     * Non-static inner class with no constructor, so creating one needs an enclosing
     * CategoryMonopolyData instance. Every field starts null until its setter runs.
     */
    public class ResultData {
        private CategoryInfoData info;
        private CategoryRequestsData requests;
        private SectionData sections;
        private List<BookItemData> items;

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

        public SectionData getSections() {
            return sections;
        }

        public void setSections(SectionData sections) {
            this.sections = sections;
        }

        public List<BookItemData> getItems() {
            return items;
        }

        public void setItems(List<BookItemData> items) {
            this.items = items;
        }
    }
}
