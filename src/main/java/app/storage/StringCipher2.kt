package app.storage

import java.io.UnsupportedEncodingException

/**
 * Obfuscates strings: the UTF-8 bytes are Base64 encoded and the resulting text is reversed.
 */
class StringCipher2 : TextCipher {

    override fun encrypt(plaintext: String): String  {
        val data : ByteArray = plaintext.toByteArray(Charsets.UTF_8)
        val out = try {
            val base64 = java.util.Base64.getEncoder().encode(data)
            String(base64, Charsets.US_ASCII)
        } catch (e: UnsupportedEncodingException) {
            throw AssertionError(e)
        }

        val reversed = StringBuilder(out)
            .reverse()
            .toString()

        return reversed
    }

    override fun decrypt(ciphertext: String) : String {
        // undo the reversal to recover the base64 text
        val reversed = StringBuilder(ciphertext)
            .reverse()
            .toString()
        val data : ByteArray = java.util.Base64.getDecoder().decode(reversed)

        return String(data, Charsets.UTF_8)
    }
}
