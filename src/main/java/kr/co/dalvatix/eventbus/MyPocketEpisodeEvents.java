/*
 * Carries an int type; the no-argument constructor leaves it at zero.
 */
package kr.co.dalvatix.eventbus;

public class MyPocketEpisodeEvents {
    private int type;
    public MyPocketEpisodeEvents() { }
    public MyPocketEpisodeEvents(int type) {
        this.type = type;
    }
    public int getType() { return type; }
}
