/*
 * Declares a dialog destination whose single optional productUuid travels as a query parameter.
 * invoke hands the args to buildRoute. Content passes the current navArgs and a String result
 * navigator to the screen. Both argsFrom overloads rebuild the args by reading the productUuid
 * key.
 */
package app.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.facsimile2.NotificationRationaleNavArgs
import app.navigation3.NavDirection
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object DownloadNotificationRationaleDestination : DestinationSpec<NotificationRationaleNavArgs> {
    override val route: String =
        "download_notification_rationale_screen?productUuid={productUuid}"

    override val baseRoute: String = "download_notification_rationale_screen"

    /**
     * Nullable without a default; buildRoute always writes the parameter and uses a marker
     * encoding when the value is null.
     */
    override val arguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "productUuid",
            builder = {
                type = DestinationsStringNavType
                nullable = true
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Dialog.Default

    override fun invoke(args: NotificationRationaleNavArgs): Direction {
        return buildRoute(productUuid = args.productUuid)
    }

    @Composable
    override fun DestinationScope<NotificationRationaleNavArgs>.Content() {
        val args = navArgs
        // Typed String, so the screen can send a String result back to the destination that opened
        // it.
        val resultHandler = resultBackNavigator<String>()
        DownloadNotificationRationaleScreen(
            args,
            resultHandler
        )
    }

    /**
     * A null bundle yields a null productUuid instead of failing.
     */
    override fun argsFrom(bundle: Bundle?): NotificationRationaleNavArgs {
        return NotificationRationaleNavArgs(
            productUuid = bundle?.let { NavType.StringType.get(it, "productUuid") }
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NotificationRationaleNavArgs =
        NotificationRationaleNavArgs(productUuid = savedStateHandle.get<String>("productUuid"))

    fun buildRoute(
        productUuid: String?,
    ): NavDirection {
        // Null, empty and placeholder values get marker encodings so they survive the route.
        val encodedProductUuid = when {
            // The null check comes first so that later branches see a non-null String; a value
            // such as abc-123 falls through to encodeForRoute.
            productUuid == null -> "%02null%03"
            productUuid == "{productUuid}" -> "%02def%03" + encodeForRoute(productUuid)
            productUuid.isEmpty() -> "%02%03"
            else -> encodeForRoute(productUuid)
        }
        // The encoded value goes right after the parameter name, under the same key that route and
        // both argsFrom overloads use.
        return Direction("download_notification_rationale_screen?productUuid=$encodedProductUuid")
    }
}
