/*
 * A mutable box around one boolean, which starts as false.
 */
package app.ui3;

public final class BooleanState {
    public boolean value;
}
