package app.analytics

import app.article4.UiAction

/** The user dismissed [element] (the article's top navigation hidden). */
data class DismissNavigation(val element: UiElement) : UiAction
