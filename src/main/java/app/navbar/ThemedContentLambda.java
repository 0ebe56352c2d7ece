/*
 * Function object that draws a navigation icon. invoke casts its first argument to the composer
 * and its second to a flag number. It calls NavItemIcon unless the flags' low two bits are 2 and
 * B() is true, in which case it calls P(). Variant 0 and every other value run the same code.
 */
package app.navbar;

import Ce.z_2;

import Qe.n;

import V.q_2;

public final class ThemedContentLambda implements n {
    public final int variant;
    public final boolean enabled;
    public final NavigationItem item;
    public final long startMillis;
    public final long endMillis;

    /**
     * enabled becomes NavItemIcon's selected flag, and startMillis and endMillis become its
     * selected and unselected colors.
     */
    public ThemedContentLambda(boolean enabled, NavigationItem navigationItem, long startMillis, long endMillis, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.item = navigationItem;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public final Object invoke(Object start, Object end) {
        switch (variant) {
            case 0:
                {
                    q_2 composer = (q_2) start;
                    if ((((Number) end).intValue() & 3) == 2 && composer.B()) {
                        composer.P();
                    } else {
                        // A $changed of 0 leaves every slot empty, so all four arguments are
                        // checked inside NavItemIcon.
                        NavItemComposables.NavItemIcon(this.enabled, this.item, this.startMillis, this.endMillis, composer, 0);
                    }
                    return z_2.a;
                }
            default:
                {
                    q_2 composer = (q_2) start;
                    if ((((Number) end).intValue() & 3) == 2 && composer.B()) {
                        composer.P();
                    } else {
                        NavItemComposables.NavItemIcon(this.enabled, this.item, this.startMillis, this.endMillis, composer, 0);
                    }
                    return z_2.a;
                }
        }
    }
}
