/*
 * Provides one base type that serves several unrelated jobs, chosen by which constructor ran:
 * ChaCha20Poly1305 encryption and decryption with a Poly1305 tag, mapping network exceptions to
 * ErrorResult failures, broadcast receiver registration, cached menu item wrapping, formatting
 * content with name=value parameters, and a reusable two-int range. Each constructor records a
 * kind and fills the untyped primary and secondary slots, and each method casts those slots as its
 * own constructor left them. Calling a method on an instance built by another constructor fails
 * with ClassCastException or finds null. Subclasses supply the abstract hooks, such as
 * createCipher and createIntentFilter.
 */
package app.aead

import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.dispatch2.TriggerReceiver
import app.http.Cookie
import app.http.CookieSpecialChars
import io.ktor.client.plugins.ClientRequestException as ClientError
import io.ktor.client.plugins.HttpRequestTimeoutException as PluginException
import io.ktor.client.plugins.RedirectResponseException as RedirectError
import io.ktor.client.plugins.ServerResponseException as ServerError
import io.ktor.client.network.sockets.ConnectTimeoutException as ConnectFailure
import io.ktor.client.network.sockets.SocketTimeoutException as TimeoutFailure
import app.ui.shared.ContextHolder
import app.wrapper.AeadCipher
import collection.ItemMap
import errors.ErrorResult
import fips.ObjectUtils
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import mac.Poly1305
import menu.SupportMenuItem
import menuview.MenuItemWrapper

abstract class RepositoryBase {
    // Tells which constructor built this instance; toString() formats content and parameters for kind 4
    @JvmField
    val kind: Int
    /**
     * Holds the dispatchers (kind 2), content string (4), context (6), payload cipher (5), text
     * (1) or registered receiver (3); kind 0 leaves it null.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Holds the network checker (kind 2), parameter list (4), MAC cipher (5), two-element int
     * array (0), flag (1), context holder (3), or the lazily created wrapper map (6).
     */
    @JvmField
    var secondary: Any? = null

    constructor(dispatchers: AppDispatchers, connectionStatusProvider: NetworkChecker) {
        kind = 2
        primary = dispatchers
        secondary = connectionStatusProvider
    }

    constructor(content: String, parameters: List<Cookie>) {
        kind = 4
        primary = content
        secondary = parameters
    }

    constructor(context: Context?) {
        kind = 6
        primary = context
    }

    /** ChaCha20Poly1305 */
    @Throws(GeneralSecurityException::class)
    constructor(key: ByteArray) {
        kind = 5
        // The check runs before either cipher is built, so a refused instance never creates one.
        if (!ObjectUtils.isCompatible(1)) {
            throw GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.")
        }
        // The primary cipher only transforms payload bytes through process, and the secondary one
        // only supplies keystream for the one-time Poly1305 key.
        primary = createCipher(1, key)
        secondary = createCipher(0, key)
    }

    constructor() {
        kind = 0
        // getRange fills and returns this same array on every call, so each result is overwritten
        // by the next call.
        secondary = IntArray(2)
    }

    constructor(text: String?, flag: Boolean?) {
        kind = 1
        primary = text
        secondary = flag
    }

    constructor(holder: ContextHolder?) {
        kind = 3
        secondary = holder
    }

    open fun unregister() {
        val receiver = primary as TriggerReceiver?
        if (receiver != null) {
            try {
                (secondary as ContextHolder).context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // the receiver was not registered
            }
            // Clearing the slot makes the next register create a fresh TriggerReceiver.
            primary = null
        }
    }

    abstract fun parseValue(value: String): Any?

    abstract fun createIntentFilter(): IntentFilter

    /** ChaCha20Poly1305 */
    @Throws(GeneralSecurityException::class)
    open fun decrypt(
        byteBuffer: ByteBuffer,
        key: ByteArray,
        associatedData: ByteArray?
    ): ByteArray {
        // The tag is the final 16 bytes, so exactly 16 remaining bytes means an empty ciphertext
        // and yields an empty result.
        if (byteBuffer.remaining() < 16) {
            throw GeneralSecurityException("ciphertext too short")
        }

        val bufferStartPos = byteBuffer.position()
        val macBlock = ByteArray(16)
        byteBuffer.position(byteBuffer.limit() - 16)
        byteBuffer.get(macBlock)
        byteBuffer.position(bufferStartPos)
        // The limit now ends before the tag and is not restored, so the caller's buffer stays 16
        // bytes shorter on return.
        byteBuffer.limit(byteBuffer.limit() - 16)

        val associatedDataNonNull = associatedData ?: ByteArray(0)
        // Any GeneralSecurityException from keystream, computeMac or the comparison surfaces as
        // AEADBadTagException, so callers see one failure type.
        try {
            val authenticationTag = secondary as AeadCipher
            val authKeyStream = authenticationTag.keystream(0, key)
            val macKey = ByteArray(32)
            // Fills macKey with the first 32 bytes of the stream from keystream(0, key); that
            // block is the Poly1305 key.
            authKeyStream[macKey]
            val inputBytes = buildMacInput(associatedDataNonNull, byteBuffer)
            val mac = Poly1305.computeMac(macKey, inputBytes)

            // MessageDigest.isEqual compares without stopping at the first differing byte, and no
            // payload is decrypted unless the tag matches.
            if (!MessageDigest.isEqual(mac, macBlock)) {
                throw GeneralSecurityException("invalid MAC")
            }
        } catch (e: GeneralSecurityException) {
            throw AEADBadTagException(e.toString())
        }

        // buildMacInput consumed the ciphertext by reading it, so the position is rewound before
        // decrypting.
        byteBuffer.position(bufferStartPos)
        val payloadCipher = primary as AeadCipher
        val outputSize = byteBuffer.remaining()
        val output = ByteBuffer.allocate(outputSize)
        payloadCipher.process(key, output, byteBuffer)
        return output.array()
    }

