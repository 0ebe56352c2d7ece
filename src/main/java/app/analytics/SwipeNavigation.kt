package app.analytics

import app.article4.UiAction

/** The user brought [element] into view (the article's top navigation shown by a swipe). */
data class SwipeNavigation(val element: UiElement) : UiAction
