/*
 * Holds one shared FIELDPRESS instance and passes the same string twice straight to BuildChannel.
 */
package app.brand;

public final class FieldpressNewspaper extends app.config.BuildChannel {
    public static final FieldpressNewspaper FIELDPRESS = new FieldpressNewspaper("Fieldpress", "Fieldpress");

    public FieldpressNewspaper(String label, String code) {
        super(label, code);
    }
}
