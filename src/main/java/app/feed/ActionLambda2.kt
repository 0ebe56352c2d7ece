package app.feed

import app.nav3.NavigationActions

/**
 * A feed's compiled click lambda, [kind] telling what it holds: 3 (the feed's marker handler, the
 * navigator and a paper's uuid) runs when a paper's download needs the notification permission first:
 * it opens the download notification rationale for that paper.
 */
class ActionLambda2(
    val handler: Any?,
    val navigator: Any?,
    val value: Any?,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> (navigator as NavigationActions).navigateToPage(value as String)
        }
    }
}
