/*
 * Acts as one single-argument function whose behaviour is fixed by caseIndex: invoke casts the
 * stored receiver to the type its case expects, casts the argument o to that case's input type,
 * and either returns a computed value or performs a side effect and returns Unit. The cases cover
 * list filtering, field reading and formatting, timer ticks that refresh timestamps in view-model
 * state, settings actions and notification permissions, hardware key input for a text field,
 * pull-to-refresh drag, reader page changes, ad removal, downloads and item actions. The cases
 * share no state with each other; each reads and writes only the state of its own receiver.
 */
package app.feed

import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.lifecycle.viewModelScope
import app.actions.ActionHandler
import ads.compose.ContentViewModel
import app.detail.DetailViewModel
import app.downloads.DownloadsViewModel
import app.edit.CommitText
import app.format.FieldPredicate
import app.format.NamedFieldFormatter
import app.format.PropertyAccessor
import app.format.TruePredicate
import app.input.InputKeyEvent
import app.input.keyTypeOf
import app.items.ItemAction
import app.library.LibraryViewModel
import app.list.ListViewModel
import app.navigation.Destination
import app.overview.OverviewViewModel
import app.pager.PagerViewModel
import app.push.Topic
import app.reader.ReaderViewModel
import app.reader.SwipeDirection
import app.refresh.PullState
import app.selection.PreparedSelection
import app.settings.SettingsAction
import app.settings.SettingsViewModel
import app.text.KeyInputProcessor
import app.time.updateTimestamps
import app.tracking.BackwardSwipe
import app.tracking.ForwardSwipe
import app.tracking.SwipeEvent
import app.util.AppLogger
import app.values.FieldValue
import feed.model.AdItem
import feed.model.ArticleItem
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * caseIndex is set once at construction, so each instance always runs the same branch of invoke;
 * the other constructor arguments go to the superclass.
 */
class ReceiverFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), (Any?) -> Any? {

