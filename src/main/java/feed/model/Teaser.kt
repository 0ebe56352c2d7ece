package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.ImmutableMap

/**
 * Feed teaser data; imageUrls is keyed by aspect ratio and squareImageUrls by width.
 */
data class Teaser(
  override val id: String,
  val assetId: String?,
  val isSaved: Boolean?,
  val style: Style,
  val paidType: MenuItem2,
  val paidIndicator: PaidIndicator?,
  val url: String,
  val title: String,
  val titleLabel: TitleLabel?,
  val byLine: String,
  val storyLogo: String,
  val category: String,
  val displayDate: String,
  val ingress: String,
  val ingressUrl: String,
  val handleBridgeEvents: Boolean,
  val liveTitle: String?,
  override val filters: FeedLaneItemFilters?,
  val isLink: Boolean,
  val imageAspectRatio: Double,

  val squareImageAspectRatio: Double,

  /** Map key is an image aspect ratio, value is a url. */
  val imageUrls: ImmutableMap<Double, String?>,

  /** Map key is an image width, value is a url. */
  val squareImageUrls: ImmutableMap<Int, String?>,

  val hasVideo: Boolean,
  val vignette: Vignette?,
  val targetBrand: String?,
  val impressionBuilder: eventapi.Impression?,
  val source: String?,
  val numberedListOrdinal: String?,
  val savingEnabled: Boolean,
  val additionalLogo: AdditionalLogo?,
) : Identified, ActionProvider {

  /**
   * The action menu item is always the paid type, so it is never null here.
   */
  override val menuItem: MenuItem2? get() = paidType

  /**
   * The action label is the target brand, so it is null when targetBrand is null.
   */
  override val label: String? get() = targetBrand

  /** The action icon is the impression builder. */
  override val icon: eventapi.Impression? get() = impressionBuilder

  /**
   * Returns a copy with only isSaved replaced, leaving this instance unchanged.
   */
  fun withIsSaved(isSaved: Boolean?): Teaser = copy(isSaved = isSaved)
}
