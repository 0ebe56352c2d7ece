package com.adobe.marketing.mobile.edge.consent

/*
 * Stand-in for the Adobe Experience Platform Edge Consent extension (an outside SDK that no
 * registry here serves): it keeps the consents the app sets. Only the members the app calls.
 */
object Consent {
    @JvmField val EXTENSION: Class<*> = Consent::class.java
    internal val consents = mutableMapOf<String, Any>()

    @JvmStatic fun update(consents: Map<String, Any>) { this.consents += consents }
}
