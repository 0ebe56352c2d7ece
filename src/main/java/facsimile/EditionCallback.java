/*
 * Single-argument callback that resumes a waiting cancellable continuation. Mode 0 passes an
 * edition through, mode 1 reports whether initialization succeeded and any other mode whether a
 * feed update succeeded. Modes 1 and above log the flag, resume with a unit value on true and fail
 * with EditionsUnavailableException on false.
 */
package facsimile;

import app.common.ContinuationHelpers;
import logging.LogTag;

import fi.selbenix.editions.Edition;

public final class EditionCallback implements Qe.k_2 {
    public final int mode;
    public final qg.k_2 $this_suspendCancellableCoroutine;

    public EditionCallback(qg.l_2 cancellableContinuationImpl, int mode) {
        this.mode = mode;
        this.$this_suspendCancellableCoroutine = cancellableContinuationImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        String nullText = "null";
        qg.k_2 continuation = this.$this_suspendCancellableCoroutine;
        Ce.z_2 unit = Ce.z_2.a;
        switch (mode) {
            case 0:
                {
                    Edition edition = (Edition) obj;
                    // This mode never fails: whatever edition arrives is wrapped in Ce.m and
                    // handed on.
                    ContinuationHelpers.resume(continuation, new Ce.m(edition));
                    return unit;
                }
            case 1:
                {
                    // Unboxing a null here throws NullPointerException.
                    boolean initialized = (Boolean) obj;
                    int tagId = LogTag.id;
                    String message = "Richie SDK initialized? " + initialized;
                    vh.a_2.a.a("%s", message != null ? message : nullText);
                    if (initialized) {
                        ContinuationHelpers.resume(continuation, new Ce.m(unit));
                    } else {
                        // On false the error is delivered only while cancellable.a() returns true;
                        // otherwise it is dropped and this callback does not resume the
                        // continuation.
                        EditionsUnavailableException error = new EditionsUnavailableException();
                        // The cast always succeeds, since the constructor only accepts a qg.l_2.
                        qg.l_2 cancellable = (qg.l_2) continuation;
                        if (cancellable.a()) {
                            cancellable.resumeWith(Ud.a_2.S(error));
                        }
                    }
                    return unit;
                }
            default:
                {
                    // Same flow as mode 1, but logs the feed-update flag; a null argument throws
                    // NullPointerException when unboxed.
                    boolean updated = (Boolean) obj;
                    int tagId = LogTag.id;
                    String message = "Richie feed updated? " + updated;
                    vh.a_2.a.a("%s", message != null ? message : nullText);
                    if (updated) {
                        ContinuationHelpers.resume(continuation, new Ce.m(unit));
                    } else {
                        EditionsUnavailableException error = new EditionsUnavailableException();
                        qg.l_2 cancellable = (qg.l_2) continuation;
                        if (cancellable.a()) {
                            cancellable.resumeWith(Ud.a_2.S(error));
                        }
                    }
                    return unit;
                }
        }
    }
}
