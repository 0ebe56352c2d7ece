/*
 * Table from q2.l_2 ordinals to case numbers: ON_DESTROY gets 1 and every other constant 0, and
 * every slot stays 0 if ON_DESTROY is missing at runtime.
 */
package app.nav3;

public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$q2$l_2;

    static {
        int[] switchMap = new int[q2.l_2.values().length];
        try {
            switchMap[q2.l_2.ON_DESTROY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$q2$l_2 = switchMap;
    }
}
