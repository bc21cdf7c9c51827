/*
 * Holds one popup entry as six strings and lets it travel between Android components as a
 * Parcelable. The JSON constructor fills each field by key through UJson. writeToParcel and
 * readFromParcel move the same six strings in one fixed order, and CREATOR and the Parcel
 * constructor depend on that order to rebuild an equal object. The no-argument constructor leaves
 * every field null so that the setters can fill it.
 */
package kr.co.dalvatix.webnovel.data;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class PopupItemsData implements Parcelable {


    /**
     "items":[
     {
     "title": "타이틀",
     "link_type": "C",
     "link": "도서코드,이벤트URL",
     "image": "이미지URL",
     "popup_key": "팝업식별자",
     "expire_day": "만료까지남은일수"
     }
     ]
     */


    private String title;
    private String link_type;
    private String link;
    private String image;
    private String popup_key;
    private String expire_day;


    /**
     * Each key is read on its own, so a key that is absent or renamed on the server affects only
     * its own field.
     */
    public PopupItemsData(JSONObject jsonObject) {

        title = UJson.getString(jsonObject, "title");
        link_type = UJson.getString(jsonObject, "link_type");
        link = UJson.getString(jsonObject, "link");
        image = UJson.getString(jsonObject, "image");
        popup_key = UJson.getString(jsonObject, "popup_key");
        expire_day = UJson.getString(jsonObject, "expire_day");
    }

    /**
     * Rebuilds an object that writeToParcel wrote; the parcel must be positioned at the first of
     * the six strings.
     */
    public PopupItemsData(Parcel in) {
        readFromParcel(in);
    }

    public PopupItemsData() {

    }

    /**
     * Android looks up this static field by name when it unparcels the class; each call to
     * createFromParcel hands the parcel to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PopupItemsData createFromParcel(Parcel in) {
            return new PopupItemsData(in);
        }

        @Override
        public PopupItemsData[] newArray(int size) {
            return new PopupItemsData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel strings are positional, so this order must match readFromParcel exactly. If one side
     * were reordered, or a field were added to only one side, every later value would shift: for
     * example, swapping the first two writes would put the title into link_type on the reading
     * side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link_type);
        dest.writeString(link);
        dest.writeString(image);
        dest.writeString(popup_key);
        dest.writeString(expire_day);
    }


    /**
     * Called only from the Parcel constructor; it reads the strings back in the order
     * writeToParcel wrote them.
     */
    private void readFromParcel(Parcel in) {
        title = in.readString();
        link_type = in.readString();
        link = in.readString();
        image = in.readString();
        popup_key = in.readString();
        expire_day = in.readString();
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPopup_key() {
        return popup_key;
    }

    public void setPopup_key(String popup_key) {
        this.popup_key = popup_key;
    }

    /**
     * The remaining days are kept as the string received, so callers must parse the number
     * themselves.
     */
    public String getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(String expire_day) {
        this.expire_day = expire_day;
    }
}
