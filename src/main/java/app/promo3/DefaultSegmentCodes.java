package app.promo3;

/**
 * The segment code tables of every product but the alternate one: no fixed tables of its own, so
 * its maps are empty and only the default campaign mapping of CampaignConfig applies.
 */
public final class DefaultSegmentCodes extends CampaignConfig {
    public static final DefaultSegmentCodes instance = new DefaultSegmentCodes();
}
