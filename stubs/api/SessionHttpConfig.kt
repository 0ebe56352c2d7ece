package api

import app.config.ApiConfig
import io.ktor.client.HttpClient

/**
 * Stand-in part of the sign-in service's session API (see auth.SessionDependencies): the API
 * settings and HTTP client that AppModule hands to it.
 */
class SessionHttpConfig(val apiConfig: ApiConfig, val httpClient: HttpClient)
