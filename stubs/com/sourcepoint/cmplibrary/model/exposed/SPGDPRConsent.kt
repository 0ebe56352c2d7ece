package com.sourcepoint.cmplibrary.model.exposed

/**
 * Stand-in for the Sourcepoint consent SDK's GDPR consent, which the registry does not serve: it
 * holds what the consent dialog returned ([GDPRConsent]).
 */
class SPGDPRConsent(val consent: GDPRConsent)

/** The GDPR answer: the TCF consent string, whether GDPR applies, TCF data and accepted category ids. */
class GDPRConsent(
    val euconsent: String,
    val applies: Boolean,
    val tcData: Map<String, Any?>,
    val acceptedCategories: List<String>,
)

/** Every campaign's answer; only the GDPR one is used. */
class SPConsents(val gdpr: SPGDPRConsent?)
