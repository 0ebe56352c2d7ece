/*
 * Wraps four composable bodies in one two-argument function object, choosing the body by variant.
 * invoke receives the Composer and an int flag value, and casts the three captured values to the
 * types that body needs. Variant 0 builds a brand theme around nested content. Variant 1 draws a
 * back button, variant 2 the login promo, and any other variant an upper-cased, full-width label.
 */
package app.brand

import androidx.compose.foundation.layout.fillMaxWidth
import app.article.ArticleScaffold
import app.brush.BrushSpan
import app.compose.ComposableLambda
import androidx.compose.runtime.Composer
import app.graphics.ColorLong
import app.icon.NavigationIcon
import app.icon.TopBarStyle
import app.login.promo.LoginPromoUiState
import app.modifier.EmptyModifier
import app.modifier.Modifier2
import app.promoui.LoginPromoScreen
import app.render.ColorSchemes
import app.render.ShapeTokens
import app.render.TextComponent
import app.render.ThemeProvider
import app.theme2.BrandTypefaces
import app.theme2.ShapeScale
import app.theme2.ThemeMode
import app.util.TypographyHolder
import profile.ProfileIconStyle
import java.util.Locale

/**
 * The fields are untyped and are only cast inside invoke, so pairing a variant with values of the
 * wrong types fails with ClassCastException only when the body runs.
 */
class ContentLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (variant) {
            0 -> { // themed content
                val composer = p1 as Composer
                // The body is skipped only when the low two bits of the flags equal 2 and the
                // composer reports skipping. For example, flags 2 with a skipping composer go to
                // skipToGroupEnd, while flags 3 or 0 always run the body.
                if ((p2 as Number).toInt() and 3 != 2 || !composer.skipping) {
                    val ink = first as ThemeMode
                    val p = ink.type
                    val brush = ink.isDark

                    // A theme mode with no brand color scheme throws here, before any typography
                    // or shapes are built.
                    val colors = brandColorScheme(ink) ?: throw NoWhenBranchMatchedException()
                    // Typography is chosen by the runtime class of the mode's type. Exactly four
                    // brand classes are accepted, and any other type throws, so a new brand needs
                    // a branch here as well as a color scheme.
                    val type = when {
                        p is BlueBrand -> TypographyHolder.typographyOf(BrandTypefaces.paletteBase())
                        p is TealBrand -> TypographyHolder.typographyOf(BrandTypefaces.paletteLight())
                        p is RedMainBrand -> TypographyHolder.typographyOf(BrandTypefaces.shapesDefault())
                        p is RedSideBrand -> TypographyHolder.typographyOf(BrandTypefaces.themeDefault())
                        else -> { throw NoWhenBranchMatchedException() }
                    }
                    val t = second as ShapeScale
                    val large = t.large
                    val extraLarge = t.extraLarge
                    val extraSmall = t.extraSmall
                    val small = t.small
                    val medium = t.medium
                    // The shape scale's five sizes are copied into ShapeTokens in order from
                    // extraSmall to extraLarge. third is the content that runs inside the provided
                    // theme.
                    ThemeProvider.provide(
                        colors,
                        ShapeTokens(
                            extraSmall,
                            small,
                            medium,
                            large,
                            extraLarge,
                        ),
                        type,
                        third as ComposableLambda,
                        composer,
                        0,
                    )
                } else {
                    // Skipping still closes the current group, so the composer's group structure
                    // matches a full run.
                    composer.skipToGroupEnd()
                }
            }
            1 -> { // back button
                val composer = p1 as Composer
                if ((p2 as Number).toInt() and 3 != 2 || !composer.skipping) {
                    val t = second as TopBarStyle
                    val modifier = third as Modifier2
                    ArticleScaffold.BackButtonComposable(
                        first as NavigationIcon,
                        t,
                        modifier,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> { // login promo
                val composer = p1 as Composer
                if ((p2 as Number).toInt() and 3 != 2 || !composer.skipping) {
                    val uiState = first as LoginPromoUiState
                    val isAuthenticating = uiState.isAuthenticating
                    // The callback order differs from the field order: second is passed before
                    // third, and third is the sign-in click handler.
                    val onSignInClick = third as Function0<Unit>
                    LoginPromoScreen.LoginPromoContent(
                        isAuthenticating,
                        uiState.isRegistering,
                        second as Function0<Unit>,
                        onSignInClick,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> { // upper-cased, centered label
                val composer = p1 as Composer
                if ((p2 as Number).toInt() and 3 != 2 || !composer.skipping) {
                    // The two parts are concatenated before upper-casing, so "ab" and "cd" give
                    // "ABCD". A null part becomes the text "null". Locale.ROOT keeps the casing
                    // independent of the device locale.
                    TextComponent.text(
                        ((first as String?) + (second as String?)).uppercase(Locale.ROOT),
                        EmptyModifier.INSTANCE.fillMaxWidth(1.0f),
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        BrushSpan(
                            3,
                        ),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        (third as ProfileIconStyle).textStyle,
                        composer,
                        48,
                        0,
                        65020,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
