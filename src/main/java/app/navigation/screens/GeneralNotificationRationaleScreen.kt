/*
 * Describes a navigation destination with no arguments that shows as a default dialog. It renders
 * the notification rationale content and hands it a navigator for sending back a Boolean result.
 * The object is also its own Direction, so invoke returns itself and navigating to it needs no
 * route to be built.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import app.feed.ui.RationaleComposables
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle

/**
 * Singleton holding metadata for the
 * `general_notification_rationale_screen` composable screen.
 */
object GeneralNotificationRationaleScreen : DestinationSpec<Unit>, Direction {

    /**
     * The route and the base route are the same string because there are no argument placeholders.
     */
    override val route: String = "general_notification_rationale_screen"

    override val baseRoute: String = "general_notification_rationale_screen"

    /**
     * The screen takes no navigation arguments, so argsFrom ignores the bundle.
     */
    override val arguments: List<NamedNavArgument> = emptyList()

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Dialog.Default

    override fun argsFrom(bundle: Bundle?) = Unit

    override fun argsFrom(savedStateHandle: SavedStateHandle) = Unit

    /**
     * NewsfeedScreen receives this result through a resultRecipient keyed on this object with the
     * type Boolean, so the two result types have to agree.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        // Sends a Boolean result back from this screen to its caller.
        val resultNavigator = resultBackNavigator<Boolean>()
        RationaleComposables.notificationRationaleScreen(resultNavigator)
    }

    override fun invoke(navArgs: Unit): Direction = this
}
