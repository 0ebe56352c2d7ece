/*
 * Packages one of two deferred actions as a Runnable. Selector 0 holds a PuzzleBoxTextView and
 * calls InputConnection.runPosted; selector 1 holds a Function1 and calls
 * PuzzleStore.notifyExists. Each call passes the stored flag, and the constructor chosen fixes
 * both the selector and the type of target.
 */
package fi.selbenix.maggio.reader.crosswords;

import kotlin.jvm.functions.Function1;

public final class DeferredCall implements Runnable {
    public final int selector;
    public final Object target;
    public final boolean flag;

    public DeferredCall(Function1 callback, boolean flag) {
        this.selector = 1;
        this.target = callback;
        this.flag = flag;
    }

    public DeferredCall(boolean flag, PuzzleBoxTextView puzzleBoxTextView) {
        this.selector = 0;
        this.flag = flag;
        this.target = puzzleBoxTextView;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: {
                PuzzleBoxTextView.InputConnection.runPosted(this.flag, (PuzzleBoxTextView)this.target);
                break;
            }
            // Any selector other than 0 takes this branch, so the target must be a Function1 here.
            default: {
                PuzzleStore.notifyExists((Function1)this.target, this.flag);
            }
        }
    }
}
