package app.settings

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.brand.AluemediaNewspaper as AluemediaThemeType
import app.brand.HsNewspaper as HsThemeType
import app.brand.IsNewspaper as IsThemeType
import divider.SectionDivider as ToolbarDivider
import app.find.InkComposeUtils
import components.SettingsSwitch
import components.SwitchItemModel
import components.focusIndicator
import app.errors.UnsupportedBrandException as UnsupportedThemeTypeException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.facsimile.FontsSettings
import fi.fenravo.ink.R
import app.nav3.NavigationActions
import styles.FontsScaleStyles
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.LocalWindowSizeClass
import app.theme2.contentWidthFraction
import toolbar.ToolbarWithBack

/**
 * Shared by every section here; with no bottom value, vertically stacked sections are spaced only
 * by their top padding.
 */
val contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp)
val cardShape = RoundedCornerShape(8.dp)
/**
 * These route strings serve as test tags, so each state of the screen (loading, content, picker,
 * sample) can be found in UI tests.
 */
const val loadingDataRoute = "features:settings:fontsScale:loadingData"
const val contentRoute = "features:settings:fontsScale:content"
const val scalePickerRoute = "features:settings:fontsScale:scalePicker"
const val sampleContentRoute = "features:settings:fontsScale:sampleContent"

@Composable
fun FontsScaleScreen(
    navigationActions: NavigationActions,
    viewModel: FontsScaleViewModel = hiltViewModel(),
) {
    // viewModel.onResume runs on every ON_RESUME event, including the first one when the screen
    // appears, not just once per composition.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME, onEvent = viewModel::onResume)
    // A picked scale reaches the view model only as a FontsSettings wrapping the float, through
    // updateSettings.
    FontsScaleContent(
        uiState = viewModel.uiState.value,
        onBack = { navigationActions.checkFrontPageRedirect() },
        onToggle = viewModel::toggleFontsScale,
        onFontsScaleChange = { viewModel.updateSettings(FontsSettings(it)) },
    )
}

@Composable
fun FontsScaleToolbar(
    titleRes: Int,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The toolbar and the divider under it stack in one column, so the divider always sits
    // directly below the back bar.
    Column(modifier = modifier) {
        ToolbarWithBack(
            title = stringResource(titleRes),
            onBack = onBack,
        )
        ToolbarDivider()
    }
}

@Composable
internal fun FontsScaleSampleContent(
    fontScale: Float?,
    contentColor: Color,
    headingStyle: TextStyle,
    rangeTextStyle: TextStyle,
    descriptionStyle: TextStyle,
) {
    // The surrounding density supplies the pixel density, which is kept; only the font scale is
    // swapped.
    val density = LocalDensity.current
    // The sample is rendered with the picked scale, or with the device's own when none is picked.
    val scaledDensity by remember(fontScale, density.density) {
        // The remember keys are the picked scale and the pixel density, so a new Density is built
        // only when one of them changes. For example, picking 1.3 on a 2.75 density screen gives
        // Density(2.75, 1.3).
        mutableStateOf(
            if (fontScale != null) Density(density.density, fontScale) else density
        )
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .padding(contentPadding)
            .testTag(sampleContentRoute)
    ) {
        Text(
            text = stringResource(2131886866),
            modifier = Modifier.padding(start = 16.dp),
            style = headingStyle,
        )
        // Each new density fades the card to its re-measured text size, and animateContentSize
        // above lets the column grow or shrink smoothly.
        AnimatedContent(
            targetState = scaledDensity,
            label = "SampleContent",
        ) { sampleDensity ->
            CompositionLocalProvider(LocalDensity provides sampleDensity) {
                // Only this card sees the overridden density, so the heading above it keeps the
                // normal text size.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(contentPadding)
                        .background(contentColor, cardShape)
                        .padding(16.dp)
                ) {
                    Text(
                        text = "Sample text",
                        style = rangeTextStyle,
                    )
                    Text(
                        text = "Sample text",
                        style = descriptionStyle,
                    )
                }
            }
        }
    }
    // This spacer sits outside the column, so it is laid out by the caller's column, after the
    // sample.
    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
