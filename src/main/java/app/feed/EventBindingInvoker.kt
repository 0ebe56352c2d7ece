/*
 * Stores the arguments for one of four composables in shared, loosely typed fields and replays
 * that composable on invoke, which picks it by switchId. The private primary constructor is
 * reached through four typed constructors, each of which fixes switchId and decides what every
 * field holds: a Teaser for 0, an ItemList with a LoadMoreState for 1, an ItemList with a
 * TopAppBarScrollBehavior for 2, and two Strings for 3. invoke casts the fields back to the types
 * its constructor stored and returns whatever the chosen function returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.article.LazyDelegates
import app.dispatch4.ComposerUtils
import feed.model.Teaser
import app.items.ItemList
import app.paging.LoadMoreState
import app.searchbar.CloseablesKt
import app.util.CoroutineIntrinsics

// Re-runs the composable chosen by switchId with its captured arguments.
internal class EventBindingInvoker private constructor(
    private val receiver: Any,
    private val secondaryReceiver: Any?,
    private val onFilter: ((Any?) -> Unit)?,
    private val classification: Any?,
    private val onRefresh: (() -> Unit)?,
    private val enabled: Boolean,
    private val changedBits: Int,
    private val switchId: Int,
) : Function2<Any, Any, Any> {

    /**
     * For id 0, classification holds a nullable callback and secondaryReceiver holds the Modifier;
     * onFilter is non-null, so branch 0 can apply !! to it without throwing.
     */
    constructor(
        receiver: Teaser,
        enabled: Boolean,
        onFilter: (Any?) -> Unit,
        secondaryReceiver: Modifier?,
        onRefresh: (() -> Unit)?,
        classification: ((Any?) -> Unit)?,
        changedBits: Int,
    ) : this(receiver, secondaryReceiver, onFilter, classification, onRefresh, enabled, changedBits, 0)

    /**
     * For id 3, secondaryReceiver holds a nullable callback and classification holds the second
     * String; onFilter and onRefresh may both be null.
     */
    constructor(
        receiver: String,
        classification: String,
        enabled: Boolean,
        onFilter: ((Any?) -> Unit)?,
        onRefresh: (() -> Unit)?,
        secondaryReceiver: (() -> Unit)?,
        changedBits: Int,
    ) : this(receiver, secondaryReceiver, onFilter, classification, onRefresh, enabled, changedBits, 3)

    constructor(
        receiver: ItemList,
        secondaryReceiver: Modifier?,
        classification: TopAppBarScrollBehavior,
        enabled: Boolean,
        onFilter: ((Any?) -> Unit)?,
        onRefresh: (() -> Unit)?,
        changedBits: Int,
    ) : this(receiver, secondaryReceiver, onFilter, classification, onRefresh, enabled, changedBits, 2)

    /**
     * Both onFilter and onRefresh are non-null here, which lets branch 1 apply !! to both without
     * throwing.
     */
    constructor(
        receiver: ItemList,
        enabled: Boolean,
        onFilter: (Any?) -> Unit,
        classification: LoadMoreState?,
        onRefresh: () -> Unit,
        secondaryReceiver: Modifier?,
        changedBits: Int,
    ) : this(receiver, secondaryReceiver, onFilter, classification, onRefresh, enabled, changedBits, 1)

    override fun invoke(composer: Any, defaultsMask: Any): Any {
        val uiComposer = composer as Composer
        val mask = defaultsMask as Int
        // Each branch's casts match the field layout of the constructor that set that switchId, so
        // they hold as long as instances are created through those constructors.
        when (switchId) {
            0 -> {
                return ComposerUtils.renderTeaser(
            receiver as Teaser, enabled, onFilter!!, secondaryReceiver as Modifier?, onRefresh,
                classification as ((Any?) -> Unit)?, uiComposer, updateChangedFlags(
                            changedBits or 1
                        ))
            }
            1 -> {
                return CoroutineIntrinsics.ItemListContent(
                    receiver as ItemList,
                    enabled,
                    onFilter!!,
                classification as LoadMoreState?,
                onRefresh!!,
                    secondaryReceiver as Modifier?,
                    uiComposer,
                    updateChangedFlags(changedBits or 1)
                )
            }
            2 -> {
                return LazyDelegates.renderActions(
                    receiver as ItemList,
                    secondaryReceiver as Modifier?,
                classification as TopAppBarScrollBehavior,
                    enabled,
                    onFilter,
                    onRefresh,
                    uiComposer,
                    updateChangedFlags(changedBits or 1)
                )
            }
            else -> {
                // The else branch covers switchId 3, the only other value that the constructors
                // set.
                return CloseablesKt.renderSearchBar(
                    receiver as String,
                    classification as String,
                    enabled,
                onFilter,
                    onRefresh,
                secondaryReceiver as (() -> Unit)?,
                uiComposer,
                    updateChangedFlags(changedBits or 1)
                )
            }
        }
    }
}
