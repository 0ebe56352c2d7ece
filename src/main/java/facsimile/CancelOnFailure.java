package facsimile;

import fi.selbenix.common.interfaces.Cancelable;

/**
 * Failure callback: unless the Cancelable already reports itself canceled, it passes a cancel
 * block to qg.H_2.G together with the manager's settings field. Mode 0 uses CancelCoroutine and
 * any other mode CancelJob; both blocks only call cancel().
 */
public final class CancelOnFailure implements Qe.k_2 {
    public final int mode;
    public final Cancelable cancelable;
    public final FacsimileEditionsManager owner;

    public CancelOnFailure(Cancelable cancelable, FacsimileEditionsManager manager, int mode) {
        this.mode = mode;
        this.cancelable = cancelable;
        this.owner = manager;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                {
                    // The throwable is cast but never read, so the cause does not change the
                    // outcome.
                    Throwable cause = (Throwable) obj;
                    Cancelable cancelable = this.cancelable;
                    // Nothing is scheduled once the Cancelable reports it is canceled.
                    if (!cancelable.isCanceled()) {
                        qg.H_2.G(owner.settings, new CancelCoroutine(cancelable, null));
                    }
                    return Ce.z_2.a;
                }
            default:
                {
                    Throwable cause = (Throwable) obj;
                    Cancelable cancelable = this.cancelable;
                    if (!cancelable.isCanceled()) {
                        qg.H_2.G(owner.settings, new CancelJob(cancelable, null));
                    }
                    return Ce.z_2.a;
                }
        }
    }
}
