/*
 * Defines the navigation destination for the instant app promo screen, keyed by one mandatory
 * promoType argument that promoTypeNavType encodes and decodes. invoke writes the promo type's
 * name as the path segment after the prefix. The two argsFrom overloads decode it from a Bundle or
 * a SavedStateHandle and throw a RuntimeException when it is absent. Content shows
 * InstantAppPromoContent with NavigationActions from the destination dependencies and null as its
 * second argument.
 */
package app.screens2

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.nav3.NavigationActions
import app.navigation3.NavDirection
import app.promo.navargs.promoTypeNavType
import app.promo2.InstantAppPromoScreenNavArgs
import app.promo2.ui.InstantAppPromoContent
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object InstantAppPromoScreen : DestinationSpec<InstantAppPromoScreenNavArgs> {
    override val baseRoute: String = "instant_app_promo_screen"
    /**
     * The "{promoType}" placeholder must match the argument name in arguments and in argsFrom.
     */
    override val route: String = "$baseRoute/{promoType}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(navArgument("promoType") { type = promoTypeNavType })

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    override fun argsFrom(bundle: Bundle?): InstantAppPromoScreenNavArgs {
        val promoType = promoTypeNavType.safeGet(bundle, "promoType")
        if (promoType == null) {
            throw RuntimeException("'promoType' argument is mandatory, but was not present!")
        }
        return InstantAppPromoScreenNavArgs(promoType)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): InstantAppPromoScreenNavArgs = InstantAppPromoScreenNavArgs(
        promoTypeNavType.get(savedStateHandle, "promoType")
            ?: throw RuntimeException("'promoType' argument is mandatory, but was not present!")
    )

    @Composable
    override fun DestinationScope<InstantAppPromoScreenNavArgs>.Content() {
        InstantAppPromoContent(buildDependencies().require<NavigationActions>(), null)
    }

    /**
     * The name is appended without serializeValue, unlike AppPromoScreen.direction, so it goes
     * into the path unchanged.
     */
    override fun invoke(navArgs: InstantAppPromoScreenNavArgs): NavDirection {
        val name: String? = navArgs.promoType.name
        // A null name becomes a fixed placeholder segment, so the route always has a second
        // segment after the prefix.
        return Direction("instant_app_promo_screen/" + (name ?: "%02null%03"))
    }
}
