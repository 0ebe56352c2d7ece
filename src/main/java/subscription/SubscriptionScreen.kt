/*
 * Describes the subscription destination to the navigation library: a route pattern with three
 * string query arguments, how those arguments are read back from a Bundle or a SavedStateHandle,
 * and how a Direction is built from them. The same three names appear in ROUTE, arguments, both
 * argsFrom overloads and invoke, so renaming one means changing it in all five.
 */
package subscription

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.screens3.SubscriptionContent
import app.screens3.SubscriptionScreenNavArgs
import billing.Approved
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * The subscription screen (the route `app.feed.compose.navigateToLaneSection` opens): all three
 * arguments optional. Its content is `app.screens3.SubscriptionContent` on `SubscriptionViewModel`.
 */
object SubscriptionScreen : DestinationSpec<SubscriptionScreenNavArgs> {
    /**
     * Each {name} placeholder must match a name in arguments; as query parameters, any of them can
     * be left out.
     */
    const val ROUTE: String =
        "subscription_screen?subscriptionUrl={subscriptionUrl}&funnelUrl={funnelUrl}&productUuid={productUuid}"

    override val route: String = ROUTE

    /**
     * The route without its query part; invoke builds every Direction on this prefix.
     */
    override val baseRoute: String = "subscription_screen"

    /**
     * Every name gets the same nullable string type with a null default, so a missing argument
     * resolves to null instead of failing the navigation.
     */
    override val arguments: List<NamedNavArgument> = listOf("subscriptionUrl", "funnelUrl", "productUuid").map { name ->
        navArgument(name) {
            type = DestinationsStringNavType
            nullable = true
            defaultValue = null
        }
    }

    /**
     * With no deep links, the screen is reached only by navigation inside the app.
     */
    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    /**
     * The three values are passed positionally in the order subscriptionUrl, funnelUrl,
     * productUuid, and the SavedStateHandle overload keeps that same order.
     */
    override fun argsFrom(bundle: Bundle?): SubscriptionScreenNavArgs = SubscriptionScreenNavArgs(
        DestinationsStringNavType.safeGet(bundle, "subscriptionUrl"),
        DestinationsStringNavType.safeGet(bundle, "funnelUrl"),
        DestinationsStringNavType.safeGet(bundle, "productUuid"),
    )

    /**
     * SavedStateHandle.get returns null for an absent key, matching the null defaults.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): SubscriptionScreenNavArgs = SubscriptionScreenNavArgs(
        savedStateHandle.get<String>("subscriptionUrl"),
        savedStateHandle.get<String>("funnelUrl"),
        savedStateHandle.get<String>("productUuid"),
    )

    @Composable
    override fun DestinationScope<SubscriptionScreenNavArgs>.Content() {
        // The screen reports an Approved, or null, back to whoever opened it; the parsed args
        // aren't passed on here.
        SubscriptionContent(resultBackNavigator<Approved?>(), null)
    }

    /**
     * All three query keys are always written, even when a value is null, so the string keeps
     * ROUTE's shape.
     */
    override fun invoke(navArgs: SubscriptionScreenNavArgs): Direction = Direction(
        "subscription_screen" +
            "?subscriptionUrl=${DestinationsStringNavType.serializeValue("subscriptionUrl", navArgs.subscriptionUrl)}" +
            "&funnelUrl=${DestinationsStringNavType.serializeValue("funnelUrl", navArgs.funnelUrl)}" +
            "&productUuid=${DestinationsStringNavType.serializeValue("productUuid", navArgs.productUuid)}"
    )
}
