package eventrelay.model

/**
 * The kind of an event-relay event an article sends ([HtmlPreparedEvent.type]): the asset (article)
 * view's start and end and an impression's start and end within it.
 */
enum class PreparedEventType {
    AssetViewStart,
    AssetViewEnd,
    ImpressionStart,
    ImpressionEnd,
}
