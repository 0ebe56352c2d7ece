package fi.fenravo.ink.al

import codec.StringCipher
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The start tests' Firebase key. The graph's FirebaseApp (AppModule.provideFirebaseApp) needs the key that
 * the app keeps encoded; this build decodes none, so the tests hand the decoder a test key of their own.
 */
@Implements(StringCipher::class)
class FirebaseKeyShadow {
    @Implementation
    fun decrypt(key: ByteArray, value: String): ByteArray = "test-key".toByteArray()
}
