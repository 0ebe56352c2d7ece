/*
 * A supplier that returns source.i() when invoked; both kind branches make the same call, so kind
 * never changes the result.
 */
package app.feed;

public final class ValueGetter implements Qe.a_2 {
    public final E.E_2 source;
    public final int kind;

    public ValueGetter(E.E_2 valueSource, int i) {
        this.kind = i;
        this.source = valueSource;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return source.i();
            default:
                return source.i();
        }
    }
}
