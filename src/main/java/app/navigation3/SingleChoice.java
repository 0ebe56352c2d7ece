/*
 * Supplies one shared Choice instance, compared by identity since equals is not overridden.
 */
package app.navigation3;

public final class SingleChoice implements Choice {
    public static final SingleChoice Instance = new SingleChoice();
}
