package feed.model;

/**
 * Serializable via the companion; each implementation supplies an id.
 */
@kotlinx.serialization.Serializable
public interface Identifiable {
    IdentifiableCompanion Companion = IdentifiableCompanion.INSTANCE;

    String getId();
}