    /**
     * A receiver or argument of the wrong type fails at its cast with ClassCastException before
     * any state changes.
     */
    override fun invoke(o: Any?): Any? =
        when (caseIndex) {
            0 -> {
                val items = o as List<Any?>
                val filter = (receiver as FeedItemsSource).itemFilter
                // With no itemFilter the input list is returned as it is, so callers get the
                // unfiltered list rather than null.
                if (filter != null) filter.filterItems(items) else items
            }
            1 -> {
                (receiver as PagerViewModel).onTick((o as Number).toLong())
                Unit
            }
            2 -> {
                val ad = o as AdItem?
                receiver as PagerViewModel
                AppLogger.logger.debug("%s", "onAdUnavailable: $ad, this shouldn't have happened with preloaded ads")
                Unit
            }
            3 -> {
                (receiver as DetailViewModel).onTick((o as Number).toLong())
                Unit
            }
            4 -> (receiver as PropertyAccessor).read(o) as FieldValue?
            5 -> {
                val formatter = receiver as NamedFieldFormatter
                val field = formatter.field
                val value = (field.accessor.read(o) as Number).toInt()
                // The names list is indexed from the field's minimum value, so with minValue 1 and
                // a read value of 3 the lookup uses index 2.
                val index = value - field.minValue
                // An index outside names, including a negative one when the value is below
                // minValue, yields a descriptive message string instead of throwing.
                formatter.names.getOrNull(index)
                    ?: "The value $value of ${field.name} does not have a corresponding string representation"
            }
            6 -> (receiver as PropertyAccessor).property.get(o)
            7 -> (receiver as FieldPredicate).test(o)
            8 -> {
                // Accepts every input, so this case returns true for any argument.
                receiver as TruePredicate
                true
            }
            9 -> throw NullPointerException()
            10 -> (receiver as PropertyAccessor).read(o) as Int?
            11 -> (receiver as PropertyAccessor).read(o) as Int?
            12 -> {
                val time = (o as Number).toLong()
                val list = receiver as ListViewModel
                // Timestamps in the list items are recomputed against the tick time and the list
                // is written back as an immutable list; cases 20, 24 and 25 do the same for other
                // view models.
                list.updateState(
                    list.currentState().copy(
                        items = updateTimestamps(time, list.currentState().items).toImmutableList()
                    )
                )
                Unit
            }
            13 -> {
                (receiver as SettingsViewModel).onAction(o as SettingsAction)
                Unit
            }
            14 -> {
                val permission = o as String
                val settings = receiver as SettingsViewModel
                val topics = settings.preferences.selectedTopics.value as Collection<*>?
                val noTopics = topics == null || topics.isEmpty()
                // The permission work starts only when POST_NOTIFICATIONS was granted and no topic
                // is selected yet, with a null or empty topic collection counting as none.
                if (permission == "android.permission.POST_NOTIFICATIONS" && noTopics) {
                    settings.permissionJob?.cancel()
                    settings.permissionJob = settings.viewModelScope.launch {
                        settings.onNotificationPermissionGranted()
                    }
                }
                Unit
            }
            15 -> {
                val topic = o as Topic
                val settings = receiver as SettingsViewModel
                // This uses the same permissionJob field as the permission case, so toggling a
                // topic cancels any pending permission-granted work, and a later grant cancels a
                // pending toggle.
                settings.permissionJob?.cancel()
                settings.permissionJob = settings.viewModelScope.launch(settings.dispatcher) {
                    settings.toggleTopic(topic)
                }
                Unit
            }
            16 -> {
                val event = (o as InputKeyEvent).nativeEvent
                val processor = receiver as KeyInputProcessor
                // Only a key-down carrying a printable character produces a text command; control
                // characters and key-up events fall through to the key-mapping path below.
                val command: CommitText? =
                    if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) {
                        val deadKeys = processor.deadKeys
                        val unicodeChar = event.unicodeChar
                        // The high bit marks a dead key that combines with the next character
                        val codePoint: Int? =
                            if ((unicodeChar and Int.MIN_VALUE) != 0) {
                                // The character with its high bit cleared is remembered, and
                                // nothing is typed for this key press.
                                deadKeys.pendingDeadChar = unicodeChar and 0x7fffffff
                                null
                            } else {
                                val pending = deadKeys.pendingDeadChar
                                if (pending != null) {
                                    deadKeys.pendingDeadChar = null
                                    // The pending accent is consumed whether or not it combines;
                                    // if getDeadChar returns 0 the plain character is typed
                                    // instead.
                                    val deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                                    (if (deadChar == 0) null else deadChar) ?: unicodeChar
                                } else {
                                    unicodeChar
                                }
                            }
                        if (codePoint != null) {
                            CommitText(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                val selectionState = processor.selectionState
                val editable = processor.editable
                var handled = false
                if (command != null) {
                    if (editable) {
                        processor.applyCommands(listOf(command))
                        // Typing clears the remembered horizontal position, so the next vertical
                        // caret move measures from the new caret position.
                        selectionState.preferredX = null
                        handled = true
                    }
                } else if (keyTypeOf(event) == 2) {
                    // 2 is the key-down type
                    val keyCommand = processor.keyMapping.map(event)
                    if (keyCommand != 0) {
                        val isEdit = when (keyCommand) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        // Editing commands run only when the field is editable; navigation
                        // commands also run in read-only fields.
                        if (!isEdit || editable) {
                            var consumed = true
                            // The command's result is captured through the lambda, so handled
                            // reflects whether runCommand consumed the key.
                            val action: (PreparedSelection) -> Unit = { prepared ->
                                consumed = processor.runCommand(keyCommand, prepared)
                            }
                            val layout = processor.fieldState.layoutResult()
                            val value = processor.value
                            val prepared = PreparedSelection(value, processor.offsetMapping, layout, selectionState)
                            val text = prepared.text
                            action(prepared)
                            // onValueChange fires only when the command changed the text or the
                            // selection, so pure no-op commands do not emit a new value.
                            if (prepared.selection != value.selection || text != value.text) {
                                processor.onValueChange(value.copy(text = text, selection = prepared.selection))
                            }
                            val undoManager = processor.undoManager
                            if (undoManager != null) {
                                // Every command that ran forces a new undo snapshot, even if it
                                // did not change the text.
                                undoManager.forceNextSnapshot = true
                            }
                            handled = consumed
                        }
                    }
                }
                handled
            }
            17 -> {
                (receiver as ContentViewModel).onTick((o as Number).toLong())
                Unit
            }
            18 -> {
                val id = o as String
                val content = receiver as ContentViewModel
                content.viewModelScope.launch(content.dispatcher) {
                    content.startDownload(id)
                }
                Unit
            }
            19 -> {
                val pull = (o as Number).toFloat()
                val pullState = receiver as PullState
                var consumed = 0.0f
                if (!pullState.isRefreshing()) {
                    val distance = pullState.distance
                    // The pull distance never goes below zero: at distance 10 a pull of -15 gives
                    // 0, and consumed becomes -10, not -15.
                    val newDistance = (distance.floatValue + pull).coerceAtLeast(0.0f)
                    consumed = newDistance - distance.floatValue
                    distance.floatValue = newDistance
                    val limit = pullState.limit
                    // Up to the limit the indicator follows the adjusted distance one to one.
                    val offset = if (pullState.adjustedDistance() <= limit.floatValue) {
                        pullState.adjustedDistance()
                    } else {
                        // Damp the movement once the pull goes past the limit
                        val overshoot = (Math.abs(pullState.adjustedDistance() / pullState.thresholdDistance()) - 1.0f)
                            .coerceIn(0.0f, 2.0f)
                        // The overshoot is clamped to 0..2 and damped as o - o²/4, which rises
                        // from 0 to 1; for example, an overshoot of 0.5 gives 0.4375.
                        val damped = overshoot - Math.pow(overshoot.toDouble(), 2.0).toFloat() / 4
                        // With a limit of 100 the offset therefore stays between 100 and 200, such
                        // as 143.75 for an overshoot of 0.5.
                        limit.floatValue + limit.floatValue * damped
                    }
                    pullState.offset.floatValue = offset
                }
                consumed
            }
            20 -> {
                val time = (o as Number).toLong()
                val overview = receiver as OverviewViewModel
                overview.mutableState.value = overview.currentState().copy(
                    items = updateTimestamps(time, overview.currentState().items).toImmutableList()
                )
                Unit
            }
            21 -> {
                val destination = o as Destination?
                val overview = receiver as OverviewViewModel
                // The pending destination is cleared before navigating, so the same destination is
                // not navigated to again from state.
                overview.mutableState.value = overview.currentState().copy(pendingDestination = null)
                overview.navigator.navigate(destination)
                Unit
            }
            22 -> {
                val id = o as String
                val library = receiver as LibraryViewModel
                // Cancels only downloads this view model has recorded a work id for; unknown ids
                // are ignored.
                val workId = library.downloadIds[id]
                if (workId != null) {
                    library.downloads.cancel(workId)
                }
                Unit
            }
            23 -> {
                val id = o as String
                val library = receiver as LibraryViewModel
                library.viewModelScope.launch(library.dispatcher) {
                    library.download(id)
                }
                Unit
            }
            24 -> {
                val time = (o as Number).toLong()
                val library = receiver as LibraryViewModel
                library.updateState(
                    library.currentState().copy(
                        items = updateTimestamps(time, library.currentState().items).toImmutableList()
                    )
                )
                Unit
            }
            25 -> {
                val time = (o as Number).toLong()
                val reader = receiver as ReaderViewModel
                reader.updateState(
                    reader.currentState().copy(
                        timedItems = updateTimestamps(time, reader.currentState().timedItems).toImmutableList()
                    )
                )
                Unit
            }
            26 -> {
                val page = (o as Number).toInt()
                val reader = receiver as ReaderViewModel
                // current is the index before this page change; it decides whether the article
                // being left is reported.
                val current = reader.currentState().currentIndex
                val tracking = reader.pendingTracking
                if (current != page) {
                    // Leaving an article marks the reader as swiped and re-tags the article's
                    // pending tracking entry with the swipe trigger; articles without an entry
                    // keep a null value.
                    reader.swiped = true
                    val article = reader.currentState().currentArticle()
                    if (article != null) {
                        reader.onArticleLeft(article)
                        tracking[article] = tracking[article]?.let { ReaderViewModel.withTrigger(it, "swipe") }
                    }
                }
                // currentIndex is still the old index here, because the state update comes later,
                // so the direction compares the new page with the previous one.
                val newIndex = reader.currentState().currentIndex
                val direction = if (page > newIndex) {
                    SwipeDirection.Forward
                } else if (page < newIndex) {
                    SwipeDirection.Backward
                } else {
                    null
                }
                if (direction != null) {
                    reader.viewModelScope.launch {
                        reader.onPageChanged()
                    }
                    val tracker = reader.tracker
                    if (tracker != null) {
                        val type = when (direction) {
                            SwipeDirection.Forward -> ForwardSwipe
                            SwipeDirection.Backward -> BackwardSwipe
                        }
                        tracker.track(SwipeEvent(type))
                    }
                }
                // The index is stored only after the direction and swipe events are computed;
                // moving this update earlier would make every direction null.
                reader.updateState(reader.currentState().copy(currentIndex = page))
                val selected = reader.currentState().items.getOrNull(page)
                // Selection tracking runs only when the newly selected page is an article that has
                // a pending tracking entry.
                if ((selected as? ArticleItem)?.let { tracking[it] } != null) {
                    AppLogger.logger.debug("%s", "content selected - track (if needed)")
                    reader.trackSelection()
                }
                Unit
            }
            27 -> {
                (receiver as ActionHandler).handle(o as ItemAction)
                Unit
            }
            28 -> {
                val ad = o as AdItem?
                val reader = receiver as ReaderViewModel
                val logger = AppLogger.logger
                logger.debug("%s", "onAdUnavailable: $ad")
                if (ad != null) {
                    // The ad is looked up in pages() rather than items, and an ad that is not
                    // found leaves state untouched.
                    val index = reader.pages().indexOf(ad)
                    if (index != -1) {
                        val positions = reader.removedAdPositions
                        // The removed position is recorded before the ad is dropped from items.
                        positions.add(index)
                        logger.debug("%s", "removedAdPositions: $positions")
                        val remaining = reader.currentState().items - ad
                        reader.updateState(reader.currentState().copy(items = remaining.toImmutableList()))
                    } else {
                        logger.debug("%s", "onAdUnavailable: ad to be removed not found!")
                    }
                }
                Unit
            }
            else -> {
                // Every caseIndex not matched above, including any value above 28, ends up here
                // and starts a download for the given id.
                val id = o as String
                val downloads = receiver as DownloadsViewModel
                downloads.viewModelScope.launch(downloads.dispatcher) {
                    downloads.startDownload(id)
                }
                Unit
            }
        }
}
