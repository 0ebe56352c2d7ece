/*
 * Holds one article entry for a feed lane as an immutable value, with equality, hashing and text
 * form covering all eleven constructor properties. Three interface members (menuItem, label, icon)
 * read straight from paidType, targetBrand and impressionBuilder, so callers going through either
 * interface see the same values.
 */
package feed.model

import eventapi.Impression
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import feed.model.Identified as FeedLaneItem
import feed.model.MenuItem2 as TickerBadgeModel
import feed.model.SectionTheme as TickerTheme

/**
 * A ticker list item which contains basic article information
 *
 * @property id Ticker id
 * @property title Ticker title
 * @property filters [FeedLaneItemFilters]
 * @property titleLabel [TitleLabel]
 */
public class ArticleEntry(
    override val id: String,
    public val theme: TickerTheme,
    public val title: String,
    public val url: String,
    public val storyLogo: String,
    public val paidType: TickerBadgeModel,
    override val filters: FeedLaneItemFilters?,
    public val titleLabel: TitleLabel?,
    public val targetBrand: String?,
    public val impressionBuilder: Impression?,
    public val source: String?
) : FeedLaneItem, ActionProvider {
    /**
     * There is no separate backing field here, so menuItem always returns the same object as
     * paidType; label and icon below work the same way.
     */
    override val menuItem: TickerBadgeModel
        get() = paidType
    override val label: String?
        get() = targetBrand
    override val icon: Impression?
        get() = impressionBuilder

    /**
     * Compares every constructor property in declaration order and returns false at the first
     * difference; two nulls count as equal. Any property added to the constructor must be added
     * here and in hashCode, or equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleEntry) return false

        if (id != other.id) return false
        if (theme != other.theme) return false
        if (title != other.title) return false
        if (url != other.url) return false
        if (storyLogo != other.storyLogo) return false
        if (paidType != other.paidType) return false
        if (filters != other.filters) return false
        if (titleLabel != other.titleLabel) return false
        if (targetBrand != other.targetBrand) return false
        if (impressionBuilder != other.impressionBuilder) return false
        if (source != other.source) return false

        return true
    }

    /**
     * Multiplies the running value by 31 and adds the next property's hash, using 0 for null;
     * hashes 2 then 3 give 31*2+3 = 65. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + theme.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + storyLogo.hashCode()
        result = 31 * result + paidType.hashCode()
        result = 31 * result + (filters?.hashCode() ?: 0)
        result = 31 * result + (titleLabel?.hashCode() ?: 0)
        result = 31 * result + (targetBrand?.hashCode() ?: 0)
        result = 31 * result + (impressionBuilder?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Ticker(id=$id, theme=$theme, title=$title, url=$url," +
            " storyLogo=$storyLogo, paidType=$paidType, filters=$filters, " +
            "titleLabel=$titleLabel, targetBrand=$targetBrand, impressionBuilder=$impressionBuilder, " +
            "source=$source)"
    }
}
