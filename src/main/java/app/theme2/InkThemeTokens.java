/*
 * Keeps theme defaults as static kotlin Lazy holders, each wrapping a numbered factory that runs
 * on the holder's first getValue call, after which the stored result is returned. The palette
 * fields and typographyDefault use PaletteFactory kinds 0 to 4, which build FontFamily objects
 * from font resources, and the other fields use EventDescriptorProvider kinds 21 to 29. Each
 * getter reads one holder and casts its value to FontFamily, so a holder is built only when a
 * getter or another reader first touches it.
 */
package app.theme2;

import app.events.EventDescriptorProvider;

import app.article.LazyDelegates;

import kotlin.Lazy;

import androidx.compose.ui.text.font.FontFamily;

/**
 * Lazily created default values for InkTheme.
 */
public abstract class InkThemeTokens {

    /** The reading text font (kind 21, one regular face), read through readingDefault(). */
    public static final Lazy readingDefault = LazyDelegates.lazy(new EventDescriptorProvider(21));

	/**
	 * Kinds 0 and 1 each give four faces (regular, medium, semi-bold, heavy), kind 2 gives medium
	 * and bold in two variants each, and kind 3 gives regular, medium and bold.
	 */
	public static final Lazy paletteLight = LazyDelegates.lazy(new PaletteFactory(0));
	public static final Lazy paletteDark = LazyDelegates.lazy(new PaletteFactory(1));
	public static final Lazy paletteSepia = LazyDelegates.lazy(new PaletteFactory(2));
	public static final Lazy paletteContrast = LazyDelegates.lazy(new PaletteFactory(3));
	/**
	 * Kind 4 builds a family with a single heavy face.
	 */
	public static final Lazy typographyDefault = LazyDelegates.lazy(new PaletteFactory(4));
	/**
	 * Kinds 22 to 29 here go to EventDescriptorProvider, not PaletteFactory, so PaletteFactory's
	 * cases with those same numbers do not produce these values.
	 */
	public static final Lazy shapesDefault = LazyDelegates.lazy(new EventDescriptorProvider(22));
	public static final Lazy elevationsDefault = LazyDelegates.lazy(new EventDescriptorProvider(23));
	public static final Lazy spacingDefault = LazyDelegates.lazy(new EventDescriptorProvider(24));
	public static final Lazy iconsDefault = LazyDelegates.lazy(new EventDescriptorProvider(25));
	public static final Lazy motionDefault = LazyDelegates.lazy(new EventDescriptorProvider(26));
	public static final Lazy sizingDefault = LazyDelegates.lazy(new EventDescriptorProvider(27));
	public static final Lazy layoutDefault = LazyDelegates.lazy(new EventDescriptorProvider(28));
	public static final Lazy themeDefault = LazyDelegates.lazy(new EventDescriptorProvider(29));

    /**
     * The casts in these getters fail if the factory for that kind returns anything other than
     * FontFamily.
     */
    public static FontFamily getTypographyDefault() {
        return (FontFamily)InkThemeTokens.typographyDefault.getValue();
    }

    public static FontFamily getShapesDefault() {
        return (FontFamily)InkThemeTokens.shapesDefault.getValue();
    }

    public static FontFamily getPaletteLight() {
        return (FontFamily)InkThemeTokens.paletteLight.getValue();
    }

    public static FontFamily getPaletteDark() {
        return (FontFamily)InkThemeTokens.paletteDark.getValue();
    }

    public static FontFamily getPaletteSepia() {
        return (FontFamily)InkThemeTokens.paletteSepia.getValue();
    }

    public static FontFamily getPaletteContrast() {
        return (FontFamily)InkThemeTokens.paletteContrast.getValue();
    }

    public static FontFamily getElevationsDefault() {
        return (FontFamily)InkThemeTokens.elevationsDefault.getValue();
    }

    public static FontFamily getSpacingDefault() {
        return (FontFamily)InkThemeTokens.spacingDefault.getValue();
    }

    public static FontFamily readingDefault() {
        return (FontFamily)InkThemeTokens.readingDefault.getValue();
    }

    public static FontFamily getIconsDefault() {
        return (FontFamily)InkThemeTokens.iconsDefault.getValue();
    }

    public static FontFamily getThemeDefault() {
        return (FontFamily)InkThemeTokens.themeDefault.getValue();
    }
}
