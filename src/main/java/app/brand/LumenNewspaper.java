/*
 * Holds one shared LUMEN instance and passes the same string twice through NewspaperBase to
 * BuildChannel.
 */
package app.brand;

public final class LumenNewspaper extends NewspaperBase {
    public static final LumenNewspaper LUMEN = new LumenNewspaper("Lumen", "Lumen");

    public LumenNewspaper(String label, String code) {
        super(label, code);
    }
}
