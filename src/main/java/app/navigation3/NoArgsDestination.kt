package app.navigation3

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * A destination without arguments: its route is its whole direction, so the destination is its own
 * direction. Each screen supplies its content.
 */
abstract class NoArgsDestination(
    override val route: String,
    override val style: DestinationStyle = DestinationStyle.Default,
) : DestinationSpec<Unit>, Direction {
    override val baseRoute: String get() = route

    override val arguments: List<NamedNavArgument> get() = emptyList()

    override val deepLinks: List<NavDeepLink> get() = emptyList()

    override fun argsFrom(bundle: Bundle?) = Unit

    override fun argsFrom(savedStateHandle: SavedStateHandle) = Unit

    override fun invoke(navArgs: Unit): Direction = this
}
