/*
 * UI action that carries one search term string and compares by value.
 */
package app.article4

public data class Search(public val term: String) : UiAction
