package app.settings

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.article4.Reducer
import app.facsimile.FontsSettings
import app.facsimile.contentFontsSizePrefs
import app.navigation.NavigationHandler
import app.storage.SecureEntityStore
import app.storage.StringCipher2
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import app.testing.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FontsScaleViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val store by lazy {
        SecureEntityStore(PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "app.preferences_pb") },
            Json, Dispatchers.IO, StringCipher2())
    }

    // Compose state was written: its apply notification runs on the main looper, which Robolectric clears after
    // each test; left there, it stalls Compose's main dispatcher for every later Compose test.
    @After fun stop() {
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun viewModel() = FontsScaleViewModel(store, Reducer { }, object : NavigationHandler {})

    private fun stored(): FontsSettings = runBlocking { store.contentFontsSizePrefs.readFontSize(FontsSettings.EMPTY) }

    @Test fun aChosenScaleIsStoredAndTheNextScreenLoadsIt() {
        val first = viewModel()
        settle { !first.uiState.value.isLoading }
        assertEquals(FontsSettings.DEFAULT, first.uiState.value.settings)

        first.updateSettings(FontsSettings(1.25f))
        settle { stored() == FontsSettings(1.25f) }

        val next = viewModel()
        settle { !next.uiState.value.isLoading }
        assertEquals(FontsSettings(1.25f), next.uiState.value.settings)
    }

    @Test fun anUnsetScaleRemovesTheStoredSize() {
        val model = viewModel()
        model.updateSettings(FontsSettings(1.5f))
        settle { stored() == FontsSettings(1.5f) }

        model.updateSettings(FontsSettings.EMPTY)
        settle { stored() === FontsSettings.EMPTY }
    }
}
