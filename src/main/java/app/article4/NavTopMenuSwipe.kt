/*
 * UI action that carries one label string and compares by value.
 */
package app.article4

public data class NavTopMenuSwipe(public val label: String) : UiAction
