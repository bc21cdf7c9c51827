/*
 * Carries an int type and an int group, both zero when built with the no-argument constructor and
 * never changed after construction.
 */
package kr.co.dalvatix.eventbus;

public class MyPocketShelfNameChangeEvents {
    private int type = 0;
    private int group = 0;
    public MyPocketShelfNameChangeEvents() { }
    public MyPocketShelfNameChangeEvents(int type, int group) {
        this.type = type;
        this.group = group;
    }
    public int getGroup() { return group; }
    public int getType() { return type; }
}
