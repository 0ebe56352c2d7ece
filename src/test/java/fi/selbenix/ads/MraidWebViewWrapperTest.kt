package fi.selbenix.ads

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidWebViewWrapperTest {
    /** An ad that appears before its page has loaded is told it became visible only after adWasLoaded. */
    @Test
    fun anAppearanceBeforeLoadIsDeliveredAfterAdWasLoaded() {
        val wrapper = MraidWebViewWrapper(ApplicationProvider.getApplicationContext(), RichieMraidEventProcessor(null, null, null), null, false)
        wrapper.didAppear()
        val webView = wrapper.webView
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://ads.example/ad.html")
        assertEquals("richie.sdk.adBecameVisible()", shadowOf(webView).lastEvaluatedJavascript)
    }
}
