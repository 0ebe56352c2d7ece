package app.settings.items

/** The content of the settings profile section: the signed-in contact or the sign-in promo's points. */
interface ContentItem
