/*
 * DownloadMode state holding one error string, printed as Error(error=…).
 */
package app.facsimile2

data class ErrorState(
    val error: String
) : DownloadMode {
    override fun toString() = "Error(error=$error)"
}