internal fun FontsScaleContent(
    uiState: FontsScaleUiState,
    onBack: () -> Unit,
    onToggle: (Boolean) -> Unit,
    onFontsScaleChange: (Float) -> Unit,
) {
    // The brand picks which colour and typography subclasses to cast to. The casts expect
    // LocalInkColors and LocalInkTypography to match the brand, and a mismatch throws
    // ClassCastException.
    val themeType = LocalAppTheme.current.brand
    val styles = when (themeType) {
        is AluemediaThemeType -> {
            val colors = LocalInkColors.current as InkColors.AluemediaColors
            val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
            FontsScaleStyles(
                colors.surface,
                typography.headline.copy(color = colors.textPrimary),
                typography.resultLabel.copy(color = colors.textSecondary),
                typography.resultLabel.copy(color = colors.textSecondary),
                typography.menuItemTitle.copy(color = colors.textPrimary),
                typography.body.copy(color = colors.textPrimary),
                colors.accent,
                colors.divider,
            )
        }
        is HsThemeType -> {
            // The HS brand differs from the other two only in its fourth style, which uses
            // resultSubtitle with the tertiary text colour where the others reuse resultLabel.
            val colors = LocalInkColors.current as InkColors.HsColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            FontsScaleStyles(
                colors.surface,
                typography.headline.copy(color = colors.textPrimary),
                typography.resultLabel.copy(color = colors.textSecondary),
                typography.resultSubtitle.copy(color = colors.textTertiary),
                typography.menuItemTitle.copy(color = colors.textPrimary),
                typography.body.copy(color = colors.textPrimary),
                colors.accent,
                colors.divider,
            )
        }
        is IsThemeType -> {
            val colors = LocalInkColors.current as InkColors.IsColors
            val typography = LocalInkTypography.current as InkTypography.IsTypography
            FontsScaleStyles(
                colors.surface,
                typography.headline.copy(color = colors.textPrimary),
                typography.resultLabel.copy(color = colors.textSecondary),
                typography.resultLabel.copy(color = colors.textSecondary),
                typography.menuItemTitle.copy(color = colors.textPrimary),
                typography.body.copy(color = colors.textPrimary),
                colors.accent,
                colors.divider,
            )
        }
        else -> throw UnsupportedThemeTypeException(themeType.code)
    }
    // The scroll state is created before the loading check, so it is kept while the screen
    // switches between loading and content.
    val scrollState = rememberScrollState()
    val configuration = LocalConfiguration.current
    val widthFraction = contentWidthFraction(LocalWindowSizeClass.current)
    // Side padding that narrows the content to the window's width fraction.
    val horizontalPadding = (1f - widthFraction.coerceIn(0.1f, 1f)) * configuration.screenWidthDp / 2

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background((LocalInkColors.current as InkColors).background)
    ) {
        FontsScaleToolbar(R.string.app_t_wallpaper, onBack)
        // While loading, only the toolbar and a centred indicator are shown, and none of the
        // settings state below is created.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag(loadingDataRoute),
                contentAlignment = Alignment.Center,
            ) {
                InkComposeUtils.LoadingIndicator(Modifier)
            }
        } else {
            val settings = uiState.settings
            // Both values are saveable, so they survive configuration changes. They are seeded
            // from the loaded settings only when this branch is first composed, so a settings
            // update after that does not reset them. A null stored scale means the system scale is
            // in use.
            var useSystemFontsScale by rememberSaveable { mutableStateOf(settings.scale == null) }
            var customFontsScale by rememberSaveable { mutableStateOf(settings.scale) }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = horizontalPadding.dp)
                    .testTag(contentRoute)
            ) {
                // The transparent background draws nothing; it only supplies the card shape.
                Column(
                    modifier = Modifier.background(Color.Transparent, cardShape)
                ) {
                    // Turning the switch on clears the custom scale, so the sample falls back to
                    // the device scale. Turning it off leaves the custom scale null, which shows
                    // the picker at 1f until the user moves it. In both cases onToggle then tells
                    // the view model.
                    SettingsSwitch(
                        SwitchItemModel(
                            title = stringResource(2131886873),
                            subtitle = stringResource(2131886872),
                            checked = useSystemFontsScale,
                            onCheckedChange = { checked ->
                                useSystemFontsScale = checked
                                if (checked) customFontsScale = null
                                onToggle(checked)
                            },
                        ),
                        Modifier
                            .padding(contentPadding)
                            .clip(cardShape),
                        false,
                    )
                }
                Column {
                    // The picker is shown only while the system scale is off, and it slides in and
                    // out as the switch changes.
                    AnimatedVisibility(visible = !useSystemFontsScale) {
                        // Dragging updates customFontsScale on every move, so the sample follows
                        // live. The value is saved through onFontsScaleChange only when the drag
                        // finishes or an arrow key is pressed.
                        ScalePicker(
                            fontScale = customFontsScale ?: 1f,
                            contentColor = styles.cardColor,
                            headingStyle = styles.headingStyle,
                            rangeTextStyle = styles.scaleLabelStyle,
                            descriptionStyle = styles.titleStyle,
                            thumbColor = styles.thumbColor,
                            trackColor = styles.trackColor,
                            onValueChange = { customFontsScale = it },
                            onValueChangeFinished = onFontsScaleChange,
                        )
                    }
                    // The sample is always shown; with a null custom scale it renders at the
                    // device's own font scale.
                    FontsScaleSampleContent(
                        customFontsScale,
                        styles.cardColor,
                        styles.headingStyle,
                        styles.sampleTitleStyle,
                        styles.sampleTextStyle,
                    )
                }
            }
        }
    }
}

