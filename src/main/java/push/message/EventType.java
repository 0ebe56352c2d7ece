/*
 * Push-message event kinds, each mapped to a fixed integer code returned by getValue, e.g.
 * MESSAGE_OPEN to 2.
 */
package push.message;

import codec.CodedEnum;

public enum EventType implements CodedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int value;

    EventType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
