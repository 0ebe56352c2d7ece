/*
 * Checks the secure entity store against a real preferences DataStore in a temporary folder, with
 * an AES-256-GCM Tink primitive behind its string cipher. Each test builds its store over the
 * lazily created DataStore, and the scope that DataStore runs in is cancelled after each test. The
 * tests cover a round trip through the boolean preference wrapper and through typed entity reads,
 * check that what lies on disk is not the plain JSON, expect a corrupt file to read as no value,
 * and check that both ciphers undo their own encryption.
 */
package app.storage

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.stringPreferencesKey
import app.prefs.BooleanPreference
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import java.io.File
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SecureEntityStoreTest {
    /**
     * Serializable so the store's Json can encode it; the Set field checks that a collection
     * survives the encrypted round trip.
     */
    @Serializable data class Profile(val id: String, val tags: Set<String>)

    @get:Rule val folder = TemporaryFolder()
    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope the DataStore runs in.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Built on first use inside a test, after the folder rule has created its root, so each test
     * gets its own preferences file.
     */
    private val dataStore by lazy { PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "app.preferences_pb") } }

    @After fun stop() = scope.cancel()

    private fun aead(): Aead {
        // The AEAD key types must be registered before a keyset can be made from the AES256_GCM
        // template; each call generates a fresh random key, so two ciphers built here can't read
        // each other's output.
        AeadConfig.register()
        return KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM")).getPrimitive(Aead::class.java)
    }

    @Test fun valuesRoundTripEncryptedOnDisk() = runBlocking {
        val store: AppPreferences = SecureEntityStore(dataStore, Json, Dispatchers.IO, StringCipher(aead()))
        val flag = BooleanPreference(store, "personalized_content_key")
        // A fresh store holds nothing under this key, so the wrapper reads null rather than false.
        assertNull(flag.read())
        flag.write(true)
        assertEquals(true, flag.read())

        val profile = Profile("p1", setOf("sports"))
        store.write("profile", profile, Profile::class)
        assertEquals(profile, store.read("profile", Profile::class).first())
        // What lies on disk is ciphertext, not the JSON.
        val raw = dataStore.data.first()[stringPreferencesKey("profile")]!!
        assertFalse(raw.contains("sports"))

        // Removal is keyed by the Java class and the name, and the read after it uses the typeOf
        // overload instead of the KClass one.
        store.remove(Profile::class.java, "profile")
        assertNull(store.read<Profile>("profile", typeOf<Profile>()).first())
    }

    @Test fun anUnreadableStoreFileReadsAsNoValues() = runBlocking {
        // Junk text in place of a preferences file, written before the store first opens it; the
        // test expects reading to give null rather than throw.
        File(folder.root, "app.preferences_pb").writeText("not a store")
        val store: AppPreferences = SecureEntityStore(dataStore, Json, Dispatchers.IO, StringCipher(aead()))
        assertNull(BooleanPreference(store, "personalized_content_key").read())
    }

    @Test fun ciphersDecryptWhatTheyEncrypt() {
        val cipher = StringCipher(aead())
        assertEquals("{\"a\":1}", cipher.decrypt(cipher.encrypt("{\"a\":1}")))
        // The non-ASCII character checks that the text survives encoding. Two separate instances
        // must agree, so whatever this cipher encrypts with is the same in every instance.
        assertEquals("täst", StringCipher2().decrypt(StringCipher2().encrypt("täst")))
    }
}
