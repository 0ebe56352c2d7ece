/*
 * Logs one event through AnalyticsLogger and reads back, through Robolectric's ShadowLog, what was
 * written under the FirebaseAnalytics tag: one line with the event name and its parameters, the
 * 600-character value cut to 500.
 */
package app.analytics3

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsLoggerTest {
    @Test
    fun eventReachesAnalyticsWithValuesCutTo500Characters() {
        val long = "x".repeat(600)
        AnalyticsLogger().logEvent("article_open", mapOf("title" to long, "section" to "news"))

        val sent = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertEquals(listOf("article_open {section=news, title=${"x".repeat(500)}}"), sent)
    }
}
