/*
 * Builds DevSettingsLoader over an encrypted preferences store in a temporary folder and checks
 * what it loads. With nothing stored, it returns the variant's own environment; once settings are
 * written under the store's key, it returns them. Encryption uses a Tink AES-GCM key made for the
 * run.
 */
package app.config

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.storage.SecureEntityStore
import app.storage.StringCipher
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DevSettingsLoaderTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * The DataStore runs its work on this scope, and stop cancels it after each test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After fun stop() = scope.cancel()

    @Test fun storedOverridesWinOverTheVariantsEnvironment() = runBlocking {
        // Registers Tink's AEAD key types; the AES256_GCM template below can only be used after
        // this call.
        AeadConfig.register()
        // A new key each run, so nothing encrypted in an earlier run can be read back.
        val aead = KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM")).getPrimitive(Aead::class.java)
        // The store's file sits in the temporary folder, so each test starts empty.
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "dev.preferences_pb") }
        val store = SecureEntityStore(dataStore, Json, Dispatchers.IO, StringCipher(aead))
        // No build info: the variant's own environment is TestingBuild.
        val loader = DevSettingsLoader(store, object : AppVariant(null, null) {})

        // Nothing is stored yet, so the loader falls back to the variant's environment.
        assertEquals(DevSettings(Environment.TestingBuild), loader.load(this))

        // Beta with the first feature flag switched on, so the stored value differs from the
        // default in both fields.
        val stored = DevSettings(Environment.Beta, mapOf(FeatureFlag.values().first() to true))
        // Written under the key the loader reads, in the same encrypted form.
        store.write("dev_settings_key", stored, DevSettings::class)
        assertEquals(stored, loader.load(this))
    }
}
