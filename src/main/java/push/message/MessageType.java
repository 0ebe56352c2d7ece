/*
 * Kinds of push message with fixed integer codes from getValue; UNKNOWN is 0 and
 * DISPLAY_NOTIFICATION is 3.
 */
package push.message;

import codec.CodedEnum;

public enum MessageType implements CodedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
