package app.alvotec

import android.content.Context
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import app.config.AppVariant
import app.config.CustomBuildChannel
import app.di.EntryPointLookup
import app.di2.AppComponent2
import app.dispatch4.Composer2
import app.rendaren.DarkWidgetColors
import app.rendaren.LightWidgetColors
import app.rendaren.AlvoTecStyle
import app.theme.SectionThemes
import app.ui.shared.ErrorComposables
import app.util.LocalContextKey
import app.util.color.ColorHolder
import app.util.text.FontWeightHolder
import app.util.text.TextStyleHolder
import news.widget.AlvoTecUiState

/** Widget content: reads the widget state, size and app variant and renders the news widget. */
object AlvoTecContent : Function2<Composer2, Int, Unit> {

    /**
     * Bits 0 and 1 of changed equal to 2 means no input changed, so a skipping composer can jump
     * past the whole body.
     */
    override fun invoke(composer: Composer2, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The state read sits in its own replaceable group; start and end must stay paired or
            // the group structure breaks.
            composer.startReplaceableGroup(-534706435)
            // Each cast assumes the local provides that exact type; a different type throws
            // ClassCastException.
            val uiState = composer.consume(LocalContextKey.state) as AlvoTecUiState
            composer.end(false)
            val size = composer.consume(LocalContextKey.size) as DpSize
            val context = composer.consume(LocalContextKey.context) as Context

            // The application context is used so the lookup does not depend on the widget's own
            // context.
            val entryPoint = EntryPointLookup.get(AlvoTecEntryPoint::class.java, context.applicationContext)
            // The entry point is cast to AppComponent2 to reach variantProvider; the cast fails if
            // the component is another type.
            val variant = (entryPoint as AppComponent2).variantProvider.get() as AppVariant

            // Falls back to the default theme when the state has none; the value is not used further.
            val sectionTheme = uiState.sectionTheme ?: SectionThemes.DEFAULT

            // The style is rebuilt on every composition that does not skip.
            ErrorComposables.AlvoTecLayout(uiState, size, buildStyle(variant), composer, 0)
        }
    }

    // Both branches build the same style.
    private fun buildStyle(variant: AppVariant): AlvoTecStyle {
        // A CustomBuildChannel is told apart from other channels, though the resulting styles are
        // currently equal.
        return if (variant.channel is CustomBuildChannel) {
            AlvoTecStyle(
                TextStyleHolder(ColorHolder(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 13.sp, FontWeightHolder(500)),
                TextStyleHolder(ColorHolder(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 16.sp, FontWeightHolder(700)),
                TextStyleHolder(ColorHolder(LightWidgetColors.secondaryText, DarkWidgetColors.secondaryText), 12.sp, FontWeightHolder(500)),
                ColorHolder(LightWidgetColors.background, DarkWidgetColors.background),
                ColorHolder(LightWidgetColors.accent, DarkWidgetColors.accent),
                ColorHolder(LightWidgetColors.background, DarkWidgetColors.background),
                TextStyleHolder(ColorHolder(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 12.sp),
                false,
                ColorHolder(LightWidgetColors.highlight, DarkWidgetColors.highlight),
            )
        } else {
            AlvoTecStyle(
                TextStyleHolder(ColorHolder(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 13.sp, FontWeightHolder(500)),
                TextStyleHolder(ColorHolder(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 16.sp, FontWeightHolder(700)),
                TextStyleHolder(ColorHolder(LightWidgetColors.secondaryText, DarkWidgetColors.secondaryText), 12.sp, FontWeightHolder(500)),
                ColorHolder(LightWidgetColors.background, DarkWidgetColors.background),
                ColorHolder(LightWidgetColors.accent, DarkWidgetColors.accent),
                ColorHolder(LightWidgetColors.background, DarkWidgetColors.background),
                TextStyleHolder(ColorHolder(LightWidgetColors.primaryText, DarkWidgetColors.primaryText), 12.sp),
                false,
                ColorHolder(LightWidgetColors.highlight, DarkWidgetColors.highlight),
            )
        }
    }
}
