package fi.selbenix.common.rx

import fi.selbenix.common.Log
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

object RxJavaUtils {
    /** Logs an error no subscriber could take (after dispose) instead of crashing the app with it. */
    @JvmStatic
    fun setUndeliverableExceptionHandler() {
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) Log.warn(e.cause) else Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, e) }
        }
    }
}
