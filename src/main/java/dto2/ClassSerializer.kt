/*
 * Picks the concrete deserializer for each polymorphic FeedItem by reading the element's JSON
 * "itemType" key before the element itself is decoded. JsonContentPolymorphicSerializer hands the
 * whole raw JSON element to selectDeserializer, and the serializer that method returns then
 * decodes that same element. INSTANCE is one shared instance bound to FeedItem, for callers that
 * need the serializer as a value.
 */
package dto2

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlin.reflect.KClass

public class ClassSerializer : JsonContentPolymorphicSerializer<FeedItem> {
  /**
   * The cast is unchecked, so the KClass given here is passed to the base serializer as it stands,
   * without any check that it is a FeedItem type.
   */
  public constructor(baseClass: KClass<*>) : super(baseClass as KClass<FeedItem>)

  // A lane item's class follows from its itemType key; an item of a type the app doesn't know (or
  // of none) is an UnknownBaseLaneItem, which the feeds skip.
  override fun selectDeserializer(element: JsonElement): DeserializationStrategy<FeedItem> {
    // runCatching turns an itemType string that names no ItemType value, or a non-string value,
    // into null, so the Elvis returns the unknown-item serializer instead of throwing;
    // element.jsonObject still throws if the element is not a JSON object at all.
    val itemType = element.jsonObject["itemType"]
      ?.let { runCatching { Json.decodeFromJsonElement(ItemType.serializer(), it) }.getOrNull() }
      ?: return UnknownBaseLaneItem.serializer()
    // With no else branch, this when must cover every ItemType case, so a new ItemType value does
    // not compile until it gets a branch here.
    return when (itemType) {
      ItemType.Standard -> StandardLaneItem.serializer()
      ItemType.BasicMenu -> BasicMenuLaneItem.serializer()
      ItemType.QuickLinksMenu -> QuickLinkMenuLaneItem.serializer()
      ItemType.NodeMenu -> NodeMenuLaneItem.serializer()
      ItemType.Facsimile -> FacsimileLaneItem.serializer()
      ItemType.SearchFilter -> SearchFilterLaneItem.serializer()
      ItemType.AdPosition -> AdPositionLaneItem.serializer()
      ItemType.FullscreenAdPosition -> FullscreenAdPositionLaneItem.serializer()
      ItemType.Ticker -> TickerLaneItem.serializer()
      ItemType.List -> ListLaneItem.serializer()
      ItemType.Iframe -> IFrameLaneItem.serializer()
      ItemType.FacsimileCollection -> FacsimileCollectionLaneItem.serializer()
      // Asset and Lane decode to ArticleDto and EditionLane, so those types must also be FeedItem
      // subtypes for these branches to type-check.
      ItemType.Asset -> ArticleDto.serializer()
      ItemType.TalviZo -> TalviZoLaneItem.serializer()
      ItemType.Lane -> EditionLane.serializer()
      ItemType.EditionList -> EditionListLaneItem.serializer()
    }
  }

  public companion object {
    public val INSTANCE: ClassSerializer = ClassSerializer(FeedItem::class)
  }
}
