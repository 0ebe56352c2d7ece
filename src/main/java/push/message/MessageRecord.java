/*
 * Immutable record of one push message: identifiers, type, content, time to live, link, image and
 * topic, all set in the constructor.
 */
package push.message;

public final class MessageRecord {
    public final long timestamp;
    public final String messageId;
    public final String senderId;
    public final MessageType messageType;
    /**
     * Not a constructor parameter: every record reports ANDROID as its platform.
     */
    public final Platform platform = Platform.ANDROID;
    public final String title;
    public final String body;
    public final int ttl;
    public final String link;
    /**
     * Likewise fixed: every record is a MESSAGE_DELIVERED event, never MESSAGE_OPEN.
     */
    public final EventType eventType = EventType.MESSAGE_DELIVERED;
    public final String imageUrl;
    public final String topic;

    public MessageRecord(long timestamp, String messageId, String senderId, MessageType messageType, String title, String body, int ttl, String link, String imageUrl, String topic) {
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.senderId = senderId;
        this.messageType = messageType;
        this.title = title;
        this.body = body;
        this.ttl = ttl;
        this.link = link;
        this.imageUrl = imageUrl;
        this.topic = topic;
    }
}
