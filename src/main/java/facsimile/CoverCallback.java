/*
 * Two-argument callback with two uses chosen by constructor. Mode 0 receives a cover bitmap or an
 * error and resumes a waiting cancellable continuation with either a pair of bitmap and flag or
 * null. Mode 1 draws a cover icon through the composer, picking icon and cover by the dark flag.
 */
package facsimile;

import android.graphics.Bitmap;

import app.common.ContinuationHelpers;
import app.design.SemanticsTags;
import app.brand.InkIcon;
import app.brand.InkIcons;
import logging.LogTag;

import fi.selbenix.editions.CoverError;

public final class CoverCallback implements Qe.n {
    // Mode 0 completes a cover request, mode 1 draws the cover icon
    public final int mode;
    public final Object $cause;
    public final boolean $darkIfTrue;

    /**
     * Mode 0: resumes this continuation, attaching the flag to a successful result.
     */
    public CoverCallback(qg.l_2 cancellableContinuationImpl, boolean z) {
        this.mode = 0;
        this.$cause = cancellableContinuationImpl;
        this.$darkIfTrue = z;
    }

    /**
     * Mode 1: renders from the light and dark covers of this payload.
     */
    public CoverCallback(boolean z, db.CoverPayload coverPayload) {
        this.mode = 1;
        this.$darkIfTrue = z;
        this.$cause = coverPayload;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Ce.z_2 unit = Ce.z_2.a;
        Object target = this.$cause;
        boolean darkIfTrue = this.$darkIfTrue;
        switch (mode) {
            case 0:
                {
                    Bitmap bitmap = (Bitmap) obj;
                    CoverError coverError = (CoverError) obj2;
                    qg.k_2 continuation = (qg.k_2) target;
                    // A null bitmap counts as failure: the error is logged and the continuation
                    // resumes with null, so the caller gets no cover rather than an exception.
                    if (bitmap == null) {
                        int tagId = LogTag.id;
                        String message = "Unable to retrieve cover from Richie (" + coverError + ")";
                        vh.a_2.a.a("%s", message == null ? "null" : message);
                        ContinuationHelpers.resume(continuation, null);
                    } else {
                        Boolean dark = darkIfTrue;
                        // On success the caller receives an object built from the bitmap and the
                        // darkIfTrue flag.
                        ContinuationHelpers.resume(continuation, new Ce.k_2(bitmap, dark));
                    }
                    return unit;
                }
            default:
                {
                    V.q_2 composer = (V.q_2) obj;
                    // When the flags masked with 3 equal 2 and composer.B() is true, only
                    // composer.P() runs; for example flags 2 qualify, while 3 or 0 always draw.
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.B()) {
                        composer.P();
                    } else {
                        InkIcon inkIcon = darkIfTrue ? InkIcons.ICON_ACTIVE : InkIcons.ICON_INACTIVE;
                        db.CoverPayload coverPayload = (db.CoverPayload) target;
                        // true picks the active icon with the light cover, false the inactive icon
                        // with the dark cover.
                        SemanticsTags.Icon(inkIcon, null, darkIfTrue ? coverPayload.lightCover : coverPayload.darkCover, null, composer, 0, 10);
                    }
                    return unit;
                }
        }
    }
}
