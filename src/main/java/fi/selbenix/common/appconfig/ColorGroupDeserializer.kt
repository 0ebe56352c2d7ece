/*
 * Gson deserializer that builds a ColorGroup either from one hex string, used for both themes, or
 * from an object with dark and light hex strings. Each string is normalised by getColorString
 * before Color.parseColor turns it into an int. Primitives other than strings are rejected.
 */
package fi.selbenix.common.appconfig

import android.graphics.Color
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ColorGroupDeserializer: JsonDeserializer<ColorGroup> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ColorGroup {
        if (json == null) {
            throw JsonParseException("Null json")
        }

        if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            val colorString = json.asString
            val dark = Color.parseColor(getColorString(colorString))
            val light = Color.parseColor(getColorString(colorString))
            return ColorGroup(dark, light)
        } else if (json.isJsonPrimitive) {
            throw JsonParseException("Color format not supported json")
        }

        // Any input that is not a primitive is treated as an object, and a missing dark or light
        // key makes the lookup fail.
        val jsonObject = json.asJsonObject
        val dark = Color.parseColor(getColorString("dark", jsonObject))
        val light = Color.parseColor(getColorString("light", jsonObject))
        return ColorGroup(dark, light)
    }
}
