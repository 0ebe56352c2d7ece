/*
 * Draws a prompt's content when invoked with three arguments: an optional headline as link text,
 * using the typography's text and link styles and a top-padded modifier, then two sections built
 * from PromptSectionLambda and handed to PromptSections. The first section is built from the
 * typography, icon and title; the second from the message, typography and onConfirm.
 */
package melrero

import D.z_2
import V.q_2
import androidx.compose.foundation.layout.a_2
import h0.i_2
import icons.PromptIcon
import promptparts.PromptSectionLambda
import promptui.PromptSections
import textui.LinkText
import theme.PromptTypography

class FullScreenPromptContent(
	val headline: String?,
	val typography: PromptTypography,
	val onAction: () -> Unit,
	val icon: PromptIcon,
	val title: String,
	val message: String,
	val onConfirm: () -> Unit,
) : (z_2, q_2, Int) -> Unit {
	override fun invoke(scopeWrapper: z_2, composer: q_2, changed: Int) {
		// The early return needs bit 4 of changed set, bit 0 clear and B() true; changed 16 masks
		// to 16, so B() decides, while 17 masks to 17 and drawing always goes ahead.
		if ((changed and 17) == 16 && composer.B()) {
			composer.P()
			return
		}
		composer.W(-510356124)
		// Without a headline no link text is drawn, but both sections below still are.
		if (headline != null) {
			val headlineStyle = typography.textStyle
			val baseModifier = i_2.a
			// Adds 8 of top padding only.
			val paddedModifier = a_2.n(baseModifier, 0.0f, 8f, 0.0f, 0.0f, 13)
			LinkText(
				headline,
				headlineStyle,
				typography.linkStyle,
				paddedModifier,
				0L,
				onAction,
				composer,
				3072,
			)
		}
		composer.t(false)
		val leadingContent = d0.g_2.b(
			composer,
			1171157534,
			PromptSectionLambda(
				typography,
				icon,
				title,
			),
		)
		val confirmAction = onConfirm
		PromptSections(
			leadingContent,
			d0.g_2.b(
				composer,
				1717550175,
				PromptSectionLambda(
					message,
					typography,
					confirmAction,
					2,
				),
			),
			null,
			composer,
			54,
			4,
		)
	}
}
