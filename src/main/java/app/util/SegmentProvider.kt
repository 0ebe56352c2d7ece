package app.util

import app.promo3.CampaignConfig
import app.promo3.CdpMappingLoader

/**
 * The segment code tables that name CDP segment ids in analytics: the mapping from remote config
 * once one has been read, else the product's built-in tables.
 */
class SegmentProvider(
    private val builtInCodes: CampaignConfig,
    private val remoteSegmentMap: CdpMappingLoader,
) {
    fun campaignConfig(): CampaignConfig = remoteSegmentMap.cdpMapping.value ?: builtInCodes
}
