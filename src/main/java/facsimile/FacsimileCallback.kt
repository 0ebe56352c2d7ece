/*
 * Adapts a one-argument callback whose branch is chosen by kind: an edition open error, an option
 * click, a toggle, or an image load error. The two-argument constructor uses kind 3, which falls
 * to the image-error branch.
 */
package facsimile

import app.settings.FontsScaleEvent
import coil.compose.AsyncImagePainter
import app.settings.ItemClickEvent
import app.settings.PersonalizedContentOption
import app.settings.items.EventType
import fi.selbenix.editions.OpenError
import logging.AppLogger

class FacsimileCallback(
    private val callback: ((Any?) -> Unit)?,
    private val text: String?,
    private val kind: Int
) : (Any?) -> Unit {

    constructor(callback: ((Any?) -> Unit)?, text: String?) : this(callback, text, 3)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 takes text as the edition uuid; a null error means nothing is reported.
                val error = p1 as OpenError?
                val onError = callback!!
                val uuid = text!!
                if (error != null) {
                    onError(
                        FacsimileError(
                            "Edition $uuid couldn't be opened. error $error",
                            2
                        )
                    )
                }
            }

            // Kind 1 sends the option click titled by text first, then the font-scale event.
            1 -> {
                val onEvent = callback!!
                val title = text!!
                p1 as String
                onEvent(ItemClickEvent(title, EventType.Option))
                onEvent(FontsScaleEvent)
            }

            // Kind 2 uses the Boolean to pick ToggleOn or ToggleOff for the click event, then
            // passes the same value on as the personalized-content option.
            2 -> (p1 as Boolean).let {
                val onEvent = callback!!
                val title = text!!
                onEvent(
                    ItemClickEvent(
                        title,
                        if (it) {
                            EventType.ToggleOn
                        } else {
                            EventType.ToggleOff
                        }
                    )
                )
                onEvent(PersonalizedContentOption(it))
            }

            else -> {
                // Any other kind takes text as the image URL; unlike the other branches, the
                // callback may be null here and is then skipped.
                val imageUrl = text!!
                (p1 as AsyncImagePainter.State.Error).also {
                    AppLogger.log("AsyncImage", "On load error: ${it.result.throwable} url: $imageUrl")
                    callback?.invoke(it)
                }
            }
        }
    }
}
