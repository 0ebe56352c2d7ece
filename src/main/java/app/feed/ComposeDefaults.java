package app.feed;

/**
 * A shared lambda wrapping LoadingItem, so that it isn't created again on each call.
 */
public abstract class ComposeDefaults {
    public static final d0.b_2 defaultContent;
    static {
        defaultContent = new d0.b_2(LoadingItem.INSTANCE, 572127508, false);
    }
}
