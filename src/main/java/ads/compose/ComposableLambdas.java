/*
 * Holds thirteen static d0.b_2 objects, created once when the class loads and then shared. Twelve
 * are built from a SlotContent instance and one from ModifierLambda.ANIMATED_VISIBILITY, each with
 * a fixed int and false. The index in a field's name does not follow its slot; for example,
 * wrapped9 takes slot0 and wrapped1 takes slot4.
 */
package ads.compose;

public abstract class ComposableLambdas {
    /**
     * This is the only entry not built from a SlotContent.
     */
    public static final d0.b_2 wrapped0 = new d0.b_2(
            ModifierLambda.ANIMATED_VISIBILITY, -72379336, false);
    public static final d0.b_2 wrapped1 = new d0.b_2(SlotContent.slot4, 1014123421, false);
    public static final d0.b_2 wrapped10 = new d0.b_2(SlotContent.slot1, 660701840, false);
    public static final d0.b_2 wrapped11 = new d0.b_2(SlotContent.slot2, -430863673, false);
    public static final d0.b_2 wrapped12 = new d0.b_2(SlotContent.slot3, -352742584, false);
    public static final d0.b_2 wrapped2 = new d0.b_2(SlotContent.slot5, -1278622700, false);
    public static final d0.b_2 wrapped3 = new d0.b_2(SlotContent.slot6, 1082138197, false);
    public static final d0.b_2 wrapped4 = new d0.b_2(SlotContent.slot7, -852068202, false);
    public static final d0.b_2 wrapped5 = new d0.b_2(SlotContent.slot8, -938015571, false);
    public static final d0.b_2 wrapped6 = new d0.b_2(SlotContent.slot9, -416808106, false);
    public static final d0.b_2 wrapped7 = new d0.b_2(SlotContent.slot10, 2004945653, false);
    public static final d0.b_2 wrapped8 = new d0.b_2(SlotContent.slot11, 573614435, false);
    public static final d0.b_2 wrapped9 = new d0.b_2(SlotContent.slot0, 432369434, false);
}
