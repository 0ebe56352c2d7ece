package app.notifications

/** The push service's keys; the service's API key is not supplied with the sources. */
internal object SPNSApiConstants {
    const val API_KEY = ""
}
