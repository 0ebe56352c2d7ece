/*
 * Turns hex colour text without a hash into the #-prefixed form that Color.parseColor takes.
 */
@file:JvmName("ColorGroupKt")

package fi.selbenix.common.appconfig

import com.google.gson.JsonObject
import fi.selbenix.common.Log

fun getColorString(colorString: String) =
    when (colorString.length) {
        6 -> "#$colorString"
        // Eight digits are read as RRGGBBAA and reordered to #AARRGGBB, so ff000080 becomes
        // #80ff0000.
        8 -> {
            val alpha = colorString.subSequence(colorString.length - 2, colorString.length)
            val color = colorString.subSequence(0, colorString.length - 2)
            "#$alpha$color"
        }
        else -> {
            Log.warn("color not supported = $colorString")
            "#000000"
        }
    }


fun getColorString(key: String, jsonObject: JsonObject) = getColorString(jsonObject.get(key).asString)
