package app.compose;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import app.dispatch4.ComposerUtils;
import androidx.compose.runtime.Composer;

import app.brand.InkIcon;

import androidx.compose.ui.Modifier;

/**
 * Captures all arguments of ComponentHelpers.infoEmptyScreen so the same call can be made later
 * through Function2.invoke with only a composer. Each invoke re-issues the call with the captured
 * modifier, texts, icon, elevation, content and id, so the captured values decide what is drawn.
 */
public final class ContentLambda implements Function2 {
    public final InkIcon icon;
    public final Function2 content;
    public final String label;
    public final String hint;
    public final Modifier modifier;
    public final float elevation;
    public final int flags;
    public final int id;

    public ContentLambda(Modifier modifier, String label, String hint, InkIcon icon, float elevation, Function2 content, int flags, int id) {
        this.modifier = modifier;
        this.label = label;
        this.hint = hint;
        this.icon = icon;
        this.elevation = elevation;
        this.content = content;
        this.flags = flags;
        this.id = id;
    }

    @Override
    public final Object invoke(Object composer, Object unused) {
        ((Integer) unused).intValue();
        // The captured flags are passed to ComposerUtils.updateChangedFlags with bit 0 forced on,
        // and the result is what infoEmptyScreen receives.
        int composed = ComposerUtils.updateChangedFlags(flags | 1);
        // The fields are passed in the order infoEmptyScreen expects, with composed before id.
        ComponentHelpers.infoEmptyScreen(modifier, label, hint, icon, elevation, content, (Composer) composer, composed, id);
        return Unit.INSTANCE;
    }
}
