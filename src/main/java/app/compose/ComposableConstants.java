package app.compose;

import composable.ComposableLambda;

public abstract class ComposableConstants {
    /**
     * Wraps the empty body with a fixed key; keep the key stable across recompositions.
     */
    public static final ComposableLambda composableLambda = new ComposableLambda(EmptyComposable.INSTANCE, 576299585, false);
}
