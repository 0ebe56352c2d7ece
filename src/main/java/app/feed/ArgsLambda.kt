/*
 * Implements a one-argument function whose behaviour is fixed at construction by an integer case.
 * Most cases configure a navigation argument builder in place, one sets a Json option, one marks
 * semantics as a heading, and the rest map their input to a new value.
 */
package app.feed

import androidx.compose.material3.TabPosition
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import app.savedstate.BundleAdapter
import app.savedstate.NavTypeAdapter
import app.savedstate.SavedStateAdapter
import app.ui3.InkTabPosition
import facsimile.download.DownloadInfo2
import feed.model.AdPlaceHolder
import kotlinx.serialization.json.JsonBuilder

/**
 * Small one-argument lambdas (navigation argument setup, Json settings,
 * semantics blocks and mappers); [caseIndex] selects which one runs.
 */
class ArgsLambda(
    private val caseIndex: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * Mapping cases 0, 24, 25 and 26 return their result directly. Configuring cases change the
     * passed receiver and fall through to the final Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (caseIndex) {
            0 -> return (arg as AdPlaceHolder).id
            // These arguments become nullable strings with a null default, so a route can omit
            // them.
            1, 2, 3, 4, 6, 7, 11, 12, 14, 15, 16, 19, 20, 22 -> {
                val builder = arg as NavArgumentBuilder
                builder.type = NavType.StringType
                builder.nullable = true
                builder.defaultValue = null
            }
            5, 13, 21 -> {
                val builder = arg as NavArgumentBuilder
                // Same nullable, null-default setup as the string cases, but values go through
                // SavedStateAdapter.
                builder.type = SavedStateAdapter
                builder.nullable = true
                builder.defaultValue = null
            }
            8, 18 -> {
                val builder = arg as NavArgumentBuilder
                builder.type = BundleAdapter
                builder.nullable = true
                builder.defaultValue = null
            }
            9 -> {
                val builder = arg as NavArgumentBuilder
                // Not marked nullable, so absence falls back to false, not null.
                builder.type = NavType.BoolType
                builder.defaultValue = false
            }
            10, 17 -> {
                val builder = arg as NavArgumentBuilder
                builder.type = NavTypeAdapter
                builder.nullable = true
                builder.defaultValue = null
            }
            // With explicitNulls off, kotlinx.serialization skips null properties when encoding
            // and reads missing nullable fields as null.
            23 -> (arg as JsonBuilder).explicitNulls = false
            24 -> return (arg as DownloadInfo2).id
            // The list cast is unchecked; each TabPosition's left, width and contentWidth are
            // copied into an InkTabPosition.
            25 -> return (arg as List<TabPosition>).map {
                InkTabPosition(it.left, it.width, it.contentWidth)
            }
            // Two lowercase hex digits per byte, zero-padded: 10 gives "0a", and -1 gives "ff"
            // because the formatter treats a negative byte as unsigned.
            26 -> return "%02x".format(arg as Byte)
            // clearAndSetSemantics with an empty block
            27 -> {}
            else -> (arg as SemanticsPropertyReceiver).heading()
        }
        return Unit
    }
}
