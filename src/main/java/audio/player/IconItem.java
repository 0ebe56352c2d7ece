package audio.player;

import app.brand.InkIcon;

/**
 * Item with an icon that can be shown or hidden.
 */
public interface IconItem {
    /**
     * Whether the icon should currently be shown.
     */
    boolean isVisible();
    /**
     * The icon to show while the item is visible.
     */
    InkIcon getIcon();
}
