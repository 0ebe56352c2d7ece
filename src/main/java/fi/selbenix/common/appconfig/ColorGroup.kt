/*
 * Holds one colour int for dark mode and one for light mode, and returns the one that matches the
 * current theme. It is Parcelable so it can be passed between Android components. Its companion
 * offers defaults that swap white and black between the two themes.
 */
package fi.selbenix.common.appconfig

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import fi.selbenix.common.utils.isDarkModeEnabled

data class ColorGroup(val dark: Int, val light: Int): Parcelable {

    constructor(color: Int): this(color, color)

    fun colorForCurrentTheme(context: Context?): Int {
        // With no context the theme cannot be checked, so the light colour is returned.
        if (context == null) {
            return light
        }
        return if (isDarkModeEnabled(context)) {
            dark
        } else {
            light
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(dark)
        out.writeInt(light)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorGroup> = object : Parcelable.Creator<ColorGroup> {
            override fun createFromParcel(parcel: Parcel): ColorGroup {
                // Reads dark before light, the same order writeToParcel writes them in.
                return ColorGroup(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<ColorGroup?> {
                return arrayOfNulls(size)
            }
        }

        val defaultForeground = ColorGroup(Color.WHITE, Color.BLACK)
        val defaultBackground = ColorGroup(Color.BLACK, Color.WHITE)
        val transparent = ColorGroup(Color.TRANSPARENT)
    }
}
