/*
 * Carries one ChapterItemData, or null when built with the no-argument constructor, and returns it
 * from getChapterData.
 */
package kr.co.dalvatix.eventbus;

import kr.co.dalvatix.webnovel.data.ChapterItemData;

public class ViewerEvent {
    private ChapterItemData chapter;
    public ViewerEvent(){}
    public ViewerEvent(ChapterItemData chapter){
        this.chapter = chapter;
    }
    public ChapterItemData getChapterData() {
        return chapter;
    }
}
