/*
 * Decoded session token: a required user profile and duration, plus exp, iat, iss, sub and aud,
 * which fall back to zero, empty string or empty list. DecodedSessionTokenSerializer encodes it
 * and takes the list serializer for aud from the companion array.
 */
package app.model.subscription

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = DecodedSessionTokenSerializer::class)
data class DecodedSessionToken(
    val userProfile: UserProfile,
    val duration: Long,
    val exp: Long = 0,
    val iat: Long = 0,
    val iss: String = "",
    val sub: String = "",
    val aud: List<String> = emptyList(),
) {
    /**
     * DecodedSessionTokenSerializer reads slot 6 with !! and casts it to a String-list serializer,
     * so that slot must stay non-null and of that type.
     */
    companion object {
        // Indexed by element; only the "aud" list keeps a cached serializer.
        val childSerializers: Array<KSerializer<*>?> = arrayOf<KSerializer<*>?>(null, null, null, null, null, null, ListSerializer(String.serializer()))
    }
}
