/*
 * Defines the navigation destination for the login promo screen, which carries one mandatory
 * source argument encoded by promoSourceNavType and stored as promoSource in LoginPromoArgs.
 * invoke turns the source's name into the path segment after the prefix. The two argsFrom
 * overloads decode it from a Bundle or a SavedStateHandle and throw a RuntimeException when it is
 * absent. Content passes both required dependencies to LoginPromoContent, with null as its third
 * argument.
 */
package app.screens2

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.login.promo.LoginPromoArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation3.NavDirection
import app.promo.navargs.promoSourceNavType
import app.ui.components.LoginPromoContent
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object LoginPromoScreen : DestinationSpec<LoginPromoArgs> {
    override val baseRoute: String = "login_promo_screen"
    /**
     * The "{source}" placeholder must match the argument name in arguments and in argsFrom.
     */
    override val route: String = "$baseRoute/{source}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(navArgument("source") { type = promoSourceNavType })

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    override fun argsFrom(bundle: Bundle?): LoginPromoArgs {
        val source = promoSourceNavType.safeGet(bundle, "source")
        if (source == null) {
            throw RuntimeException("'source' argument is mandatory, but was not present!")
        }
        return LoginPromoArgs(source)
    }

    /**
     * Restoring from a SavedStateHandle uses the same nav type and key as the Bundle overload.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): LoginPromoArgs = LoginPromoArgs(
        promoSourceNavType.get(savedStateHandle, "source")
            ?: throw RuntimeException("'source' argument is mandatory, but was not present!")
    )

    /**
     * Both NavigationActions and NavigationEvents are required from the destination's dependencies.
     */
    @Composable
    override fun DestinationScope<LoginPromoArgs>.Content() {
        val dependencies = buildDependencies()
        LoginPromoContent(dependencies.require<NavigationActions>(), dependencies.require<NavigationEvents>(), null)
    }

    override fun invoke(navArgs: LoginPromoArgs): NavDirection {
        // The name is appended as is, and a null name becomes a fixed placeholder segment so the
        // route keeps its second segment.
        val name: String? = navArgs.promoSource.name
        return Direction("login_promo_screen/" + (name ?: "%02null%03"))
    }
}