    /** ChaCha20Poly1305 */
    @Throws(GeneralSecurityException::class)
    open fun encrypt(output: ByteBuffer, key: ByteArray, plaintext: ByteArray, associatedData: ByteArray?) {
        if (output.remaining() < plaintext.size + 16) {
            throw IllegalArgumentException("Given ByteBuffer output is too small")
        }

        val bufferStartPos = output.position()

        val payloadCipher = primary as AeadCipher
        if (output.remaining() < plaintext.size) {
            throw IllegalArgumentException("Given ByteBuffer output is too small")
        }
        payloadCipher.process(key, output, ByteBuffer.wrap(plaintext))

        // the last 16 bytes are left for the poly1305 tag
        output.position(bufferStartPos)
        // process wrote the ciphertext from bufferStartPos; lowering the limit by 16 makes the MAC
        // input run from there to just before the tag area.
        output.limit(output.limit() - 16)
        val associatedDataNonNull = associatedData ?: ByteArray(0)
        val authenticationTag = secondary as AeadCipher
        val authenticationKeyStream = authenticationTag.keystream(0, key)
        val blockForAuthenticationKey = ByteArray(32)
        authenticationKeyStream[blockForAuthenticationKey]
        val inputBytes = buildMacInput(associatedDataNonNull, output)
        val mac = Poly1305.computeMac(blockForAuthenticationKey, inputBytes)
        // buildMacInput left the position at the lowered limit, so restoring the limit lets put
        // write the tag into the last 16 bytes.
        output.limit(output.limit() + 16)
        output.put(mac)
    }

    abstract fun following(offset: Int): IntArray?

    abstract fun resolveMode(): Int

    @Suppress("UNCHECKED_CAST")
    open fun wrapMenuItem(item: MenuItem?): MenuItem? {
        if (item is SupportMenuItem) {
            if (secondary == null) {
                secondary = ItemMap<SupportMenuItem, MenuItem>()
            }
            val wrappers = secondary as ItemMap<SupportMenuItem, MenuItem>
            // Wrappers are cached per item, so the same SupportMenuItem always gets the same
            // MenuItemWrapper back.
            var wrapped = wrappers.get(item)
            if (wrapped == null) {
                wrapped = MenuItemWrapper(primary as Context?, item)
                wrappers.put(item, wrapped)
            }
            return wrapped
        }
        // Any other item, null included, is returned unchanged.
        return item
    }

    open fun getRange(start: Int, end: Int): IntArray? {
        // getRange(3, 3) and getRange(-1, 4) return null; getRange(2, 7) returns the shared array
        // holding 2 and 7.
        if (start >= 0 && end >= 0 && start != end) {
            val range = secondary as IntArray
            range[0] = start
            range[1] = end
            return range
        }
        return null
    }

    open fun getText(): String {
        // A null text throws, mirroring an unset lateinit property.
        return primary as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
    }

    @Throws(InvalidKeyException::class)
    abstract fun createCipher(part: Int, keyBytes: ByteArray): AeadCipher

    abstract fun onChange()

    @Suppress("UNCHECKED_CAST")
    open fun parameter(name: String): String? {
        val parameters = secondary as List<Cookie>
        // Names match without case and the first match wins, so a duplicate later name is never
        // returned; no match gives null.
        for (i in 0..parameters.lastIndex) {
            val param = parameters[i]
            if (param.name.equals(name, ignoreCase = true)) {
                return param.value
            }
        }
        return null
    }

    abstract fun preceding(offset: Int): IntArray?

