package app.banner

import consent.ConsentManager
import consent.ConsentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import logging.LogTag

/** Debug log of the ad routines; [message] is built only when called. */
internal inline fun logd(tag: String, message: () -> String) = LogTag.d(tag, message())

/** The flow with a failure logged and ended, so a routine on the app scope does not fail the scope. */
internal fun <T> Flow<T>.safeEmission(): Flow<T> = catch { LogTag.e("AdRoutines", "flow failed", it) }

/**
 * Whether every asked consent is granted: at the first known consents and again at each change, a
 * withdrawal too (consent.ConsentManager.observeConsents emits once, only when all are granted).
 */
internal fun ConsentManager.consentStates(vararg types: ConsentType): Flow<Boolean> =
    changes().filterNotNull().map { hasAllConsents(*types) }

/** A value of [consentStates]: whether the asked consents are all granted. */
internal val Boolean.isConsented: Boolean get() = this
