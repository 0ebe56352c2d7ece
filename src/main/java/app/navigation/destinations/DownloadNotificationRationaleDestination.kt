package app.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.facsimile2.NotificationRationaleNavArgs
import app.navigation.animated.AnimatedNavScope
import app.navigation2.rememberNavResultHandler
import app.navigation3.DialogScreenStyle
import app.navigation3.NavDirection
import app.navigation3.NavRoute
import app.navigation3.ScreenDefinition
import app.navigation3.ScreenStyle
import app.util.encodeForRoute
import app.util2.toRoute

/**
 * Dialog-styled destination whose single optional argument is carried as a query parameter, so the
 * route matches even when no product is given.
 */
object DownloadNotificationRationaleDestination : ScreenDefinition<NotificationRationaleNavArgs> {
    override val routePattern: String =
        "download_notification_rationale_screen?productUuid={productUuid}"

    override val baseRoute: String = "download_notification_rationale_screen"

    override val namedNavArguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "productUuid",
            builder = { type = NavType.StringType }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: ScreenStyle = DialogScreenStyle.Default

    override fun invoke(args: NotificationRationaleNavArgs): NavRoute {
        return buildRoute(productUuid = args.productUuid)
    }

    @Composable
    override fun Render(navScope: AnimatedNavScope) {
        // The cast assumes the host set navArgs from restoreState of this object; any other args
        // type throws ClassCastException here.
        val args = navScope.navArgs as NotificationRationaleNavArgs
        // Results coming back to this dialog are typed as String; a sender posting another type
        // will not match this handler.
        val resultHandler = rememberNavResultHandler(
            navScope.destination,
            String::class.java,
            navScope.navBackStackEntry,
            navScope.navController
        )
        DownloadNotificationRationaleScreen(
            args,
            resultHandler
        )
    }

    override fun restoreState(savedState: Bundle?): NotificationRationaleNavArgs {
        return NotificationRationaleNavArgs(
            productUuid = savedState?.let { NavType.StringType.get(it, "productUuid") } as String?
        )
    }

    fun buildRoute(
        productUuid: String?,
    ): NavDirection {
        // Null, empty and placeholder values get marker encodings so they survive the route.
        val encodedProductUuid = when {
            // Null, an empty string and the literal placeholder text each need a distinct marker,
            // otherwise all three would reach the route looking alike and could not be told apart
            // on the way back.
            productUuid == null -> "%02null%03"
            // A value equal to "{productUuid}" would otherwise be read as the unfilled template
            // slot, so it gets its own prefix ahead of the encoded text.
            productUuid == "{productUuid}" -> "%02def%03" + encodeForRoute(productUuid)
            productUuid.isEmpty() -> "%02%03"
            else -> encodeForRoute(productUuid)
        }
        return "download_notification_rationale_screen?productUuid=$encodedProductUuid".toRoute()
    }
}
