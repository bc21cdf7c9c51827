/*
 * Parses the home response object into its parts: the flicking block, lists of sections, popups
 * and banners, and two single SectionData blocks. Each list comes from a private helper that runs
 * the same loop, so every list field is non-null after construction. The three single blocks are
 * always constructed even when their key is absent, and handling a null source is left to their
 * own constructors.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHomeResultData {
    private FlickingsData flickings;

    private List<SectionData> sections;

    private List<PopupData> popup; // 팝업

    private List<MainBannerData> banner; // 배너

    private SectionData tnk_banner;

    private SectionData banner_half;


    public MainHomeResultData(JSONObject object) {
        // Constructed unconditionally, so getFlickings returns an object rather than null;
        // FlickingsData in turn turns a null items array into an empty list.
        flickings = new FlickingsData(UJson.getJSONObject(object, "flickings"));
        sections = getSections(UJson.getJSONArray(object, "sections"));
        popup = getPopupData(UJson.getJSONArray(object, "popup"));
        banner = getMainBannerData(UJson.getJSONArray(object, "banner"));
        // Like flickings, tnk_banner and banner_half are each built as a SectionData whether or
        // not their key is present.
        tnk_banner = new SectionData(UJson.getJSONObject(object, "tnk_banner"));
        banner_half = new SectionData(UJson.getJSONObject(object, "banner_half"));
    }

    /**
     * Same pattern as the other two helpers: a null array gives an empty list, and any element
     * whose parse throws is dropped silently. The result can be shorter than the array, but the
     * surviving entries keep their order.
     */
    private List<MainBannerData> getMainBannerData(JSONArray array) {
        List<MainBannerData> arrayList = new ArrayList<>();
        if( array != null ) {
            for( int i=0; i<array.length(); i++ ) {
                try {
                    arrayList.add( new MainBannerData(array.getJSONObject(i)) );
                } catch (Exception e) {
                }
            }
        }
        return arrayList;
    }


    /**
     * Popup entries; a failed element is skipped without being reported.
     */
    private List<PopupData> getPopupData(JSONArray array) {
        List<PopupData> arrayList = new ArrayList<>();
        if( array != null ) {
            for( int i=0; i<array.length(); i++ ) {
                try {
                    arrayList.add( new PopupData(array.getJSONObject(i)) );
                } catch (Exception e) {
                }
            }
        }
        return arrayList;
    }


    /**
     * Sections in response order, minus any entry whose SectionData constructor throws.
     */
    private List<SectionData> getSections(JSONArray array) {
        List<SectionData> arrayList = new ArrayList<>();
        if( array != null ) {
            for( int i=0; i<array.length(); i++ ) {
                try {
                    arrayList.add( new SectionData(array.getJSONObject(i)) );
                } catch (Exception e) {
                }
            }
        }
        return arrayList;
    }

    public FlickingsData getFlickings() {
        return flickings;
    }

    public void setFlickings(FlickingsData flickings) {
        this.flickings = flickings;
    }

    public List<SectionData> getSections() {
        return sections;
    }

    public void setSections(List<SectionData> sections) {
        this.sections = sections;
    }

    public List<PopupData> getPopup() {
        return popup;
    }

    public void setPopup(List<PopupData> popup) {
        this.popup = popup;
    }

    public List<MainBannerData> getBanner() {
        return banner;
    }

    public void setBanner(List<MainBannerData> banner) {
        this.banner = banner;
    }

    public SectionData getBanner_half() {
        return banner_half;
    }

    public void setBanner_half(SectionData banner_half) {
        this.banner_half = banner_half;
    }

    public SectionData getTnk_banner() {
        return tnk_banner;
    }

    public void setTnk_banner(SectionData tnk_banner) {
        this.tnk_banner = tnk_banner;
    }
}
