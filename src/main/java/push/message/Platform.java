/*
 * Client platforms with fixed integer codes via getValue, from UNKNOWN_OS at 0 to WEB at 3.
 */
package push.message;

import codec.CodedEnum;

public enum Platform implements CodedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int value;

    Platform(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
