/*
 * Starts DeepLinkActivity under Robolectric with a VIEW intent and reads the next activity it
 * started. With a link, the link is forwarded to AlMainActivity as string extras, with single-top
 * set, and the activity finishes; without one, nothing is started and it still finishes.
 */
package fi.fenravo.ink

import android.content.Intent
import android.net.Uri
import fi.fenravo.ink.common.DeepLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @Test
    fun linkIsForwardedToTheMainActivityAsExtras() {
        val link = Uri.parse("https://www.newspaper.example/art-1.html")
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()

        val forwarded = shadowOf(activity).nextStartedActivity
        assertEquals("fi.fenravo.ink.al.AlMainActivity", forwarded.component?.className)
        assertEquals(link.toString(), forwarded.getStringExtra("key_deep_link_uri"))
        assertEquals("other", forwarded.getStringExtra("key_deep_link_analytics_app_source"))
        // Tests the single-top bit alone, so other flags may be set as well.
        assertTrue(forwarded.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun intentWithoutLinkStartsNothingAndFinishes() {
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW)).setup().get()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
