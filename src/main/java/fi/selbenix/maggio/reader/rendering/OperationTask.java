/*
 * Carries an Operation and a kind code into RuleEngine: ADD_OPERATION and OPERATION_FINISHED are
 * posted to the internal queue, START_OPERATION to the operations thread, so each step runs on the
 * thread that owns its work.
 */
package fi.selbenix.maggio.reader.rendering;

/* package */ final class OperationTask implements Runnable {
    static final int ADD_OPERATION = 0;
    static final int START_OPERATION = 1;
    static final int OPERATION_FINISHED = 2;

    private final RuleEngine engine;
    private final Operation operation;
    private final int kind;

    public OperationTask(RuleEngine engine, Operation operation, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.operation = operation;
    }

    @Override
    public final void run() {
        switch (kind) {
            case ADD_OPERATION:
                engine.runAddOperation(operation);
                break;

            case START_OPERATION:
                engine.runStartOperation(operation);
                break;

            // OPERATION_FINISHED and any other kind land here.
            default:
                engine.runOperationFinished(operation);
                break;
        }
    }
}
