/*
 * Carries two consent values, either of which may be null.
 */
package app.player.session

internal data class Consents(val tcfGdprApplies: Boolean?, val tcfConsentString: String?)
