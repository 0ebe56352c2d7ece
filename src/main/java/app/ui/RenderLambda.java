/*
 * Two-argument function that re-invokes a composable with the values captured at construction, a
 * Modifier, a boolean and two ints, plus the Composer given to invoke. Variant 0 targets
 * CoroutineIntrinsics.BottomNavigation; every other value targets
 * FeedComposablesKt.newsfeedLoadingIndicator.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.feed.compose.FeedComposablesKt;

import app.ui.helpers.CoroutineIntrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Restart lambda shared by two composables; variant selects which one is invoked again.
public final class RenderLambda implements Function2 {
    public final int variant;
    public final Modifier $adFreeHeaderDelegate;
    public final boolean $options;
    public final int $allowPlayback;
    public final int $animationProgressDom;

    /**
     * The variant is the last constructor argument; the first four go to $adFreeHeaderDelegate,
     * $options, $allowPlayback and $animationProgressDom in that order.
     */
    public RenderLambda(Modifier modifier, boolean z, int i, int i2, int i3) {
        this.variant = i3;
        this.$adFreeHeaderDelegate = modifier;
        this.$options = z;
        this.$allowPlayback = i;
        this.$animationProgressDom = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // The second argument is cast to Integer and unboxed, throwing on null or another type,
        // but its value is not used.
        Composer $composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Bit 0 is set on the stored flags before updateChangedFlags; for example a stored
                // 6 is passed as 7.
                int i2 = RecomposeScopeImplKt.updateChangedFlags(this.$allowPlayback | 1);
                CoroutineIntrinsics.BottomNavigation(this.$adFreeHeaderDelegate, this.$options, $composer, i2, this.$animationProgressDom);
                return Unit.INSTANCE;
            default:
                int i3 = RecomposeScopeImplKt.updateChangedFlags(this.$allowPlayback | 1);
                FeedComposablesKt.newsfeedLoadingIndicator(this.$adFreeHeaderDelegate, this.$options, $composer, i3, this.$animationProgressDom);
                return Unit.INSTANCE;
        }
    }
}
