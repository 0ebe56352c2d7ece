/*
 * Wraps a Tink AEAD so strings round-trip as Base64 text: encrypt turns UTF-8 bytes into Base64
 * ciphertext, and decrypt reverses it.
 */
package app.storage

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import com.google.crypto.tink.Aead as AeadCipher

class StringCipher constructor(
    val cipher: AeadCipher,
) : TextCipher {
    override fun encrypt(plaintext: String): String {
        val bytes = plaintext.toByteArray(Charsets.UTF_8)
        // Both directions pass null associated data, so only ciphertext made here with the same
        // key decrypts.
        val ciphertext = cipher.encrypt(bytes, null)
        try {
            return String(java.util.Base64.getEncoder().encode(ciphertext), Charset.forName("US-ASCII"))
        } catch (e: UnsupportedEncodingException) {
            throw AssertionError(e)
        }
    }

    override fun decrypt(ciphertext: String): String {
        val ciphertextBytes = java.util.Base64.getDecoder().decode(ciphertext)
        val plaintext = cipher.decrypt(ciphertextBytes, null)
        return String(plaintext, Charsets.UTF_8)
    }
}
