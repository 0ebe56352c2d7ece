package app.ui.menu

/** An entry of the menu list (find screen): headers, groups, links, toggles and buttons. */
interface MenuItem2

/** A menu entry that opens to show more: a link with read-more text or a toggle row. */
interface Expandable
