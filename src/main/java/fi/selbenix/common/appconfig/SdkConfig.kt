package fi.selbenix.common.appconfig

/** A library's part of the app configuration; each names the Richie app it belongs to. */
interface SdkConfig {
    val richieAppId: String?
}
