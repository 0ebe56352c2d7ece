package app.brand;

/**
 * A common parent for the publication channels. It adds nothing to BuildChannel.
 */
public abstract class PublicationBase extends app.config.BuildChannel {
    public PublicationBase(String str, String str2) {
        super(str, str2);
    }
}
