/*
 * Checks that the converter maps backend theme names, a capitalised hyphenated one included, to
 * section themes, and that only convert falls back to Default for null or unknown names.
 */
package app.processing

import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import feed.model.SectionTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SectionThemeConverterTest {
    private val converter = SectionThemeConverter(object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {})

    @Test
    fun themeNamesFromTheBackendBecomeSectionThemes() {
        assertEquals(SectionTheme.Business, converter.convert("business"))
        assertEquals(SectionTheme.MeNaiset, converter.convert("Me-Naiset"))
    }

    @Test
    fun missingOrUnknownNamesFallBackOnlyInConvert() {
        assertEquals(SectionTheme.Default, converter.convert(null))
        assertEquals(SectionTheme.Default, converter.convert("sports"))
        // The same unknown name that convert turned into Default gives null here.
        assertNull(converter.convertOrNull("sports"))
    }
}
