package app.icon

/** What a screen's top bar shows as its header: a text or an icon. */
sealed interface HeaderType
