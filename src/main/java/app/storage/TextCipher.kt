package app.storage

/** Turns stored text into its ciphertext and back. */
interface TextCipher {
    fun encrypt(plaintext: String): String
    fun decrypt(ciphertext: String): String
}

/** The cipher used when no key can be had: values are stored as they are. */
class PlainTextCipher : TextCipher {
    override fun encrypt(plaintext: String): String = plaintext
    override fun decrypt(ciphertext: String): String = ciphertext
}
