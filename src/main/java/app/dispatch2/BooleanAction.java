/*
 * Applies a stored index and flag to an EventReceiver: accept casts its argument and calls
 * setEnabled with both values.
 */
package app.dispatch2;

public final class BooleanAction implements C2.e_2 {
    public final int index;
    public final boolean flag;

    public BooleanAction(int index, boolean flag) {
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void accept(Object obj) {
        EventReceiver receiver = (EventReceiver) obj;
        receiver.setEnabled(this.index, this.flag);
    }
}
