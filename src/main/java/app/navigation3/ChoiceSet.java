/*
 * Supplies three distinct shared Choice instances, told apart only by reference identity since
 * equals is not overridden.
 */
package app.navigation3;

public final class ChoiceSet implements Choice {
    public static final ChoiceSet Primary = new ChoiceSet();
    public static final ChoiceSet Secondary = new ChoiceSet();
    public static final ChoiceSet Tertiary = new ChoiceSet();
}
