/*
 * Stores every argument of a drawAdditionalLogo call, including a Dp padding and the caller's
 * changed flags, so the composable can be run again with the same inputs. invoke casts the first
 * argument to a Composer, checks that the second is an Integer, derives new flags from the stored
 * ones, draws the logo and returns Unit.
 */
package app.design.teaser;

import lang.Unit;

import functions.Function2;

import androidx.compose.runtime.Composer;
import app.dispatch4.ComposerUtils;

import ui.Modifier2;

import units.DpValue;

public final class LogoOverlay implements Function2 {
    public final AdditionalLogoData data;
    public final Modifier2 modifier;
    public final boolean enabled;
    public final boolean visible;
    public final boolean loading;
    public final DpValue padding;
    public final int changed;
    /**
     * kind selects a branch of the switch in invoke; both branches make the same call, so any
     * value draws the logo the same way.
     */
    public final int kind;

    public LogoOverlay(AdditionalLogoData additionalLogoData, Modifier2 modifier2, boolean enabled, boolean visible, boolean loading, DpValue dpValue, int changed, int kind) {
        this.kind = kind;
        this.data = additionalLogoData;
        this.modifier = modifier2;
        this.enabled = enabled;
        this.visible = visible;
        this.loading = loading;
        this.padding = dpValue;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object flagsValue) {
        switch (kind) {
            case 0:
                Composer composer2 = (Composer) composerValue;
                ((Integer) flagsValue).getClass();
                // The flags passed to drawAdditionalLogo are the stored changed value with its
                // lowest bit set, then run through updateChangedFlags; for a changed value of 6,
                // the input is 7.
                int iUpdateChangedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
                TeaserComponents.drawAdditionalLogo(this.data, this.modifier, this.enabled, this.visible, this.loading, this.padding, composer2, iUpdateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer22 = (Composer) composerValue;
                ((Integer) flagsValue).getClass();
                int iUpdateChangedFlags2 = ComposerUtils.updateChangedFlags(this.changed | 1);
                TeaserComponents.drawAdditionalLogo(this.data, this.modifier, this.enabled, this.visible, this.loading, this.padding, composer22, iUpdateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
