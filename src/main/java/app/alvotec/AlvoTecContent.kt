/*
 * Renders the news widget by acting as a hand-written composable. invoke either skips, or reads
 * the widget state, size and context from the composition locals. It then resolves the app variant
 * through the Hilt entry point, builds a text and color style from that variant, and hands state
 * and style to ContentBox. The state comes from the widget's state definition, so it must be an
 * AlvoTecUiState.
 */
package app.alvotec

import android.content.Context
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.LocalState
import androidx.glance.color.ColorProvider
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import app.common.ContentBox
import app.config.AppVariant
import app.config.CustomBuildChannel
import app.di2.AppComponent2
import androidx.compose.runtime.Composer
import app.rendaren.DarkWidgetColors
import app.rendaren.LightWidgetColors
import app.rendaren.AlvoTecStyle
import dagger.hilt.android.EntryPointAccessors
import feed.model.SectionTheme
import fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver.AlvoTecEntryPoint
import news.widget.AlvoTecUiState

/** Widget content: reads the widget state, size and app variant and renders the news widget. */
object AlvoTecContent : Function2<Composer, Int, Unit> {

    @OptIn(ComposeCompilerApi::class, InternalComposeApi::class)
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the body only when the composer is skipping and the low two bits of changed equal
        // 2; for example changed = 2 or 6 gives 2 and may skip, while changed = 0 or 3 always runs
        // the body.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceableGroup(-534706435)
            // The state read sits in its own replaceable group, and the cast throws if the
            // widget's state definition yields anything other than an AlvoTecUiState.
            val uiState = composer.consume(LocalState) as AlvoTecUiState
            composer.endReplaceableGroup()
            // Under the responsive size mode set in AlvoTecReceiver2, this is the size Glance is
            // currently composing for.
            val size = composer.consume(LocalSize) as DpSize
            val context = composer.consume(LocalContext) as Context

            // Needs the application context because Hilt entry points are looked up on the
            // application component; the cast on the next line throws unless that entry point also
            // implements AppComponent2.
            val entryPoint = EntryPointAccessors.fromApplication(context.applicationContext, AlvoTecEntryPoint::class.java)
            val variant = (entryPoint as AppComponent2).variantProvider.get()

            // Falls back to the default theme when the state has none; the value is not used further.
            val sectionTheme = uiState.sectionTheme ?: SectionTheme.Default

            // The style is rebuilt on every composition that does not skip. The layout (app.common's
            // ContentBox, on state and style) runs as a composable lambda on this composer.
            val style = buildStyle(variant)
            // The lambda is keyed by a fixed group key and tracked, and it is called with changed
            // = 0, so the layout gets no parameter-change bits from this caller.
            composableLambdaInstance(-1196342013, true, @Composable { ContentBox(uiState, style) }).invoke(composer, 0)
        }
    }

    // Both branches build the same style.
    private fun buildStyle(variant: AppVariant): AlvoTecStyle {
        return if (variant.channel is CustomBuildChannel) {
            // Each ColorProvider pairs a day color with its night color, so the widget follows the
            // system dark mode; the three leading text styles are 13 sp medium, 16 sp bold and 12
            // sp medium, and the background pair is passed twice.
            AlvoTecStyle(
                TextStyle(ColorProvider(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 13.sp, FontWeight.Medium),
                TextStyle(ColorProvider(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 16.sp, FontWeight.Bold),
                TextStyle(ColorProvider(LightWidgetColors.secondaryText, DarkWidgetColors.secondaryText), 12.sp, FontWeight.Medium),
                ColorProvider(LightWidgetColors.background, DarkWidgetColors.background),
                ColorProvider(LightWidgetColors.accent, DarkWidgetColors.accent),
                ColorProvider(LightWidgetColors.background, DarkWidgetColors.background),
                TextStyle(ColorProvider(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 12.sp),
                false,
                ColorProvider(LightWidgetColors.highlight, DarkWidgetColors.highlight),
            )
        } else {
            AlvoTecStyle(
                TextStyle(ColorProvider(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 13.sp, FontWeight.Medium),
                TextStyle(ColorProvider(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 16.sp, FontWeight.Bold),
                TextStyle(ColorProvider(LightWidgetColors.secondaryText, DarkWidgetColors.secondaryText), 12.sp, FontWeight.Medium),
                ColorProvider(LightWidgetColors.background, DarkWidgetColors.background),
                ColorProvider(LightWidgetColors.accent, DarkWidgetColors.accent),
                ColorProvider(LightWidgetColors.background, DarkWidgetColors.background),
                TextStyle(ColorProvider(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 12.sp),
                false,
                ColorProvider(LightWidgetColors.highlight, DarkWidgetColors.highlight),
            )
        }
    }
}
