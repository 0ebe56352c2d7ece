/*
 * Immutable player URLs plus optional consent string and GDPR flag.
 */
package player

data class MiniPlayerMetadata(val baseHtmlUrl: String, val playerUrl: String, val tcfConsentString: String?, val tcfGdprApplies: String?)
