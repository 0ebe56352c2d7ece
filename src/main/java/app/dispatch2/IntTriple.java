/*
 * Carries three ints and, when accepted, calls moveItems on the EventReceiver with them in
 * constructor order.
 */
package app.dispatch2;

public final class IntTriple implements C2.e_2 {
    public final int first;
    public final int second;
    public final int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void accept(Object obj) {
        EventReceiver listener = (EventReceiver) obj;
        listener.moveItems(first, this.second, this.third);
    }
}
