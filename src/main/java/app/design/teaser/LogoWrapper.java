/*
 * Replays a drawTeaserComponent call from captured state. The label data, text, enable and
 * visibility flags, modifier, loading flag, Dp padding and alpha are stored at construction and
 * passed back unchanged whenever invoke runs with a Composer. The two flag words are handled
 * differently: changed is adjusted before each call, while extraFlags is passed on as is.
 */
package app.design.teaser;

import lang.Unit;

import functions.Function2;

import androidx.compose.runtime.Composer;
import app.dispatch4.ComposerUtils;

import ui.Modifier2;

import units.DpValue;

public final class LogoWrapper implements Function2 {
    public final AdditionalLogoData data;
    public final String text;
    public final boolean enabled;
    public final boolean visible;
    public final Modifier2 modifier;
    public final boolean loading;
    public final DpValue padding;
    public final float alpha;
    public final int changed;
    public final int extraFlags;
    /**
     * Chooses a branch in invoke, but both branches are identical, so the value does not change
     * what is drawn.
     */
    public final int kind;

    public LogoWrapper(AdditionalLogoData data, String text, boolean enabled, boolean visible, Modifier2 modifier2, boolean loading, DpValue dpValue, float alpha, int changed, int extraFlags, int kind) {
        this.kind = kind;
        this.data = data;
        this.text = text;
        this.enabled = enabled;
        this.visible = visible;
        this.modifier = modifier2;
        this.loading = loading;
        this.padding = dpValue;
        this.alpha = alpha;
        this.changed = changed;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerValue, Object flagsValue) {
        switch (kind) {
            case 0:
                Composer parcable = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                // changed | 1 sets the lowest bit, so a captured changed of 0 becomes 1 before
                // updateChangedFlags.
                int iUpdateChangedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
                TeaserComponents.drawTeaserComponent(this.data, this.text, this.enabled, this.visible, this.modifier, this.loading, this.padding, this.alpha, parcable, iUpdateChangedFlags, this.extraFlags);
                return Unit.INSTANCE;
            default:
                Composer parcable2 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                int iUpdateChangedFlags2 = ComposerUtils.updateChangedFlags(this.changed | 1);
                TeaserComponents.drawTeaserComponent(this.data, this.text, this.enabled, this.visible, this.modifier, this.loading, this.padding, this.alpha, parcable2, iUpdateChangedFlags2, this.extraFlags);
                return Unit.INSTANCE;
        }
    }
}
