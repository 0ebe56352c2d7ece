package app.notifications

/**
 * The push service's keys. The service's API key (the SPNS application secret) is not supplied with
 * the sources: this is a local placeholder, which the stand-in push server (stubs/backend/PushServer) accepts.
 */
internal object SPNSApiConstants {
    const val API_KEY = "local-placeholder"
}
