/*
 * Runnable with two modes chosen by kind. Mode 0 stores a client handle on a MainThreadHandler,
 * completes the handler when it is pending, and then registers a mode-1 follow-up with a
 * HandlerExecutor through handler.a. Mode 1 releases the handle when the handler's field a holds a
 * k7.b_2.
 */
package app.dispatch2;

public final class ControllerFuture implements Runnable {
    public final int kind;
    public final MainThreadHandler handler;
    public final ClientHandle handle;

    public ControllerFuture(MainThreadHandler handler, ClientHandle handle, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.handle = handle;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                MainThreadHandler handler = this.handler;
                ClientHandle handle = this.handle;
                handler.client = handle;
                // Completion runs only when a non-null handle arrives while the handler's pending
                // flag is set; a null handle is still stored.
                if (handle != null && handler.pending) {
                    handler.complete(handle);
                }
                // The follow-up shares the same handler and handle, so its release check sees the
                // state this step left behind.
                Runnable inner =
                        new ControllerFuture(handler, handle, 1);
                HandlerExecutor fallback = new HandlerExecutor(0, handler);
                handler.a(inner, fallback);
            }
            default -> {
                // The same handler object is read through its k7.n type to reach field a.
                k7.n future = this.handler;
                ClientHandle handle = this.handle;
                if (future.a instanceof k7.b_2) {
                    handle.release();
                }
            }
        }
    }
}
