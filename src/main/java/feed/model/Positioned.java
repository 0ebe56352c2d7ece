package feed.model;

/**
 * Positioned element with a visibility flag, action, item list state and position string.
 */
public interface Positioned {
    boolean isVisible();

    VideoSizes getAction();

    lists.ItemList getState();

    String getPosition();
}
