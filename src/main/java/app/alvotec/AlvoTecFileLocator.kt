package app.alvotec

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.glance.state.GlanceStateDefinition
import kotlinx.serialization.json.Json
import news.widget.AlvoTecUiState
import java.io.File

internal object AlvoTecFileLocator : GlanceStateDefinition<AlvoTecUiState> {
    /**
     * Lenient parsing accepts trailing commas and comments in stored state.
     */
    val json: Json by lazy {
        Json {
            allowTrailingComma = true
            allowComments = true
        }
    }

    override suspend fun getDataStore(
        context: Context,
        fileKey: String
    ): DataStore<AlvoTecUiState> = DataStoreFactory.create(
        serializer = AlvoTecUiStateSerializer,
        produceFile = { DeferredWidgetAction(0, context, fileKey).invoke() as File },
    )

    override fun getLocation(
        context: Context,
        fileKey: String
    ): File {
        return context.dataStoreFile("news_widget_info_$fileKey")
    }
}
