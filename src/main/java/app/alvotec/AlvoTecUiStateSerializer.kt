/*
 * Converts AlvoTecUiState to and from UTF-8 JSON for DataStore, using the shared Json in
 * AlvoTecFileLocator. Failures are logged and never thrown: a failed read yields an error state,
 * and a failed write stores nothing.
 */
package app.alvotec

import androidx.datastore.core.Serializer
import logging.AppLogger
import news.widget.AlvoTecUiState
import java.io.InputStream
import java.io.OutputStream

object AlvoTecUiStateSerializer : Serializer<AlvoTecUiState> {
    /**
     * DataStore returns this while no stored file exists yet, so a fresh widget's state starts out
     * as loading.
     */
    private val DEFAULT_STATE: AlvoTecUiState = AlvoTecUiState(isLoading = true)


    public override val defaultValue: AlvoTecUiState
        get() = DEFAULT_STATE


    public override suspend fun readFrom(input: InputStream): AlvoTecUiState {
        return runCatching {
            AlvoTecFileLocator
                .json
                .decodeFromString(
                    deserializer = AlvoTecUiState.serializer(),
                    string = input.readBytes().toString(charset = Charsets.UTF_8),
                )
        }
            .getOrElse {
                // Any decode failure, including empty or malformed input, becomes a state with
                // error "read_error" instead of an exception, so callers always receive a value.
                AppLogger.e(it) { "Could not decode AlvoTecUiState" }
                AlvoTecUiState(
                    error = "read_error",
                )
            }
    }


    public override suspend fun writeTo(
        t: AlvoTecUiState,
        output: OutputStream,
    ) {
        output.use {
            runCatching {
                AlvoTecFileLocator
                    .json
                    .encodeToString(
                        serializer = AlvoTecUiState.serializer(),
                        value = t,
                    )
                    .toByteArray()
            }
                .onFailure {
                    // When encoding fails, the stream is still closed by use but no bytes are
                    // written to it.
                    AppLogger.e(it) { "Could not encode AlvoTecUiState" }
                }
                .getOrNull()
                ?.let { output.write(it) }
        }
    }
}
