package feed.model

/** A feed document of a kind the app does not know: no screen view is logged for it. */
public interface UnknownFeed : Document
