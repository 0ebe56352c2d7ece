/*
 * Composable content bodies that emit nothing. Each instance stores a slot number, and Compose
 * calls invoke with a Composer and an int of changed flags. invoke only checks whether the current
 * group may be skipped, then returns Unit. Twelve shared instances, slots 0 through 11, are
 * created when the class loads, and ComposableLambdas passes each one to a d0.b_2 constructor.
 */
package ads.compose;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SlotContent implements Function2 {
    /**
     * slot0 is used by ComposableLambdas.wrapped9, not by wrapped0.
     */
    public static final SlotContent slot0 = new SlotContent(0);
    /**
     * slot10 and slot11 are assigned in the static block below. Static initializers run in textual
     * order and the block comes after the inline ones, so all twelve fields are set before the
     * class finishes initializing.
     */
    public static final SlotContent slot10;
    public static final SlotContent slot11;
    public static final SlotContent slot1 = new SlotContent(1);
    public static final SlotContent slot2 = new SlotContent(2);
    public static final SlotContent slot3 = new SlotContent(3);
    public static final SlotContent slot4 = new SlotContent(4);
    public static final SlotContent slot5 = new SlotContent(5);
    public static final SlotContent slot6 = new SlotContent(6);
    public static final SlotContent slot7 = new SlotContent(7);
    public static final SlotContent slot8 = new SlotContent(8);
    public static final SlotContent slot9 = new SlotContent(9);
    /**
     * Selects the branch in invoke. Any value above 10 goes to the default branch.
     */
    public final int slot;

    static {
        slot10 = new SlotContent(10);
        slot11 = new SlotContent(11);
    }

    /**
     * Any int is accepted; there is no range check.
     */
    public SlotContent(int slot) {
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Every branch runs the same skip check and returns Unit, so the slot number does not
        // change what a call does.
        switch (this.slot) {
            case 0:
                // Compose must pass a Composer and a Number here; other types throw
                // ClassCastException.
                Composer composer2 = (Composer) composer;
                // Example: flags 2 give 2 & 3 = 2, so if the composer is skipping, skipToGroupEnd
                // moves past this group. Flags 1 give 1, so nothing is called and the empty body
                // just returns.
                if ((((Number) changed).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer22 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer22.getSkipping()) {
                    composer22.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer23 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer23.getSkipping()) {
                    composer23.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer24 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer24.getSkipping()) {
                    composer24.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer25 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer25.getSkipping()) {
                    composer25.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer26 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer26.getSkipping()) {
                    composer26.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer27 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer27.getSkipping()) {
                    composer27.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer28 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer28.getSkipping()) {
                    composer28.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer29 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer29.getSkipping()) {
                    composer29.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 9:
                Composer composer210 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer210.getSkipping()) {
                    composer210.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 10:
                Composer composer211 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer211.getSkipping()) {
                    composer211.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // This branch handles slot 11 and any other value without its own case.
            default:
                Composer composer212 = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer212.getSkipping()) {
                    composer212.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
