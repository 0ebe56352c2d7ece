/*
 * Lite protobuf builder built around whatever message the caller passes in.
 */
package A8;

public final class ConfigProto extends com.google.protobuf.GeneratedMessageLite.Builder {
    public ConfigProto(com.google.protobuf.GeneratedMessageLite message) {
        super(message);
    }
}
