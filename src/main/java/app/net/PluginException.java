/*
 * An IOException that carries only a message string and no cause.
 */
package app.net;

import java.io.IOException;

public final class PluginException extends IOException {
    public PluginException(String message) {
        super(message);
    }
}
