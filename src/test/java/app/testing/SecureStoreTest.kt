package app.testing

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.storage.PlainTextCipher
import app.storage.SecureEntityStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import org.junit.Rule
import org.junit.rules.TemporaryFolder

/** A test on a store of its own: the app's secure entity store over a preferences file in a temporary folder. */
abstract class SecureStoreTest {
    @get:Rule val folder = TemporaryFolder()
    protected val context: Context = ApplicationProvider.getApplicationContext()
    protected val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    protected val store by lazy {
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "app.preferences_pb") }
        SecureEntityStore(dataStore, Json, Dispatchers.IO, PlainTextCipher())
    }
}
