package app.design.teaser

import app.brand.InkIcon
import androidx.compose.ui.graphics.Color

data class PaidData(
    val text: String?,
    val textColorOverride: Color?,
    val icon: InkIcon?
) {

    // The icon colors override is always null; it still counts in the hash code and the text form.
    override fun hashCode(): Int {
        // Combines fields in order, treating null as 0; the final multiply by 31 keeps the hash
        // for the always-null icon colors slot.
        var result = text?.hashCode() ?: 0
        result = result * 31 + (textColorOverride?.hashCode() ?: 0)
        result = result * 31 + (icon?.hashCode() ?: 0)
        return result * 31
    }

    override fun toString(): String =
        "PaidData(text=" + text + ", textColorOverride=" + textColorOverride + ", icon=" + icon +
            ", iconColorsOverride=null)"
}
