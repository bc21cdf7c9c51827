/*
 * Holds the request parameters of a category listing as strings, read from a JSON object and
 * passable between Android components as a Parcelable. All six fields are written to and read back
 * from the parcel in the same order (zone, page, id, user_no, wr_no, order), so a round trip keeps
 * every value.
 */
package kr.co.dalvatix.webnovel.data;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class CategoryRequestsData implements Parcelable {
    private String zone;
    private String page;
    private String id;
    private String user_no;
    private String wr_no;
    private String order;

    /**
     * Each field is read through UJson.getString under the key of the same name. What a missing
     * key yields is up to UJson.
     */
    public CategoryRequestsData(JSONObject object)
    {
        this.zone = UJson.getString(object, "zone");
        this.page = UJson.getString(object, "page");
        this.id = UJson.getString(object, "id");
        this.user_no = UJson.getString(object, "user_no");
        this.wr_no = UJson.getString(object, "wr_no");
        this.order = UJson.getString(object, "order");
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getWr_no() {
        return wr_no;
    }

    public void setWr_no(String wr_no) {
        this.wr_no = wr_no;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the private Parcel constructor. A new field must be added
        // at the same position in both, or every later value shifts into the wrong field.
        dest.writeString(zone);
        dest.writeString(page);
        dest.writeString(id);
        dest.writeString(user_no);
        dest.writeString(wr_no);
        dest.writeString(order);
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding instances from a parcel, and
     * unparceling fails without it.
     */
    public static final Parcelable.Creator<CategoryRequestsData> CREATOR = new Parcelable.Creator<CategoryRequestsData>(){
        @Override
        public CategoryRequestsData createFromParcel(Parcel parcel){
            return new CategoryRequestsData(parcel);
        }

        @Override
        public CategoryRequestsData[] newArray(int size){
            return new CategoryRequestsData[size];
        }
    };

    /**
     * Private, so parcel-based construction goes only through CREATOR.
     */
    private CategoryRequestsData(Parcel in){
        zone = in.readString();
        page = in.readString();
        id = in.readString();
        user_no = in.readString();
        wr_no = in.readString();
        order = in.readString();
    }
}
