/*
 * Holds a font name and size, read by Gson from name and size keys.
 */
package fi.selbenix.common.appconfig

import com.google.gson.annotations.SerializedName

data class FontConfig(
    @SerializedName("name") val name: String,
    @SerializedName("size") val size: Float,
)
