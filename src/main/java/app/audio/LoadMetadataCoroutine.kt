/*
 * Decodes a metadata extras bundle with the resolver's settings, logs the result, and stores it as
 * the current item's extras in the player state, even when it is null.
 */
package app.audio

import android.os.Bundle
import app.audio2.PlayListItemExtrasHolder as PlayListItemExtras
import logging.LogTag

public suspend fun AudioPlayer.loadMetadata(bundle: Bundle?): Unit {
    val extras: PlayListItemExtras? = PlayListItemExtras.decodeExtras(
        bundle,
        this@loadMetadata.mediaItemResolver.settings
    )
    LogTag.log("AudioPlayer", "metadata extra: $extras")
    this@loadMetadata.setState(
        this@loadMetadata.state.copy(currentItemExtras = extras)
    )
}
