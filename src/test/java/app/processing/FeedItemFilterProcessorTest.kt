/*
 * Checks which feed headers a filter processor keeps for an anonymous user, for a subscriber with
 * an entitlement and a segment, and when hidden items are shown. Kept headers stay in input order.
 */
package app.processing

import app.model.subscription.Entitlement
import app.model.subscription.SubscriptionDetails
import app.model.subscription.UserProfile
import feed.model.Header
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.persistentSetOf
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedItemFilterProcessorTest {
    /**
     * The id fills Header's first two arguments, and ids() reads it back as groupId.
     */
    private fun item(id: String, filters: FeedLaneItemFilters?) = Header(id, id, filters)

    /**
     * There is one header per filter kind. The android header is kept in every test, so the
     * platform match ignores case, while ios and the unsupported region filter are dropped unless
     * hidden items are shown.
     */
    private val items = listOf(
        item("open", null),
        item("subscribers", FeedLaneItemFilters(isSubscriber = true)),
        item("non-subscribers", FeedLaneItemFilters(isSubscriber = false)),
        item("premium", FeedLaneItemFilters(isPremiumSubscriber = true)),
        item("sport", FeedLaneItemFilters(entitlement = "sport")),
        item("segment", FeedLaneItemFilters(cdpSegment = "readers")),
        item("ios", FeedLaneItemFilters(platform = "ios")),
        item("android", FeedLaneItemFilters(platform = "Android")),
        item("unknown", FeedLaneItemFilters(unsupportedFilters = persistentSetOf("region"))),
    )

    private fun ids(list: List<Header>) = list.map { it.groupId }

    @Test
    fun anonymousUserSeesOpenAndNonSubscriberItemsOnly() {
        val processor = FeedItemFilterProcessor({ null }, { null }, false)
        assertEquals(listOf("open", "non-subscribers", "android"), ids(processor.resolve(items)))
    }

    @Test
    fun subscriberWithEntitlementAndSegmentSeesTheirItems() {
        // This profile counts as a subscriber but not a premium one: subscribers and sport are
        // kept, while non-subscribers and premium are dropped.
        val profile = UserProfile(SubscriptionDetails(0, false, false, true), arrayListOf(Entitlement("sport", "true")))
        val processor = FeedItemFilterProcessor({ listOf("readers") }, { profile }, false)
        assertEquals(listOf("open", "subscribers", "sport", "segment", "android"), ids(processor.resolve(items)))
    }

    @Test
    fun showHiddenItemsKeepsEverything() {
        // Passing true as the third argument keeps all nine headers in their order.
        val processor = FeedItemFilterProcessor({ null }, { null }, true)
        assertEquals(ids(items), ids(processor.resolve(items)))
    }
}
