/*
 * Holds one facsimile download's id, state and work id as a value type whose equality and hash
 * cover all three fields.
 */
package facsimile.download

import java.util.UUID

class DownloadInfo2(
    val facsimileUuid: String,
    val state: DownloadState,
    val workUuid: UUID,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadInfo2) return false

        if (facsimileUuid != other.facsimileUuid) return false
        if (state != other.state) return false
        if (workUuid != other.workUuid) return false

        return true
    }

    /**
     * Combines the three field hashes with the usual multiply-by-31 step, so equal instances
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = facsimileUuid.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + workUuid.hashCode()
        return result
    }

    override fun toString(): String = "DownloadInfo(facsimileUuid=$facsimileUuid, state=$state, workUUID=$workUuid)"
}
