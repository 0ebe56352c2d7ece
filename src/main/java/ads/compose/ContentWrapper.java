/*
 * Function2 that Compose calls with a Composer and an int of changed flags. It calls the wrapped
 * three-argument content with Boolean.TRUE, the same Composer and 6, unless Compose allows this
 * group to be skipped.
 */
package ads.compose;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ContentWrapper implements Function2 {
    public final Function3 content;
    public final int kind;

    /**
     * The d0.b_2 argument is stored as the Function3 content, so it must be usable as one. The
     * kind argument selects a branch in invoke.
     */
    public ContentWrapper(d0.b_2 composableLambda, int i) {
        this.kind = i;
        this.content = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) obj;
                // If the low two bits of the flags equal 2 and the composer is skipping, the
                // content is skipped. For example, flags 6 give 6 & 3 = 2, so skipToGroupEnd runs
                // instead. Flags 1 give 1, so the content is invoked.
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    this.content.invoke(Boolean.TRUE, composer2, 6);
                }
                return Unit.INSTANCE;
            default:
                // This branch behaves the same as kind 0.
                Composer composer22 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer22.getSkipping()) {
                    composer22.skipToGroupEnd();
                } else {
                    this.content.invoke(Boolean.TRUE, composer22, 6);
                }
                return Unit.INSTANCE;
        }
    }
}
