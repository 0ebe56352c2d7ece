package app.screens2

import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.argtypes.ArgumentTypes
import app.directions.directionOf
import app.lambdas.ContentRestartLambda
import app.nav3.NavigationActions
import app.navigation.destinations.DestinationArgumentLambda
import app.navigation3.Choice
import app.navigation3.NavDirection
import app.navigation3.RouteDirection
import app.navigation3.ScreenDefinition
import app.navigation3.SingleChoice
import app.navigation3.scope.ScreenScope
import app.promo.AppPromoNavArgs
import app.promo.ui.AppPromoContent
import app.routes.encodeRouteArgument
import app.dispatch4.Composer2

object AppPromoScreen : ScreenDefinition {
    override val key: String = "app_promo_screen"
    /**
     * The "{url}" placeholder must match the argument name registered in entries and read back in
     * restoreState.
     */
    override val route: String = "$key/{url}"

    override val entries: List<*>
        get() = listOf(m0_2.A0(DestinationArgumentLambda(20), "url"))

    override val sections: List<*> = emptyList<Any>()

    override val choice: Choice = SingleChoice

    /**
     * A null bundle is treated the same as a missing url, so both throw rather than yield empty
     * args.
     */
    override fun restoreState(bundle: Bundle?): AppPromoNavArgs {
        val url = if (bundle != null) ArgumentTypes.stringType.get(bundle, "url") as String? else null
        if (url == null) {
            throw RuntimeException("'url' argument is mandatory, but was not present!")
        }
        return AppPromoNavArgs(url)
    }

    override fun bind(scope: ScreenScope, composer: Composer2, changed: Int) {
        composer.startRestartGroup(-1481647402)
        // When the caller has not settled the scope's change state (bits 1-2 clear), ask the
        // composer and mark it changed (4) or unchanged (2).
        val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
        // Skip only when the scope is known unchanged and the composer allows skipping; otherwise
        // the content is rebuilt.
        if ((dirty and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            AppPromoContent(
                scope.dependencies(composer).require(NavigationActions::class) as NavigationActions,
                null,
                composer,
                0,
            )
        }
        // endRestartGroup returns null when nothing read during composition can trigger a restart,
        // so no callback is stored.
        val restartScope = composer.endRestartGroup()
        if (restartScope != null) {
            // The restart callback re-runs bind with the same scope and the original changed
            // flags.
            restartScope.block = ContentRestartLambda(this, scope, changed, 28)
        }
    }

    override fun invoke(args: Any?): NavDirection = direction((args as AppPromoNavArgs).url)

    /**
     * A url equal to the literal "{url}" placeholder and an empty url are both wrapped in %02/%03
     * markers so they survive as route values; other urls are only encoded.
     */
    fun direction(url: String): RouteDirection = directionOf(
        "app_promo_screen/" + (if ("{url}" == url) "%02def%03" + encodeRouteArgument(url)
            else if (url.isEmpty()) "%02%03" else encodeRouteArgument(url))
    )
}
