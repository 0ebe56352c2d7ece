/*
 * Gradient kinds; the only one is "linear", read from JSON as that string.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName

enum class GradientKind {
    @SerializedName("linear")
    LINEAR,
}
