/*
 * Checks ConsentManager against a fake ConsentDataSource whose stored answer, consent-message
 * callback and privacy-manager callback are chosen per test. Each test builds a CoroutineScope
 * from the runBlocking context plus a fresh Job, so work the manager launches runs on the test's
 * single event loop and can be stopped at the end. The callbacks answer by emitting into
 * manager.consentsEvents, and fetchConsents and editConsents hand back what was emitted there. The
 * tests cover granting from stored categories, updates through publish, cache keys, which dialog
 * an edit opens, failures returned as data, and cancellation.
 */
package consent

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consentsource.ConsentDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A consent SDK with a [stored] answer; the consent message answers with [answer], the privacy manager with [edit]. */
    private class Source(private val stored: SPGDPRConsent?, private val edit: (() -> Unit)? = null, private val answer: () -> Unit = {}) : ConsentDataSource {
        override fun readGdprPrivacyManager(context: Context) = stored
        override fun toConsentStatuses(gdpr: SPGDPRConsent) =
            ConsentType.entries.map { ConsentStatus(it, it.code in gdpr.consent.acceptedCategories) }
        override fun requestConsents() = answer()
        override fun editConsents() = (edit ?: answer)()
    }

    /**
     * Builds a stored answer with the fixed consent string "CONSENT-STRING" and the given accepted
     * category codes.
     */
    private fun gdpr(vararg accepted: String) =
        SPGDPRConsent(GDPRConsent("CONSENT-STRING", true, emptyMap(), accepted.toList()))

    @Test
    fun storedAnswerGrantsOnlyAcceptedCategories() = runBlocking {
        // Adding Job() replaces runBlocking's job with one that has no parent, so the manager's
        // coroutines must be cancelled by hand at the end of the test.
        val scope = CoroutineScope(coroutineContext + Job())
        val manager = ConsentManager(context, Source(gdpr("spad")), scope)

        assertTrue(manager.hasAllConsents(ConsentType.SPAD_ADVERTISING))
        assertFalse(manager.hasAllConsents(ConsentType.SPAD_ADVERTISING, ConsentType.PURPOSE1_DEVICE_INFORMATION))
        assertEquals("CONSENT-STRING", manager.readCachedConsents()?.tcfPurposeConsentString)
        // The cache key begins with a type name joined to its grant flag; "spad" is the only
        // accepted code, so SPPD_PRODUCT_DEVELOPMENT reads false.
        assertEquals("SPPD_PRODUCT_DEVELOPMENTfalse", manager.buildCacheKey().substringBefore("-"))
        // The SDK's failed answer (ConsentsHolder.onError) keeps the stored consents.
        manager.publish(ConsentsData(error = IllegalStateException("no message")))
        assertTrue(manager.hasAllConsents(ConsentType.SPAD_ADVERTISING))
        // A category left unanswered (no id for it in the SDK's answer) is not granted.
        manager.publish(ConsentsData(consentsStatus = listOf(ConsentStatus(ConsentType.SPAD_ADVERTISING, null))))
        assertFalse(manager.hasAllConsents(ConsentType.SPAD_ADVERTISING))
        // Stops any collector the manager left running in the scope.
        scope.cancel()
    }

    @Test
    fun fetchReturnsTheDialogAnswerOrTheError() = runBlocking {
        val scope = CoroutineScope(coroutineContext + Job())
        val answer = ConsentsData(acceptedCategories = listOf("spad"), fromUserAction = true)
        lateinit var manager: ConsentManager
        // manager is lateinit because the callback refers to it before the assignment ends; the
        // emit is launched rather than run inline, so it runs only once fetchConsents has
        // suspended on the same event loop.
        manager = ConsentManager(context, Source(null) { scope.launch { manager.consentsEvents.emit(answer) } }, scope)
        // With nothing stored, the key takes the form that starts with "sppd-spcx".
        assertTrue(manager.buildCacheKey().startsWith("sppd-spcx"))
        assertSame(answer, manager.fetchConsents())

        val failure = IllegalStateException("no sdk")
        // A callback that throws makes fetchConsents return a ConsentsData carrying that same
        // exception, not throw it.
        val failing = ConsentManager(context, Source(null) { throw failure }, scope)
        assertSame(failure, failing.fetchConsents().error)
        scope.cancel()
    }

    /** An edit with nothing stored asks for the consent message; with a stored answer it opens the privacy manager. */
    @Test
    fun editingWithNothingStoredRequestsTheConsentMessage() = runBlocking {
        val scope = CoroutineScope(coroutineContext + Job())
        val answer = ConsentsData(acceptedCategories = listOf("spad"), fromUserAction = true)
        lateinit var manager: ConsentManager
        val emit: () -> Unit = { scope.launch { manager.consentsEvents.emit(answer) } }
        val refuse: () -> Unit = { throw IllegalStateException("wrong dialog") }
        // refuse throws if the wrong dialog is asked for, so each editConsents call passes only
        // when the expected callback runs.
        manager = ConsentManager(context, Source(null, answer = emit, edit = refuse), scope)
        assertSame(answer, manager.editConsents())

        manager = ConsentManager(context, Source(gdpr("spad"), answer = refuse, edit = emit), scope)
        assertSame(answer, manager.editConsents())
        scope.cancel()
    }

    /** A request whose caller is cancelled while the SDK's answer is awaited ends cancelled: its caller goes no further and no collector stays waiting in the app scope. */
    @Test
    fun aCancelledRequestEndsCancelledAndLeavesNoCollector() = runBlocking {
        val appJob = Job()
        // The manager's scope uses appJob, so every coroutine it launches shows up in
        // appJob.children.
        val manager = ConsentManager(context, Source(gdpr("spad")), CoroutineScope(coroutineContext + appJob))
        // The count taken before any request is the baseline that the final check compares
        // against.
        val collectors = appJob.children.count()
        var continued = 0
        val requests = listOf<suspend () -> ConsentsData>({ manager.fetchConsents() }, { manager.editConsents() })
            .map { request -> launch(start = CoroutineStart.UNDISPATCHED) { request(); continued++ } }
        requests.forEach { it.cancelAndJoin() }
        // These yields give cancelled collectors a turn on the event loop to finish before the
        // children are counted.
        repeat(3) { yield() }
        assertEquals(0, continued)
        assertEquals(collectors, appJob.children.count())
        appJob.cancel()
    }
}
