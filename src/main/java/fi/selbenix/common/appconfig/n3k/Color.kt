/*
 * Holds an RGBA colour read from the JSON keys r, g, b and a.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName

data class Color(
    @SerializedName("r") val red: Double,
    @SerializedName("g") val green: Double,
    @SerializedName("b") val blue: Double,
    @SerializedName("a") val alpha: Double
) {
    /**
     * The float overload of argb takes alpha first and expects each component in the range 0 to 1.
     */
    val asColorInt: Int get() =
        android.graphics.Color.argb(alpha.toFloat(), red.toFloat(), green.toFloat(), blue.toFloat())
}
