package fi.selbenix.common

import android.os.Looper

/** Checks of the library's threading and state rules; a broken rule throws [IllegalStateException]. */
object Assertions {
    @JvmStatic
    fun assertTrue(condition: Boolean) {
        check(condition) { "Assertion failed" }
    }

    @JvmStatic
    fun assertMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread" }
    }

    @JvmStatic
    fun assertNotMainThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Must not be called on the main thread" }
    }
}
