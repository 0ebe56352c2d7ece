package app.activity.lifecycle;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Wraps a composable lambda.
 */
public final class ComposeContentWrapper implements Function2 {

    /**
     * Wraps a composable lambda; both modes run the same body.
     */
    public final Function2 content;
    public final int mode;

    public ComposeContentWrapper(ComposableLambda composerLambda, int mode) {
        this.mode = mode;
        this.content = composerLambda;
    }

    @Override
    public final Object invoke(Object composer1, Object flags1) {
        switch (this.mode) {
            case 0:
                Composer composer1_ = (Composer) composer1;
                int i = ((Number) flags1).intValue();
                // A changed mask low-bits value of 2 with a skipping composer means nothing
                // changed, so the group is skipped instead of recomposed.
                if ((i & 3) == 2 && composer1_.getSkipping()) {
                    composer1_.skipToGroupEnd();
                } else {
                    Function2 lambda = this.content;
                    Integer zero = 0;
                    // The wrapped content is always called with changed flags of 0.
                    lambda.invoke(composer1_, zero);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composer1;
                int changedFlags = ((Number) flags1).intValue();
                if ((changedFlags & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    Function2 lambda = this.content;
                    Integer zero = 0;
                    lambda.invoke(composer2, zero);
                }
                return Unit.INSTANCE;
        }
    }
}
