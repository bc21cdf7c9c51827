/*
 * Has two roles: Gson fills status, code, result and checkup from the response, while the two
 * constructors build list rows that use only type and either item or height. A row built here
 * therefore has status false and result null. A parsed response has type null unless the JSON
 * carries a "type" key.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

/**
 * Response of the character list and character vote calls (Gson), and also a row of the
 * character list: "view" rows carry an item, "search_header" rows a height, "loadmore" nothing.
 */
public class CategoryCharactersData {
    private String type;
    private boolean status;
    private String code;
    private ResultData result;
    private CheckupData checkup;
    private CategoryCharactersItemData item;
    /**
     * Set only by the (type, height) constructor; every other instance keeps 0.
     */
    private int height;

    public CategoryCharactersData(String type, CategoryCharactersItemData item) {
        this.type = type;
        this.item = item;
    }

    /**
     * Builds a row with no item; the height is kept for row types that need one, such as
     * "search_header".
     */
    public CategoryCharactersData(String type, int height) {
        this.type = type;
        this.height = height;
        this.item = null;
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

    public CategoryCharactersItemData getItem() {
        return item;
    }

    public int getHeight() {
        return height;
    }

    public class ResultData {
        private CategoryInfoData info;
        private List<FlickingImageData> flickings;
        private List<CategoryCharactersItemData> items;

        public CategoryInfoData getInfo() {
            return info;
        }

        public List<FlickingImageData> getFlickings() {
            return flickings;
        }

        public List<CategoryCharactersItemData> getItems() {
            return items;
        }
    }
}
