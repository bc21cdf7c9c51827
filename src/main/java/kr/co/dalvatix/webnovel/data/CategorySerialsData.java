/*
 * Has two roles: Gson fills status, code, result and checkup from the serials response, and the
 * (type, item) constructor builds a list row holding only a type and a book. The two kinds of
 * object share the class but use separate fields.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of the daily serials list (Gson), and also a row of that list: "view" rows carry a
 * book, "header" rows nothing.
 */
public class CategorySerialsData {
    private String type;
    private boolean status;
    private String code;
    private ResultData result;
    private CheckupData checkup;
    private BookItemData item;

    /**
     * Row constructor: status stays false and result null, so a row must not be read as a
     * response.
     */
    public CategorySerialsData(String type, BookItemData item) {
        this.type = type;
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public ResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public BookItemData getItem() {
        return item;
    }

    public class ResultData {
        /**
         * A single FlickingsData object here, unlike CategoryCharactersData, whose flickings field
         * is a list of FlickingImageData.
         */
        private FlickingsData flickings;
        private List<BookItemData> items;

        public FlickingsData getFlickings() {
            return flickings;
        }

        public List<BookItemData> getItems() {
            return items;
        }
    }
}
