package app.screens2

import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.directions.directionOf
import app.login.promo.LoginPromoNavArgs
import app.model.LoginPromoSource
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.destinations.DestinationArgumentLambda
import app.navigation3.Choice
import app.navigation3.NavDirection
import app.navigation3.ScreenDefinition
import app.navigation3.SingleChoice
import app.navigation3.scope.ScreenScope
import app.navtypes.EnumNavTypes
import app.ui.components.LoginPromoContent
import app.dispatch4.Composer2

object LoginPromoScreen : ScreenDefinition {
    override val key: String = "login_promo_screen"
    /**
     * The "{source}" placeholder must match the argument name in entries and in restoreState.
     */
    override val route: String = "$key/{source}"

    override val entries: List<*>
        get() = listOf(m0_2.A0(DestinationArgumentLambda(22), "source"))

    override val sections: List<*> = emptyList<Any>()

    override val choice: Choice = SingleChoice

    /**
     * A missing or null source throws, so the screen can never open without a login source.
     */
    override fun restoreState(bundle: Bundle?): LoginPromoNavArgs {
        val source = EnumNavTypes.loginSource.get(bundle, "source") as LoginPromoSource?
        if (source == null) {
            throw RuntimeException("'source' argument is mandatory, but was not present!")
        }
        return LoginPromoNavArgs(source)
    }

    override fun bind(scope: ScreenScope, composer: Composer2, changed: Int) {
        composer.startRestartGroup(1431665430)
        // The scope's change state is resolved from the composer only when the caller left bits
        // 1-2 unset.
        val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
        if ((dirty and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Dependencies are fetched once and both NavigationActions and NavigationEvents are
            // required from them.
            val dependencies = scope.dependencies(composer)
            LoginPromoContent(
                dependencies.require(NavigationActions::class) as NavigationActions,
                dependencies.require(NavigationEvents::class) as NavigationEvents,
                null,
                composer,
                0,
            )
        }
        val restartScope = composer.endRestartGroup()
        if (restartScope != null) {
            // Case 0 of ScreenContentWrapper re-runs this object's bind with the same scope and
            // flags.
            restartScope.block = ScreenContentWrapper(this, scope, changed, 0)
        }
    }

    /**
     * The route carries the enum name; the null branch writes a marked "null" token that a
     * non-null enum never reaches.
     */
    override fun invoke(args: Any?): NavDirection {
        val name: String? = (args as LoginPromoNavArgs).source.name
        return directionOf("login_promo_screen/" + (name ?: "%02null%03"))
    }
}
