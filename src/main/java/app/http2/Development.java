/*
 * Reads the io.ktor.development system property once at class load; only a value that parses as
 * true turns the flag on.
 */
package app.http2;

public abstract class Development {
    public static final boolean isDevelopment;

    static {
        String property = System.getProperty("io.ktor.development");
        boolean enabled = false;
        if (property != null && Boolean.parseBoolean(property)) {
            enabled = true;
        }
        isDevelopment = enabled;
    }
}
