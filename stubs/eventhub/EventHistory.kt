package eventhub

/*
 * Stand-in for the Adobe Experience Platform Mobile SDK's event history (`AndroidEventHistory`),
 * which no registry serves; app.bridge2.TaggedHolder kind 13 is the app's merged copy of it, not
 * compiled with the rest of that class. Nothing in the build records or queries events, so it holds none.
 */
class EventHistory
