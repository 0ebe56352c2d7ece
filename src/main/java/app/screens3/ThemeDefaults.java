/*
 * Builds one shared ComposableContent wrapping AnimatedFillContent when the class loads and
 * exposes it as the default style.
 */
package app.screens3;

import app.compose.ComposableContent;

public abstract class ThemeDefaults {
    public static final ComposableContent defaultStyle;

    static {
        AnimatedFillContent animatedFillContent = AnimatedFillContent.INSTANCE;
        defaultStyle = new ComposableContent(animatedFillContent, -971011556, false);
    }
}
