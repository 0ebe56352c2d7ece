/*
 * Provides a log message whose kind depends on a numeric type, and an event callback that sends
 * one Edge Identity remove-identities event for each entry under "saID" in the incoming object
 * that does not match identifier. The callback filters that list and then dispatches the events
 * one by one.
 */
package fi.selbenix.common.appconfig

import O7.Event
import R5.ImageComposables
import Ud.ResultUtils
import com.adobe.marketing.mobile.edge.identity.g_2
import com.adobe.marketing.mobile.edge.identity.h_2
import com.adobe.marketing.mobile.u_2
import fi.selbenix.common.Log
import fi.selbenix.common.utils.RichieErrorReporting

class EdgeIdentityRemoval(
    @JvmField val identifier: String,
    @JvmField val type: Int,
) : com.adobe.marketing.mobile.a_2, Log.LogMessage {
    // type 0 builds a nag type message, any other value an error reporting message
    override fun message() = when (type) {
        0 -> AlertDescription.NagType.logMessage(identifier)
        else -> RichieErrorReporting.logMessage(identifier)
    }

    // Removes every identity stored under the "saID" namespace except the one matching the identifier
    override fun b(o: Any?) {
        // The callback argument must be an h_2. Any other type throws ClassCastException.
        val event = o as h_2

        val storedIdentifiers = event.f("saID") as ArrayList<g_2>
        // If the list holds only the identifier, nothing is sent.
        val otherIdentifiers = storedIdentifiers.filter { it.a != identifier }

        otherIdentifiers.forEach { identity ->
            if (ResultUtils.isNullOrEmpty("saID")) {
                ImageComposables.debug("EdgeIdentity", "Identity", "Unable to removeIdentity, namespace is null or empty")
                return@forEach
            }

            val builder = h_2()
            builder.a(identity, "saID", false)

            // Each identity gets its own event, so three non-matching entries send three events.
            val edgeEvent = Event("Edge Identity Remove Identities", "com.adobe.eventType.edgeIdentity", "com.adobe.eventSource.removeIdentity", null)
            edgeEvent.setEventData(builder.c(false))
            u_2.a(edgeEvent.build())
        }
    }
}
