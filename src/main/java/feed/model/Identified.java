package feed.model;

/**
 * A filterable item that also carries a string id.
 */
public interface Identified extends Filterable {
    String getId();
}
