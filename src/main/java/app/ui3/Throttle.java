/*
 * Runs an action only if interval milliseconds have passed since the previous call; lastTime
 * starts at 0, so the first call runs.
 */
package app.ui3;

import kotlin.jvm.functions.Function0;

public final class Throttle {
    public final long interval;
    public long lastTime;

    public Throttle(long interval) {
        this.interval = interval;
    }

    public final void processEvent(Function0<?> action) {
        if (System.currentTimeMillis() - this.lastTime >= this.interval) {
            action.invoke();
        }
        // Updated even when the action is skipped, so calls spaced under interval keep suppressing
        // it.
        this.lastTime = System.currentTimeMillis();
    }
}
