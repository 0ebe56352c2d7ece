/*
 * Holds two required picture sources, a main one and a square one.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class Picture(val source: PictureSource, val squareSource: PictureSource)
