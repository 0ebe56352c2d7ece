package feed.model;

/**
 * Supplies a menu item together with its label and icon.
 */
public interface ActionProvider {
    MenuItem2 getMenuItem();

    String getLabel();

    eventapi.Impression getIcon();
}
