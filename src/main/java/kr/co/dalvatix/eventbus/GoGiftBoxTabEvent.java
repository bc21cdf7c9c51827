/*
 * Empty marker class with no fields or methods; its type alone is the signal.
 */
package kr.co.dalvatix.eventbus;

public class GoGiftBoxTabEvent {
}
