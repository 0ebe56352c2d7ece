@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.facsimile

import android.widget.RemoteViews
import androidx.datastore.core.Data
import androidx.datastore.core.Final
import androidx.datastore.core.ReadException
import androidx.datastore.core.State
import androidx.datastore.core.UnInitialized
import androidx.work.WorkInfo
import app.account.ProfileUiState
import app.addresses.AddressListUiState
import app.addresses.GroupListUiState
import app.common.LoadStatus
import app.contacts.ContactsState
import app.device.DeviceStatus
import app.devicelist.DeviceEntry
import app.devicelist.DeviceSummary
import app.dialog.DialogState
import app.dialog.DialogVisible
import app.groups.GroupsState
import app.history.HistoryEntry
import app.history.SelectionState
import app.loading.LoadState
import app.loading.Loaded
import app.model.RowItem
import app.model.RowStyle
import app.model.TextAlignment
import app.model.TextSize
import app.model.TextSpec
import app.player.NowPlayingState
import app.audio2.PlaybackStatus
import app.player.PlayerState
import app.player.ValueChange
import app.profile.UserProfile
import app.records.Record
import app.units.Quantity
import app.util.timeFormatter
import facsimile.download.toDownloadInfos
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Flow collector that transforms each emitted value according to [kind]
 * and forwards the result to [delegate].
 */
