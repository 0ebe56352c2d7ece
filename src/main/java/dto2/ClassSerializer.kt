package dto2

import Og.L_2
import kotlin.reflect.KClass

public class ClassSerializer : L_2<FeedItem> {
  public constructor(baseClass: KClass<*>) : super(baseClass as KClass<FeedItem>)

  public companion object {
    // Shared instance bound to FeedItem::class, matching the type parameter.
    public val INSTANCE: ClassSerializer = ClassSerializer(FeedItem::class)
  }
}
