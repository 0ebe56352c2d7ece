package app.article4;

/**
 * UI action that carries an ActionSource. It has the same equality rules as RemoveArticle but is a
 * separate type, so the two are never equal.
 */
public final class SaveArticle implements UiAction {
    public final ActionSource actionSource;

    public SaveArticle(ActionSource actionSource) {
        this.actionSource = actionSource;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SaveArticle)) {
            return false;
        }
        SaveArticle other = (SaveArticle) object;
        // The reference comparison means an action equals another only if both hold the identical
        // source object.
        return this.actionSource == other.actionSource;
    }

    @Override
    public final int hashCode() {
        // A null actionSource makes this call throw NullPointerException.
        return this.actionSource.hashCode();
    }

    @Override
    public final String toString() {
        return "SaveArticle(actionSource=" + this.actionSource + ")";
    }
}
