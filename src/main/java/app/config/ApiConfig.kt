/*
 * Turns the variant's channel and product into backend hosts, paths and endpoint URLs, with a
 * non-empty backendUrl replacing each host. Each property is lazy and is computed once, on first
 * read. The stats URLs build on statsBaseUrl, and the endpoint functions join baseUrl with
 * apiPath. So the override reaches them too, while the paths stay fixed.
 */
package app.config

import android.content.Context
import fi.fenravo.ink.R

/**
 * The backend's hosts and paths. A non-empty [backendUrl] (the setting `backend_url`) stands in for
 * every host, pointing the app at that backend; empty keeps the fixed hosts of the variant.
 */
class ApiConfig(private val variant: AppVariant, private val backendUrl: String = "") {
    /**
     * Takes the override from the backend_url string resource, so an empty resource keeps the
     * variant's own hosts.
     */
    constructor(context: Context, variant: AppVariant) : this(variant, context.getString(R.string.backend_url))

    /**
     * The when has only an else branch, so every channel gets the same template, filled through
     * replaceEnvironmentPlaceholder with the product.
     */
    val baseUrl: String by lazy { backendUrl.ifEmpty {
        when (variant.channel) {
            else -> {
                "https://apps-{environment}.newspaper.example".replaceEnvironmentPlaceholder(variant.product)
            }
        }
    } }
    val htmlBaseUrl: String by lazy { backendUrl.ifEmpty {
        when (variant.channel) {
            else -> {
                "https://apps-html-{environment}.newspaper.example".replaceEnvironmentPlaceholder(variant.product)
            }
        }
    } }

    /**
     * Stable and Xda share one fixed audio host; any other product gets a host built from the
     * placeholder template.
     */
    val audioUrl: String by lazy { backendUrl.ifEmpty {
        when (variant.product) {
            Environment.Stable, Environment.Xda -> "https://audio.media-platform.example"
            else -> "https://audio-{environment}.media-platform.example".replaceEnvironmentPlaceholder(variant.product)
        }
    } }

    /**
     * Unlike audioUrl, every other product shares one test stats host.
     */
    val statsBaseUrl: String by lazy { backendUrl.ifEmpty {
        when (variant.product) {
            Environment.Stable, Environment.Xda -> "https://er.media-platform.example"
            else -> "https://er-test.media-platform.example"
        }
    } }

    val webUrl: String by lazy { backendUrl.ifEmpty {
        when (variant.channel) {
            else -> {
                when (variant.product) {
                    Environment.Stable -> "https://{environment}.newspaper.example".replace("{environment}", "www")
                    Environment.Xda -> "https://{environment}.newspaper.example".replace("{environment}", "qa")
                    Environment.Beta -> "https://{environment}.newspaper.example".replace("{environment}", "dev")
                    Environment.TestingBuild -> "https://{environment}.newspaper.example".replace("{environment}", "test")
                }

            }
        }
    } }

    val apiPath: String by lazy {
        when (variant.channel) {
            else -> "/api/json/v1/al"
        }
    }

    /** The sign-in service's path: its login, register and logout pages and its token endpoint. */
    val path: String by lazy { "/auth" }

    val sectionPath: String by lazy({
        "/section"
    })

    val facsimilePath: String by lazy {
        when (variant.channel) {
            else ->  "/api/facsimiles/al"
        }
    }

    val impressionsUrl: String by lazy({
        "$statsBaseUrl/v2/stats/impressions"
    })

    val otherViewStartUrl: String by lazy({
        "$statsBaseUrl/v2/stats/other-view-start"
    })

    val otherViewEndUrl: String by lazy({
        "$statsBaseUrl/v2/stats/other-view-end"
    })

    val assetViewStartUrl: String by lazy({
        "$statsBaseUrl/v2/stats/asset-view-start"
    })

    val assetViewEndUrl: String by lazy({
        "$statsBaseUrl/v2/stats/asset-view-end"
    })

    fun analyticsUrl(analyticsScreenName: String): String =
        "${
            webUrl
                .replace("https://", "https://android.")
                .replace("www.", "")
        }/${analyticsScreenName.replace(" ", "-")}"

    fun nodePageUrl() = "$baseUrl$apiPath/nodePage"

    fun userContentUrl() = "$baseUrl$apiPath/user/content"

    fun host() = baseUrl

    /** The backend's content pages (the papers page is "/lehdet/" under it). */
    fun contentUrl() = "$baseUrl$apiPath"

    fun apiPath() = apiPath

    /**
     * Returns the same URL as userContentUrl.
     */
    fun apiUrl() = userContentUrl()
}
