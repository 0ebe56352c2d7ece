package app.article4

/**
 * A screen action marking that the user went back from the article's restore dialog.
 */
data object BackClicked : ScreenAction
