/*
 * Holds a single static Bus created when the class loads. The private constructor leaves
 * getInstance() as the only way to reach it.
 */
package kr.co.dalvatix.eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the process. Every post/register/unregister goes through getInstance().
 * Posts come from click handlers, retrofit callbacks and Handler/AsyncTask completions, which all
 * run on the main thread; ThreadEnforcer.ANY leaves that to the callers.
 */
public final class BusProvider {
    /**
     * Created eagerly, so every caller shares the same instance without any locking.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
