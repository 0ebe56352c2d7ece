/*
 * Checks the app theme with Robolectric and an empty Compose rule. Each test sets content on a
 * ComponentActivity it drives to visible, then reads what the theme provides to the composition
 * through its locals and MaterialTheme. Values read during composition are captured into local
 * variables or maps and asserted after the rule waits for idle. The checks cover the brand, mode
 * and window class given to screens, redrawing when the dark flag changes, each brand's font
 * family and Material colour scheme, the error when no palette is provided, the width breakpoints,
 * and palette and icon equality.
 */
package app.theme2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.brand.LumenNewspaper
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class AppThemeTest {
    /**
     * An empty rule, because the tests create their own activity; the rule still finds the nodes
     * of that composition and waits on it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Content is set before start, so the first frame already composes it.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit): ActivityController<ComponentActivity> {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent(content = content)
        return controller.start().resume().visible()
    }

    @Test
    fun themeGivesScreensTheBrandModeAndWindowClass() {
        show {
            // 900 is above the 840 expanded breakpoint, so the expected text says large.
            AppTheme(WindowSizeClass(900), isDark = true, channel = LumenNewspaper.LUMEN) {
                val theme = LocalAppTheme.current
                // A luminance below one half counts as a dark background, so the text shows
                // whether the scheme itself turned dark and not only the flag.
                val darkBackground = MaterialTheme.colorScheme.background.luminance() < 0.5f
                val width = if (LocalWindowSizeClass.current.isLargeScreen()) "large" else "compact"
                Text("${theme.type} dark=${theme.isDark} $width darkBackground=$darkBackground")
            }
        }
        // Finding this one text checks the brand, the mode, the width class and the background
        // together.
        compose.onNodeWithText("Lumen dark=true large darkBackground=true").assertIsDisplayed()
    }

    @Test
    fun aScreenTurningDarkIsRedrawnInTheBrandsDarkPalette() {
        // The content lambda reads this state, so writing it recomposes the theme in the new mode.
        val dark = androidx.compose.runtime.mutableStateOf(false)
        val palettes = mutableListOf<Boolean>()
        // Each composition appends the palette's dark flag. distinct collapses repeated
        // recompositions, so the list must read false and then true.
        show { AppTheme(WindowSizeClass(400), isDark = dark.value) { palettes += LocalInkColors.current.isDark } }
        compose.waitForIdle()
        dark.value = true
        compose.waitForIdle()
        assertEquals(listOf(false, true), palettes.distinct())
    }

    @Test
    fun appsOwnChannelDrawsInTheAluemediaTypographyAndColourScheme() {
        val covers = app.collections.ItemList(listOf<app.facsimile4.CoverImage?>(app.facsimile4.CoverImage(200, 300, android.net.Uri.parse("https://example.invalid/c.jpg"))))
        var typography: Any? = null
        var primary = androidx.compose.ui.graphics.Color.Unspecified
        show {
            // No channel is passed, so the theme falls back to its default, and the asserts below
            // expect that default to be the Aluemedia typography and colours.
            AppTheme(WindowSizeClass(400), isDark = false) {
                typography = LocalInkTypography.current
                primary = MaterialTheme.colorScheme.primary
                app.compose.ComponentHelpers.facsimileThumbnail(app.facsimile4.FacsimileThumbnailData("Paper", "Today", covers, 1f, true), onClick = {})
            }
        }
        compose.onNodeWithText("Paper").assertIsDisplayed()
        // the roles come from the brand's type scale: the headline is its 24 sp heading
        assertEquals(24f, (typography as InkTypography.AluemediaTypography).headline.fontSize.value)
        // and Material components draw in the blue brand's light scheme
        assertEquals(androidx.compose.ui.graphics.Color(0xFF215EAB), primary)
    }

    @Test
    fun eachBrandsMaterialTextDrawsInTheBrandsFontFamily() {
        // Five channels, each composed under its own theme inside one column; the expected list
        // below is in the same order.
        val channels = listOf(
            app.config.CustomBuildChannel("al"),
            object : app.brand.HsNewspaper("Hs", "hs") {},
            object : app.brand.VisioNewspaper("Visio", "vi") {},
            object : app.brand.MnNewspaper("Mn", "mn") {},
            LumenNewspaper.LUMEN,
        )
        // Keyed by channel label, so every label must differ or a later brand would overwrite an
        // earlier one.
        val families = mutableMapOf<String, List<androidx.compose.ui.text.font.FontFamily?>>()
        show {
            androidx.compose.foundation.layout.Column {
                channels.forEach { channel ->
                    AppTheme(WindowSizeClass(400), isDark = false, channel = channel) {
                        // every Material role, the body text among them, is in the brand's family
                        families[channel.label] = with(MaterialTheme.typography) {
                            // distinct collapses the fifteen roles to a single entry when they
                            // share one family, which the one-element expected lists require.
                            listOf(displayLarge, displayMedium, displaySmall, headlineLarge, headlineMedium, headlineSmall, titleLarge, titleMedium,
                                titleSmall, bodyLarge, bodyMedium, bodySmall, labelLarge, labelMedium, labelSmall).map { it.fontFamily }.distinct()
                        }
                        Text("text of ${channel.label}")
                    }
                }
            }
        }
        compose.onNodeWithText("text of Hs").assertIsDisplayed()
        // The expected families are given in channel order and each is wrapped in its own list;
        // the last one, for Lumen, is the family of a default Material Typography.
        assertEquals(
            listOf(
                InkThemeTokens.getPaletteDark(), InkThemeTokens.getPaletteLight(), InkThemeTokens.getShapesDefault(),
                InkThemeTokens.getThemeDefault(), androidx.compose.material3.Typography().bodyLarge.fontFamily,
            ).map { listOf(it) },
            channels.map { families[it.label] },
        )
    }

    @Test
    fun theTealAndRedBrandsDrawMaterialInTheirOwnSchemeForEachMode() {
        // Two brands each composed in light and in dark, which gives four map entries keyed by
        // label and mode.
        val channels = listOf(object : app.brand.HsNewspaper("Hs", "hs") {}, object : app.brand.VisioNewspaper("Visio", "vi") {})
        val primaries = mutableMapOf<String, androidx.compose.ui.graphics.Color>()
        show {
            androidx.compose.foundation.layout.Column {
                channels.forEach { channel ->
                    listOf(false, true).forEach { dark ->
                        AppTheme(WindowSizeClass(400), isDark = dark, channel = channel) { primaries["${channel.label} dark=$dark"] = MaterialTheme.colorScheme.primary }
                    }
                }
            }
        }
        // Waits so that all four compositions have written their primary colour before the map is
        // compared.
        compose.waitForIdle()
        // Hs's turquoise and Visio's burgundy, each lighter in the dark scheme
        assertEquals(
            mapOf("Hs dark=false" to 0xFF006875, "Hs dark=true" to 0xFF50D8ED, "Visio dark=false" to 0xFFC00018, "Visio dark=true" to 0xFFFFB3AC)
                .mapValues { androidx.compose.ui.graphics.Color(it.value) },
            primaries,
        )
    }

    @Test
    fun screenOutsideTheThemeFailsWithTheMissingPaletteNamed() {
        // a composition of its own, so the failure leaves the screen's recomposer alone
        val recomposer = Recomposer(EmptyCoroutineContext)
        // The composition needs an applier, but nothing is emitted here, so every change is
        // ignored.
        val composition = Composition(object : AbstractApplier<Unit>(Unit) {
            override fun insertTopDown(index: Int, instance: Unit) {}
            override fun insertBottomUp(index: Int, instance: Unit) {}
            override fun remove(index: Int, count: Int) {}
            override fun move(from: Int, to: Int, count: Int) {}
            override fun onClear() {}
        }, recomposer)
        // Reading the palette local with no provider throws inside setContent, during composition.
        val error = assertThrows(IllegalStateException::class.java) {
            composition.setContent { LocalInkColors.current }
        }
        assertEquals("No LocalInkColors palette provided", error.message)
        recomposer.cancel()
    }

    @Test
    fun widthsSplitAtMaterialsBreakpoints() {
        // Compact ends just below 600: 599 is compact, while 600 and 840 are not.
        assertEquals(listOf(true, false, false), listOf(599, 600, 840).map { WindowSizeClass(it).isCompactWidth() })
        // Expanded starts at 840, so 600 and 839 fall below it.
        assertEquals(listOf(false, false, true), listOf(600, 839, 840).map { WindowSizeClass(it).isExpanded })
    }

    @Test
    fun palettesCompareHashAndPrintByEveryColourAndTheDarkFlag() {
        // Gives each n its own packed colour by putting 0xFF000000 + n in the high 32 bits, which
        // is how Compose packs an sRGB colour; for example, c(1) is 0xFF000001 shifted left by 32.
        fun c(n: Long) = (0xFF000000L + n) shl 32
        // Thirty numbered colours, then the purple slot and the dark flag, so two palettes differ
        // only where a test varies them.
        fun hs(purple: Long, isDark: Boolean) = HsColors(
            c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10), c(11), c(12), c(13), c(14), c(15),
            c(16), c(17), c(18), c(19), c(20), c(21), c(22), c(23), c(24), c(25), c(26), c(27), c(28), c(29),
            c(30), purple, isDark,
        )
        // Opaque white, packed the same way. The 0L in the lines below is a second, different
        // value for the purple slot.
        val white = 0xFFFFFFFFL shl 32
        assertEquals(hs(white, false), hs(white, false))
        assertEquals(hs(white, false).hashCode(), hs(white, false).hashCode())
        // The dark flag alone must break equality.
        assertNotEquals(hs(white, false), hs(white, true))
        // A different last colour alone must break it too.
        assertNotEquals(hs(white, false), hs(0L, false))
        val text = hs(white, true).toString()
        assertTrue(text, text.startsWith("HsColors(turquoise=Color("))
        assertTrue(text, text.endsWith(", purple=Color(1.0, 1.0, 1.0, 1.0, sRGB IEC61966-2.1), isDark=true)"))

        // brand icons: the tints take part in equality; an icon given none keeps Unspecified
        val tinted = app.brand.InkIcons.INK_ICON_K_ALT
        // The same two resources without tints: the asserts expect this to differ from the tinted
        // icon and to equal another untinted one.
        val plain = app.brand.InkIcon(tinted.iconResource, tinted.contentDescriptionResource)
        assertNotEquals(tinted, plain)
        assertEquals(plain, app.brand.InkIcon(tinted.iconResource, tinted.contentDescriptionResource))
        // An untinted icon prints each tint as all zeros with no colour space, which is how
        // Unspecified prints.
        assertTrue(plain.toString(), plain.toString().endsWith("activeLightTint=Color(0.0, 0.0, 0.0, 0.0, None), activeDarkTint=Color(0.0, 0.0, 0.0, 0.0, None))"))
    }
}
