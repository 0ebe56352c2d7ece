package eventrelay.model

import kotlinx.serialization.Serializable

@Serializable(with = ViewSerializer::class)
data class View(
    /** Instance of the view */
    val viewInstanceId: String,
    /** Url of the view */
    val url: String,
    /** Referrer url */
    val referrer: String?,
) {
    /**
     * Leaves referrer null, so encoding omits it unless defaults are encoded.
     */
    constructor(viewInstanceId: String, url: String) : this(viewInstanceId, url, null)

    companion object
}
