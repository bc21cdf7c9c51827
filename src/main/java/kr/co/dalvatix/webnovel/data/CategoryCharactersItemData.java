/*
 * Builds a character in one of two ways. From a JSONObject, it reads each field through UJson and
 * turns the buff, books and fanArts arrays into lists. Otherwise it is a bare header row holding
 * only type and count. getBuffData and getFanArts never return null and drop entries that fail to
 * parse; books goes through ArrJSon.getBookItemData. The type, the like flag and the buff list
 * have setters, so a loaded object can be changed in place.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A character of a book: profile, abilities (buff), the books it appears in and its fan arts.
 * The (type, count) constructor makes the "header" row of the book page's character list, whose
 * count is the number of characters.
 */
public class CategoryCharactersItemData {
    private String type;
    /**
     * Set only by the (type, count) constructor; a character parsed from JSON keeps 0.
     */
    private int count;

    private String id;
    private String name;
    private String age;
    private String sex;
    private String info;
    private String speciality_original;
    private String image;
    private String like_count;
    private boolean is_my_like;
    private List<BuffData> buff;
    private List<BookItemData> books;
    private List<FanArts> fanArts;

    public CategoryCharactersItemData(JSONObject object) {
        type = UJson.getString(object, "type");
        id = UJson.getString(object, "id");
        name = UJson.getString(object, "name");
        age = UJson.getString(object, "age");
        sex = UJson.getString(object, "sex");
        info = UJson.getString(object, "info");
        speciality_original = UJson.getString(object, "speciality_original");
        image = UJson.getString(object, "image");
        like_count = UJson.getString(object, "like_count");
        is_my_like = UJson.getBoolean(object, "is_my_like", false);
        // If UJson.getJSONArray yields null, getBuffData returns an empty list, so getBuff() is
        // not null after this constructor unless setBuff(null) is called later.
        buff = getBuffData(UJson.getJSONArray(object, "buff"));
        books = ArrJSon.getBookItemData(UJson.getJSONArray(object, "books"));
        fanArts = getFanArts(UJson.getJSONArray(object, "fanArts"));
    }

    /**
     * Header row: every string and list field stays null and is_my_like false, so only getType()
     * and getCount() are meaningful on it.
     */
    public CategoryCharactersItemData(String type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * A null array gives an empty list; entries that fail to parse are skipped.
     */
    private List<BuffData> getBuffData(JSONArray array) {
        List<BuffData> list = new ArrayList<BuffData>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A failure at one index is swallowed and the loop goes on. For entries
                    // [object, 5, object], getJSONObject throws at the second, and the list ends
                    // with two BuffData in their original order.
                    list.add(new BuffData(array.getJSONObject(i)));
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Same rule as getBuffData: a null array gives an empty list, and bad entries are dropped
     * without any log.
     */
    private List<FanArts> getFanArts(JSONArray array) {
        List<FanArts> list = new ArrayList<FanArts>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(new FanArts(array.getJSONObject(i)));
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    public String getType() {
        return type;
    }

    /**
     * Changes only the row type; the character's fields stay as they were.
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getInfo() {
        return info;
    }

    public String getSpeciality_original() {
        return speciality_original;
    }

    public String getImage() {
        return image;
    }

    public String getLike_count() {
        return like_count;
    }

    public boolean is_my_like() {
        return is_my_like;
    }

    /**
     * Changes only the flag; like_count is not adjusted along with it and keeps the value it was
     * parsed with.
     */
    public void setIs_my_like(boolean is_my_like) {
        this.is_my_like = is_my_like;
    }

    public List<BuffData> getBuff() {
        return buff;
    }

    /**
     * Replaces the list reference, so passing null makes getBuff() return null.
     */
    public void setBuff(List<BuffData> buff) {
        this.buff = buff;
    }

    public List<BookItemData> getBooks() {
        return books;
    }

    public List<FanArts> getFanArts() {
        return fanArts;
    }
}
