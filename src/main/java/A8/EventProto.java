package A8;

public final class EventProto extends com.google.protobuf.n {
    public EventProto(com.google.protobuf.p_2 message) {
        super(message);
    }
}
