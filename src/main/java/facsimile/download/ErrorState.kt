/*
 * Wraps a failed download's exception as a state; two are equal only when their exceptions are,
 * which under Throwable's equals means the same instance.
 */
package facsimile.download

class ErrorState(val exception: Exception) : DownloadState {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorState) return false

        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int = exception.hashCode()

    override fun toString(): String =
        "Error(exception=$exception)"
}
