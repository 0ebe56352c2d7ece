/*
 * Lists size units that Gson reads and writes as the strings pt, px and sp.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName

enum class SizeUnit {
    @SerializedName("pt")
    PT,

    @SerializedName("px")
    PX,

    @SerializedName("sp")
    SP,
}
