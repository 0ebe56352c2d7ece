package app.brand;

/**
 * A common parent for the newspaper channels. It adds nothing to BuildChannel.
 */
public abstract class NewspaperBase extends app.config.BuildChannel {
    public NewspaperBase(String str, String str2) {
        super(str, str2);
    }
}
