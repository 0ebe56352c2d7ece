/*
 * Returns a new SessionDisposable over the given AuthFlow for a DisposableEffect, passing 1 when
 * kind is 0 and 2 for any other kind.
 */
package app.article

import androidx.compose.runtime.DisposableEffectScope
import app.auth2.AuthFlow
import app.auth2.SessionDisposable

class AuthenticationEffectFactory(
	private val authenticationState: AuthFlow,
	private val kind: Int,
) : Function1<DisposableEffectScope, Any> {

	override fun invoke(scope: DisposableEffectScope): Any {
		return when (kind) {
			0 -> SessionDisposable(authenticationState, 1)

			else -> SessionDisposable(authenticationState, 2)
		}
	}
}
