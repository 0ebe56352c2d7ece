/*
 * Serializable wrapper for an optional line-break strategy that defaults to null.
 */
package app.facsimile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.utils.model.LineBreakStrategySettings")
public data class LineBreakStrategySettings(val strategy: LineBreakStrategy? = null)
