/*
 * Carries an int type, zero unless it is passed to the second constructor.
 */
package kr.co.dalvatix.eventbus;

public class MyPocketEpubEvents {
    private int type = 0;
    public MyPocketEpubEvents() { }
    public MyPocketEpubEvents(int type) { this.type = type; }
    public int getType() { return type; }
}
