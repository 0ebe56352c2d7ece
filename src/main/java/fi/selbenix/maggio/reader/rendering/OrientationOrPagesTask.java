/*
 * Passes either a visible-page array or an Orientation to RuleEngine on the internal queue,
 * sharing one Serializable field; the kind picks the cast, so payload and kind must match or the
 * cast throws.
 */
package fi.selbenix.maggio.reader.rendering;

import fi.selbenix.common.Orientation;

import java.io.Serializable;

/* package */ final class OrientationOrPagesTask implements Runnable {
    static final int SET_VISIBLE_PAGES = 0;
    static final int SET_ORIENTATION = 1;

    private final RuleEngine engine;
    private final Serializable payload;
    private final int kind;

    public OrientationOrPagesTask(RuleEngine engine, Serializable payload, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case SET_VISIBLE_PAGES:
                engine.runSetVisiblePages((int[]) payload);
                break;

            // SET_ORIENTATION and any other kind land here.
            default:
                engine.runSetCurrentOrientation((Orientation) payload);
                break;
        }
    }
}
