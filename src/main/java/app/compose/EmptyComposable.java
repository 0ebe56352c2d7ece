/*
 * Composable body that draws nothing; its only work is to let the composer skip the group when
 * nothing has changed.
 */
package app.compose;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

public final class EmptyComposable implements Function2 {
    public static final EmptyComposable INSTANCE = new EmptyComposable();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        // The group is skipped only when the low two bits of changed equal 2 and the composer is
        // skipping. For example, changed = 2 with skipping skips; changed = 3 does not.
        if ((((Number) changed).intValue() & 3) == 2 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
