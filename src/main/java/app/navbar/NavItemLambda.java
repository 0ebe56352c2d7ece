/*
 * Packs NavItemLabel's arguments into a two-argument function. invoke treats its first argument as
 * the composer and its second as a flag number. It calls P() when the flags' low two bits are 2
 * and B() is true, and otherwise draws the label. Both variant branches run identical code.
 */
package app.navbar;

import Ce.z_2;

import Qe.n;

import V.q_2;

import app.theme2.ThemeMode;

public final class NavItemLambda implements n {
    public final int variant;
    public final ThemeMode item;
    public final boolean enabled;
    public final NavigationItem navItem;
    public final NavigationStyle callbacks;

    /**
     * The theme mode's isDark flag is later passed as the label's selected argument, and the style
     * supplies its text styles.
     */
    public NavItemLambda(ThemeMode themeMode, boolean enabled, NavigationItem navigationItem, NavigationStyle navigationStyle, int variant) {
        this.variant = variant;
        this.item = themeMode;
        this.enabled = enabled;
        this.navItem = navigationItem;
        this.callbacks = navigationStyle;
    }

    @Override
    public final Object invoke(Object start, Object end) {
        switch (variant) {
            case 0:
                {
                    q_2 composer = (q_2) start;
                    // & 3 isolates the two lowest flag bits; 2 there together with B() is the only
                    // case that skips drawing.
                    if ((((Number) end).intValue() & 3) == 2 && composer.B()) {
                        composer.P();
                    } else {
                        // Passing 0 as $changed leaves every slot empty, so NavItemLabel performs
                        // all four composer checks itself.
                        NavItemComposables.NavItemLabel(this.item.isDark, this.enabled, this.navItem, this.callbacks, composer, 0);
                    }
                    return z_2.a;
                }
            default:
                {
                    q_2 composer = (q_2) start;
                    if ((((Number) end).intValue() & 3) == 2 && composer.B()) {
                        composer.P();
                    } else {
                        NavItemComposables.NavItemLabel(this.item.isDark, this.enabled, this.navItem, this.callbacks, composer, 0);
                    }
                    return z_2.a;
                }
        }
    }
}
