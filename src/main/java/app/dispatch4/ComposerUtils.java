package app.dispatch4;

import androidx.compose.runtime.RecomposeScopeImplKt;

/** The compiled code's name for Compose's composer helpers. */
public final class ComposerUtils {
    private ComposerUtils() {
    }

    /** The changed flags a restarted composable is called with: Compose's own rule. */
    public static int updateChangedFlags(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
