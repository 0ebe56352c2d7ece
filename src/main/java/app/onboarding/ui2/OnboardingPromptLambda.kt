/*
 * Builds the action rows of full-screen prompts as Function3 lambdas over a scope, a Composer and
 * changed flags, with the case index choosing what to draw. Case 1 and the else case emit a
 * ButtonActionRow whose content is a new instance of this class with the same context and
 * onAction, at case 0 or 2 respectively. Those inner cases each draw one FilledButton that calls
 * onAction. A row at case 1 therefore shows the button labelled by the
 * textToSpeechPromoPrimaryAction string, and a row at the else case shows the install button.
 */
package app.onboarding.ui2

import android.content.Context
import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.brand.InkIcons
import app.theme2.LocalAppTheme
import app.ui.prompt.FullScreenPromptStyle

/**
 * context only resolves button labels; onAction is the click handler of every button this class
 * draws.
 */
class OnboardingPromptLambda(
    private val context: Context,
    private val onAction: () -> Unit,
    private val caseIndex: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (caseIndex) {
            0 -> {
                val scope = p1 as ButtonActionRowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // Bits 0 and 4 are masked (17). A result of exactly 16 means bit 4 is set and bit
                // 0 is clear, and only then, if the composer is skipping, is the body skipped. For
                // example, changed 16 may skip, while 17 or 0 never does. Every branch uses the
                // same test.
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Button width and content color come from a style built from the current theme's
                // accent, so they follow whichever theme is in scope.
                val accentColor = composer.consume(LocalAppTheme).accent
                val style = FullScreenPromptStyle.from(accentColor, composer)
                FilledButton(
                    onClick = onAction,
                    text = context.getString(R.string.features_onboarding_textToSpeechPromoPrimaryAction),
                    buttonType = ButtonType.Button10,
                    modifier = d_2.c(Modifier, style.actionButtonWidthFraction)
                        .testTag("testTag:features:onboarding:textToSpeechPromoPrimaryAction"),
                    contentColor = style.primaryButtonColorOverride,
                    composer = composer,
                    changed = 384,
                    changed1 = 0,
                )
            }

            1 -> {
                val scope = p1 as FullScreenPromptScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The inner lambda is case 0 of this class, built with this instance's context and
                // onAction, so its button calls the same handler.
                ButtonActionRow(
                    content = composableLambda(composer, 1434807418, true, OnboardingPromptLambda(context, onAction, 0)),
                    composer = composer,
                    changed = 6,
                )
            }

            2 -> {
                val scope = p1 as ButtonActionRowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Unlike case 0, the width factor is a fixed 1.0f, the button also shows an icon,
                // and no theme is read.
                FilledButton(
                    onClick = onAction,
                    text = context.getString(R.string.features_install_installFromPlayStoreAction),
                    buttonType = ButtonType.Install,
                    modifier = d_2.c(Modifier, 1.0f),
                    icon = InkIcons.INK_ICON_D,
                    composer = composer,
                    changed = 3456,
                    changed1 = 0,
                )
            }

            else -> {
                val scope = p1 as FullScreenPromptScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Same as case 1, but the wrapped inner lambda is case 2, the icon button.
                ButtonActionRow(
                    content = composableLambda(composer, -655745616, true, OnboardingPromptLambda(context, onAction, 2)),
                    composer = composer,
                    changed = 6,
                )
            }
        }
    }
}
