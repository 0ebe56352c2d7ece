/*
 * Keeps the argument list of one TintedImage call and replays that call each time it is invoked
 * with a composer.
 */
package app.media

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import app.util.TintedImage

/**
 * Field names do not match the parameters they feed. filePath goes to loading, priority to error,
 * encoder to fallback, argTypes to placeholder, and alignment, contentScale and configMode go to
 * onStateChange, clipShape and snippet. Follow the call below, not the names, when editing.
 */
internal class ImageRenderLambda(
    private val filePath: String,
    private val shortHash: Modifier,
    private val priority: Painter,
    private val encoder: Painter,
    private val argTypes: Painter,
    private val alignment: Function1<ContentScale?, Unit>,
    private val contentScale: Function1<Float?, Unit>,
    private val configMode: Function1<ColorFilter?, Unit>,
    private val listener: Alignment,
    private val zoomFactor: ContentScale,
    private val required: Float,
    private val out: ColorFilter,
    private val args: Int,
    private val osVersion: Int,
    private val connTag: Int,
    private val summary: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The flags argument is ignored; the change masks come from the stored osVersion and connTag
     * fields.
     */
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // osVersion has its lowest bit forced on before updateChangedFlags, connTag goes through
        // updateChangedFlags as is, and summary is passed straight through as snapStep.
        TintedImage(
            loading = filePath,
            modifier = shortHash,
            error = priority,
            fallback = encoder,
            placeholder = argTypes,
            onStateChange = alignment,
            clipShape = contentScale,
            snippet = configMode,
            scale = listener,
            resolutionFlags = zoomFactor,
            placeholderTint = required,
            qualityFlags = out,
            bufferSize = args,
            composer = composer,
            osVersion = updateChangedFlags(osVersion or 1),
            connectionQuality = updateChangedFlags(connTag),
            snapStep = summary,
        )
    }
}
