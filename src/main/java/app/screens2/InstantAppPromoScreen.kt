package app.screens2

import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.directions.directionOf
import app.lambdas.ContentRestartLambda
import app.model.PromoType
import app.nav3.NavigationActions
import app.navigation.destinations.DestinationArgumentLambda
import app.navigation3.Choice
import app.navigation3.NavDirection
import app.navigation3.ScreenDefinition
import app.navigation3.SingleChoice
import app.navigation3.scope.ScreenScope
import app.navtypes.EnumNavTypes
import app.promo2.InstantAppPromoScreenNavArgs
import app.promo2.ui.InstantAppPromoContent
import app.dispatch4.Composer2

object InstantAppPromoScreen : ScreenDefinition {
    override val key: String = "instant_app_promo_screen"
    /**
     * The "{promoType}" placeholder must match the argument name in entries and in restoreState.
     */
    override val route: String = "$key/{promoType}"

    override val entries: List<*>
        get() = listOf(m0_2.A0(DestinationArgumentLambda(21), "promoType"))

    override val sections: List<*> = emptyList<Any>()

    override val choice: Choice = SingleChoice

    /**
     * A missing or null promoType throws instead of falling back to a default type.
     */
    override fun restoreState(bundle: Bundle?): InstantAppPromoScreenNavArgs {
        val promoType = EnumNavTypes.promoType.get(bundle, "promoType") as PromoType?
        if (promoType == null) {
            throw RuntimeException("'promoType' argument is mandatory, but was not present!")
        }
        return InstantAppPromoScreenNavArgs(promoType)
    }

    override fun bind(scope: ScreenScope, composer: Composer2, changed: Int) {
        composer.startRestartGroup(1062031442)
        // Same change check as the other screens: unset bits are resolved by asking the composer
        // whether the scope changed.
        val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
        if ((dirty and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            InstantAppPromoContent(
                scope.dependencies(composer).require(NavigationActions::class) as NavigationActions,
                null,
                composer,
                0,
            )
        }
        // A null restart scope means recomposition cannot restart this group, so no callback is
        // kept.
        val restartScope = composer.endRestartGroup()
        if (restartScope != null) {
            restartScope.block = ContentRestartLambda(this, scope, changed, 29)
        }
    }

    /**
     * The enum name is used directly in the route; the null branch writes a marked "null" token,
     * although name on a non-null enum is never null.
     */
    override fun invoke(args: Any?): NavDirection {
        val name: String? = (args as InstantAppPromoScreenNavArgs).promoType.name
        return directionOf("instant_app_promo_screen/" + (name ?: "%02null%03"))
    }
}