    open suspend fun mapError(throwable: Throwable?): Result<Nothing> {
        // Connectivity is checked on the io dispatcher before classifying, and the answer decides
        // between connectivity_error and the other codes.
        val isConnected = withContext((primary as AppDispatchers).io) {
            (secondary as NetworkChecker).isConnected()
        }
        // The first matching branch wins; TimeoutCancellationException is a CancellationException,
        // so it must stay above the request_canceled branch.
        val error = when (throwable) {
            is PluginException, is ConnectFailure, is TimeoutFailure, is TimeoutCancellationException -> {
                // All four types in this branch are Exceptions, so the cast holds.
                val message = (throwable as Exception).message
                if (!isConnected) {
                    ErrorResult("connectivity_error", message, 2, throwable)
                } else {
                    ErrorResult("timeout_error", message, 2, throwable)
                }
            }
            is RedirectError -> ErrorResult("redirect_error", throwable.message, throwable)
            is ClientError -> ErrorResult("invalid_request", throwable.message, throwable)
            is ServerError ->
                if (!isConnected) {
                    ErrorResult("connectivity_error", throwable.message, throwable)
                } else {
                    ErrorResult("server_error", throwable.message, throwable)
                }
            is CancellationException -> ErrorResult("request_canceled", throwable.message, 2, throwable)
            is IOException -> ErrorResult("read_error", throwable.message, 2, throwable)
            else ->
                if (!isConnected) {
                    // A null throwable also ends here, with a null message.
                    ErrorResult("connectivity_error", throwable?.message, 2, throwable)
                } else {
                    ErrorResult("unknown_error", throwable?.message, 2, throwable)
                }
        }
        // The method never succeeds; every path wraps an ErrorResult in a failure.
        return Result.failure(error)
    }

    open fun register() {
        // Unregistering first keeps repeated register calls from leaving an older receiver
        // attached.
        unregister()
        val filter = createIntentFilter()
        // With no actions nothing is registered, but any earlier receiver has already been
        // removed.
        if (filter.countActions() == 0) {
            return
        }
        if (primary as TriggerReceiver? == null) {
            primary = TriggerReceiver(8, this)
        }
        (secondary as ContextHolder).context.registerReceiver(primary as TriggerReceiver, filter)
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        return when (kind) {
            4 -> {
                val parameters = secondary as List<Cookie>
                var content = primary as String
                // With no parameters the content is returned as is.
                if (!parameters.isEmpty()) {
                    // a value wrapped in quotes whose inner quotes are all escaped
                    fun isQuoted(value: String): Boolean {
                        if (value.length < 2) return false
                        if (value.first() != '"' || value.last() != '"') return false
                        // For "a\"b" the inner quote at index 3 has one backslash before it, which
                        // is odd, so the scan goes on to the final quote and returns true; "" also
                        // returns true.
                        var start = 1
                        do {
                            val index = value.indexOf('"', start)
                            if (index == value.lastIndex) break
                            var slashes = 0
                            var i = index - 1
                            while (value[i] == '\\') {
                                slashes++
                                i--
                            }
                            if (slashes % 2 == 0) return false
                            start = index + 1
                        } while (start < value.length)
                        return true
                    }

                    // Backslash, quote, newline, carriage return and tab are escaped; other
                    // characters are copied as they are.
                    fun quote(value: String): String = buildString {
                        append("\"")
                        for (ch in value) {
                            when (ch) {
                                '\\' -> append("\\\\")
                                '\n' -> append("\\n")
                                '\r' -> append("\\r")
                                '\t' -> append("\\t")
                                '"' -> append("\\\"")
                                else -> append(ch)
                            }
                        }
                        append("\"")
                    }

                    var size = 0
                    for (param in parameters) {
                        // Adds 3 per parameter for "; " and "="; this only sizes the builder, and
                        // quoting can grow past it.
                        size += param.value.length + param.name.length + 3
                    }
                    val builder = StringBuilder(content.length + size)
                    builder.append(content)
                    for (i in 0..parameters.lastIndex) {
                        val param = parameters[i]
                        builder.append("; ")
                        builder.append(param.name)
                        builder.append("=")
                        val value = param.value
                        // An empty value, or one with a separator character that is not already
                        // quoted, is written through quote, so an empty value becomes "".
                        if (value.isNotEmpty() &&
                            (isQuoted(value) || value.none { CookieSpecialChars.separators.contains(it) })
                        ) {
                            builder.append(value)
                        } else {
                            builder.append(quote(value))
                        }
                    }
                    content = builder.toString()
                }
                content
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun buildMacInput(associatedDataNonNull: ByteArray, byteBuffer: ByteBuffer): ByteArray {
            // Both lengths round up to a multiple of 16: with 5 bytes of associated data and 20 of
            // ciphertext, the padding gives 16 and 32, and macLen is 64.
            val paddedAdLen =
                if (associatedDataNonNull.size % 16 == 0) associatedDataNonNull.size
                else (associatedDataNonNull.size + 16) - (associatedDataNonNull.size % 16)
            val remaining = byteBuffer.remaining()
            val paddedCiphertextLen =
                if (remaining % 16 == 0) remaining
                else (remaining + 16) - (remaining % 16)

            val macLen = paddedAdLen + paddedCiphertextLen + 16
            val macData = ByteBuffer.allocate(macLen).order(ByteOrder.LITTLE_ENDIAN)
            macData.put(associatedDataNonNull)
            // Jumping past the zero gap pads the associated data without writing any padding
            // bytes.
            macData.position(paddedAdLen)
            // This reads the buffer to its limit, advancing its position; callers rely on that.
            macData.put(byteBuffer)
            macData.position(paddedAdLen + paddedCiphertextLen)
            // The two lengths are stored as little-endian 64-bit values in the final 16 bytes, at
            // offsets 48 and 56 in the example above.
            macData.putLong(associatedDataNonNull.size.toLong())
            macData.putLong(remaining.toLong())

            return macData.array()
        }
    }
}
