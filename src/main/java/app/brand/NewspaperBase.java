/*
 * An abstract BuildChannel subclass that forwards both strings unchanged to its parent.
 */
package app.brand;

public abstract class NewspaperBase extends app.config.BuildChannel {
    public NewspaperBase(String label, String code) {
        super(label, code);
    }
}
