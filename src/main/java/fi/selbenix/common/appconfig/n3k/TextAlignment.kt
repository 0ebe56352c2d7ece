/*
 * Maps the alignment names read from JSON onto an Android layout alignment, a side value and a
 * justification mode.
 */
package fi.selbenix.common.appconfig.n3k

import android.text.Layout

import com.google.gson.annotations.SerializedName

enum class TextAlignment {

    @SerializedName("left")
    LEFT,

    @SerializedName("center")
    CENTER,

    @SerializedName("right")
    RIGHT,

    @SerializedName("justified")
    JUSTIFIED;

    val layoutAlignment: Layout.Alignment
        get() {
            return when (this) {
                // ALIGN_NORMAL and ALIGN_OPPOSITE follow paragraph direction, so LEFT and RIGHT
                // swap sides in right-to-left text.
                LEFT -> Layout.Alignment.ALIGN_NORMAL
                CENTER -> Layout.Alignment.ALIGN_CENTER
                RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                // Justified text starts from the normal edge; the stretching itself comes from
                // justificationMode below.
                JUSTIFIED -> Layout.Alignment.ALIGN_NORMAL
            }
        }

    val side: TextSide
        get() {
            return when (this) {
                LEFT -> TextSide.LEFT
                CENTER -> TextSide.CENTER
                // Justified text reports the centre side, the same as CENTER.
                JUSTIFIED -> TextSide.CENTER
                RIGHT -> TextSide.RIGHT
            }
        }

    val justificationMode: Int
        get() {
            return when (this) {
                LEFT -> Layout.JUSTIFICATION_MODE_NONE
                CENTER -> Layout.JUSTIFICATION_MODE_NONE
                RIGHT -> Layout.JUSTIFICATION_MODE_NONE
                JUSTIFIED -> Layout.JUSTIFICATION_MODE_INTER_WORD
            }
        }
}
