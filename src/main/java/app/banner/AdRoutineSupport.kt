package app.banner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import logging.LogTag

/** Debug log of the ad routines; [message] is built only when called. */
internal inline fun logd(tag: String, message: () -> String) = LogTag.d(tag, message())

/** The flow with a failure logged and ended, so a routine on the app scope does not fail the scope. */
internal fun <T> Flow<T>.safeEmission(): Flow<T> = catch { LogTag.e("AdRoutines", "flow failed", it) }

/** A value of consent.ConsentManager.consentStates: whether the asked consents are all granted. */
internal val Boolean.isConsented: Boolean get() = this
