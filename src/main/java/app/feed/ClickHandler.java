package app.feed;

/**
 * Wraps a single click callback.
 */
public final class ClickHandler {
    public final Qe.k_2 onClick;

    public ClickHandler(Qe.k_2 function1) {
        this.onClick = function1;
    }
}
