/*
 * Marker class with only an empty public constructor and no data.
 */
package kr.co.dalvatix.eventbus;

public class LoadCouponEvent {
    public LoadCouponEvent(){}
}
