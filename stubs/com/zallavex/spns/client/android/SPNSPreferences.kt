/*
 * The SPNS push SDK's old-style preference file pieces (SPNSPreferences.SPNSMigrationParcelable and
 * MigrationClassLoader), which SpnsPreferences' migration reads but the sources do not hold. The
 * old file kept its push notification builder as a parcelable holding the builder's class name; reading
 * it back resolves that class. The class loader hands the old class names to this package's classes.
 */
package com.zallavex.spns.client.android

import android.os.Parcel
import android.os.Parcelable

class SPNSPreferences {
    class SPNSMigrationParcelable private constructor() : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(builderClassName)
        }

        companion object {
            /** The builder class named by the last old file read, when it is a push notification builder. */
            @JvmStatic var builderClass: Class<out PushNotificationBuilder>? = null
            @JvmStatic var builderClassName: String? = null

            @Suppress("UNCHECKED_CAST")
            @JvmField val CREATOR = object : Parcelable.Creator<SPNSMigrationParcelable> {
                override fun createFromParcel(source: Parcel): SPNSMigrationParcelable {
                    val name = source.readString()
                    builderClassName = name
                    builderClass = runCatching { Class.forName(name!!) }.getOrNull()
                        ?.takeIf { PushNotificationBuilder::class.java.isAssignableFrom(it) } as Class<out PushNotificationBuilder>?
                    return SPNSMigrationParcelable()
                }

                override fun newArray(size: Int): Array<SPNSMigrationParcelable?> = arrayOfNulls(size)
            }
        }
    }
}

/** Loads the old file's classes with the SDK's own loader, whatever loader the preferences came from. */
class MigrationClassLoader(preferences: PushPreferences) : ClassLoader(preferences.javaClass.classLoader)
