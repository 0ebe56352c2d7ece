/*
 * Holds consent answers: a cache filled lazily from the data source, an event flow that answers
 * are published into, and a state flow over that event flow, seeded from the cache. Fetch and edit
 * subscribe to the events, ask the data source, then await the next non-null answer, such as one
 * sent through publish.
 */
package consent

import android.app.Activity
import android.content.Context
import app.coroutines.AppScope
import logging.LogTag
import consentclient.ConsentsHolder
import consentsource.ConsentDataSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ConsentManager(
    private val context: Context,
    private val dataSource: ConsentDataSource,
    scope: AppScope,
) {
    private val scope: CoroutineScope = scope
    /**
     * During initialization the field still reads as null, so construction always asks the data
     * source once; a null result stays uncached and is retried on later reads.
     */
    internal var cachedConsents: ConsentsData? = readCachedConsents()
    val consentsHolder = ConsentsHolder(this)

    /**
     * With no replay, an answer emitted while nothing collects is lost.
     */
    val consentsEvents = MutableSharedFlow<ConsentsData?>()

    /**
     * Collected eagerly from construction; ConsentsData compares by value, so publishing an equal
     * answer leaves the state unchanged.
     */
    val consentsState: StateFlow<ConsentsData?> = consentsEvents.onStart {
        emit(cachedConsents)
    }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = cachedConsents
    )

    /**
     * One-shot: waits for the first known consents and emits once only if all conditions hold at
     * that moment, otherwise completes empty; unlike consentStates it ignores later changes.
     */
    fun observeConsents(vararg conditions: ConsentType): Flow<Unit> {
        return flow {
            consentsState.first { it != null }
            emit(Unit)
        }.filter {
            hasAllConsents(*conditions)
        }
    }

    /**
     * Whether every given type is granted: at the first known consents and again at each change, a
     * withdrawal too; the consent observers (ad routines, crash reporting) follow this form.
     */
    fun consentStates(vararg types: ConsentType): Flow<Boolean> =
        consentsState.filterNotNull().map { hasAllConsents(*types) }

    /** The consent types still waiting for an answer: no stored status, or one left unanswered (null). */
    fun current(): List<ConsentType> {
        val answered = getStatuses().filter { it.granted != null }.map { it.key }
        return ConsentType.entries.filterNot { it in answered }
    }

    /** Emits the consents state now and on every change. */
    fun changes(): Flow<ConsentsData?> = consentsState

    fun getStatuses(): List<ConsentStatus> {
        // Goes through readCachedConsents, so with an empty cache this may read the data source.
        return readCachedConsents()?.consentsStatus ?: emptyList()
    }

    fun readCachedConsents(): ConsentsData? {
        if (cachedConsents == null) {
            cachedConsents = dataSource.readGdprPrivacyManager(context)?.let { gdpr ->
                ConsentsData(
                    consentsStatus = dataSource.toConsentStatuses(gdpr),
                    tcfPurposeConsentString = gdpr.consent.euconsent,
                    tcfGdprAppliesFlag = gdpr.consent.applies,
                    tcData = gdpr.consent.tcData,
                    acceptedCategories = gdpr.consent.acceptedCategories,
                )
            }
        }
        return cachedConsents
    }

    /**
     * With statuses A granted and B unanswered the key is Atrue-Bnull, each key in its string form
     * and in stored order; with none stored, every type's code is joined instead.
     */
    fun buildCacheKey(): String {
        val statuses = getStatuses()
        return if (statuses.isEmpty()) {
            ConsentType.entries.joinToString(separator = "-") { it.code }
        } else {
            statuses.joinToString(separator = "-") { "${it.key}${it.granted}" }
        }
    }

    /**
     * Only true counts, so refused or unanswered types fail the check; calling with no arguments
     * always passes.
     */
    fun hasAllConsents(vararg consents: ConsentType): Boolean {
        return getStatuses()
            .filter { it.granted == true }
            .map { it.key }
            .containsAll(consents.toList())
    }

    /** Hands the resumed activity to the consent SDK, whose dialogs need one; dispose lets go of it. */
    fun initialize(activity: Activity?) = dataSource.initialize(activity)

    fun dispose(activity: Activity?) = dataSource.dispose(activity)

    /**
     * The consent SDK's answer (through [consentsHolder]) goes to the waiting requests and the state;
     * one with consents becomes the cache.
     */
    internal fun publish(consents: ConsentsData) {
        // An error leaves the cache untouched but is still emitted to waiting requests; emitting
        // in a new coroutine keeps the caller from suspending.
        if (consents.error == null) cachedConsents = consents
        scope.launch { consentsEvents.emit(consents) }
    }

    suspend fun fetchConsents(): ConsentsData {
        // Started before the request is sent, since events emitted before collection begins are
        // not replayed; null events are skipped.
        val resultFlow = scope.async {
            consentsEvents.filterNotNull().first()
        }
        return try {
            dataSource.requestConsents()
            resultFlow.await()
        } catch (error: Throwable) {
            resultFlow.cancel()
            // Cancellation propagates; other failures are logged and returned as data carrying
            // only the error.
            if (error is CancellationException) throw error
            LogTag.e("ConsentManager", "error requesting consents", error)
            return ConsentsData(error = error)
        }
    }

    suspend fun editConsents(): ConsentsData {
        // Checks the data source, not the cache; with no stored answers it runs a fresh fetch.
        if (dataSource.readGdprPrivacyManager(context) == null) {
            return fetchConsents()
        }

        val resultFlow = scope.async {
            consentsEvents.filterNotNull().first()
        }
        return try {
            dataSource.editConsents()
            resultFlow.await()
        } catch (error: Throwable) {
            resultFlow.cancel()
            if (error is CancellationException) throw error
            LogTag.e("ConsentManager", "error editing consents", error)
            return ConsentsData(error = error)
        }
    }
}
