/*
 * Immutable holder of a URL path and a title, both set once in the constructor and read through
 * getUrl and getTitle.
 */
package kr.co.dalvatix.eventbus;

public class LoadCommentUrlEvent {
    private String urlpath;
    private String title;

    public LoadCommentUrlEvent(String urlpath, String title){
        this.urlpath = urlpath;
        this.title = title;
    }

    public String getUrl() { return urlpath; }
    public String getTitle() { return title; }
}
