/*
 * Lite protobuf builder built around whatever message the caller passes in.
 */
package A8;

public final class EventProto extends com.google.protobuf.GeneratedMessageLite.Builder {
    public EventProto(com.google.protobuf.GeneratedMessageLite message) {
        super(message);
    }
}
