/*
 * Serves as the composable body of a navigation destination. When invoked with a scope, it stores
 * that scope in the shared NavStateHolder and obtains result recipients for String results from
 * DownloadNotificationRationaleDestination and DownloadDestination. It passes these, with the
 * navigation actions, system UI state and LongClickHandler, to a screen chosen by screen: 0 calls
 * ScrollBehavior.FacsimileRoute, 1 calls LazyDelegates.ScreenRoute, and any other value calls
 * FacsimileComposables.FacsimileScreen. The stored scope is what StateWaitCoroutine later reads.
 */
package app.nav3

import androidx.compose.runtime.Composer
import app.article.LazyDelegates
import app.facsimile.FacsimileComposables
import app.layout.NavStateHolder
import app.navigation.destinations.DownloadNotificationRationaleDestination
import app.navigation.downloads.DownloadDestination
import com.ramcosta.composedestinations.result.resultRecipient
import com.ramcosta.composedestinations.scope.AnimatedDestinationScope
import ui.shared.util.ScrollBehavior

class ComposableRoute(
    val stateHolder: NavStateHolder,
    val navigationActions: NavigationActions,
    val sessionState: LongClickHandler,
    val systemUiState: SystemUiState,
    val screen: Int
) : (AnimatedDestinationScope<*>, Composer, Int) -> Unit {

    /**
     * Builds the screen 1 variant, taking the LongClickHandler before the NavigationActions, the
     * reverse of the primary constructor's order.
     */
    constructor(
        stateHolder: NavStateHolder,
        sessionState: LongClickHandler,
        navigationActions: NavigationActions,
        systemUiState: SystemUiState
    ) : this(stateHolder, navigationActions, sessionState, systemUiState, 1)

    override fun invoke(scope: AnimatedDestinationScope<*>, composer: Composer, changed: Int) {
        when (screen) {
            0 -> {
                // Unless the caller already set flags for the scope (bits in 6), asks the composer
                // whether the scope changed and adds 4 if it did or 2 if not.
                val dirty = if (changed and 6 == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
                // Masking with 0x13 gives 18 when bits 2 and 16 are set and bit 1 is clear; then a
                // skipping composer jumps to the group end, and neither the stored scope nor the
                // screen is touched on this pass.
                if (dirty and 0x13 == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Set before the screen is drawn, replacing any scope stored earlier, including a
                // NavHostContent builder, so NavStateHolder holds the most recently composed one.
                stateHolder.scope = scope
                // Each resultRecipient call sits in its own replaceable group under the same key,
                // and the recipients are passed download first, rationale second.
                composer.startReplaceGroup(-57045674)
                val rationaleResultRecipient = resultRecipient(scope.navBackStackEntry, DownloadNotificationRationaleDestination::class.java, String::class.java, composer)
                composer.endReplaceGroup()
                composer.startReplaceGroup(-57045674)
                val downloadResultRecipient = resultRecipient(scope.navBackStackEntry, DownloadDestination::class.java, String::class.java, composer)
                composer.endReplaceGroup()
                ScrollBehavior.FacsimileRoute(
                    0,
                    composer,
                    downloadResultRecipient,
                    rationaleResultRecipient,
                    navigationActions,
                    systemUiState,
                    sessionState
                )
                return
            }
            1 -> {
                val dirty = if (changed and 6 == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
                if (dirty and 0x13 == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                stateHolder.scope = scope
                composer.startReplaceGroup(-57045674)
                val rationaleResultRecipient = resultRecipient(scope.navBackStackEntry, DownloadNotificationRationaleDestination::class.java, String::class.java, composer)
                composer.endReplaceGroup()
                composer.startReplaceGroup(-57045674)
                val downloadResultRecipient = resultRecipient(scope.navBackStackEntry, DownloadDestination::class.java, String::class.java, composer)
                composer.endReplaceGroup()
                LazyDelegates.ScreenRoute(
                    0,
                    composer,
                    downloadResultRecipient,
                    rationaleResultRecipient,
                    navigationActions,
                    systemUiState,
                    sessionState
                )
                return
            }
            else -> {
                val dirty = if (changed and 6 == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
                if (dirty and 0x13 == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                stateHolder.scope = scope
                composer.startReplaceGroup(-57045674)
                val rationaleResultRecipient = resultRecipient(scope.navBackStackEntry, DownloadNotificationRationaleDestination::class.java, String::class.java, composer)
                composer.endReplaceGroup()
                composer.startReplaceGroup(-57045674)
                val downloadResultRecipient = resultRecipient(scope.navBackStackEntry, DownloadDestination::class.java, String::class.java, composer)
                composer.endReplaceGroup()
                FacsimileComposables.FacsimileScreen(
                    0,
                    composer,
                    downloadResultRecipient,
                    rationaleResultRecipient,
                    navigationActions,
                    systemUiState,
                    sessionState
                )
                return
            }
        }
    }
}
