/*
 * Holds one selectable category entry: a title, a section code, the SectionListData it shows,
 * whether it is selected and a zone flag. All five are set at construction and can be changed
 * through setters.
 */
package kr.co.dalvatix.webnovel.data;

public class CategoryData {
    private String title;
    private SectionListData sectionListData;
    private boolean select;
    private String section_code;
    private boolean iszone;


    /**
     * Arguments come in a different order from the fields, with strTitle before section_code. Both
     * are String, so swapping them still compiles and silently exchanges title and code.
     */
    public CategoryData(String strTitle, String section_code, SectionListData sectionListData, boolean bSelect, boolean iszone) {
        this.title = strTitle;
        this.sectionListData = sectionListData;
        this.select = bSelect;
        this.section_code = section_code;
        this.iszone = iszone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getSection_code() {
        return section_code;
    }

    public void setSection_code(String section_code) {
        this.section_code = section_code;
    }

    public SectionListData getSectionListData() {
        return sectionListData;
    }

    public void setSectionListData(SectionListData sectionListData) {
        this.sectionListData = sectionListData;
    }

    /**
     * Named iszone() rather than isIszone(), so it does not follow the getter pattern that
     * setIszone uses.
     */
    public boolean iszone() {
        return iszone;
    }

    public void setIszone(boolean iszone) {
        this.iszone = iszone;
    }
}
