/*
 * A second abstract BuildChannel subclass, separate from NewspaperBase, that forwards both strings
 * unchanged.
 */
package app.brand;

public abstract class PublicationBase extends app.config.BuildChannel {
    public PublicationBase(String label, String code) {
        super(label, code);
    }
}
