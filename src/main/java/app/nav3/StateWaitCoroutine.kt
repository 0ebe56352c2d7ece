/*
 * Takes the scope last stored in NavStateHolder and returns at once unless it is a
 * DestinationScopeWithNoDependencies. Otherwise it starts RouteInvokeSuspendContinuation, built
 * from the callback and navigation actions, each time that entry reaches CREATED, suspending until
 * the entry is destroyed.
 */
package app.nav3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.layout.NavStateHolder
import com.ramcosta.composedestinations.scope.DestinationScopeWithNoDependencies

suspend fun StateWaitCoroutine(
    stateHolder: NavStateHolder,
    callback: (DestinationScopeWithNoDependencies<*>) -> Unit,
    navigationActions: NavigationActions
) {
    val scope: DestinationScopeWithNoDependencies<*> = stateHolder.scope as? DestinationScopeWithNoDependencies<*> ?: return
    scope.navBackStackEntry.repeatOnLifecycle(
        Lifecycle.State.CREATED,
        RouteInvokeSuspendContinuation(callback, navigationActions, null)
    )
}
