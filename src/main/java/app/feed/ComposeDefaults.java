/*
 * Holds one static composable lambda that wraps LoadingItem.INSTANCE and is created once at class
 * load.
 */
package app.feed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeDefaults {
    public static final ComposableLambda defaultContent;
    static {
        defaultContent = ComposableLambdaKt.composableLambdaInstance(572127508, false, LoadingItem.INSTANCE);
    }
}
