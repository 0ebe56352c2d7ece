/*
 * Screen action that holds only a screen name and compares by value.
 */
package app.article4

public data class Dismissed(public val screenName: String): ScreenAction
