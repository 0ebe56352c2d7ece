package app.article;

import app.compose.ComposableLambdaInstance;

/**
 * Holds the composable lambda instance wrapping {@link SwipeHintContent}.
 */
public abstract class BridgeConfigHolder {
    public static final ComposableLambdaInstance config;

    static {
        SwipeHintContent swipeHintContent = SwipeHintContent.INSTANCE;
        // The number is the key passed to the composable lambda instance; false is passed as its
        // third argument.
        config = new ComposableLambdaInstance(swipeHintContent, 1444610963, false);
    }
}
