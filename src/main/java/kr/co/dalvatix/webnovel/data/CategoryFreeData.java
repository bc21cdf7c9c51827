/*
 * Holds either a parsed server response or a lighter list row, and every constructor sets type.
 * The JSONObject constructor reads the envelope (type, status, token, code, message, height) and
 * builds ResultData and CheckupData from the nested result and checkup objects. ResultData in turn
 * builds flickings, info, section and book-item data. The other constructors fill type plus one
 * payload: a title, a sub-section, a book item with its flicking images, or a height. They leave
 * every other field at its Java default of null, 0 or false.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class CategoryFreeData {
    private String type;
    private int height;
    private boolean status;
    private String token;
    private String code;
    private String message;
    private ResultData result;
    private BookItemData item;
    private List<FlickingImageData> arrFlickingImageData;
    /**
     * Public and without accessors, so callers read and write strTitle directly. Only the (type,
     * strTitle) constructor sets it.
     */
    public String strTitle;
    private SubSectionData subSectionData;
    private CheckupData checkup;

    public CheckupData getCheckup() {
        return checkup;
    }

    public void setCheckup(CheckupData checkup) {
        this.checkup = checkup;
    }

    /**
     * false and 0 are the fallbacks passed to UJson for status and height. result and checkup are
     * constructed whether or not their keys exist, so their contents then depend on how ResultData
     * and CheckupData treat what UJson returns.
     */
    public CategoryFreeData(JSONObject data)
    {
        this.type = UJson.getString(data,"type");
        this.status = UJson.getBoolean(data,"status",false);
        this.token = UJson.getString(data,"token");
        this.code = UJson.getString(data,"code");
        this.message = UJson.getString(data,"message");
        this.height = UJson.getInt(data,"height",0);
        // ResultData is a non-static inner class, so it is bound to this instance and parses its
        // nested object right away.
        this.result = new ResultData(UJson.getJSONObject(data, "result"));
        this.checkup = new CheckupData(UJson.getJSONObject(data,"checkup"));

    }

    /**
     * Only type is set here. result stays null, so calling getResult() on such a row returns null.
     */
    public CategoryFreeData(String type)
    {
        this.type = type;
    }

    public CategoryFreeData(String type, String strTitle)
    {
        this.type = type;
        this.strTitle = strTitle;
    }

    public CategoryFreeData(String type, SubSectionData subSectionData)
    {
        this.type = type;
        this.subSectionData = subSectionData;
    }


    /**
     * Stores the given references without copying. Later changes the caller makes to the list show
     * through getArrFlickingImageData().
     */
    public CategoryFreeData(String type, BookItemData item, List<FlickingImageData> arrFlickingImageData)
    {
        this.type = type;
        this.item = item;
        this.arrFlickingImageData = arrFlickingImageData;
    }

    /**
     * Height-only row. item and arrFlickingImageData are set to null, which is also their default.
     */
    public CategoryFreeData(String type, int _height)
    {
        this.height = _height;
        this.type = type;
        this.item = null;
        this.arrFlickingImageData = null;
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

    public List<FlickingImageData> getArrFlickingImageData() {
        return arrFlickingImageData;
    }

    public void setArrFlickingImageData(List<FlickingImageData> arrFlickingImageData) {
        this.arrFlickingImageData = arrFlickingImageData;
    }

    /**
     * There is no setter, so subSectionData is set only by the (type, SubSectionData) constructor.
     */
    public SubSectionData getSubSectionData() {
        return subSectionData;
    }

    /**
     * Parsed content of the response's result object, built only by the JSONObject constructor of
     * the outer class.
     */
    public class ResultData {
        private FlickingsData flickings;
        private CategoryInfoData info;
        private SubSectionData sectionitems;
        private List<BookItemData> items;

        public ResultData(JSONObject result)
        {
            flickings = new FlickingsData(UJson.getJSONObject(result,"flickings"));
            info = new CategoryInfoData(UJson.getJSONObject(result,"info"));
            // The JSON key is "sections" but the field is sectionitems, so renaming either side
            // must keep this mapping.
            sectionitems = new SubSectionData(UJson.getJSONObject(result,"sections"));
            // items is whatever list ArrJSon.getBookItemData builds from the "items" array. Its
            // handling of a missing array is defined there.
            items = ArrJSon.getBookItemData(UJson.getJSONArray(result, "items"));
        }

        public FlickingsData getFlickings() {
            return flickings;
        }

        public CategoryInfoData getInfo() {
            return info;
        }

        public void setInfo(CategoryInfoData info) {
            this.info = info;
        }

        public void setFlickings(FlickingsData flickings) {
            this.flickings = flickings;
        }

        public List<BookItemData> getItems() {
            return items;
        }

        public void setItems(List<BookItemData> items) {
            this.items = items;
        }

        public SubSectionData getSectionitems() {
            return sectionitems;
        }

        public void setSectionitems(SubSectionData sectionitems) {
            this.sectionitems = sectionitems;
        }
    }
}
