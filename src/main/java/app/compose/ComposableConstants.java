/*
 * Holds one shared composable lambda that wraps EmptyComposable, created with a fixed key and
 * tracked set to false.
 */
package app.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableConstants {
    public static final ComposableLambda composableLambda = ComposableLambdaKt.composableLambdaInstance(576299585, false, EmptyComposable.INSTANCE);
}
