/*
 * Pairs a paywall URL with an optional paper uuid and, unlike the events, implements no interface.
 */
package app.facsimile2

data class ProceedEvent(
    val paywallUrl: String,
    val paperUuid: String?
) {
    override fun toString() = "Proceed(paywallUrl=$paywallUrl, paperUuid=$paperUuid)"
}
