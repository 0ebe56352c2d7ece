package fi.selbenix.maggio.reader.cache

/**
 * An object shared by reference count: its creator holds the first reference, each further holder
 * retains it, and every holder releases it when done; the release that drops the count to zero
 * frees it through the listener.
 */
class ReferenceCount<T>(val `object`: T, private val listener: ReferenceCountListener<T>) {
    fun interface ReferenceCountListener<T> {
        fun onFree(container: ReferenceCount<T>, `object`: T)
    }

    private var count = 1

    @Synchronized
    fun retain() {
        count++
    }

    fun release() {
        val freed = synchronized(this) {
            check(count > 0) { "Released more often than retained" }
            --count == 0
        }
        if (freed) listener.onFree(this, `object`)
    }
}
