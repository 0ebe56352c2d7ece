/*
 * Each call makes one GET to configUrl and decodes the whole body; nothing is cached between
 * calls, and network or parse errors reach the caller.
 */
package app.bridge2

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import spec.LoggerSpecification

/** Fetches the audio logger's specification (JSON) from its configuration url. */
class SpecificationSource(
    private val httpClient: HttpClient,
    private val configUrl: String,
) {
    /**
     * Unknown keys are skipped, so extra fields in the response don't fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun fetchSpecification(): LoggerSpecification =
        json.decodeFromString(LoggerSpecification.serializer(), httpClient.get(configUrl).bodyAsText())
}
