/*
 * Issues notification ids from one process-wide atomic counter, so calls from several threads each
 * get a distinct value.
 */
package com.dalvatix.android.gcm;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notification ids: each call gives the next number. The counter starts from the current time
 * in seconds, so a push handled in a fresh process does not reuse the id of a notification still
 * shown from an earlier one.
 */
public class NotificationID {
	/**
	 * The modulo keeps the seed below one billion, under the int maximum, so the cast from long
	 * never overflows.
	 */
	private final static AtomicInteger c = new AtomicInteger((int) ((System.currentTimeMillis() / 1000) % 1000000000));

	public static int getID() {
		return c.incrementAndGet();
	}
}
