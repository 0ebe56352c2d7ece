/*
 * Defines the navigation destination for the app promo screen, which takes one mandatory string
 * argument named url. Outgoing navigation goes through invoke, which delegates to direction to
 * append the serialized url to the route prefix. Coming back, either argsFrom overload reads url
 * into AppPromoNavArgs and throws a RuntimeException when it is missing. Content shows
 * AppPromoContent with NavigationActions taken from the destination dependencies and null as its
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
import app.promo.AppPromoNavArgs
import app.promo.ui.AppPromoContent
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object AppPromoScreen : DestinationSpec<AppPromoNavArgs> {
    override val baseRoute: String = "app_promo_screen"
    /**
     * The "{url}" placeholder must match the argument name registered in arguments and read back in
     * argsFrom.
     */
    override val route: String = "$baseRoute/{url}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(navArgument("url") { type = DestinationsStringNavType })

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    /**
     * A null bundle yields a null url, so it fails the same way as a bundle without the key.
     */
    override fun argsFrom(bundle: Bundle?): AppPromoNavArgs {
        val url = if (bundle != null) DestinationsStringNavType.get(bundle, "url") else null
        if (url == null) {
            throw RuntimeException("'url' argument is mandatory, but was not present!")
        }
        return AppPromoNavArgs(url)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): AppPromoNavArgs = AppPromoNavArgs(
        savedStateHandle.get<String>("url") ?: throw RuntimeException("'url' argument is mandatory, but was not present!")
    )

    @Composable
    override fun DestinationScope<AppPromoNavArgs>.Content() {
        AppPromoContent(buildDependencies().require<NavigationActions>(), null)
    }

    override fun invoke(navArgs: AppPromoNavArgs): Direction = direction(navArgs.url)

    /**
     * The literal prefix repeats baseRoute, so renaming one without the other builds routes that
     * no longer match route.
     */
    fun direction(url: String): NavDirection =
        Direction("app_promo_screen/" + DestinationsStringNavType.serializeValue("url", url))
}
