/*
 * Lite protobuf builder built around whatever message the caller passes in.
 */
package A8;

public final class SettingsProto extends com.google.protobuf.GeneratedMessageLite.Builder {
    public SettingsProto(com.google.protobuf.GeneratedMessageLite message) {
        super(message);
    }
}
