/*
 * Serializable font settings holding an optional scale factor, with two shared presets.
 */
package app.facsimile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.utils.model.FontsSettings")
public data class FontsSettings(val scale: Float? = null) {
  public companion object {
    /**
     * EMPTY leaves scale unset, unlike DEFAULT's explicit 1f.
     */
    public val EMPTY: FontsSettings = FontsSettings(scale = null)
    public val DEFAULT: FontsSettings = FontsSettings(scale = 1f)
  }
}
