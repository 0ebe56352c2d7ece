package app.theme2

import androidx.compose.ui.text.TextStyle

/** The text styles by the roles that screens write with: result lists, profile initials, menu items, headlines and body text. */
data class TypographyRoles(
    val resultTitle: TextStyle,
    val resultSubtitle: TextStyle,
    val resultLabel: TextStyle,
    val profileInitials: TextStyle,
    val menuItemTitle: TextStyle,
    val menuItemBody: TextStyle,
    val headline: TextStyle,
    val body: TextStyle,
)

/**
 * The brand typographies by role. Each brand has its own subclass, so a screen casts
 * [LocalInkTypography] to the brand's type as it does the palette.
 */
sealed class InkTypography(roles: TypographyRoles) {
    val resultTitle = roles.resultTitle
    val resultSubtitle = roles.resultSubtitle
    val resultLabel = roles.resultLabel
    val profileInitials = roles.profileInitials
    val menuItemTitle = roles.menuItemTitle
    val menuItemBody = roles.menuItemBody
    val headline = roles.headline
    val body = roles.body

    /** The same roles under the names the brand teaser components read (app.design.teaser). */
    val title: TextStyle get() = resultTitle
    val subtitle: TextStyle get() = resultSubtitle
    val section: TextStyle get() = resultLabel

    /** Large screens show result titles one step bigger. */
    val resultTitleLarge: TextStyle
        get() = resultTitle.copy(fontSize = resultTitle.fontSize * 1.2f)

    class AluemediaTypography(roles: TypographyRoles) : InkTypography(roles) {
        /** The Aluemedia type scale's styles by role. */
        constructor(scale: TypographyScale) : this(TypographyRoles(
            scale.heading18, scale.sansSerifText14Regular, scale.label12Regular, scale.label16SemiBold,
            scale.sansSerifText16SemiBold, scale.sansSerifText14Regular, scale.heading24, scale.sansSerifText16Regular,
        ))
    }

    class HsTypography(roles: TypographyRoles) : InkTypography(roles)

    class IsTypography(roles: TypographyRoles) : InkTypography(roles)

    class MnTypography(roles: TypographyRoles) : InkTypography(roles)

    class RegionalTypography(roles: TypographyRoles) : InkTypography(roles)
}
