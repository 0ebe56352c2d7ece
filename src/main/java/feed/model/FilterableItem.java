package feed.model;

/**
 * Tag subtype of Filterable with no extra members.
 */
public interface FilterableItem extends Filterable {
}
