package app.facsimile2

import app.navigation2.NavResultHandler
import app.papers.UiHelpers
import kotlin.jvm.functions.Function0

/**
 * Wraps a deep-link navigation to one product as a no-argument callback.
 */
class ResultBackLambda(
    private val resultBackNavigator: NavResultHandler,
    private val productUuid: String,
    private val simpleVariant: Int
) : Function0<Unit> {
    override fun invoke() {
        // Both branches make the same call, so simpleVariant has no effect here.
        when (simpleVariant) {
            0 -> UiHelpers.navigateWithDeepLink(resultBackNavigator, productUuid)
            else -> UiHelpers.navigateWithDeepLink(resultBackNavigator, productUuid)
        }
    }
}
