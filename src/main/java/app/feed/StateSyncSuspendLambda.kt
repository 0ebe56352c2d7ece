/*
 * Runs as a two-argument suspend lambda that applies a new map of section states to
 * `FeedViewModel`'s UI state. `invoke` builds a fresh copy through `create`, stores the map in
 * `pendingState` and runs `invokeSuspend` once; the body never suspends. `invokeSuspend` finds the
 * entries that differ from the current sections and turns their unhandled, undismissed errors into
 * snackbars. It fills an empty title, writes the map and messages into the state, then updates
 * each section's selection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import model.SectionKey
import model.SnackbarMessage
import snackbar.Snackbars
import ads.compose.FormattedText

/**
 * Applies a new map of section states to the [owner]'s UI state: queues snackbars for newly
 * failed sections, fills in a missing title and refreshes the selection of every section.
 */
class StateSyncSuspendLambda(
    private val owner: FeedViewModel,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), (Any?, Any?) -> Any? {

    /**
     * Only `create` sets this field; `invokeSuspend` reads it as the incoming map and throws
     * `ClassCastException` if it is anything else.
     */
    var pendingState: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = StateSyncSuspendLambda(owner, completion as Continuation<Any?>)
        copy.pendingState = value
        return copy
    }

    /**
     * `p2` must be the caller's `Continuation`; whatever `invokeSuspend` returns is discarded and
     * `Unit` is returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as Continuation<*>) as StateSyncSuspendLambda
        val unit = Unit
        lambda.invokeSuspend(unit)
        return unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        val pendingState = pendingState as kg.h_2<*, *>
        val state = owner.getUiState()
        val filteredPendingState = java.util.LinkedHashMap<Any?, Any?>()
        for (entry in pendingState.entries) {
            val key = entry.key as SectionKey
            val value = entry.value as SectionState
            // Only entries whose state differs from the stored one can raise a snackbar, so an
            // unchanged error is not reported again.
            if (state.sections[key] != value) {
                filteredPendingState.put(entry.key, entry.value)
            }
        }
        val errors = java.util.ArrayList<SnackbarMessage?>()
        for (entry in filteredPendingState.entries) {
            val errorUiState = (entry.value as SectionState?)!!.error
            // Each error that is neither handled nor dismissed yields one snackbar with a fixed
            // message.
            val snackbarUiState =
                if (errorUiState == null || errorUiState.isHandled || errorUiState.isDismissed) null else Snackbars.create(
                    FormattedText(
                        2131886351
                    ), null, null
                )
            if (snackbarUiState != null) {
                errors.add(snackbarUiState)
            }
        }
        // New snackbars are appended after the existing messages.
        val newOffsets = kg.a_2.t(state.messages + errors)
        var firstTitleUpdate = owner.getUiState().title
        val firstItem = pendingState.values.firstOrNull() as SectionState?
        if (firstItem != null && firstTitleUpdate!!.length == 0) {
            val resolvedTitle = firstItem.header
            firstTitleUpdate = if (resolvedTitle != null) {
                resolvedTitle.title ?: firstItem.section.title
            } else {
                firstItem.section.title
            }
        }
        // The trailing number is the bit mask of the fields that keep their current value.
        owner.uiState.value = FeedUiState.copy(
            owner.getUiState(),
            firstTitleUpdate,
            false,
            false,
            null,
            pendingState,
            null,
            null,
            0,
            newOffsets,
            null,
            false,
            null,
            false,
            null,
            null,
            1048029
        )
        // Runs after the state write, so `selectedKey()` reads the new state; a key is marked
        // selected only when it equals that key.
        for (entry in pendingState.entries) {
            val key = entry.key as SectionKey
            owner.updateSectionSelection(key, key == owner.getUiState().selectedKey())
        }
        return Unit
    }
}