@Composable
fun ScalePicker(
    fontScale: Float,
    contentColor: Color,
    headingStyle: TextStyle,
    rangeTextStyle: TextStyle,
    descriptionStyle: TextStyle,
    thumbColor: Color,
    trackColor: Color,
    onValueChange: (newScale: Float) -> Unit,
    onValueChangeFinished: (newScale: Float) -> Unit,
) {
    // The slider owns its position from here on. The fontScale argument only seeds it, and later
    // changes to that argument do not move the thumb.
    var fontScaleState by rememberSaveable { mutableFloatStateOf(fontScale) }
    // The slider runs from half size to double size, and both key presses and drags stay inside
    // this range.
    val valueRange = 0.5f..2f
    // Arrow keys move the slider by a tenth of the range.
    val keyStep = 1.5f / 10
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // The column carries the picker test tag, so the picker can be found while it is visible.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(contentPadding)
            .testTag(scalePickerRoute)
    ) {
        Text(
            text = stringResource(2131886870),
            modifier = Modifier.padding(start = 16.dp),
            style = headingStyle,
        )
        Column(
            modifier = Modifier
                .background(contentColor, cardShape)
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Two fixed-size letters, 14sp on the left and 20sp on the right, mark the small
                // and large ends of the slider.
                Text(
                    text = "A",
                    style = rangeTextStyle.copy(fontSize = 14.sp),
                )
                // With steps = 10 the Material slider snaps drags to 12 evenly spaced positions,
                // the two ends plus ten in between.
                Slider(
                    value = fontScaleState,
                    onValueChange = { newScale ->
                        fontScaleState = newScale
                        onValueChange(newScale)
                    },
                    modifier = Modifier
                        .semantics { contentDescription = context.getString(2131886870) }
                        .weight(1f)
                        .focusIndicator()
                        .onPreviewKeyEvent { event ->
                            if (event.type != KeyEventType.KeyDown) {
                                // Only key-down events are handled. Key-up and other types return
                                // false and reach the slider unchanged.
                                false
                            } else {
                                when (event.key) {
                                    Key.DirectionLeft, Key.DirectionRight -> {
                                        val delta = if (event.key == Key.DirectionLeft) -keyStep else keyStep
                                        // Example: from 1.0, Right gives 1.15. From 1.95, Right
                                        // gives 2.1, which is clamped to 2.0. At 0.5, Left stays
                                        // at 0.5.
                                        fontScaleState = (fontScaleState + delta).coerceIn(0.5f, 2f)
                                        // Key presses report through onValueChange and then
                                        // onValueChangeFinished, so each press is kept.
                                        onValueChange(fontScaleState)
                                        onValueChangeFinished(fontScaleState)
                                        // Returning true consumes the arrow press, so the slider's
                                        // own key handling does not move the thumb a second time.
                                        true
                                    }
                                    // Up and Down move focus instead of changing the value.
                                    // moveFocus returns whether focus moved, and only then is the
                                    // event consumed; otherwise it passes on to the slider.
                                    Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                                    Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                                    else -> false
                                }
                            }
                        },
                    valueRange = valueRange,
                    steps = 10,
                    onValueChangeFinished = { onValueChangeFinished(fontScaleState) },
                    colors = SliderDefaults.colors(
                        thumbColor = thumbColor,
                        activeTrackColor = thumbColor,
                        inactiveTrackColor = trackColor,
                    ),
                )
                Text(
                    text = "A",
                    style = rangeTextStyle.copy(fontSize = 20.sp),
                )
            }
            // The description below the slider row uses the title style passed in by the caller.
            Text(
                text = stringResource(2131886869),
                style = descriptionStyle,
            )
        }
    }
}
