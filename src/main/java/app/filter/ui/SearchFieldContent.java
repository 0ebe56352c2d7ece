/*
 * Compose slot content chosen by type. Type 0 draws an icon tinted with the scheme's iconTint, and
 * any other type draws a placeholder string resource in the scheme's text style. Both branches
 * skip their body when Compose reports unchanged input and the composer is skipping.
 */
package app.filter.ui;

import kotlin.Unit;

import androidx.compose.ui.text.TextStyle;

import Lb.EventDescriptorProvider;

import kotlin.jvm.functions.Function2;

import S.TextComponent;

import Se.PromptDialogKt;

import V.Composer2;

import n0.ButtonStyle;

public final class SearchFieldContent implements Function2 {
    public final int type;
    public final ColorScheme holder;

    public SearchFieldContent(ColorScheme colorScheme, int type) {
        this.type = type;
        this.holder = colorScheme;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer2 composer = (Composer2) obj;
        int changedFlags = ((Number) obj2).intValue();
        // SearchBar builds this with type 1, so the search field's placeholder comes from the
        // default branch.
        switch (this.type) {
            case 0:
                // Unless the low two flag bits equal 2 and the composer is skipping, the icon is
                // drawn; otherwise the previous output is kept.
                if ((changedFlags & 3) != 2 || !composer.isSkipping()) {
                    AudioPlayer.drawIcon(432, this.holder.iconTint, new EventDescriptorProvider(7), composer, false);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if ((changedFlags & 3) != 2 || !composer.isSkipping()) {
                    // The text is resolved from a resource id through the composer, so it follows
                    // the current locale.
                    String placeholder = PromptDialogKt.getString(2131886820, composer);
                    TextStyle textStyle = this.holder.textStyle;
                    // The color's own alpha is halved. For example, an opaque color at alpha 1.0
                    // becomes 0.5, and a color at alpha 0.8 becomes 0.4.
                    long color = textStyle.getColor();
                    // placeholder text drawn at half the style's alpha
                    TextComponent.text(placeholder, null, ButtonStyle.withAlpha(ButtonStyle.alpha(color) * 0.5F, color), 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, textStyle, composer, 0, 0, 65530);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
