/*
 * Base class with one int-valued a(); toString prints the concrete class's simple name.
 */
package Pf;

public abstract class d_2 {
    public abstract int a();

    @Override
    public final String toString() {
        return getClass().getSimpleName();
    }
}
