package A8;

public final class ConfigProto extends com.google.protobuf.n {
    public ConfigProto(com.google.protobuf.p_2 message) {
        super(message);
    }
}
