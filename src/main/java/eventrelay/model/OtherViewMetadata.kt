package eventrelay.model

class OtherViewMetadata(
    val nodeId: Long,
    val url: String,
) {
    /**
     * Equality compares only url and nodeId; the referrer shown by toString is never stored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherViewMetadata) return false

        if (url != other.url) return false
        if (nodeId != other.nodeId) return false
        // The referrer is always null, so it never makes two instances differ.

        return true
    }

    /**
     * Multiplying by 31 for the constant referrer keeps the hash in step with the three values
     * toString shows.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + nodeId.hashCode()
        // The referrer is always null and contributes 0.
        result = 31 * result + 0
        return result
    }

    override fun toString(): String {
        return "OtherViewMetadata(url=$url, nodeId=$nodeId, referrer=null)"
    }
}
