/*
 * Holds one URL path, fixed at construction and returned by getUrl.
 */
package kr.co.dalvatix.eventbus;

public class LoadUrlEvent {

    private String urlpath;

    public LoadUrlEvent(String urlpath){
        this.urlpath = urlpath;
    }

    public String getUrl() { return urlpath; }
}
