/*
 * Keeps every argument of one AsyncImage call and replays the same call each time it is invoked
 * with a composer.
 */
package app.media

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import app.util.AsyncImage

internal class ImagePainterLambda(
    private val urls: String,
    private val ref: Modifier,
    private val data: Alignment,
    private val handler: ContentScale,
    private val slots: Float,
    private val flags: ColorFilter,
    private val required: Int,
    private val extras: Long,
    private val out: Function3<Any?, Composer, Int, Unit>,
    private val args: Function3<Any?, Composer, Int, Unit>,
    private val listener: Int,
    private val payload: Int,
    private val osVersion: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The flags parameter is never read; the stored listener and payload values supply the change
     * masks instead.
     */
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // The parameter named flags shadows the ColorFilter field, so the colour filter has to be
        // read as this.flags. listener has its lowest bit forced on before updateChangedFlags,
        // payload goes through updateChangedFlags unchanged, and osVersion is passed as _default
        // as it is.
        AsyncImage(
            url = urls,
            modifier = ref,
            alignment = data,
            contentScale = handler,
            alpha = slots,
            colorFilter = this.flags,
            filterQuality = required,
            renderer = extras,
            loadingContent = out,
            successContent = args,
            composer = composer,
            _changed = updateChangedFlags(listener or 1),
            _changed1 = updateChangedFlags(payload),
            _default = osVersion,
        )
    }
}
