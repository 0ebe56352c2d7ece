package A8;

public final class SettingsProto extends com.google.protobuf.n {
    public SettingsProto(com.google.protobuf.p_2 message) {
        super(message);
    }
}
