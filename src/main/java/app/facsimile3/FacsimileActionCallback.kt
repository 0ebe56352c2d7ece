/*
 * Wraps one of two actions as a zero-argument function. With index 0 or 1 it passes the stored
 * uuid and flag to a (String, Boolean) callback. With any other index it returns the top bar
 * height as Dp. Both constructors pack their arguments into untyped fields, which invoke casts
 * back according to switchIndex.
 */
package app.facsimile3

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Dp

class FacsimileActionCallback private constructor(
    private val switchIndex: Int,
    private val callback: Any,
    private val uuid: Any?,
    private val isAutoAction: Boolean
) : () -> Any {
    constructor(
        callback: (String, Boolean) -> Unit,
        uuid: String,
        isDownloaded: Boolean,
        switchIndex: Int
    ) : this(switchIndex, callback, uuid, isDownloaded)

    /**
     * Fixes the index at 2, so invoke always takes the Dp branch, and isTablet is stored as
     * isAutoAction.
     */
    constructor(
        isTablet: Boolean,
        context: Context,
        topBarSize: MutableIntState
    ) : this(2, context, topBarSize, isTablet)

    override fun invoke(): Any {
        return when (switchIndex) {
            0, 1 -> {
                val uuid = uuid as String
                val callback = callback as (String, Boolean) -> Unit
                callback(uuid, isAutoAction)
                Unit
            }

            else -> {
                val context = callback as Context
                // For example, 301 px at density 2.0 gives 150.5, which is truncated to 150 dp.
                val topBarSize = uuid as MutableIntState
                // top bar height converted from pixels to whole dp, zero when the flag is set
                Dp(
                    if (isAutoAction) 0f
                    else (topBarSize.intValue / context.resources.displayMetrics.density).toInt().toFloat()
                )
            }
        }
    }
}
