/*
 * Describes one image element as expression nodes for its source, size, position, padding, colours
 * and visibility, with enums whose lowercase JSON names map to constants through Gson's
 * SerializedName.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName
import fi.selbenix.common.ui.ScaledImageUrlProvider

data class ImageNode(
    val backgroundColor: ExpressionTreeNode?,
    val fallbackImage: ExpressionTreeNode?,
    val height : ExpressionTreeNode?,
    val id: String?,
    val includeIf : ExpressionTreeNode?,
    val maxY: ExpressionTreeNode?,
    val midY: ExpressionTreeNode?,
    val mode: Mode,
    val imageCrop: Crop,
    val padding : ElementPadding?,
    val positionSwitch: List<ConditionalPositionNode>?,
    val sizeParameters: SizeParameters,
    val source : ExpressionTreeNode,
    val tapTarget: ExpressionTreeNode?,
    val width : ExpressionTreeNode?,
    val x: ExpressionTreeNode?,
    val y: ExpressionTreeNode?,
    ) {

    enum class SizeParameters {
        @SerializedName("screen") SCREEN,
        @SerializedName("layout") LAYOUT,
        @SerializedName("none") NONE
    }
    enum class Mode {
        @SerializedName("fit") FIT,
        @SerializedName("fill") FILL;
        /**
         * FILL maps to CROP, so filling the frame is done by cropping the scaled image; the when
         * covers every constant, so a new mode needs a branch here.
         */
        val scaledImageMode : ScaledImageUrlProvider.ScaledImageMode
            get() {
                return when (this) {
                    FIT -> ScaledImageUrlProvider.ScaledImageMode.FIT
                    FILL -> ScaledImageUrlProvider.ScaledImageMode.CROP
                }
            }
    }
    enum class Crop {
        @SerializedName("none") NONE,
        @SerializedName("circle") CIRCLE
    }
    /**
     * Each entry pairs a condition with alternative midY, x and y expressions, any of which may be
     * null.
     */
    data class ConditionalPositionNode(
        val condition : ExpressionTreeNode,
        val midY: ExpressionTreeNode?,
        val x: ExpressionTreeNode?,
        val y: ExpressionTreeNode?,
    )
}
