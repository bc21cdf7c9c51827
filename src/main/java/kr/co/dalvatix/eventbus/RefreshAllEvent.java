/*
 * Data-free marker; FragmentAll answers it by calling setDefaultData.
 */
package kr.co.dalvatix.eventbus;

public class RefreshAllEvent {
    public RefreshAllEvent() { }
}
