/*
 * Gson reads the JSON strings "l" and "r" as LEFT and RIGHT.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName

public enum class FloatSide {
    @SerializedName("l") LEFT,
    @SerializedName("r") RIGHT,
}
