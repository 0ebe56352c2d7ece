/*
 * Runnable posted once to each of the engine's two handler threads, so the thread-priority call
 * runs on that thread; RAISE_THREAD targets the internal thread, RAISE_OPERATION the operations
 * thread.
 */
package fi.selbenix.maggio.reader.rendering;


/* package */ final class InitTask implements Runnable {
    static final int RAISE_THREAD = 0;
    static final int RAISE_OPERATION = 1;

    private final int kind;

    public InitTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case RAISE_THREAD:
                RuleEngine.raiseThreadPriority();
                break;

            case RAISE_OPERATION:
                RuleEngine.raiseOperationThreadPriority();
                break;

            // Unknown kinds do nothing.
            default:
                break;
        }
    }
}
