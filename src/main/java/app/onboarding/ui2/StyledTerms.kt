/*
 * Draws the welcome step as one centred column on the style's background: a title, body text, a
 * tappable terms-of-use line and a completion button. All colours, text styles and sizes come from
 * WelcomeScreenStyle. Both taps go straight to the caller's callbacks, so the screen keeps no
 * state of its own.
 */
package app.onboarding.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.ui.style.WelcomeScreenStyle
import fi.fenravo.ink.R

/** The welcome step: a greeting, the terms of use link and the button that completes the step. */
@Composable
fun StyledTerms(
    style: WelcomeScreenStyle,
    onOpenTermsAndConditions: () -> Unit,
    onCompleted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its size and placement apply before the fill,
    // background and padding added here, and the padding sits inside the background.
    Column(
        modifier.fillMaxSize().background(style.backgroundColor).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.features_onboarding_welcomeTitle), style = style.titleStyle)
        Text(stringResource(R.string.features_onboarding_welcomeText), style = style.textStyle)
        // The underline follows the style's linkUnderline flag: when the flag is off, the
        // decoration is cleared from the copied link style rather than kept.
        Text(
            stringResource(R.string.features_onboarding_welcomeTermsOfUse),
            Modifier.clickable(onClick = onOpenTermsAndConditions),
            style = style.linkStyle.copy(textDecoration = if (style.linkUnderline) TextDecoration.Underline else null),
        )
        // Without a colour override the theme's default button colours apply; the width is a
        // fraction of the column's width after its padding.
        Button(
            onClick = onCompleted,
            modifier = Modifier.fillMaxWidth(style.actionButtonWidthFraction),
            colors = style.buttonBackgroundColorOverride?.let { ButtonDefaults.buttonColors(containerColor = it) }
                ?: ButtonDefaults.buttonColors(),
        ) {
            Text(stringResource(R.string.features_onboarding_welcomeAction))
        }
    }
}
