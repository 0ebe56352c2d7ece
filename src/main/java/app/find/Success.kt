/*
 * The successful Outcome variant, carrying a single MainNavigation.
 */
package app.find

data class Success(
    val mainNavigation: MainNavigation,
) : Outcome
