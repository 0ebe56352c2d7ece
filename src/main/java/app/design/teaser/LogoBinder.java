/*
 * Holds the arguments of one drawSaveIcon call so that Compose can run it again. invoke takes the
 * composer, checks only the type of the passed flags, and redraws the save icon with the stored
 * state and click handler.
 */
package app.design.teaser;

import lang.Unit;

import functions.Function0;
import functions.Function2;

import androidx.compose.runtime.Composer;
import app.dispatch4.ComposerUtils;

import ui.Modifier2;

public final class LogoBinder implements Function2 {
    public final boolean selected;
    public final boolean enabled;
    public final Modifier2 modifier;
    public final boolean tinted;
    public final Function0 onClick;
    public final int changed;

    public LogoBinder(boolean selected, boolean enabled, Modifier2 modifier2, boolean tinted, Function0 onClick, int changed) {
        this.selected = selected;
        this.enabled = enabled;
        this.modifier = modifier2;
        this.tinted = tinted;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object flagsValue) {
        Composer composer2 = (Composer) composerValue;
        ((Integer) flagsValue).getClass();
        // ORs 1 into the stored flags before updateChangedFlags, so the replayed call does not
        // receive the raw captured value.
        int iUpdateChangedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
        TeaserComponents.drawSaveIcon(this.selected, this.enabled, this.modifier, this.tinted, this.onClick, composer2, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
