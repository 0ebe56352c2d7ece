package A8;

public final class StatusProto extends com.google.protobuf.n {
    public StatusProto(com.google.protobuf.p_2 message) {
        super(message);
    }
}
