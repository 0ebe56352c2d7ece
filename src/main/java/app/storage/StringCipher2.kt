package app.storage

import java.io.UnsupportedEncodingException
import codec.Base64Util

/**
 * Obfuscates strings: the UTF-8 bytes are Base64 encoded and the resulting text is reversed.
 */
class StringCipher2 : TextCipher {

    override fun encrypt(plaintext: String): String  {
        val data : ByteArray = plaintext.toByteArray(Charsets.UTF_8)
        val out = try {
            val base64 = Base64Util.encode(data)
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
        val data : ByteArray = Base64Util.decode(reversed)

        return String(data, Charsets.UTF_8)
    }
}
