/*
 * Splits a JWT string on dots, base64url-decodes the first two segments as UTF-8 and returns the
 * second one, the payload, as text. A null or empty token returns null. Any decoding failure is
 * logged and also returns null, such as a token with no dot, which makes parsed[1] throw.
 */
package app.auth

import java.util.Base64
import logging.AppLogger

class JwtPayloadDecoder(
    val holder: DispatchersHolder,
    val token: String?,
) {
    fun decode(): String? {
        val token = token
        if (token.isNullOrEmpty()) return null
        val decodeResult = runCatching {
            val parsed = token.split(Regex("\\."))
            // JWT segments are base64url-encoded.
            val decoder = Base64.getUrlDecoder()
            val header = String(decoder.decode(parsed[0]), Charsets.UTF_8)
            val payload = String(decoder.decode(parsed[1]), Charsets.UTF_8)
            AppLogger.d("%s", "Jwt decoded")
            Pair(header, payload)
        }
        val exception = decodeResult.exceptionOrNull()
        if (exception != null) {
            AppLogger.d(
                "%s",
                "failed to decode JWT token : ${exception.message}",
            )
        }
        // A bad header segment also yields null, because both decodes run inside the same
        // runCatching.
        return decodeResult.getOrNull()?.second
    }
}
