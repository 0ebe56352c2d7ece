/*
 * Many small callbacks in one class. Each kind casts the argument to the type it expects. Then it
 * either returns a Boolean derived from value, or writes value into the argument and returns Unit.
 * Kind 10 and the default branch configure navigation and nest a ToggleLambda of kind 7 or 8 as
 * their popUpTo block.
 */
package app.activity.lifecycle

import android.content.res.Resources
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.navigation.destinations.MainDestination
import app.navigation.destinations.PapersDestination
import app.onboarding.ConsentsStep
import app.onboarding.LocationReAsk
import app.onboarding.Tip
import app.onboarding.PersonalizedContent
import app.ui3.ComponentKeys
import com.zallavex.spns.client.android.SynchronizationTarget

/** Callbacks that depend on a single flag; [kind] selects which one runs. */
internal class ToggleLambda(
    private val kind: Int,
    private val value: Boolean,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extra: Any?): Any {
        return when (kind) {
            // Kinds 0 and 1 use the Resources argument only for the cast and return the flag
            // unchanged.
            0 -> {
                extra as Resources
                value
            }
            1 -> {
                extra as Resources
                value
            }
            // Kinds 2 and 3 are true only for their tip type when the flag is false, while kind 4
            // needs the flag true. Example: a LocationReAsk tip with value false gives true.
            2 -> (extra as Tip) is LocationReAsk && !value
            3 -> (extra as Tip) is PersonalizedContent && !value
            4 -> (extra as Tip) is ConsentsStep && value
            5 -> {
                // The push registration being edited (SynchronizationState): its enabled flag is written.
                (extra as SynchronizationTarget).enabled = value
                Unit
            }
            6 -> {
                val properties = extra as FocusProperties
                // With the flag false, moving focus down uses default focus handling instead of
                // the primary button.
                properties.down = if (value) ComponentKeys.primaryButton.requester else FocusRequester.Default
                Unit
            }
            7 -> {
                // Kinds 7, 8 and 9 all set whether popUpTo also removes the target destination
                // itself.
                val builder = extra as PopUpToBuilder
                builder.inclusive = value
                Unit
            }
            8 -> {
                val builder = extra as PopUpToBuilder
                builder.inclusive = value
                Unit
            }
            9 -> {
                val builder = extra as PopUpToBuilder
                builder.inclusive = value
                Unit
            }
            10 -> {
                val builder = extra as NavOptionsBuilder
                builder.launchSingleTop = true
                // Pops back to the papers route, also removing it when value is true. Single-top
                // avoids stacking a second copy of the same destination.
                builder.popUpTo(
                    PapersDestination.route,
                    ToggleLambda(7, value) as PopUpToBuilder.() -> Unit,
                )
                Unit
            }
            else -> {
                // Any kind above 10 or below 0 falls through to here and pops to the main route in
                // the same way.
                val builder = extra as NavOptionsBuilder
                builder.launchSingleTop = true
                builder.popUpTo(
                    MainDestination.route,
                    ToggleLambda(8, value) as PopUpToBuilder.() -> Unit,
                )
                Unit
            }
        }
    }
}
