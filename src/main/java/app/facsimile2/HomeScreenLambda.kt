/*
 * Draws the home content for one of three hosts, selected by simpleVariant: 0 gives
 * HomeComposables.HomeContent, 1 gives HomeTabComposables.HomeTabContent, and any other value
 * gives FacsimileComposables.FacsimileHomeContent. All three receive the same forwarded flags,
 * composer, both result listeners, navigator, system UI state and navigation events, in that fixed
 * order.
 */
package app.facsimile2

import app.facsimilehome.FacsimileComposables
import app.home.HomeComposables
import app.hometab.HomeTabComposables
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation2.NavResultListener
import kotlin.jvm.functions.Function2

/**
 * Every field is a read-only reference handed unchanged to whichever content composable invoke
 * chooses. No state changes between calls.
 */
class HomeScreenLambda(
    private val navigator: NavigationActions,
    private val snackbarController: NavigationEvents,
    private val homeUiController: SystemUiState,
    private val subscriptionResultRecipient: NavResultListener,
    private val notificationRationaleResult: NavResultListener,
    private val flags: Int,
    // Selects which home screen content is rendered
    private val simpleVariant: Int
) : Function2<V.q_2, Int, Unit> {

    /**
     * Takes navigation events before the navigator, the reverse of the primary constructor. It
     * always fixes the variant to 0, so instances built this way render HomeContent.
     */
    constructor(
        snackbarController: NavigationEvents,
        navigator: NavigationActions,
        homeUiController: SystemUiState,
        subscriptionResultRecipient: NavResultListener,
        notificationRationaleResult: NavResultListener,
        flags: Int
    ) : this(
        navigator,
        snackbarController,
        homeUiController,
        subscriptionResultRecipient,
        notificationRationaleResult,
        flags,
        0
    )

    override fun invoke(composer: V.q_2, changed: Int) {
        // Each branch sets the lowest bit of flags before passing it on, so flags 2 becomes 3 and
        // flags 3 stays 3.
        when (simpleVariant) {
            0 -> HomeComposables.HomeContent(
                V.r_2.b0(flags or 1), composer,
                subscriptionResultRecipient,
                notificationRationaleResult,
                navigator,
                homeUiController,
                snackbarController
            )

            1 -> HomeTabComposables.HomeTabContent(
                V.r_2.b0(flags or 1), composer,
                subscriptionResultRecipient,
                notificationRationaleResult,
                navigator,
                homeUiController,
                snackbarController
            )

            else -> FacsimileComposables.FacsimileHomeContent(
                V.r_2.b0(flags or 1), composer,
                subscriptionResultRecipient,
                notificationRationaleResult,
                navigator,
                homeUiController,
                snackbarController
            )
        }
    }
}
