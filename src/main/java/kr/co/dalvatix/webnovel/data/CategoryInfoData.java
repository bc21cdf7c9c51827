/*
 * Holds paging and count details for a category listing, read as strings from a JSON object and
 * passable between Android components as a Parcelable. The JSON constructor fills seven fields.
 * writeToParcel and the private Parcel constructor handle five of them (totalCount, page,
 * pagePerNum, pageBlockNum, pageTag) in that fixed order. CREATOR connects the two for the
 * platform.
 */
package kr.co.dalvatix.webnovel.data;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class CategoryInfoData implements Parcelable {
    /**
     * Counts and page values are kept as strings exactly as UJson returns them, so callers must
     * parse them before doing arithmetic.
     */
    private String totalCount;
    private String is_get_cnt;
    private String page;
    private String pagePerNum;
    private String pageBlockNum;
    private String pageTag;

    /**
     * title is read neither from JSON nor from the parcel. It gets a value only through setTitle.
     */
    private String title;
    private String search_cnt;

    public String getSearch_cnt() {
        return search_cnt;
    }

    public void setSearch_cnt(String search_cnt) {
        this.search_cnt = search_cnt;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getIs_get_cnt() {
        return is_get_cnt;
    }

    public void setIs_get_cnt(String is_get_cnt) {
        this.is_get_cnt = is_get_cnt;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPagePerNum() {
        return pagePerNum;
    }

    public void setPagePerNum(String pagePerNum) {
        this.pagePerNum = pagePerNum;
    }

    public String getPageBlockNum() {
        return pageBlockNum;
    }

    public void setPageBlockNum(String pageBlockNum) {
        this.pageBlockNum = pageBlockNum;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Seven keys are read here; title is not among them.
     */
    public CategoryInfoData(JSONObject object)
    {
        this.totalCount = UJson.getString(object, "totalCount");
        this.is_get_cnt = UJson.getString(object, "is_get_cnt");
        this.page = UJson.getString(object, "page");
        this.pagePerNum = UJson.getString(object, "pagePerNum");
        this.pageBlockNum = UJson.getString(object, "pageBlockNum");
        this.pageTag = UJson.getString(object, "pageTag");
        this.search_cnt = UJson.getString(object, "search_cnt");

    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because a Parcel
        // carries no field names. For example, writing page before totalCount would make the
        // reader store the page number in totalCount.
        dest.writeString(totalCount);
        dest.writeString(page);
        dest.writeString(pagePerNum);
        dest.writeString(pageBlockNum);
        dest.writeString(pageTag);
    }
    public static final Parcelable.Creator<CategoryInfoData> CREATOR = new Parcelable.Creator<CategoryInfoData>(){
        @Override
        public CategoryInfoData createFromParcel(Parcel parcel){
            return new CategoryInfoData(parcel);
        }

        @Override
        public CategoryInfoData[] newArray(int size){
            return new CategoryInfoData[size];
        }
    };

    /**
     * Private, so parcel-based instances are made only through CREATOR. It reads in the same order
     * that writeToParcel writes.
     */
    private CategoryInfoData(Parcel in){
        totalCount = in.readString();
        page = in.readString();
        pagePerNum = in.readString();
        pageBlockNum = in.readString();
        pageTag = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
