/*
 * Immutable carrier of an activity result's three values, set once in the constructor. Subscribers
 * such as the login screen match on the request code before reading the data.
 */
package kr.co.dalvatix.eventbus;

import android.content.Intent;

/**
 * An activity's onActivityResult relayed to the fragments subscribed to the bus. Data may be null.
 */
public class ActivityResultEvent {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
