/*
 * Holds one Function1 callback in a final field that is assigned once.
 */
package app.feed;

public final class ClickHandler {
    public final kotlin.jvm.functions.Function1 onClick;

    public ClickHandler(kotlin.jvm.functions.Function1 function1) {
        this.onClick = function1;
    }
}
