package feed.model;

/**
 * Serializable via its companion object.
 */
@kotlinx.serialization.Serializable
public interface Container {
    ContainerCompanion Companion = ContainerCompanion.INSTANCE;
}
