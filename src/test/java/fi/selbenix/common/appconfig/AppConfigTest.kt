/*
 * Checks two config readers. Remote-reporting rules, parsed with Gson, decide for each service and
 * message whether an event is reported. The editions config, parsed with kotlinx serialization,
 * reads a blank issue list URL as null and fills an analytics context according to consent.
 */
package fi.selbenix.common.appconfig

import fi.selbenix.common.privacypolicy.PrivacyPolicyConsentInterface
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppConfigTest {
    @Test
    fun remoteReportingRulesFilterEventsAndNestedRulesOverrideTheirParent() {
        // The outer rule disables every event of the listed service, and its nested rule enables
        // again those whose message starts with "Important".
        val config = GsonProvider.defaultGson.fromJson(
            """{"services": ["network"], "filter_rules": [{"action": "Disable", "all": true,
               "filter_rules": [{"action": "enable", "message_has_prefix": "Important"}]}]}""",
            RemoteReporting::class.java,
        )
        val configs = listOf(config)
        // "player" is not among the services, so the rules leave it alone and the event is
        // accepted.
        assertTrue(shouldAcceptRemoteReportingEvent(configs, "player", "Timeout", null))
        assertFalse(shouldAcceptRemoteReportingEvent(configs, "network", "Timeout", null))
        // The nested rule wins over its parent: "Important: offline" matches the prefix and is
        // accepted, while "Timeout" above is not.
        assertTrue(shouldAcceptRemoteReportingEvent(configs, "network", "Important: offline", null))
    }

    @Test
    fun editionsConfigReadsOptionalUrlsAndConsentBoundParameters() {
        val config = Json.decodeFromString(
            EditionsConfig.serializer(),
            """{"epaper_ad_placement_mode": null, "richie_app_id": "app", "key": null, "iv": null,
               "editions_issue_metadata_url": "https://example.com/meta", "editions_issue_list_url": " ",
               "editions_issue_list_url_template": null, "editions_orgs": ["org"], "editions_enable_crosswords": true,
               "analytics_include_pageview_duration": null,
               "editions_analytics_configuration": {"bound_parameters": [{"type": "consent", "name": "uid",
                 "consent_key": "analytics", "value": {"if_consent_given": "u1", "if_consent_not_given": "anonymous"}}]}}""",
        )
        assertEquals("https://example.com/meta", config.editionsIssueMetadataUrl.toString())
        // The list URL was a single space, which reads as no URL at all.
        assertNull(config.editionsIssueListUrl)
        val parameter = config.analyticsConfig!!.boundParameters!!.single()
        val context = mutableMapOf<String, Any>()
        parameter.injectIntoContext(context, consent(given = true))
        assertEquals(JsonPrimitive("u1"), context["uid"])
        // The same map is reused, so this call overwrites "uid" with the value for missing
        // consent.
        parameter.injectIntoContext(context, consent(given = false))
        assertEquals(JsonPrimitive("anonymous"), context["uid"])
    }

    /**
     * Grants consent only for the "analytics" key, and only when given is true.
     */
    private fun consent(given: Boolean) = object : PrivacyPolicyConsentInterface {
        override fun hasPrivacyConsentForKey(key: String) = given && key == "analytics"
    }
}
