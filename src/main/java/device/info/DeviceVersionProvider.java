package device.info;

import app.common.ItemClickEvent;

/**
 * A single shared instance gives the SDK level through an instance method.
 */
public final class DeviceVersionProvider {

    public static final DeviceVersionProvider INSTANCE = new DeviceVersionProvider();

    public final int getSdkInt() {
        return ItemClickEvent.getSdkInt();
    }
}
