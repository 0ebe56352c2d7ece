/*
 * Lite protobuf builder built around whatever message the caller passes in.
 */
package A8;

public final class StatusProto extends com.google.protobuf.GeneratedMessageLite.Builder {
    public StatusProto(com.google.protobuf.GeneratedMessageLite message) {
        super(message);
    }
}
