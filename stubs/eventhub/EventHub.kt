package eventhub

/*
 * Stand-in for the Adobe Experience Platform Mobile SDK's event hub (`EventHub.shared`), which no
 * registry serves: the one hub of the app, holding the event history that the SDK's start sets up
 * once (app.theme2.PaletteFactory kind 22).
 */
class EventHub private constructor() {
    /** The event history; null until it is set up, or when setting it up failed. */
    @JvmField
    var eventHistory: EventHistory? = null

    companion object {
        @JvmField
        val instance = EventHub()
    }
}
