/*
 * Describes one list row by a view type string plus one payload: a ready View, a height, a
 * SectionData or a flicking image list. Each constructor fills only its payload and the type,
 * leaving the rest null or 0.
 */
package kr.co.dalvatix.webnovel.data;

import android.view.View;

import java.util.List;

public class ZoneMainData {
    private View                 view;
    private String               viewtype;
    private SectionData          sectionData;
    private List<FlickingImageData> flickingImageItems;
    private int                  nHeight;

    public ZoneMainData(View _view, String vtype) {
        view = _view;
        viewtype = vtype;
    }

    /**
     * Only this constructor sets nHeight; rows built by the other constructors report a height of
     * 0.
     */
    public ZoneMainData(String vtype, int height) {
        viewtype = vtype;
        nHeight = height;
    }

    public ZoneMainData(String vtype, SectionData d) {
        sectionData = d;
        viewtype = vtype;
    }

    //flickingImage용 생성자
    public ZoneMainData(String vtype, List<FlickingImageData> d) {
        flickingImageItems = d;
        viewtype = vtype;
    }

    public int getHeight() {
        return nHeight;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getViewtype() {
        // Rewrites every "type_e" in the stored type to "type" and keeps the result, so "type_e3"
        // becomes "type3" for this and later calls; a null type throws NullPointerException here.
        viewtype = viewtype.replaceAll("type_e", "type");
        return viewtype;
    }

    public void setViewtype(String viewtype) {
        this.viewtype = viewtype;
    }

    public SectionData getSectionData() {
        return sectionData;
    }

    public void setSectionData(SectionData sectionData) {
        this.sectionData = sectionData;
    }

    public List<FlickingImageData> getFlickingImageItems() {
        return flickingImageItems;
    }

    public void setFlickingImageItems(List<FlickingImageData> flickingImageItems) {
        this.flickingImageItems = flickingImageItems;
    }
}
