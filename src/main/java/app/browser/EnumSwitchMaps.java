/*
 * Holds a table, filled once in the static initializer, that maps LaunchResult ordinals to switch
 * case numbers.
 */
package app.browser;

public abstract class EnumSwitchMaps {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] trustDecisionArr = new int[TrustDecision.values().length];
        try {
            TrustDecision[] values = TrustDecision.$VALUES;
            trustDecisionArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        // One slot per constant: ordinal 0 gets case 1, the other slots stay 0, and a
        // NoSuchFieldError leaves the table as it is.
        int[] launchResultArr = new int[LaunchResult.values().length];
        try {
            LaunchResult[] values = LaunchResult.$VALUES;
            launchResultArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        // Only the LaunchResult table is published
        $EnumSwitchMapping$0 = launchResultArr;
    }
}
