/*
 * Runs one of nine behaviours, chosen by kind, when it is invoked. The receiver and capture fields
 * hold the two values that behaviour needs, and p1 is the argument of the call. Each branch casts
 * its inputs to the types it expects, so a mismatched input fails with a ClassCastException when
 * invoked, not when built. The settings event handler, for example, builds kind 1 with the view
 * model and a tag to use as a job completion callback. Kind 6 and the fallback act as effect
 * bodies and return a disposable, while every other kind returns Unit.
 */
package app.settings

import ads.compose.FormattedText
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import app.auth2.ErrorType
import app.navigation2.NavResultHandler
import app.navigation2.navigateBack
import app.player.session.ActiveState
import app.player.session.PlayerState
import app.screens3.SubscriptionViewModel
import app.ui.layout.Year
import fi.fenravo.ink.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

class CallbackAdapter(
    private val receiver: Any?,
    private val kind: Int,
    private val capture: Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val confirmed = p1 as Boolean
                val pending = receiver as Ref.ObjectRef<UiEvent?>
                val handler = capture as (UiEvent) -> Unit
                // Nothing is delivered when the answer is false or when no event is held.
                if (confirmed) pending.element?.let(handler)
                Unit
            }

            1 -> {
                val throwable = p1 as Throwable?
                val viewModel = receiver as SettingsViewModel
                val tag = capture as String
                // The throwable is ignored, so the tag is dropped after success, failure or
                // cancellation alike.
                viewModel.pendingEvents.remove(tag)
                Unit
            }

            2 -> {
                val error = p1 as ErrorType
                val viewModel = receiver as SubscriptionViewModel
                val presenter = capture as NavResultHandler
                val resId = when (error) {
                    ErrorType.Blocked -> R.string.subscription_accound_blocked_error
                    ErrorType.ServiceUnavailable -> R.string.subscription_service_error
                    ErrorType.InvalidRequest ->
                        R.string.subscription_invalid_parameter_error

                    else -> 2131886352
                }
                viewModel.showMessage(text = FormattedText(id = resId))
                // Back navigation happens only when the UI state reports isDeepLinkInitialized;
                // otherwise the message is shown and the screen stays.
                if (viewModel.getUiState().isDeepLinkInitialized) {
                    presenter.navigateBack()
                }
                Unit
            }

            3 -> {
                val throwable = p1 as Throwable?
                val relay = receiver as EventRelayOwner
                val key = capture
                relay.relays.remove(key)
                Unit
            }

            4 -> {
                val throwable = p1 as Throwable?
                val relay = receiver as ViewEventRelay
                val key = capture
                relay.correlations.remove(key)
                Unit
            }

            5 -> {
                val record = p1 as EventSourceRecord
                val owner = capture as ViewEventRelay
                val owned = receiver as EventRelayEntry
                // runBlocking holds the calling thread until publish finishes, so the record is
                // delivered before invoke returns.
                runBlocking { owner.publish(record, owned) }
                Unit
            }

            6 -> {
                val scope = p1 as DisposableEffectScope
                val request = receiver as Ref.ObjectRef<PinHandle?>
                val state = capture as MutableState<PinHandle?>
                // Releasing the old handle before pinning the new one keeps at most one handle
                // pinned through this state. If both are the same object, it is released and then
                // pinned again.
                state.value?.release()
                val handle = request.element
                handle?.pin()
                state.value = handle
                EffectDisposer(15, state)
            }

            7 -> {
                val year = p1 as Year
                val selected = receiver as MutableState<Year?>
                val editor = capture as MutableState<Int?>
                selected.value = year
                // Any pick resets the editor to null, even when the same year is picked again.
                editor.value = null
                Unit
            }

            else -> {
                val scope = p1 as DisposableEffectScope
                val playerState = receiver as State<PlayerState?>
                val callback = capture as State<(PaddingValues) -> Unit>
                val state = playerState.value as? ActiveState
                // An ActiveState with isVisible true gives 55.dp of bottom padding, while a hidden
                // player, any other state or null gives 0.dp.
                val extraPadding = if (state != null && state.isVisible) 55f else 0f
                val padding = PaddingValues(bottom = extraPadding.dp)
                callback.value.invoke(padding)
                ContentDisposable(callback as MutableState<(PaddingValues) -> Unit>, 3)
            }
        }
    }
}
