/*
 * Maps the feed JSON's itemType strings to lane item kinds through each constant's SerialName.
 * Matching is exact and case-sensitive, so "basicmenu" does not decode to BasicMenu, and the
 * generated serializer throws on any string with no matching name.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The kind of a feed lane item, by the name in its "itemType" key.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.ItemType")
enum class ItemType {
    @SerialName("standard") Standard,
    @SerialName("basicMenu") BasicMenu,
    @SerialName("quickLinksMenu") QuickLinksMenu,
    @SerialName("nodeMenu") NodeMenu,
    @SerialName("facsimile") Facsimile,
    @SerialName("searchFilter") SearchFilter,
    @SerialName("adPosition") AdPosition,
    @SerialName("fullscreenAdPosition") FullscreenAdPosition,
    @SerialName("ticker") Ticker,
    @SerialName("list") List,
    @SerialName("iframe") Iframe,
    @SerialName("facsimileCollection") FacsimileCollection,
    @SerialName("asset") Asset,
    @SerialName("talviZo") TalviZo,
    @SerialName("lane") Lane,
    @SerialName("editionList") EditionList,
}