class EmissionRouter(
    val delegate: FlowCollector<Any?>,
    val kind: Int,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // The kind is fixed at construction and picks one branch for every emission. A value of
        // the wrong type fails its cast with ClassCastException, which ends the collection instead
        // of being skipped.
        when (kind) {
            // Nullable theme mode, falling back to the system setting
            0 -> delegate.emit((value as ThemeMode?) ?: ThemeMode.System)

            // Forwards only non-empty lists
            1 -> {
                // A null or non-list value throws here. Only a genuinely empty list is filtered
                // out.
                val items = value as List<*>
                if (items.isNotEmpty()) delegate.emit(items)
            }

            // Maps download work infos to download states
            2 -> delegate.emit((value as List<WorkInfo>).toDownloadInfos())

            // Map of (enabled, item) pairs: emits the items that are enabled
            3 -> {
                // Every map value must be a Pair whose first element is a Boolean, or the cast
                // throws. The result keeps the map's value iteration order.
                val enabled = (value as Map<*, *>).values.filter { (it as Pair<*, *>).first as Boolean }
                delegate.emit(enabled.map { (it as Pair<*, *>).second })
            }

            // Nullable boolean, defaulting to false
            4 -> delegate.emit((value as Boolean?) ?: false)

            // Nullable boolean, defaulting to false
            5 -> delegate.emit((value as Boolean?) ?: false)

            // Forwards the device status only when it is ready
            6 -> {
                val status = value as DeviceStatus
                if (status.isReady) delegate.emit(status)
            }

            // Maps the player state to the now-playing state
            7 -> {
                val player = value as PlayerState
                // Raw ordinal of the player's status
                val status =
                    when (player.status.ordinal) {
                        // This matches on the enum's ordinal position, so reordering or inserting
                        // entries in that enum changes the mapping. Every ordinal not listed maps
                        // to Unknown.
                        4 -> PlaybackStatus.Playing
                        5 -> PlaybackStatus.Paused
                        7 -> PlaybackStatus.Closed
                        else -> PlaybackStatus.Unknown
                    }
                val item = player.currentItem
                delegate.emit(
                    NowPlayingState(
                        status,
                        item?.metadata?.title,
                        item?.metadata?.artworkUri,
                        player.position,
                        player.duration,
                        player.speed,
                        player.isBuffering,
                        item?.metadata?.artist,
                        item?.source,
                        item?.queueId,
                    )
                )
            }

            // Forwards the current value of a change when present
            8 -> (value as ValueChange<*>).current?.let { delegate.emit(it) }

            // Nullable list, defaulting to an empty list
            9 -> delegate.emit((value as List<*>?) ?: emptyList<Any?>())

            // Unwraps the DataStore state
            10 ->
                when (val state = value as State<*>) {
                    is Final -> throw state.finalException

                    is Data -> delegate.emit(state.value)

                    is ReadException -> throw state.readException

                    is UnInitialized ->
                        error(
                            "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                        )
                }

            // Forwards the current player state unless status, title and artist are unchanged
            11 -> {
                val change = value as ValueChange<*>
                // Both sides may be null. When both are null the three comparisons are equal and
                // nothing is emitted. Changes to position, duration, speed or buffering alone are
                // suppressed, because only status, title and artist are compared.
                val previous = change.previous as PlayerState?
                var current = change.current as PlayerState?
                if (current?.status == previous?.status &&
                    current?.currentItem?.metadata?.title == previous?.currentItem?.metadata?.title &&
                    current?.currentItem?.metadata?.artist == previous?.currentItem?.metadata?.artist
                ) {
                    // Clearing current here suppresses the emission below.
                    current = null
                }
                if (current != null) delegate.emit(current)
            }

            // Forwards the change only when its current value is present
            12 -> {
                val change = value as ValueChange<*>
                // The whole change is forwarded, not just its current value.
                if (change.current != null) delegate.emit(change)
            }

            // Whether the state is loaded
            13 -> delegate.emit((value as LoadState) is Loaded)

            // Maps the device status to its summary
            14 -> {
                val status = value as DeviceStatus
                delegate.emit(DeviceSummary(status.name, status.connected))
            }

            // Maps the entry to its UI model
            15 -> delegate.emit((value as DeviceEntry).toUiModel())

            // Maps the contacts state to the address list UI state
            16 -> {
                // Only LoadStatus.Loading counts as loading. Missing data gives an empty immutable
                // list, so the UI never receives null items.
                val state = value as ContactsState
                delegate.emit(
                    AddressListUiState(
                        state.loadStatus == LoadStatus.Loading,
                        (state.data?.items ?: emptyList()).toImmutableList(),
                        state.error,
                    )
                )
            }

            // Maps the groups state to the group list UI state
            17 -> {
                val groupsState = value as GroupsState
                delegate.emit(
                    GroupListUiState(
                        groupsState.loadStatus == LoadStatus.Loading,
                        (groupsState.data?.groups ?: emptyList()).toImmutableList(),
                        groupsState.error,
                    )
                )
            }

            // Items of a nullable selection, defaulting to an empty list
            18 -> delegate.emit((value as SelectionState?)?.items ?: emptyList<Any?>())

            // Forwards the device status only when it is ready
            19 -> {
                val status = value as DeviceStatus
                if (status.isReady) delegate.emit(status)
            }

            // Forwards only visible dialog states
            20 -> {
                // The original dialog state object is forwarded, not a copy.
                if ((value as DialogState) is DialogVisible) delegate.emit(value)
            }

            // Forwards the remote views unchanged
            21 -> delegate.emit(value as RemoteViews)

            // Maps the nullable profile to its UI state
            22 -> delegate.emit(ProfileUiState((value as UserProfile?)?.id))

            // Groups history entries into rows keyed by epoch day
            23 -> {
                val entries = value as List<HistoryEntry>
                // Days appear in the order of their first entry, and rows within a day keep the
                // input order.
                val rowsByDay = buildMap<Int, MutableList<RowItem>> {
                    for (entry in entries) {
                        // The day key is the local date in the device's current time zone. The
                        // same entries can fall into different days on devices in other zones or
                        // after a zone change.
                        val day =
                            entry.timestamp
                                .toLocalDateTime(TimeZone.currentSystemDefault())
                                .date
                                .toEpochDays()
                        val primary = Quantity(entry.rates, entry.primaryValue, entry.primaryUnit)
                        val secondary = Quantity(entry.rates, entry.secondaryValue, entry.secondaryUnit)
                        val formatter = timeFormatter()
                        getOrPut(day) { mutableListOf() }
                            .add(
                                RowItem(
                                    entry.id,
                                    null,
                                    null,
                                    TextSpec(TextSize.Xs, TextAlignment.Default, false, false),
                                    RowStyle.Default,
                                    null,
                                    entry.title,
                                    entry.subtitle,
                                    null,
                                    "",
                                    "",
                                    entry.label,
                                    formatter.format(entry.timestamp) ?: "",
                                    entry.note,
                                    "",
                                    false,
                                    "",
                                    null,
                                    false,
                                    1.0,
                                    1.0,
                                    primary.asMap().toImmutableMap(),
                                    secondary.asMap().toImmutableMap(),
                                    false,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    false,
                                    null,
                                )
                            )
                    }
                }
                // The mutable lists built above are emitted as an immutable map snapshot.
                delegate.emit(rowsByDay.toImmutableMap())
            }

            // Nullable list, defaulting to an empty list
            24 -> delegate.emit((value as List<*>?) ?: emptyList<Any?>())

            // Emits the first element of the pair
            25 -> delegate.emit((value as Pair<*, *>).first)

            // Converts each record to its item
            26 -> delegate.emit((value as List<*>).map { (it as Record).toItem() })

            // Forwards the load state unchanged
            27 -> delegate.emit(value as LoadState)

            // Forwards the device status only when it is ready
            28 -> {
                val status = value as DeviceStatus
                if (status.isReady) delegate.emit(status)
            }

            // Forwards only true values
            else -> {
                // Every kind not listed above lands here. A null or non-Boolean value throws, and
                // false is dropped silently.
                if (value as Boolean) delegate.emit(value)
            }
        }
    }
}
